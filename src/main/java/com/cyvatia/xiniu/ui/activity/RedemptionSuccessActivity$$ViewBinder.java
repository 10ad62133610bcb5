/*
 * Binds RedemptionSuccessActivity's back icon and success text from the iv_back and tvSuccess ids.
 * unbind clears both.
 */
package com.cyvatia.xiniu.ui.activity;

import android.view.View;

import butterknife.ButterKnife;

import com.cyvatia.xiniu.R;

// Generated code from Butter Knife. Do not modify!
public class RedemptionSuccessActivity$$ViewBinder<T extends RedemptionSuccessActivity> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // Here each field name matches its id.
    view = finder.findRequiredView(source, R.id.iv_back, "field 'iv_back'");
    target.iv_back = finder.castView(view, R.id.iv_back, "field 'iv_back'");
    view = finder.findRequiredView(source, R.id.tvSuccess, "field 'tvSuccess'");
    target.tvSuccess = finder.castView(view, R.id.tvSuccess, "field 'tvSuccess'");
  }

  /**
   * Leaves both view fields null, so the activity must not use them afterwards.
   */
  @Override
  public void unbind(T target) {
    target.iv_back = null;
    target.tvSuccess = null;
  }
}
