package com.cyvatia.xiniu.ext

import android.content.Context
import android.net.ConnectivityManager
import com.cyvatia.xiniu.api.IApi
import com.cyvatia.xiniu.app.AppConst
import com.cyvatia.xiniu.net.RetrofitUtil

/**
 * The app's HTTP API at AppConst.BASE_URL, for the caller (owner) that makes the request.
 */
fun createApi(owner: Any): IApi {
    return RetrofitUtil.createRetrofit(AppConst.BASE_URL).create(IApi::class.java)
}

/**
 * Whether the device has a connected network.
 */
@Suppress("DEPRECATION")
fun isNetAvailable(context: Context): Boolean {
    val manager = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager?
    return manager?.activeNetworkInfo?.isConnected == true
}
