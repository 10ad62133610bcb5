/*
 * Shows a list of comments in a given LQRRecyclerView and labels each one with the commenter's
 * name. showComments stores the view and the list. The first call builds the adapter and attaches
 * it, and later calls only notify the existing adapter.
 */
package com.cyvatia.xiniu.ui.presenter;

import android.widget.TextView;

import com.lqr.adapter.LQRAdapterForRecyclerView;
import com.lqr.adapter.LQRViewHolderForRecyclerView;
import com.lqr.recyclerview.LQRRecyclerView;
import com.cyvatia.core.MoonUtils;
import com.cyvatia.xiniu.R;
import com.cyvatia.xiniu.db.DBManager;
import com.cyvatia.xiniu.db.model.Comment;
import com.cyvatia.xiniu.model.cache.UserCache;
import com.cyvatia.xiniu.ui.base.BaseActivity;
import com.cyvatia.xiniu.ui.base.BasePresenter;
import com.cyvatia.xiniu.ui.view.ICircleMainAtView;

import java.util.ArrayList;
import java.util.List;

public class CircleMainAtPresenter extends BasePresenter<ICircleMainAtView> {

    public LQRAdapterForRecyclerView<Comment> adapter;
    public List<Comment> comments = new ArrayList<>();
    public LQRRecyclerView recyclerView;

    public CircleMainAtPresenter(BaseActivity activity) {
        super(activity);
    }

    /**
     * The adapter is created over the comments list held at the first call; afterwards only
     * notifyDataSetChangedWrapper runs.
     */
    private void initAdapter(){
        if (adapter == null){
            recyclerView.setAdapter(adapter = new LQRAdapterForRecyclerView<Comment>(activity,comments,R.layout.item_comment) {
                @Override
                public void convert(LQRViewHolderForRecyclerView helper, Comment data, int position) {
                    TextView tvName = helper.getView(R.id.tvName);
                    // The current user's comments show the cached name as it is. Other comments
                    // show the friend's name from the database followed by a colon.
                    if (data.getUserId().equals(UserCache.getId())){
                        tvName.setText(UserCache.getName());
                    }else {
                        tvName.setText(String.format("%s:",DBManager.getInstance().getFriendById(data.getUserId()).getName()));
                    }
                    // The comment text is rendered into tvContent through MoonUtils.showText.
                    MoonUtils.showText(activity,helper.getView(R.id.tvContent), String.format("%s",data.getContent()),0);
                }
            });
        }else {
            adapter.notifyDataSetChangedWrapper();
        }
    }

    public void showComments(String id, LQRRecyclerView recyclerView, List<Comment> comments) {
        this.recyclerView = recyclerView;
        this.comments = comments;
        initAdapter();

    }
}
