/*
 * Connects the eight view fields of ContactInfoActivity to their views in the layout and clears
 * them again. bind finds each view by id in source, failing if one is missing, then casts it to
 * the field's type and assigns it. unbind sets the same eight fields to null.
 */
package com.cyvatia.xiniu.ui.activity;

import butterknife.ButterKnife;

import com.cyvatia.xiniu.R;

public class ContactInfoActivity$$ViewBinder<T extends ContactInfoActivity> implements ButterKnife.ViewBinder<T> {
    /**
     * The quoted text names the field in the error raised when an id is absent from source.
     */
    @Override
    public void bind(ButterKnife.Finder finder, final T target, Object source) {
        target.mCreateContact = finder.castView(finder.findRequiredView(source, R.id.mCreateContact, "field 'mCreateContact'"), R.id.mCreateContact, "field 'mCreateContact'");
        target.tvTitle = finder.castView(finder.findRequiredView(source, R.id.tvTitle, "field 'tvTitle'"), R.id.tvTitle, "field 'tvTitle'");
        target.tvUserName = finder.castView(finder.findRequiredView(source, R.id.tvUserName, "field 'tvUserName'"), R.id.tvUserName, "field 'tvUserName'");
        target.tvSendMsg = finder.castView(finder.findRequiredView(source, R.id.tvSendMsg, "field 'tvSendMsg'"), R.id.tvSendMsg, "field 'tvSendMsg'");
        target.tvModifyInfo = finder.castView(finder.findRequiredView(source, R.id.tvModifyInfo, "field 'tvModifyInfo'"), R.id.tvModifyInfo, "field 'tvModifyInfo'");
        target.tvDelete = finder.castView(finder.findRequiredView(source, R.id.tvDelete, "field 'tvDelete'"), R.id.tvDelete, "field 'tvDelete'");
        // ivAvatar is found under the iv_avatar id, whose name differs from the field's.
        target.ivAvatar = finder.castView(finder.findRequiredView(source, R.id.iv_avatar, "field 'ivAvatar'"), R.id.iv_avatar, "field 'ivAvatar'");
        target.ivToolbarNavigation = finder.castView(finder.findRequiredView(source, R.id.ivToolbarNavigation, "field 'ivToolbarNavigation'"), R.id.ivToolbarNavigation, "field 'ivToolbarNavigation'");
    }

    /**
     * Must clear every field that bind sets, so the activity keeps no views after unbinding.
     */
    @Override
    public void unbind(T target) {
        target.mCreateContact = null;
        target.tvTitle = null;
        target.tvUserName = null;
        target.tvSendMsg = null;
        target.tvModifyInfo = null;
        target.tvDelete = null;
        target.ivAvatar = null;
        target.ivToolbarNavigation = null;
    }
}
