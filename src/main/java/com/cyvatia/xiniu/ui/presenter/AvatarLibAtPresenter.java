/*
 * Loads pages of avatar pictures from the server into a RecyclerView and lets the user mark one by
 * tapping it. The marked picture is then either saved as the profile picture through the server or
 * applied according to the screen type. loadLibrary sets the type and starts a fetch, and the
 * adapter is built on the first refresh over the shared avatars list. The fetch callback later
 * replaces that list in place and notifies the adapter. Selection is kept both as selectedPosition
 * and as the sel flag on each item, and both are reset when a non-empty page arrives.
 */
package com.cyvatia.xiniu.ui.presenter;

import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.lqr.adapter.LQRAdapterForRecyclerView;
import com.lqr.adapter.LQRViewHolderForRecyclerView;
import com.cyvatia.xiniu.R;
import com.cyvatia.xiniu.api.Biz;
import com.cyvatia.xiniu.bean.AvatarsResp;
import com.cyvatia.xiniu.bean.BaseResp;
import com.cyvatia.xiniu.model.cache.UserCache;
import com.cyvatia.xiniu.net.CommonObserver;
import com.cyvatia.xiniu.ui.base.BaseActivity;
import com.cyvatia.xiniu.ui.base.BasePresenter;
import com.cyvatia.xiniu.ui.view.IAvatarLibAtView;
import com.cyvatia.xiniu.util.ImageUtils;
import com.cyvatia.xiniu.util.UIUtils;

import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;

/**
 * Lists avatars for picking. selectedPosition stays -1 until an item is tapped, and type decides
 * what applySelection does with the chosen picture.
 */
public class AvatarLibAtPresenter extends BasePresenter<IAvatarLibAtView> {

    /**
     * Backing list for the adapter. It is cleared and refilled in place rather than replaced, so
     * the adapter built over it keeps seeing the current items.
     */
    public List<AvatarsResp.DataBean> avatars = new ArrayList<>();
    public LQRAdapterForRecyclerView<AvatarsResp.DataBean> adapter;
    public int type=1;
    public int selectedPosition = -1;

    public AvatarLibAtPresenter(BaseActivity activity) {
        super(activity);
    }

    /**
     * The first call creates the adapter and attaches it to the view's RecyclerView. Any later
     * call only notifies it, so data changes show without rebuilding.
     */
    private void refreshAdapter(){
        if (adapter == null) {
            adapter = new LQRAdapterForRecyclerView<AvatarsResp.DataBean>(activity, avatars, R.layout.item_avatar_lib) {
                @Override
                public void convert(LQRViewHolderForRecyclerView holder, AvatarsResp.DataBean data, int position) {
                    ImageView ivHeader = holder.getView(R.id.ivHeader);
                    //显示头像
                    Glide.with(activity).load(ImageUtils.getImageUrl(data.getPic()))
                            .placeholder(R.drawable.icon_default_avatar)
                            .centerCrop()
                            .into(ivHeader);
                    // The oval marker is shown only on the item whose sel flag was set by the
                    // click handler below.
                    if (data.isSel()){
                        holder.getView(R.id.viewOval).setVisibility(View.VISIBLE);
                    }else {
                        holder.getView(R.id.viewOval).setVisibility(View.GONE);
                    }
                }
            };
            // A tap clears sel on every item, then sets it on the tapped one, so at most one item
            // is marked. For example, tapping item 2 after item 0 unmarks 0, marks 2 and sets
            // selectedPosition to 2.
            adapter.setOnItemClickListener((helper, parent, itemView, position) -> {
                selectedPosition = position;
                for (int i=0; i<avatars.size();i++){
                    if (avatars.get(i).isSel()){
                        avatars.get(i).setSel(false);
                    }
                }
                avatars.get(selectedPosition).setSel(true);
                adapter.notifyDataSetChangedWrapper();
            });
            getView().getRecyclerView().setAdapter(adapter);
        }else {
            adapter.notifyDataSetChangedWrapper();
        }
    }

