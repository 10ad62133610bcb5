/*
 * Login state event; the no-argument constructor defaults to logged in.
 */
package com.cyvatia.xiniu.rx.event

/*
 *  用户登录或登出事件
 *
 */
class UserLogInOrOutEvent {
    var loggedIn: Boolean = true

    constructor() {
        this.loggedIn = true
    }

    constructor(isLogin:Boolean) {
        this.loggedIn = isLogin
    }
}
