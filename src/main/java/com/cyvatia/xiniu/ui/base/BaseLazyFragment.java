/*
 * Lazy-loading fragment base built on SupportFragment, with the same hook order as BaseFragment
 * plus lazyLoad. onCreate runs initArguments and attaches the presenter, and onCreateView inflates
 * and binds ButterKnife. onViewCreated calls initViews, and onActivityCreated calls initListeners
 * and loadData whether or not the page is visible. SupportFragment invokes onLazyInitView when the
 * fragment first becomes visible, which triggers lazyLoad. Subclasses can therefore put work for
 * pages not yet shown in lazyLoad instead of loadData. onDestroy detaches the presenter.
 */
package com.cyvatia.xiniu.ui.base;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import butterknife.ButterKnife;

import me.yokeyword.fragmentation.SupportFragment;

public abstract class BaseLazyFragment<V, T extends BasePresenter<V>> extends SupportFragment {
    public T presenter;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //初始化View之前调用
        initArguments();

        // A null presenter is allowed; the cast to V is unchecked, so the subclass must implement
        // V.
        presenter = createPresenter();
        if (null != presenter) {
            presenter.attachView((V) this);
        }
    }

    @Override
    public void onLazyInitView(@Nullable Bundle savedInstanceState) {
        // lazyLoad runs after the super call on every call, so subclasses must tolerate repeated
        // calls.
        super.onLazyInitView(savedInstanceState);
        lazyLoad();

    }

    /**
     * Every subclass must implement this, even as an empty method, because it is abstract.
     */
    public abstract void lazyLoad();

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        //不直接使View，使用View赋值方式

        View view = inflater.inflate(getLayoutId(), container, false);
        ButterKnife.bind(this, view);

        return view;
    }

    public abstract int getLayoutId();

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initViews(view);
    }

    /** 初始化视图  */
    public void initViews(View view) {


    }

    /**初始化参数 */
    public void initArguments() {

    }

    public abstract T createPresenter();

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        initListeners();
        loadData();
    }
    public void initListeners() {

    }

    /** 加载数据 .*/
    public void loadData() {

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if(null != presenter){
            // Clearing the view reference here stops the presenter reaching this fragment after
            // destruction.
            presenter.detachView();
        }
    }
}
