/*
 * Base activity for screens driven by a presenter of type T bound to view type V. onCreate runs in
 * a fixed order: register in BaseApp.activities, the initPrepare hook, presenter creation and
 * attach, content view, ButterKnife binding, then initTopBar, initViews, initListeners and
 * initData. onDestroy unregisters the activity and detaches the presenter. Subclasses supply
 * createPresenter and getLayoutId and override the empty hooks. There are also navigation
 * shortcuts and helpers that draw text in fake bold.
 */
package com.cyvatia.xiniu.ui.base;

import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.text.TextPaint;
import android.view.MenuItem;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.Nullable;

import butterknife.ButterKnife;

import com.cyvatia.xiniu.app.base.BaseApp;

import me.yokeyword.fragmentation.SupportActivity;

public abstract class BaseActivity<V, T extends BasePresenter<V>> extends SupportActivity {
    public T presenter;

    public  void launchIntent(Intent intent){
        startActivity(intent);
    }
    public void launchActivity(Class c){
        startActivity(new Intent(this, c));
    }
    /**
     * startActivity+finish()的封装.
     */
    public void startActivityClearTask(Class c) {
        Intent intent = new Intent(this, c);
        // NEW_TASK together with CLEAR_TASK empties the task so that c becomes its only activity;
        // finish then ends this instance.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
        finish();
    }
    /**
     * startActivity封装.
     */
    public void startActivityClearTop(Class c) {
        Intent intent = new Intent(this, c);
        // If c is already in the back stack, the activities above it are finished; otherwise a new
        // instance starts normally.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Paired with the removal in onDestroy, so the shared list holds only activities that have
        // not been destroyed.
        BaseApp.activities.add(this);
        initPrepare();
        // createPresenter may return null, and then no attach happens; the cast to V is unchecked,
        // so the subclass itself must implement V.
        presenter = createPresenter();
        if(null != presenter){
            presenter.attachView((V) this);
        }
        // initPrepare and presenter creation run before the layout exists and must not touch
        // views; ButterKnife needs the content view set first.
        setContentView(getLayoutId());
        //绑定ButterKnife
        ButterKnife.bind(this);
        initTopBar();
        initViews();
        initListeners();
        initData();
    }

    public void initPrepare() {
    }

    public abstract T createPresenter();

    public abstract int getLayoutId();
    /** 初始化顶部bar . */
    private void initTopBar() {
    }

    /** 初始化视图 .*/
    public void initViews() {

    }

    /**设置为监听器 . */
    public void initListeners() {

    }

    /** 初始化数据 . */
    public void initData() {

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        BaseApp.activities.remove(this);
        if(null != presenter){
            presenter.detachView();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // The toolbar Up button finishes the activity, and the event still goes on to super.
        if(id == android.R.id.home){
            finish();
        }
        return super.onOptionsItemSelected(item);
    }

    public boolean isBackEnabled() {
        return true;
    }

    public void  setEditBoldText(EditText editText,String text1){
        TextPaint tp = editText.getPaint();
        // setPaintFlags replaces every paint flag with ANTI_ALIAS_FLAG alone, and then the paint
        // is switched to fake bold.
        editText.setPaintFlags(Paint.ANTI_ALIAS_FLAG);
        tp.setFakeBoldText(true);
        tp.setAntiAlias(true);
        editText.setText(text1);
    }

    public void QBoldText(TextView editText){
        TextPaint tp = editText.getPaint();
        editText.setPaintFlags(Paint.ANTI_ALIAS_FLAG);
        tp.setFakeBoldText(true);
        tp.setAntiAlias(true);
    }

    public void QBoldText_edit(EditText editText){
        TextPaint tp = editText.getPaint();
        editText.setPaintFlags(Paint.ANTI_ALIAS_FLAG);
        tp.setFakeBoldText(true);
        tp.setAntiAlias(true);
    }

    /**
     * Same fake-bold styling as the helpers above, followed by setting the text.
     */
    public void  setText(TextView editText, String text1){
        TextPaint tp = editText.getPaint();
        editText.setPaintFlags(Paint.ANTI_ALIAS_FLAG);
        tp.setFakeBoldText(true);
        tp.setAntiAlias(true);
        editText.setText(text1);
    }

}
