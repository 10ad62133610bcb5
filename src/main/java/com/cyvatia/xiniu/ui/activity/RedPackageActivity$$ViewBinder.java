/*
 * Binds RedPackageActivity's close icon, text box and send text from their ids. unbind nulls the
 * same three fields.
 */
package com.cyvatia.xiniu.ui.activity;

import android.view.View;

import butterknife.ButterKnife;

import com.cyvatia.xiniu.R;

// Generated code from Butter Knife. Do not modify!
public class RedPackageActivity$$ViewBinder<T extends RedPackageActivity> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // Each field is filled by its own lookup and cast, so the three pairs don't depend on each
    // other.
    view = finder.findRequiredView(source, R.id.ivClose, "field 'mIvClose'");
    target.mIvClose = finder.castView(view, R.id.ivClose, "field 'mIvClose'");
    view = finder.findRequiredView(source, R.id.etContent, "field 'mEtContent'");
    target.mEtContent = finder.castView(view, R.id.etContent, "field 'mEtContent'");
    view = finder.findRequiredView(source, R.id.tvSendRed, "field 'mTvSendRed'");
    target.mTvSendRed = finder.castView(view, R.id.tvSendRed, "field 'mTvSendRed'");
  }

  /**
   * After this call the activity's three view fields are null.
   */
  @Override
  public void unbind(T target) {
    target.mIvClose = null;
    target.mEtContent = null;
    target.mTvSendRed = null;
  }
}
