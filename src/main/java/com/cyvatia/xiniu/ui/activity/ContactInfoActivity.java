/*
 * Shows one contact, loaded from DBManager by the userId extra, with its avatar and name. Send
 * message, edit and delete taps go to the presenter with that id. Tapping the avatar opens an
 * EasyPhotos album. The picked photo is shown at once, and its file path is stored as the
 * contact's portrait. The class implements the group-creation view interface, but its getters for
 * that interface return null or false and its add methods do nothing.
 */
package com.cyvatia.xiniu.ui.activity;

import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;

import com.bumptech.glide.Glide;
import com.gyf.immersionbar.ImmersionBar;
import com.huantansheng.easyphotos.EasyPhotos;
import com.huantansheng.easyphotos.models.album.entity.Photo;
import com.lqr.recyclerview.LQRRecyclerView;
import com.cyvatia.xiniu.R;
import com.cyvatia.xiniu.db.DBManager;
import com.cyvatia.xiniu.db.model.Friend;
import com.cyvatia.xiniu.model.cache.UserCache;
import com.cyvatia.xiniu.ui.base.BaseActivity;
import com.cyvatia.xiniu.ui.presenter.CreateContactAtPresenter;
import com.cyvatia.xiniu.ui.view.ICreateContact;
import com.cyvatia.xiniu.ui.view.ICreateGroupAtView;
import com.cyvatia.xiniu.util.GlideEngine;
import com.cyvatia.xiniu.util.ImageUtils;

import java.util.ArrayList;

public class ContactInfoActivity extends BaseActivity<ICreateContact, CreateContactAtPresenter>implements ICreateGroupAtView {



    /**
     * Request code for the album. It is the only code that onActivityResult handles itself.
     */
    public static final int requestCodeAvatar = 1000;

    @Override
    public void initPrepare() {
        super.initPrepare();
        ImmersionBar.with(this).statusBarColor(R.color.white).navigationBarColor(R.color.main_bottom_bg).statusBarDarkFont(true).navigationBarDarkIcon(true).init();
        // Read here because initViews and every click handler use userId. A missing extra leaves
        // it null.
        userId = getIntent().getStringExtra("userId");
    }

    public String userId;
    /**
     * File path of the last photo picked. It is written into the stored contact as portraitUri.
     */
    public String avatarPath;

    @Override
    public void initData() {
        super.initData();
        // The album result arrives in onActivityResult under requestCodeAvatar.
        ivAvatar.setOnClickListener(v-> {
            EasyPhotos.createAlbum(this, false, GlideEngine.getInstance())
                    .start(requestCodeAvatar);
        });
        tvSendMsg.setOnClickListener(v -> {
            presenter.startChat(userId);
        });
        tvModifyInfo.setOnClickListener(v -> {
            presenter.modifyContact(userId);
        });
        tvDelete.setOnClickListener(v -> {
            presenter.deleteContact(userId);
        });
        ivToolbarNavigation.setOnClickListener(v -> {
            ContactInfoActivity.this.finish();
        });
    }

    @Override
    public void initViews() {
        super.initViews();
        mCreateContact.setVisibility(View.GONE);
        tvTitle.setText("联系人信息");
        // If no friend row exists, the avatar and name keep whatever the layout shows.
        Friend userById = DBManager.getInstance().getFriendById(userId);
        if(userById!=null) {
            String portraitUri = userById.getPortraitUri();
            // Both null and empty portraitUri fall back to the default drawable. Otherwise
            // ImageUtils loads the stored value, with the same drawable passed along.
            if (portraitUri == null || "".equals(portraitUri)) {

                Glide.with(this).load(R.drawable.icon_default_avatar).centerCrop().into(ivAvatar);
            } else {
                ImageUtils.loadImage(this, portraitUri, ivAvatar, R.drawable.icon_default_avatar);

            }
            tvUserName.setText(userById.getName());
        }
    }



    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results for other requests, non-OK results and missing data skip straight to the super
        // call at the end.
        if (requestCode==requestCodeAvatar&&resultCode==RESULT_OK&&data!=null){
            ArrayList<Photo> resultPhotos = data.getParcelableArrayListExtra("keyOfEasyPhotosResult");
            // Each photo overwrites avatarPath and is saved in turn, so when several photos come
            // back the last one wins.
            for (Photo photo : resultPhotos) {
                avatarPath = photo.path;
                ivAvatar.setVisibility(View.VISIBLE);

                Glide.with(this).load(photo.uri).into(ivAvatar);
                if (userId!=null){
                    // For the id 1000000 the path is also stored through UserCache.saveAvatar
                    // before the friend row is updated. For any other id only the friend row
                    // changes.
                    if (userId.equals("1000000")) {
                        UserCache.saveAvatar(avatarPath);
                        Friend admin = DBManager.getInstance().getFriendById("1000000");
                        if (admin != null) {
                            admin.setPortraitUri(avatarPath);
                            DBManager.getInstance().saveOrUpdateFriend(admin);
                        }

                    }else {
                        // The file path, not the uri, is stored as portraitUri. The uri is used
                        // only to show the image here, and alone when no friend row is stored.
                        Friend userById = DBManager.getInstance().getFriendById(userId);
                        if (userById != null) {
                            userById.setPortraitUri(avatarPath);
                            DBManager.getInstance().saveOrUpdateFriend(userById);
                        }
                    }
                }

            }
        }
        // Runs for every result, after any avatar handling.
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Does nothing, so members added through the interface have no effect on this screen.
     */
    @Override
    public void addMember(Friend friend) {

    }

    @Override
    public void addMembers(ArrayList<Friend> contacts) {

    }

    @Override
    public CreateContactAtPresenter createPresenter() {
        return new CreateContactAtPresenter(this);
    }

    /**
     * Returns null, like the other view getters below. Callers reaching them through the interface
     * must cope with null.
     */
    @Override
    public LQRRecyclerView getRecyclerView() {
        return null;
    }

    @Override
    public LQRRecyclerView getMemberRecyclerView() {
        return null;
    }

    @Override
    public View getContentView() {
        return null;
    }

    /**
     * All three selection flags are false, so this screen never reports itself as picking
     * contacts.
     */
    @Override
    public boolean isPickingContact() {
        return false;
    }

    @Override
    public boolean isMultiSelect() {
        return false;
    }

    @Override
    public boolean isSingleSelect() {
        return false;
    }

    @Override
    public EditText getNameEditText() {
        return null;
    }

    @Override
    public Button getSubmitButton() {
        return null;
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_contact_info;
    }

    @Bind(R.id.ivToolbarNavigation)
    public ImageView ivToolbarNavigation;
    @Bind(R.id.mCreateContact)
    public ImageView mCreateContact;
    @Bind(R.id.tvTitle)
    public TextView tvTitle;
    @Bind(R.id.tvUserName)
    public TextView tvUserName;
    @Bind(R.id.tvSendMsg)
    public TextView tvSendMsg;
    @Bind(R.id.tvModifyInfo)
    public TextView tvModifyInfo;
    @Bind(R.id.tvDelete)
    public TextView tvDelete;
    @Bind(R.id.iv_avatar)
    public ImageView ivAvatar;
}
