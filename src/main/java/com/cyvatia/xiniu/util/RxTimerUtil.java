package com.cyvatia.xiniu.util;

import java.util.concurrent.TimeUnit;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;

/**
 * Runs a callback once on the main thread after a delay.
 */
public class RxTimerUtil {

    public interface IRxNext {
        void doNext(long number);
    }

    /**
     * Calls next.doNext(0) on the main thread after milliseconds ms.
     */
    public static void timer(long milliseconds, final IRxNext next) {
        Observable.timer(milliseconds, TimeUnit.MILLISECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Long>() {
                    @Override
                    public void accept(Long number) {
                        next.doNext(number);
                    }
                });
    }
}
