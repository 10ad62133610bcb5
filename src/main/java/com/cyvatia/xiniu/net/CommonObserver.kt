/*
 * Turns a stream of raw response bodies into a JSON string for onSuccess and maps errors to
 * onFailure codes and messages. An unknown host gives code "-1" with an empty message, and other
 * failures use the default "-100". HTTP 401 and 502 also sign the user out, post a logged-out
 * event and open the login screen.
 */
package com.cyvatia.xiniu.net

import android.content.Intent
import com.cyvatia.xiniu.app.MyApp
import com.cyvatia.xiniu.bean.BaseResp
import com.cyvatia.xiniu.model.cache.UserCache
import com.cyvatia.xiniu.rx.RxBus
import com.cyvatia.xiniu.rx.event.UserLogInOrOutEvent
import com.cyvatia.xiniu.ui.activity.LoginActivity
import com.cyvatia.xiniu.util.L
import com.google.gson.JsonParseException
import io.reactivex.Observer
import io.reactivex.disposables.Disposable
import java.net.UnknownHostException
import okhttp3.ResponseBody
import retrofit2.HttpException

/**
 * 网络请求监听者
 */
abstract class CommonObserver : Observer<ResponseBody> {
    /**
     * 订阅
     * @param d
     */
    override fun onSubscribe(d: Disposable) {

    }
    /**
     * 读取响应内容并回调成功
     * @param t
     */
    override fun onNext(t: ResponseBody) {
        // string() reads the whole body into memory and consumes it, so the body can be read only
        // once.
        onSuccess(t.string())
    }
    /**
     * 获取数据异常
     * @param e
     */
    override fun onError(e: Throwable) {
        try {
            if (e is UnknownHostException) {
                onFailure("-1", "")
                return
            }
            if (e !is HttpException) {
                onFailure(msg = e.message.toString())
                return
            }
            // The error body is read before the status check so that it is ready for the sign-out
            // branch.
            val errorStr = e.response()?.errorBody()?.string()
            val errorCode = e.code()
            if (errorCode == 401||errorCode == 502) {
                UserCache.clearUserInfo()
                RxBus.post(UserLogInOrOutEvent(false))
                // onFailure gets the error body's msg; a body that is empty, not JSON or without msg
                // gives the HTTP error's own message.
                val bodyMsg = try { GsonUtil.gson?.fromJson(errorStr, BaseResp::class.java)?.msg } catch (parseError: JsonParseException) { null }
                onFailure(msg = bodyMsg ?: e.message.toString())
                // The activity is started from the application context, not from an activity, so
                // Android requires FLAG_ACTIVITY_NEW_TASK.
                MyApp.getInstance().startActivity(Intent(MyApp.getInstance(),LoginActivity::class.java).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
            }else {
                onFailure(msg = e.message.toString())
            }
        } catch (exception: Exception) {
            // Exceptions thrown by the subclass's onFailure or by the sign-out steps end up here
            // and are only logged.
            L.error("CommonObserver获取数据异常--->$exception")
        }
    }
    /**
     * 完成
     */
    override fun onComplete() {

    }
    /**
     * 成功
     * @param json
     */
    abstract fun onSuccess(json: String)
    /**
     * 失败
     * @param code 请求码
     * @param msg 错误信息
     */
    abstract fun onFailure(code: String = "-100", msg: String)
}
