/*
 * selectPictures opens an EasyPhotos album and fills pictures with the chosen paths. It then calls
 * initPictureList, which creates the grid adapter once over that same list and attaches it to the
 * view's RecyclerView. Later calls only refresh the adapter. The view then gets a copy of the
 * paths.
 */
package com.cyvatia.xiniu.ui.presenter;

import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.huantansheng.easyphotos.EasyPhotos;
import com.huantansheng.easyphotos.callback.SelectCallback;
import com.huantansheng.easyphotos.models.album.entity.Photo;
import com.lqr.adapter.LQRAdapterForRecyclerView;
import com.lqr.adapter.LQRViewHolderForRecyclerView;
import com.cyvatia.xiniu.R;
import com.cyvatia.xiniu.ui.base.BaseActivity;
import com.cyvatia.xiniu.ui.base.BasePresenter;
import com.cyvatia.xiniu.ui.view.IMaterialSubmit;
import com.cyvatia.xiniu.util.GlideEngine;
import com.cyvatia.xiniu.util.ImageUtils;

import java.util.ArrayList;

/**
 * Picture grid of the material form. Entries are plain file paths, because the screen compresses
 * each of them before the upload. A new pick replaces the previous one, so there are never more
 * than nine.
 */
public class MaterialSubmitAtPresenter extends BasePresenter<IMaterialSubmit> {

    /**
     * The adapter is built on this list object, so a new pick must clear and refill it in place.
     * Assigning a new list to the field would leave the grid showing the old one.
     */
    public ArrayList<String> pictures = new ArrayList<>();
    public LQRAdapterForRecyclerView<String> adapter;

    public MaterialSubmitAtPresenter(BaseActivity activity) {
        super(activity);
    }

    /**
     * Builds the grid on the first call; later calls only redraw it.
     */
    public void initPictureList() {
        if (adapter == null) {
            adapter = new LQRAdapterForRecyclerView<String>(activity, pictures, R.layout.item_circle_pic) {
                @Override
                public void convert(LQRViewHolderForRecyclerView helper, String path, int position) {
                    ImageView ivPic = helper.getView(R.id.ivHeader);
                    // A local path is loaded through its media-store content URI when the store
                    // knows it, and otherwise as a file URI. A URL is used as it is.
                    Glide.with(activity)
                            .load(ImageUtils.getImageUri(activity, path))
                            .centerCrop()
                            .into(ivPic);
                }
            };
            getView().getRecyclerView().setAdapter(adapter);
        } else {
            adapter.notifyDataSetChangedWrapper();
        }
    }

    public void selectPictures() {
        EasyPhotos.createAlbum(activity, true, GlideEngine.getInstance())
                .setFileProviderAuthority("com.cyvatia.xiniu.fileprovider")
                .setCount(9)
                .start(new SelectCallback() {
                    @Override
                    public void onResult(ArrayList<Photo> photos, boolean isOriginal) {
                        // A null or empty result leaves the previous pictures and the grid
                        // untouched.
                        if (photos != null && photos.size() > 0) {
                            pictures.clear();
                            for (Photo photo : photos) {
                                pictures.add(photo.path);
                            }
                            initPictureList();
                            // The view gets a copy, so the next pick's clear() does not change the
                            // list it already holds.
                            getView().showImages(new ArrayList<>(pictures));
                        }
                    }
                });
    }
}
