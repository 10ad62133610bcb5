package com.cyvatia.xiniu.ui.activity;

import android.view.View;

import butterknife.ButterKnife;

import com.cyvatia.xiniu.R;

/**
 * Assigns both bound views. A missing id in activity_withdraw_success makes binding throw.
 */
public class WithdrawSuccessActivity$$ViewBinder<T extends com.cyvatia.xiniu.ui.activity.WithdrawSuccessActivity> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // The literal id must match in both calls and does not follow R changes.
    view = finder.findRequiredView(source, 2131296561, "field 'iv_back'");
    target.iv_back = finder.castView(view, 2131296561, "field 'iv_back'");
    view = finder.findRequiredView(source, R.id.tvSuccess, "field 'tvSuccess'");
    target.tvSuccess = finder.castView(view, R.id.tvSuccess, "field 'tvSuccess'");
  }

  /**
   * Nulls both fields when the screen is unbound.
   */
  @Override
  public void unbind(T target) {
    target.iv_back = null;
    target.tvSuccess = null;
  }
}
