/*
 * Binds WithdrawSuccessActivity's back icon and success text by ButterKnife id, failing if either
 * id is absent, and sets both fields to null in unbind.
 */
package com.cyvatia.xiniu.ui.activity;

import android.view.View;

import butterknife.ButterKnife;

import com.cyvatia.xiniu.R;

public class WithdrawSuccessActivity$$ViewBinder<T extends com.cyvatia.xiniu.ui.activity.WithdrawSuccessActivity> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.iv_back, "field 'iv_back'");
    target.iv_back = finder.castView(view, R.id.iv_back, "field 'iv_back'");
    view = finder.findRequiredView(source, R.id.tvSuccess, "field 'tvSuccess'");
    target.tvSuccess = finder.castView(view, R.id.tvSuccess, "field 'tvSuccess'");
  }

  @Override
  public void unbind(T target) {
    // Clears the two references that bind set, so the activity drops its views.
    target.iv_back = null;
    target.tvSuccess = null;
  }
}
