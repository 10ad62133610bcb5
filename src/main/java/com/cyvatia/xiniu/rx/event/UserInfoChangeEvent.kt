package com.cyvatia.xiniu.rx.event

/*
 *  用户信息变更事件
 *
 */
class UserInfoChangeEvent
