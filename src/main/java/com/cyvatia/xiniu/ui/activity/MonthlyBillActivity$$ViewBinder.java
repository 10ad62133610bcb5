/*
 * Wires MonthlyBillActivity's seven view fields to their layout views and clears them again. bind
 * looks up each id in the source through the finder and casts the view to the field's type. unbind
 * sets the same seven fields to null, so the activity must not touch them after unbinding.
 */
package com.cyvatia.xiniu.ui.activity;

import android.view.View;

import butterknife.ButterKnife;

import com.cyvatia.xiniu.R;

// Generated code from Butter Knife. Do not modify!
public class MonthlyBillActivity$$ViewBinder<T extends MonthlyBillActivity> implements ButterKnife.ViewBinder<T> {
  /**
   * Runs one lookup and one cast per field in a fixed order. The text passed with each id names
   * the field in the error the finder raises when a required view is missing.
   */
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // The ids must match the @Bind annotations in the activity; a view that is not of its
    // field's type fails in castView.
    view = finder.findRequiredView(source, R.id.ivClose, "field 'mIvBack'");
    // The field mIvBack is filled from the ivClose id, not from an id that matches its own name.
    target.mIvBack = finder.castView(view, R.id.ivClose, "field 'mIvBack'");
    view = finder.findRequiredView(source, R.id.ibToolbarMore, "field 'ibToolbarMore'");
    target.ibToolbarMore = finder.castView(view, R.id.ibToolbarMore, "field 'ibToolbarMore'");
    view = finder.findRequiredView(source, R.id.tvTitle, "field 'tvTitle'");
    target.tvTitle = finder.castView(view, R.id.tvTitle, "field 'tvTitle'");
    view = finder.findRequiredView(source, R.id.tvMonthTime, "field 'tvMonthTime'");
    target.tvMonthTime = finder.castView(view, R.id.tvMonthTime, "field 'tvMonthTime'");
    view = finder.findRequiredView(source, R.id.rlSelTime, "field 'mRlSelTime'");
    target.mRlSelTime = finder.castView(view, R.id.rlSelTime, "field 'mRlSelTime'");
    view = finder.findRequiredView(source, R.id.etMemberNum, "field 'etMemberNum'");
    target.etMemberNum = finder.castView(view, R.id.etMemberNum, "field 'etMemberNum'");
    view = finder.findRequiredView(source, R.id.etIncomeAmount, "field 'etIncomeAmount'");
    target.etIncomeAmount = finder.castView(view, R.id.etIncomeAmount, "field 'etIncomeAmount'");
  }

  /**
   * Nulls exactly the fields that bind set, which drops the activity's references to the views.
   */
  @Override
  public void unbind(T target) {
    target.mIvBack = null;
    target.ibToolbarMore = null;
    target.tvTitle = null;
    target.tvMonthTime = null;
    target.mRlSelTime = null;
    target.etMemberNum = null;
    target.etIncomeAmount = null;
  }
}