    /**
     * 确认修改
     */
    public void saveAvatar(){
        // If nothing has been tapped since the last load, the value is still -1, so nothing is
        // sent and a toast asks the user to choose.
        if (selectedPosition == -1){
            UIUtils.showToast("请选择一个头像");
            return;
        }
         String pic = avatars.get(selectedPosition).getPic();
        // Sends the cached token and cached name unchanged, together with the picked picture.
        new Biz().updateUserProfile(UserCache.getToken(),
                UserCache.getName(), pic, new CommonObserver() {
                    @Override
                    public void onSuccess(@NotNull String content) {
                        BaseResp baseResp = new Gson().fromJson(content, BaseResp.class);
                        // A null parse result shows nothing. A failed request shows the message
                        // supplied by CommonObserver.
                        if (baseResp != null){
                            if (baseResp.isSuccess()){
                                UIUtils.showToast("保存成功");
                                // onSaved runs only when the response reports success.
                                getView().onSaved();
                            } else {
                                UIUtils.showToast(baseResp.getMsg());
                            }
                        }
                    }

                    @Override
                    public void onFailure(@NotNull String error, @NotNull String message) {
                        UIUtils.showToast(message);
                    }
                });
    }

    /**
     * 确认选择
     */
    public void applySelection() {
        if (selectedPosition == -1){
            UIUtils.showToast("请选择一个头像");
            return;
        }
        String pic = avatars.get(selectedPosition).getPic();
        // Types 3 and 4 pass the picture to the view. Any other type stores it locally as the
        // background, with no server call.
        if (type == 3){
            getView().returnBackground(pic);
        }else if (type == 4){
            getView().returnAvatar(pic);
        }else {
            UserCache.saveBackground(pic);
            getView().onSaved();
        }
    }

    /**
     * The fetch is asynchronous, so refreshAdapter here runs before the page arrives. On first use
     * it builds the adapter over the still-empty list, and the callback fills that list later.
     */
    private void reloadAvatars(int page){
        fetchAvatars(page);
        refreshAdapter();
    }

    /**
     * type must be set before the fetch so that applySelection later acts on it. The second
     * refreshAdapter finds the adapter already built and only notifies it.
     */
    public void loadLibrary(int page,int type) {
        this.type = type;
        reloadAvatars(page);
        refreshAdapter();
    }

    private void fetchAvatars(int page) {
       if (type == 3){
       }
        new Biz().getAvatarList(UserCache.getToken(), "" + page, new CommonObserver() {
            @Override
            public void onSuccess(@NotNull String content) {
                AvatarsResp resp = new Gson().fromJson(content, AvatarsResp.class);
                if (resp != null){
                    if (resp.isSuccess()){
                        List<AvatarsResp.DataBean> data = resp.getData();
                        // The view receives the whole response first, even when its data list is
                        // empty.
                        getView().showAvatars(resp);
                        // An empty or missing data list keeps the previous items and the current
                        // selection.
                        if (data != null && data.size()>0){
                            // A new list: the earlier pick no longer points into it.
                            selectedPosition = -1;
                            getAvatars(AvatarLibAtPresenter.this).clear();
                            getAvatars(AvatarLibAtPresenter.this).addAll(data);
                            getAdapter(AvatarLibAtPresenter.this).notifyDataSetChangedWrapper();
                        }

                    }else {
                        getView().showFailure(resp.getMsg());
                    }
                }
            }

            @Override
            public void onFailure(@NotNull String error, @NotNull String message) {
                getView().showFailure("获取失败");
            }
        });
    }


    /**
     * Static accessors that the anonymous observer uses to reach this presenter's list and
     * adapter.
     */
    public static List<AvatarsResp.DataBean> getAvatars(AvatarLibAtPresenter presenter) {
        return presenter.avatars;
    }

    public static LQRAdapterForRecyclerView<AvatarsResp.DataBean> getAdapter(AvatarLibAtPresenter presenter) {
        return presenter.adapter;
    }
}
