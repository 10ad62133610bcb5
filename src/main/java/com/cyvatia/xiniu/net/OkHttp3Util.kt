/*
 * Builds and keeps the OkHttp clients. The shared API client has a disk cache and switches between
 * network and cache according to connectivity. The download client's interceptor wraps each body
 * for progress reporting. The API client is made once, on the first read of okHttpClient. The
 * download client is made on the first call and copied with a new listener on every later call.
 */
package com.cyvatia.xiniu.net

import com.cyvatia.xiniu.app.MyApp
import com.cyvatia.xiniu.ext.isNetAvailable
import com.cyvatia.xiniu.net.download.DownloadProgressListener
import com.cyvatia.xiniu.net.download.ProgressResponseBody
import com.cyvatia.xiniu.util.L
import java.io.File
import java.io.IOException
import java.util.concurrent.TimeUnit
import okhttp3.Cache
import okhttp3.CacheControl
import okhttp3.Interceptor
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.Response
import okhttp3.logging.HttpLoggingInterceptor

object OkHttp3Util {
    /**
     * 创建okHttpClient
     * @return
     */
    var okHttpClient: OkHttpClient? = null
        get() {
            if (field == null) {
                // The cache size is 1024 * 1024 * 30 bytes, which is 30 MB, in a directory under
                // the app's cache dir.
                val builder = OkHttpClient.Builder()
                    .cache(
                        Cache(
                            File(MyApp.getInstance().cacheDir, "sharkBrowserCache"),
                            1024 * 1024 * 30L
                        )
                    )
                    // Before the cache, offline requests turn to it; after it, online replies are
                    // stored so that they can be served offline.
                    .addInterceptor(CacheInterceptor())
                    .addNetworkInterceptor(CacheInterceptor())
                    .connectTimeout(20, TimeUnit.SECONDS)
                    .writeTimeout(20, TimeUnit.SECONDS)
                    .readTimeout(20, TimeUnit.SECONDS)
                    .retryOnConnectionFailure(true)   // 重试机制
                // Logging is added only when L.isDebug is true. It comes after CacheInterceptor,
                // so it shows the request with its cache control already set, and level BODY logs
                // full bodies.
                if(L.isDebug){
                    val loggingInterceptor = HttpLoggingInterceptor()
                    loggingInterceptor.setLevel(HttpLoggingInterceptor.Level.BODY)
                    builder.addInterceptor(loggingInterceptor)
                }
                field = builder.build()
            }
            return field
        }
    private class CacheInterceptor : Interceptor {
        @Throws(IOException::class)
        override fun intercept(chain: Interceptor.Chain): Response {
            // Connectivity is checked on every request, so the same client turns to the cache as
            // soon as the network drops.
            val netStatus = isNetAvailable(MyApp.getInstance())
            var request: Request = chain.request()
            // Offline, FORCE_CACHE serves only a stored reply, and OkHttp answers 504 when none is
            // stored. Online, FORCE_NETWORK skips reading from the cache.
            request = if (!netStatus) {
                request.newBuilder()
                    .cacheControl(CacheControl.FORCE_CACHE)
                    .build()
            }else{
                request.newBuilder()
                    .cacheControl(CacheControl.FORCE_NETWORK)
                    .build()
            }
            val response: Response = chain.proceed(request)

            val newbuilder: Response.Builder = response.newBuilder()
            if (netStatus) {
                newbuilder.header("Cache-Control", "public, max-age=0").removeHeader("Pragma")
            } else {
                newbuilder.header(
                    "Cache-Control",
                    "public, only-if-cached, max-stale=" + (60 * 60 * 24 * 28)
                ).removeHeader("Pragma")
            }
            return newbuilder.build()

        }
    }


    private var downloadOkHttpClient: OkHttpClient? = null
    /**
     * 文件下载客户端
     * @param downloadProgressListener
     * @return
     */
    fun createDownloadClient(downloadProgressListener: DownloadProgressListener): OkHttpClient {
        // The first listener is built into the base client. Each later call returns a copy that
        // shares the base client's connection pool but carries only the new listener's
        // interceptor.
        if (downloadOkHttpClient == null) {
            downloadOkHttpClient = OkHttpClient.Builder()
                .addInterceptor(DownloadInterceptor(downloadProgressListener))
                .connectTimeout(60, TimeUnit.SECONDS)
                .writeTimeout(60, TimeUnit.SECONDS)
                .readTimeout(60, TimeUnit.SECONDS)
                .retryOnConnectionFailure(true)   // 重试机制
                .build()
            return downloadOkHttpClient!!
        } else {
            return downloadOkHttpClient!!.newBuilder()
                .apply { interceptors().clear() } // the base client's interceptor reports to the first listener
                .addInterceptor(DownloadInterceptor(downloadProgressListener))
                .connectTimeout(60, TimeUnit.SECONDS)
                .writeTimeout(60, TimeUnit.SECONDS)
                .readTimeout(60, TimeUnit.SECONDS)
                .retryOnConnectionFailure(true)   // 重试机制
                .build()
        }
    }

    /**
     * 拦截器
     */
    private class DownloadInterceptor(private val downloadProgressListener: DownloadProgressListener) :
        Interceptor {
        @Throws(IOException::class)
        override fun intercept(chain: Interceptor.Chain): Response {
            // body()!! throws if the response has no body. Otherwise the body is replaced, so
            // reads go through ProgressResponseBody with this listener.
            var response = chain.proceed(chain.request())
            response = response.newBuilder()
                .body(
                    ProgressResponseBody(
                        response.body()!!,
                        downloadProgressListener
                    )
                )
                .build()
            return response
        }


    }
}
