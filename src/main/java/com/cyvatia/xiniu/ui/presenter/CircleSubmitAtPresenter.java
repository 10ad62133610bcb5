/*
 * Manages the picture grid of a post form: a list of picture strings shown in a RecyclerView,
 * where an empty entry at the end is an add tile that opens the album picker. Picked photos are
 * encoded as path, width and height, then merged into the list by addPictures, which caps it at
 * nine entries. The full set of chosen pictures is sent to the view. init must run before
 * addPictures, since addPictures uses the adapter built there.
 */
package com.cyvatia.xiniu.ui.presenter;

import android.net.Uri;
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
import com.cyvatia.xiniu.ui.view.ICircleSubmitAtView;
import com.cyvatia.xiniu.util.GlideEngine;
import com.cyvatia.xiniu.util.ImageUtils;
import com.cyvatia.xiniu.util.StringUtils;
import com.cyvatia.xiniu.util.UIUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

public class CircleSubmitAtPresenter extends BasePresenter<ICircleSubmitAtView> {

    /**
     * Picture strings plus, when there are fewer than nine, a trailing empty entry for the add
     * tile.
     */
    public List<String> pictures = new ArrayList<>();
    public LQRAdapterForRecyclerView<String> adapter;

    public CircleSubmitAtPresenter(BaseActivity activity) {
        super(activity);
    }

    private void pickPhotos() {
        // Opens the EasyPhotos album with the Glide engine, the app's file provider authority and
        // a limit of nine photos per pick.
        EasyPhotos.createAlbum(activity, true, GlideEngine.getInstance())
                .setFileProviderAuthority("com.cyvatia.xiniu.fileprovider")
                .setCount(9)
                .start(new SelectCallback() {
                    @Override
                    public void onResult(ArrayList<Photo> resultPhotos, boolean isOriginal) {
                        if (resultPhotos != null && resultPhotos.size() > 0) {
                            ArrayList<String> picStrings = new ArrayList<>();
                            for (int i = 0; i < resultPhotos.size(); i++) {
                                // Each photo is stored as its path, width and height joined by
                                // underscores, so /a.jpg at 800 by 600 becomes /a.jpg_800_600.
                                picStrings.add(resultPhotos.get(i).path+"_"+resultPhotos.get(i).width+"_"+resultPhotos.get(i).height);
                            }
                            addPictures(picStrings);
                            // The view keeps every chosen picture, not only this batch.
                            ArrayList<String> chosen = new ArrayList<>(pictures);
                            chosen.remove("");
                            getView().showImages(chosen);
                        }
                    }
                });
    }

    /**
     * Leaves only the add tile, so an empty form shows one clickable entry.
     */
    private void resetPictures() {
        pictures.clear();
        pictures.add("");
        refreshAdapter();
    }

    private void refreshAdapter() {
        if (adapter == null) {
            adapter = new LQRAdapterForRecyclerView<String>(activity, pictures, R.layout.item_circle_pic) {
                @Override
                public void convert(LQRViewHolderForRecyclerView helper, String data, int position) {
                    ImageView ivPic = helper.getView(R.id.ivHeader);
                    Uri uri;
                    // Every row before the last is a picture. The last row is the add tile when
                    // its entry is empty, and a picture otherwise, which happens once the list is
                    // capped at nine.
                    if (position < getPictures(CircleSubmitAtPresenter.this).size() - 1) {
                        String[] strings = StringUtils.splitLastParts(data);
                        // Paths that start with http or contain the package name go to Glide as
                        // strings. Other paths are first turned into a Uri by ImageUtils.
                        if (strings[0].startsWith("http") || strings[0].contains(UIUtils.getPackageName())){
                            Glide.with(activity)
                                    .load(strings[0])
                                    .centerCrop()
                                    .into(ivPic);
                        }else {
                            uri = ImageUtils.getImageUri(activity, strings[0]);
                            Glide.with(activity)
                                    .load(uri)
                                    .centerCrop()
                                    .into(ivPic);
                        }
                    } else if (position == getPictures(CircleSubmitAtPresenter.this).size() - 1) {
                        if (data.equals("")) {
                            ivPic.setImageResource(R.drawable.icon_add_pic);
                        }else {
                            String[] strings = StringUtils.splitLastParts(data);
                            if (strings[0].startsWith("http") || strings[0].contains(UIUtils.getPackageName())){
                                Glide.with(activity)
                                        .load(strings[0])
                                        .centerCrop()
                                        .into(ivPic);
                            }else {
                                uri = ImageUtils.getImageUri(activity, strings[0]);
                                Glide.with(activity)
                                        .load(uri)
                                        .centerCrop()
                                        .into(ivPic);
                            }
                        }
                    }

                }
            };
            adapter.setOnItemClickListener((helper, parent, itemView, position) -> {
                // only the last item, when it is the add button, opens the picker
                if (position == pictures.size() - 1 && pictures.get(position).equals("")) {
                    pickPhotos();
                }

            });
            getView().getRecyclerView().setAdapter(adapter);
        } else {
            adapter.notifyDataSetChangedWrapper();
        }
    }

    public void init() {
        resetPictures();
        refreshAdapter();
    }

    /**
     * Drops the add tile from the front or back, appends the new strings, then either cuts the
     * list to nine entries with no tile left, or appends a new tile. For example, [tile] plus two
     * photos gives [a, b, tile], and [a, b, tile] plus eight photos gives ten pictures, cut to the
     * first nine with no tile.
     */
    public void addPictures(ArrayList<String> stringArrayListExtra) {

        if (pictures != null && pictures.size() >= 1 && pictures.get(0).equals("")) {
            pictures.remove(0);
        }
        if (pictures != null && pictures.size() >= 1 && pictures.get(pictures.size() - 1).equals("")) {
            pictures.remove(pictures.size() - 1);
        }
        Objects.requireNonNull(this.pictures).addAll(stringArrayListExtra);
        if (pictures.size() >= 9) {
            pictures = pictures.subList(0, 9);
        } else if (pictures.size() >= 1 && !pictures.get(pictures.size() - 1).equals("")) {
            pictures.add("");
        }
        // pictures may now be a different object returned by subList, so the adapter is pointed at
        // it before it is notified.
        adapter.setData(pictures);
        refreshAdapter();

    }

    public static List<String> getPictures(CircleSubmitAtPresenter presenter) {
        return presenter.pictures;
    }
}
