package com.cyvatia.xiniu.ui.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.cyvatia.xiniu.R;
import com.zhy.autolayout.AutoLinearLayout;

// Generated code from Butter Knife. Do not modify!
public class ServiceActivity$$ViewBinder<T extends ServiceActivity> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, 2131296549, "field 'iv_back'");
    target.iv_back = (ImageView) finder.castView(view, 2131296549, "field 'iv_back'");
    view = finder.findRequiredView(source, 2131296493, "field 'mCreateContact'");
    target.mCreateContact = (ImageView) finder.castView(view, 2131296493, "field 'mCreateContact'");
    view = finder.findRequiredView(source, 2131297024, "field 'tvTitle'");
    target.tvTitle = (TextView) finder.castView(view, 2131297024, "field 'tvTitle'");
    view = finder.findRequiredView(source, R.id.tv_service_wx, "field 'tv_service_wx'");
    target.tv_service_wx = (TextView) finder.castView(view, R.id.tv_service_wx, "field 'tv_service_wx'");
    // This view must be an AutoLinearLayout in the layout, or castView throws.
    view = finder.findRequiredView(source, R.id.llGoWechat, "field 'llGoWechat'");
    target.llGoWechat = (AutoLinearLayout) finder.castView(view, R.id.llGoWechat, "field 'llGoWechat'");
  }

  /**
   * Releases every bound view reference; the fields are null after this.
   */
  @Override
  public void unbind(T target) {
    target.iv_back = null;
    target.mCreateContact = null;
    target.tvTitle = null;
    target.tv_service_wx = null;
    target.llGoWechat = null;
  }
}
