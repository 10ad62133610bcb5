/*
 * Connects SystemMessageActivity's nine public view fields to views in the source by ButterKnife
 * resource id, and clears them again. bind looks up each id with findRequiredView and casts the
 * view to the field's type with castView. unbind sets the same fields to null so the activity no
 * longer holds its views after teardown.
 */
package com.cyvatia.xiniu.ui.activity;

import android.view.View;

import butterknife.ButterKnife;

import com.cyvatia.xiniu.R;

public class SystemMessageActivity$$ViewBinder<T extends com.cyvatia.xiniu.ui.activity.SystemMessageActivity> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView throws an exception naming the field in the quoted text when the id is not
    // in the source, so a layout missing any of these ids fails here rather than later with a null
    // field.
    view = finder.findRequiredView(source, R.id.ivClose, "field 'mIvClose'");
    // castView returns the view as the field's declared type, and the single view local is reused
    // for every id.
    target.mIvClose = finder.castView(view, R.id.ivClose, "field 'mIvClose'");
    view = finder.findRequiredView(source, R.id.ivCancel, "field 'mIvCancel'");
    target.mIvCancel = finder.castView(view, R.id.ivCancel, "field 'mIvCancel'");
    view = finder.findRequiredView(source, R.id.etExtra, "field 'mEtExtra'");
    target.mEtExtra = finder.castView(view, R.id.etExtra, "field 'mEtExtra'");
    view = finder.findRequiredView(source, R.id.tvSysMsg1, "field 'tvSysMsg1'");
    target.tvSysMsg1 = finder.castView(view, R.id.tvSysMsg1, "field 'tvSysMsg1'");
    view = finder.findRequiredView(source, R.id.tvSysMsg2, "field 'tvSysMsg2'");
    target.tvSysMsg2 = finder.castView(view, R.id.tvSysMsg2, "field 'tvSysMsg2'");
    view = finder.findRequiredView(source, R.id.tvSysMsg3, "field 'tvSysMsg3'");
    target.tvSysMsg3 = finder.castView(view, R.id.tvSysMsg3, "field 'tvSysMsg3'");
    view = finder.findRequiredView(source, R.id.tvSysMsg4, "field 'tvSysMsg4'");
    target.tvSysMsg4 = finder.castView(view, R.id.tvSysMsg4, "field 'tvSysMsg4'");
    view = finder.findRequiredView(source, R.id.tvSysMsg5, "field 'tvSysMsg5'");
    target.tvSysMsg5 = finder.castView(view, R.id.tvSysMsg5, "field 'tvSysMsg5'");
    view = finder.findRequiredView(source, R.id.btnToolbarSend, "field 'btnToolbarSend'");
    target.btnToolbarSend = finder.castView(view, R.id.btnToolbarSend, "field 'btnToolbarSend'");
  }

  @Override
  public void unbind(T target) {
    // Clears exactly the fields that bind set, so a field added to bind needs a matching null
    // here.
    target.mIvClose = null;
    target.mIvCancel = null;
    target.mEtExtra = null;
    target.tvSysMsg1 = null;
    target.tvSysMsg2 = null;
    target.tvSysMsg3 = null;
    target.tvSysMsg4 = null;
    target.tvSysMsg5 = null;
    target.btnToolbarSend = null;
  }
}
