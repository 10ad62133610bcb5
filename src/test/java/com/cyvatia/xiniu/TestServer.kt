package com.cyvatia.xiniu

import apiserver.ApiServer
import com.cyvatia.xiniu.app.AppConst

/**
 * One API stand-in for the whole test run on a free localhost port: the app's Retrofit keeps the
 * first base URL it is given, so every test talks to this one server.
 */
object TestServer {
    val server: ApiServer by lazy {
        ApiServer.start(0).also { AppConst.BASE_URL = it.baseUrl() }
    }
}
