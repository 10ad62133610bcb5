/*
 * Presenter base used by BaseActivity, BaseFragment and BaseLazyFragment through their type
 * bounds. It holds the view weakly, so getView and isViewAttached return null or false after
 * detachView or garbage collection. The activity passed in is held strongly for the presenter's
 * whole life.
 */
package com.cyvatia.xiniu.ui.base;

import java.lang.ref.Reference;
import java.lang.ref.WeakReference;

public class BasePresenter <V>{
    public Reference<V> viewRef;
    //持有Activity 引用,操作Activity
    public BaseActivity activity;

    public BasePresenter(BaseActivity activity) {
        this.activity = activity;
    }

    /** 绑定View , 使Presenter获取View的引用 */
    public void attachView(V view) {
        // A later call replaces the earlier reference without clearing it first.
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
        // Safe to call repeatedly, since a second call finds viewRef already null.
        if(null != viewRef){
            viewRef.clear();
            viewRef = null;
        }
    }

}
