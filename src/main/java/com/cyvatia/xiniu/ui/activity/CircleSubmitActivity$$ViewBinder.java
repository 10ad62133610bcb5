/*
 * Connects each view field of CircleSubmitActivity to its view in the layout and releases them
 * again. bind looks up one required view per field by id in source, casts it to the field's
 * declared type and stores it on target. unbind sets the same sixteen fields back to null. The two
 * methods must cover the same fields, and bind has to run before the activity touches any of these
 * views.
 */
package com.cyvatia.xiniu.ui.activity;

import butterknife.ButterKnife;

import com.cyvatia.xiniu.R;

public class CircleSubmitActivity$$ViewBinder<T extends CircleSubmitActivity> implements ButterKnife.ViewBinder<T> {
    /**
     * findRequiredView throws when source has no view with the id, so a layout missing any of
     * these ids fails here instead of leaving a null field. The quoted text names the field in
     * that error. castView then casts to the field's type, so a view of the wrong kind also fails
     * here.
     */
    @Override
    public void bind(ButterKnife.Finder finder, final T target, Object source) {
        target.mRvMember = finder.castView(finder.findRequiredView(source, R.id.rvMember, "field 'mRvMember'"), R.id.rvMember, "field 'mRvMember'");
        target.mElEmotion = finder.castView(finder.findRequiredView(source, R.id.el_emotion, "field 'mElEmotion'"), R.id.el_emotion, "field 'mElEmotion'");
        target.mEtContent = finder.castView(finder.findRequiredView(source, R.id.etContent, "field 'mEtContent'"), R.id.etContent, "field 'mEtContent'");
        target.ivEmoji = finder.castView(finder.findRequiredView(source, R.id.iv_emoji, "field 'ivEmoji'"), R.id.iv_emoji, "field 'ivEmoji'");
        // mLlContent is bound to the rl_content id, not an id matching its name. The field is
        // typed LinearLayout, so the view under that id must be one.
        target.mLlContent = finder.castView(finder.findRequiredView(source, R.id.rl_content, "field 'mLlContent'"), R.id.rl_content, "field 'mLlContent'");
        target.ivEmo = finder.castView(finder.findRequiredView(source, R.id.iv_emo, "field 'ivEmo'"), R.id.iv_emo, "field 'ivEmo'");
        // Likewise mLlMore takes the view with id tv_add, which must be a LinearLayout to match
        // the field.
        target.mLlMore = finder.castView(finder.findRequiredView(source, R.id.tv_add, "field 'mLlMore'"), R.id.tv_add, "field 'mLlMore'");
        target.rlName = finder.castView(finder.findRequiredView(source, R.id.rlName, "field 'rlName'"), R.id.rlName, "field 'rlName'");
        target.tvSelContactName = finder.castView(finder.findRequiredView(source, R.id.tvSelContactName, "field 'tvSelContactName'"), R.id.tvSelContactName, "field 'tvSelContactName'");
        target.rlTime = finder.castView(finder.findRequiredView(source, R.id.rlTime, "field 'rlTime'"), R.id.rlTime, "field 'rlTime'");
        target.tvSubmitTime = finder.castView(finder.findRequiredView(source, R.id.tvSubmitTime, "field 'tvSubmitTime'"), R.id.tvSubmitTime, "field 'tvSubmitTime'");
        target.tvCancel = finder.castView(finder.findRequiredView(source, R.id.tvCancel, "field 'tvCancel'"), R.id.tvCancel, "field 'tvCancel'");
        target.tvSubmit = finder.castView(finder.findRequiredView(source, R.id.tvSubmit, "field 'tvSubmit'"), R.id.tvSubmit, "field 'tvSubmit'");
        target.tvSubmitContactTip = finder.castView(finder.findRequiredView(source, R.id.tvSubmitContactTip, "field 'tvSubmitContactTip'"), R.id.tvSubmitContactTip, "field 'tvSubmitContactTip'");
        target.tvSubmitTimeTip = finder.castView(finder.findRequiredView(source, R.id.tvSubmitTimeTip, "field 'tvSubmitTimeTip'"), R.id.tvSubmitTimeTip, "field 'tvSubmitTimeTip'");
        target.panelEmoji = finder.castView(finder.findRequiredView(source, R.id.panel_emoji, "field 'panelEmoji'"), R.id.panel_emoji, "field 'panelEmoji'");
    }

    /**
     * Clears every field that bind sets, so target holds no views after unbinding. A field added
     * to bind needs a matching line here.
     */
    @Override
    public void unbind(T target) {
        target.mRvMember = null;
        target.mElEmotion = null;
        target.mEtContent = null;
        target.ivEmoji = null;
        target.mLlContent = null;
        target.ivEmo = null;
        target.mLlMore = null;
        target.rlName = null;
        target.tvSelContactName = null;
        target.rlTime = null;
        target.tvSubmitTime = null;
        target.tvCancel = null;
        target.tvSubmit = null;
        target.tvSubmitContactTip = null;
        target.tvSubmitTimeTip = null;
        target.panelEmoji = null;
    }
}
