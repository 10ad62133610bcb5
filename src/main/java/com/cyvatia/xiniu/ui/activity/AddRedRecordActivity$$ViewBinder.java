/*
 * Binds the views of AddRedRecordActivity for ButterKnife: bind looks up each view ID in source,
 * casts the view to the type of the matching public field and assigns it, and unbind sets the same
 * eleven fields back to null. Each quoted description names the target field and is used in the
 * message ButterKnife reports when a required view cannot be found or cast.
 */
package com.cyvatia.xiniu.ui.activity;

import android.view.View;

import butterknife.ButterKnife;

import com.cyvatia.xiniu.R;

public class AddRedRecordActivity$$ViewBinder<T extends AddRedRecordActivity> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
        // Field and ID names differ in places: ibTopBarBack goes to mIvBack, tvSubmitTime to
        // tvTime and rlSelTime to mRlSelTime, so renaming a layout ID means changing it both here
        // and in the activity's @Bind annotations.
        view = finder.findRequiredView(source, R.id.ibTopBarBack, "field 'mIvBack'");
        target.mIvBack = finder.castView(view, R.id.ibTopBarBack, "field 'mIvBack'");
        view = finder.findRequiredView(source, R.id.tvTitle, "field 'tvTitle'");
        target.tvTitle = finder.castView(view, R.id.tvTitle, "field 'tvTitle'");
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
        view = finder.findRequiredView(source, R.id.etCustomSrc, "field 'etCustomSrc'");
        target.etCustomSrc = finder.castView(view, R.id.etCustomSrc, "field 'etCustomSrc'");
        view = finder.findRequiredView(source, R.id.etRedAmount, "field 'etRedAmount'");
        target.etRedAmount = finder.castView(view, R.id.etRedAmount, "field 'etRedAmount'");
        view = finder.findRequiredView(source, R.id.tvAddRedRecord, "field 'tvAddRedRecord'");
        target.tvAddRedRecord = finder.castView(view, R.id.tvAddRedRecord, "field 'tvAddRedRecord'");
        view = finder.findRequiredView(source, R.id.tvDeleteAllBills, "field 'tvDeleteAllBills'");
        target.tvDeleteAllBills = finder.castView(view, R.id.tvDeleteAllBills, "field 'tvDeleteAllBills'");
    }

    @Override
    public void unbind(T target) {
        // Nulling the fields leaves the activity holding no view references after unbinding; any
        // code touching them afterwards sees null.
        target.mIvBack = null;
        target.tvTitle = null;
        target.tvTime = null;
        target.tvRedSrc = null;
        target.rlRedSRC = null;
        target.mRlSelTime = null;
        target.ibToolbarMore = null;
        target.etCustomSrc = null;
        target.etRedAmount = null;
        target.tvAddRedRecord = null;
        target.tvDeleteAllBills = null;
    }
}
