/*
 * Connects the activity's view fields to the views of its layout. bind finds each view by resource
 * id, casts it to the field's type and stores it on the target. unbind clears the same twelve
 * fields. bind must run after the layout is in place, because every lookup reads views from the
 * given source.
 */
package com.cyvatia.xiniu.ui.activity;

import android.view.View;

import com.cyvatia.xiniu.R;

public class AddTransferRecordActivity$$ViewBinder<T extends com.cyvatia.xiniu.ui.activity.AddTransferRecordActivity> implements butterknife.ButterKnife.ViewBinder<T> {
  /**
   * Views are looked up and assigned one at a time in this order. A failed lookup throws and stops
   * binding at that field, so the fields after it stay unset.
   */
  @Override public void bind(final butterknife.ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails when the id is missing from the source, and the quoted text names the
    // field in that error. The ivClose view fills mIvBack.
    view = finder.findRequiredView(source, R.id.ivClose, "field 'mIvBack'");
    target.mIvBack = finder.castView(view, R.id.ivClose, "field 'mIvBack'");
    view = finder.findRequiredView(source, R.id.tvTitle, "field 'tvTitle'");
    target.tvTitle = finder.castView(view, R.id.tvTitle, "field 'tvTitle'");
    // The tvSubmitTime view fills tvTime, and castView converts each view to the field's declared
    // type.
    view = finder.findRequiredView(source, R.id.tvSubmitTime, "field 'tvTime'");
    target.tvTime = finder.castView(view, R.id.tvSubmitTime, "field 'tvTime'");
    view = finder.findRequiredView(source, R.id.tvRedSrc, "field 'tvRedSrc'");
    target.tvRedSrc = finder.castView(view, R.id.tvRedSrc, "field 'tvRedSrc'");
    view = finder.findRequiredView(source, R.id.rlRedSRC, "field 'rlRedSRC'");
    target.rlRedSRC = finder.castView(view, R.id.rlRedSRC, "field 'rlRedSRC'");
    view = finder.findRequiredView(source, R.id.rlSelTime, "field 'mRlSelTime'");
    target.mRlSelTime = finder.castView(view, R.id.rlSelTime, "field 'mRlSelTime'");
    view = finder.findRequiredView(source, R.id.ibToolbarMore, "field 'ibToolbarMore'");
    target.ibToolbarMore = finder.castView(view, R.id.ibToolbarMore, "field 'ibToolbarMore'");
    view = finder.findRequiredView(source, R.id.etNickName, "field 'etNickName'");
    target.etNickName = finder.castView(view, R.id.etNickName, "field 'etNickName'");
    view = finder.findRequiredView(source, R.id.etRedAmount, "field 'etRedAmount'");
    target.etRedAmount = finder.castView(view, R.id.etRedAmount, "field 'etRedAmount'");
    view = finder.findRequiredView(source, R.id.tvAddRedRecord, "field 'tvAddRedRecord'");
    target.tvAddRedRecord = finder.castView(view, R.id.tvAddRedRecord, "field 'tvAddRedRecord'");
    view = finder.findRequiredView(source, R.id.rlSelAvatar, "field 'rlSelAvatar'");
    target.rlSelAvatar = finder.castView(view, R.id.rlSelAvatar, "field 'rlSelAvatar'");
    view = finder.findRequiredView(source, R.id.ivAvatar, "field 'ivAvatar'");
    target.ivAvatar = finder.castView(view, R.id.ivAvatar, "field 'ivAvatar'");
  }

  @Override public void unbind(T target) {
    // Every field set in bind is cleared here, so after unbind the target no longer references any
    // of the views.
    target.mIvBack = null;
    target.tvTitle = null;
    target.tvTime = null;
    target.tvRedSrc = null;
    target.rlRedSRC = null;
    target.mRlSelTime = null;
    target.ibToolbarMore = null;
    target.etNickName = null;
    target.etRedAmount = null;
    target.tvAddRedRecord = null;
    target.rlSelAvatar = null;
    target.ivAvatar = null;
  }
}
