package com.cyvatia.xiniu.app

import java.io.File

/**
 * App-wide settings and the files the app writes under its files dir.
 */
object AppConst {
    /**
     * Base URL of the app's HTTP API. Tests set it before the first API call: RetrofitUtil keeps
     * the URL of the first one.
     */
    @JvmField
    var BASE_URL = "http://127.0.0.1:8080/"

    val DEFAULT_AVATAR_PATH: String get() = file("default_avatar.png")
    val DEFAULT_CIRCLE_PATH: String get() = file("default_circle.png")
    val CACHE_PNG_1: String get() = file("cache_1.png")
    val CACHE_PNG_2: String get() = file("cache_2.png")
    val CACHE_PNG_3: String get() = file("cache_3.png")
    val CACHE_PNG_4: String get() = file("cache_4.png")
    val CACHE_PNG_5: String get() = file("cache_5.png")

    private fun file(name: String) = File(MyApp.getInstance().filesDir, name).absolutePath
}
