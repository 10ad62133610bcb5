/*
 * Binds ServiceActivity's five view fields: back icon, toolbar button, title, service text and the
 * llGoWechat row. unbind nulls all five.
 */
package com.cyvatia.xiniu.ui.activity;

import android.view.View;

import butterknife.ButterKnife;

import com.cyvatia.xiniu.R;

// Generated code from Butter Knife. Do not modify!
public class ServiceActivity$$ViewBinder<T extends ServiceActivity> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // The ivClose id fills the field iv_back.
    view = finder.findRequiredView(source, R.id.ivClose, "field 'iv_back'");
    target.iv_back = finder.castView(view, R.id.ivClose, "field 'iv_back'");
    view = finder.findRequiredView(source, R.id.ibToolbarMore, "field 'ibToolbarMore'");
    target.ibToolbarMore = finder.castView(view, R.id.ibToolbarMore, "field 'ibToolbarMore'");
    view = finder.findRequiredView(source, R.id.tvTitle, "field 'tvTitle'");
    target.tvTitle = finder.castView(view, R.id.tvTitle, "field 'tvTitle'");
    view = finder.findRequiredView(source, R.id.tv_service_wx, "field 'tv_service_wx'");
    target.tv_service_wx = finder.castView(view, R.id.tv_service_wx, "field 'tv_service_wx'");
    // The llGoWechat view is cast to the activity's AutoLinearLayout field type, so the layout
    // must use a matching view.
    view = finder.findRequiredView(source, R.id.llGoWechat, "field 'llGoWechat'");
    target.llGoWechat = finder.castView(view, R.id.llGoWechat, "field 'llGoWechat'");
  }

  /**
   * Clears the same five fields that bind filled.
   */
  @Override
  public void unbind(T target) {
    target.iv_back = null;
    target.ibToolbarMore = null;
    target.tvTitle = null;
    target.tv_service_wx = null;
    target.llGoWechat = null;
  }
}
