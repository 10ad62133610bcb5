package com.cyvatia.xiniu.ext

import com.cyvatia.xiniu.net.CommonObserver
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import okhttp3.ResponseBody

/**
 * Runs the request on the io scheduler and hands the reply to the observer on the main thread.
 */
fun observeData(observable: Observable<ResponseBody>, observer: CommonObserver) {
    observable.subscribeOn(Schedulers.io())
        .observeOn(AndroidSchedulers.mainThread())
        .subscribe(observer)
}
