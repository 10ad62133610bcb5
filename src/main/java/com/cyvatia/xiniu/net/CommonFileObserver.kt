/*
 * Receives a Retrofit response with a raw body from an RxJava stream and passes it on to the
 * success, failure or cancel callbacks that subclasses implement. onSubscribe saves the disposable
 * that cancel later disposes. If cancel runs before subscription, it only calls onCancel.
 */
package com.cyvatia.xiniu.net

import io.reactivex.Observer
import io.reactivex.disposables.Disposable
import okhttp3.ResponseBody
import retrofit2.Response

/**
 * 网络请求监听者
 */
abstract class CommonFileObserver : Observer<Response<ResponseBody>> {
    private val tag = CommonFileObserver::class.java.simpleName
    private var disposable: Disposable? = null//可以用于取消监听
    override fun onSubscribe(d: Disposable) {
        disposable = d
    }
    /**
     * 下一步
     * @param t
     */
    override fun onNext(t: Response<ResponseBody>) {
        // isSuccessful covers codes 200 to 299. Any other code, such as 404, goes to onFailure as
        // "404" with the HTTP status message, and a null body still counts as success.
        if (t.isSuccessful) {
            onSuccess(t.body())
        } else {
            onFailure(t.code().toString(), t.message())
        }
    }
    /**
     * 错误
     * @param e
     */
    override fun onError(e: Throwable) {
        // Gives the default code "-100". A throwable without a message gives the text "null".
        onFailure(msg = e.message.toString())
    }
    /**
     * 完成
     */
    override fun onComplete() {

    }
    /**
     * 成功
     * @param body
     */
    abstract fun onSuccess(body: ResponseBody?)

    /**
     * 失败
     * @param code 请求码
     * @param msg 错误信息
     */
    abstract fun onFailure(code: String = "-100", msg: String)
    /**
     * 取消
     */
    abstract fun onCancel()
    /**
     * 取消订阅
     */
    fun cancel() {
        disposable?.dispose()
        onCancel()
    }
}
