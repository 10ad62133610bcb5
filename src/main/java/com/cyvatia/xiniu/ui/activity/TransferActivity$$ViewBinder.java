/*
 * Binds TransferActivity's close icon, amount field, note field and transfer text by ButterKnife
 * id, and sets them back to null in unbind.
 */
package com.cyvatia.xiniu.ui.activity;

import android.view.View;

import butterknife.ButterKnife;

import com.cyvatia.xiniu.R;

public class TransferActivity$$ViewBinder<T extends com.cyvatia.xiniu.ui.activity.TransferActivity> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // Every lookup is required, so a layout without one of these four ids fails at bind with that
    // field named in the message.
    view = finder.findRequiredView(source, R.id.ivClose, "field 'mIvClose'");
    target.mIvClose = finder.castView(view, R.id.ivClose, "field 'mIvClose'");
    view = finder.findRequiredView(source, R.id.etAmount, "field 'mEtAmount'");
    target.mEtAmount = finder.castView(view, R.id.etAmount, "field 'mEtAmount'");
    view = finder.findRequiredView(source, R.id.etExtra, "field 'mEtExtra'");
    target.mEtExtra = finder.castView(view, R.id.etExtra, "field 'mEtExtra'");
    view = finder.findRequiredView(source, R.id.tvTransfer, "field 'mTvTransfer'");
    target.mTvTransfer = finder.castView(view, R.id.tvTransfer, "field 'mTvTransfer'");
  }

  @Override
  public void unbind(T target) {
    // Releases the four view references that bind set.
    target.mIvClose = null;
    target.mEtAmount = null;
    target.mEtExtra = null;
    target.mTvTransfer = null;
  }
}
