/*
 * Presenter base that holds its view through a WeakReference, so getView and isViewAttached return
 * null or false once the view is detached or collected. It also keeps a strong reference to the
 * BaseFragmentActivity it was built with.
 */
package com.cyvatia.xiniu.ui.base;

import java.lang.ref.Reference;
import java.lang.ref.WeakReference;

public class BaseFragmentPresenter<V> {
    public Reference<V> viewRef;
    //持有Activity 引用,操作Activity
    public BaseFragmentActivity activity;

    public BaseFragmentPresenter(BaseFragmentActivity activity) {
        this.activity = activity;
    }

    /** 绑定View , 使Presenter获取View的引用 */
    public void attachView(V view) {
        // Each call replaces the previous reference, so only the last attached view is seen.
        viewRef = new WeakReference<V>(view);
    }

    /** 获取View */
    public V getView() {
        return (null != viewRef ? viewRef.get() : null);
    }

    /** View是否绑定 */
    public boolean isViewAttached(){
        return (null != viewRef && null != viewRef.get());
    }

    /** 解绑View,释放引用 */
    public void detachView(){
        if(null != viewRef){
            viewRef.clear();
            viewRef = null;
        }
    }

}
