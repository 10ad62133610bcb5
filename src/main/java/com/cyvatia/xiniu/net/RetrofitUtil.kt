/*
 * Keeps Retrofit instances that use RxJava2 call adapters. One serves JSON APIs with GsonUtil's
 * Gson and the cached OkHttp client. The other serves downloads through a progress-reporting
 * client from OkHttp3Util.
 */
package com.cyvatia.xiniu.net

import com.cyvatia.xiniu.net.download.DownloadProgressListener
import retrofit2.Retrofit
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory
import retrofit2.converter.gson.GsonConverterFactory

object RetrofitUtil {
    private var retrofit: Retrofit? = null

    /**
     * 创建retrofit
     * @return
     */
    fun createRetrofit(url: String): Retrofit {
        // Only the first call's url is used, and later calls return the same instance whatever url
        // they pass.
        if (retrofit == null) {
            retrofit = Retrofit.Builder()
                .baseUrl(url)
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .addConverterFactory(GsonConverterFactory.create(GsonUtil.gson!!))
                .client(OkHttp3Util.okHttpClient!!)
                .build()
        }
        return retrofit!!
    }
    private var downloadRetrofit: Retrofit? = null
    /**
     * 创建下载retrofit
     * @return
     */
    fun createDownloadRetrofit(url: String, downloadProgressListener: DownloadProgressListener): Retrofit {
        if (downloadRetrofit == null) {
            // No converter factory is added, so service methods here can only use Retrofit's
            // built-in body types such as ResponseBody.
            downloadRetrofit = Retrofit.Builder()
                .baseUrl(url)
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .client(OkHttp3Util.createDownloadClient(downloadProgressListener))
                .build()
            return downloadRetrofit!!
        } else {
            // Each later call copies the first instance with the new url and a client carrying the
            // new listener, and the stored instance stays unchanged.
            return downloadRetrofit!!.newBuilder()
                .baseUrl(url)
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .client(OkHttp3Util.createDownloadClient(downloadProgressListener))
                .build()
        }
    }
}
