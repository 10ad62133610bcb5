/*
 * Models a load's stage; only Fail must carry a message, others default empty.
 */
package com.cyvatia.xiniu.viewmodel

sealed class LoadState(val message: String) {
    class Loading(msg: String = "") : LoadState(msg)

    class Success(msg: String = "") : LoadState(msg)

    class Fail(msg: String) : LoadState(msg)
}
