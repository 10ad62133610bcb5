package com.cyvatia.xiniu

import apiserver.ApiServer
import com.cyvatia.xiniu.app.AppConst
import com.cyvatia.xiniu.model.cache.UserCache
import com.google.gson.JsonParser
import java.net.HttpURLConnection
import java.net.URL

/**
 * One API stand-in for the whole test run on a free localhost port: the app's Retrofit keeps the
 * first base URL it is given, so every test talks to this one server.
 */
object TestServer {
    val server: ApiServer by lazy {
        ApiServer.start(0).also { AppConst.BASE_URL = it.baseUrl() }
    }

    /** Signs [phone] in on the server with its SMS code and keeps the token as the app does. */
    fun login(phone: String): String {
        request("GET", "auth/join?phone=$phone")
        val code = server.lastSmsCode(phone)
        val reply = request("POST", "auth/join", "phone=$phone&code=$code")
        val token = JsonParser.parseString(reply).asJsonObject["data"].asJsonObject["token"].asString
        UserCache.saveToken(token)
        return token
    }

    /** A call on the API, with an optional form body, as [token] where one is given; the reply's JSON text. */
    fun request(method: String, path: String, form: String? = null, token: String? = null): String {
        val connection = URL(server.baseUrl() + path).openConnection() as HttpURLConnection
        connection.requestMethod = method
        if (token != null) connection.setRequestProperty("Authorization", token)
        if (form != null) {
            connection.doOutput = true
            connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded")
            connection.outputStream.use { it.write(form.toByteArray()) }
        }
        return connection.inputStream.use { it.readBytes().toString(Charsets.UTF_8) }
    }
}
