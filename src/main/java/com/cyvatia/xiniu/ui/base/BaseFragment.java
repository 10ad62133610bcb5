/*
 * Fragment base that applies BaseActivity's presenter pattern across the fragment lifecycle.
 * onCreate calls initArguments and then creates and attaches the presenter. onCreateView inflates
 * getLayoutId and binds ButterKnife to it, and onViewCreated calls initViews. onActivityCreated
 * calls initListeners and then loadData, and onDestroy detaches the presenter. Hooks therefore see
 * arguments before the presenter exists, and views before listeners or data.
 */
package com.cyvatia.xiniu.ui.base;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import butterknife.ButterKnife;

public abstract class BaseFragment <V,T extends BasePresenter<V>> extends Fragment {
    public T presenter;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //初始化View之前调用
        initArguments();

        presenter = createPresenter();
        if(null != presenter){
            presenter.attachView((V) this);
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        //不直接使View，使用View赋值方式

        View view = inflater.inflate(getLayoutId(),container,false);
        ButterKnife.bind(this, view);

        return view;
    }

    /** 初始化视图  */
    public void initViews(View view) {


    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initViews(view);
    }

    /**初始化参数 */
    public void initArguments() {

    }

    public abstract T createPresenter();

    public abstract int getLayoutId();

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
        // Detach clears the presenter's weak reference, so getView returns null from then on.
        if(null != presenter){
            presenter.detachView();
        }
    }
}
