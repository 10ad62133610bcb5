/*
 * Shows the stored chat sessions in a RecyclerView, either one-to-one sessions or group sessions
 * depending on groupMode. switchMode records the mode, queries the matching sessions from
 * DBManager off the main thread, and builds the adapter once. The query result later replaces the
 * shared sessions list in place and notifies the header-and-footer wrapper. Tapping a row opens
 * that session in SessionActivityV2 and closes this screen, and a long press is handed to the
 * view. deleteSession removes a row from both the database and the list.
 */
package com.cyvatia.xiniu.ui.presenter;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.lqr.adapter.LQRAdapterForRecyclerView;
import com.lqr.adapter.LQRHeaderAndFooterAdapter;
import com.lqr.adapter.LQRViewHolderForRecyclerView;
import com.lqr.ninegridimageview.LQRNineGridImageView;
import com.lqr.ninegridimageview.LQRNineGridImageViewAdapter;
import com.cyvatia.xiniu.R;
import com.cyvatia.xiniu.db.DBManager;
import com.cyvatia.xiniu.db.model.GroupMember;
import com.cyvatia.xiniu.db.model.Sessions;
import com.cyvatia.xiniu.model.cache.UserCache;
import com.cyvatia.xiniu.ui.activity.SessionActivityV2;
import com.cyvatia.xiniu.ui.base.BaseActivity;
import com.cyvatia.xiniu.ui.base.BasePresenter;
import com.cyvatia.xiniu.ui.view.IChatHistoryAtiView;
import com.cyvatia.xiniu.util.ImageUtils;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

public class ChatHistoryAtPresenter extends BasePresenter<IChatHistoryAtiView> {

    /**
     * Shared by the adapter and both query callbacks. It is cleared and refilled in place, so the
     * adapter keeps the same list object.
     */
    public List<Sessions> sessions = new ArrayList<>();
    public LQRHeaderAndFooterAdapter headerAndFooterAdapter;
    /**
     * Read at click time to choose the session type sent to SessionActivityV2.
     */
    public boolean groupMode;
    /**
     * Loads each member picture in a group's nine-grid image. The member whose id equals the
     * literal below uses the cached user avatar, falling back to the default drawable when that
     * cached value is empty. Every other member loads its own portrait URI with the same default.
     */
    public LQRNineGridImageViewAdapter gridAdapter = new LQRNineGridImageViewAdapter<GroupMember>() {
        @Override
        public void onDisplayImage(Context context, ImageView imageView, GroupMember item) {
            String userId = item.getUserId();
            Integer defaultImage = R.drawable.icon_default_avatar;
            if (userId != null && item.getUserId().equals("1000000")) {
                if (UserCache.getAvatar().isEmpty()) {
                    Glide.with(context)
                            .load(defaultImage)
                            .centerCrop()
                            .into(imageView);
                } else {
                    ImageUtils.loadImage(activity, ImageUtils.getImageUrl(UserCache.getAvatar()), imageView, defaultImage);
                }
            } else {
                ImageUtils.loadImage(activity, item.getPortraitUri(), imageView, defaultImage);

            }

        }
    };

    public ChatHistoryAtPresenter(BaseActivity activity) {
        super(activity);
    }

    public static List<Sessions> getSessions(ChatHistoryAtPresenter presenter) {
        return presenter.sessions;
    }

    public static LQRNineGridImageViewAdapter getGridAdapter(ChatHistoryAtPresenter presenter) {
        return presenter.gridAdapter;
    }

    /**
     * Builds the adapter only once; later calls do nothing, because row updates come from
     * notifying headerAndFooterAdapter.
     */
    private void initAdapter() {
        if (headerAndFooterAdapter == null) {
            LQRAdapterForRecyclerView adapter = new LQRAdapterForRecyclerView<Sessions>(activity, sessions, R.layout.item_history) {
                @Override
                public void convert(LQRViewHolderForRecyclerView holder, Sessions session, int position) {
                    // The divider under a row is hidden only for the last row. For example, with
                    // three sessions only position 2 loses it.
                    if (position == sessions.size() - 1) {
                        holder.getView(R.id.vLine).setVisibility(View.GONE);
                    } else {
                        holder.getView(R.id.vLine).setVisibility(View.VISIBLE);
                    }
                    // Type 1 rows show one portrait and the friend's name from the database. Any
                    // other type shows a nine-grid of the group's members.
                    if (session.getSessionType() == 1) {
                        ImageView iv = holder.getView(R.id.ivHeader);
                        //head pic
                        ImageUtils.loadImage(activity, session.getPortraitUri(), iv, R.drawable.icon_default_avatar);

                        holder.setText(R.id.tvName, DBManager.getInstance().getFriendById(session.getUserId()).getName());

                    } else {//group session
                        LQRNineGridImageView ngiv = holder.setViewVisibility(R.id.ngiv, View.VISIBLE)
                                .setViewVisibility(R.id.ivHeader, View.GONE)
                                .getView(R.id.ngiv);
                        List<GroupMember> groupMembers = DBManager.getInstance().getGroupMembers(session.getGroupId());//from db
                        Sessions groupSession = DBManager.getInstance().getSessionsById(session.getGroupId());
                        // The title adds a member count in brackets. It uses the stored memberNum
                        // when that is non-zero, otherwise the number of members loaded from the
                        // database; for example, memberNum 0 with 5 stored members gives Name(5).
                        holder.setText(R.id.tvName, groupSession.getMemberNum() == 0 ? groupSession.getSessionName() + "(" + groupMembers.size() + ")" : groupSession.getSessionName() + "(" + groupSession.getMemberNum() + ")");
                        ngiv.setAdapter(gridAdapter);
                        ngiv.setImagesData(groupMembers);
                    }

                }
            };
            adapter.setOnItemClickListener((helper, parent, itemView, position) -> {
                Sessions session = sessions.get(position);
                Intent intent = new Intent(activity, SessionActivityV2.class);
                // The session id is sent as a string. The type is 2 in group mode and 1 otherwise,
                // whatever the row's own sessionType.
                intent.putExtra("sessionId", "" + session.getSessionId());
                intent.putExtra("sessionType", groupMode ? 2 : 1);//会话类型
                activity.launchIntent(intent);
                activity.finish();
            });
            // The RecyclerView gets the wrapper, not the inner adapter, so notifications elsewhere
            // go through headerAndFooterAdapter.
            headerAndFooterAdapter = adapter.getHeaderAndFooterAdapter();
            getView().getRecyclerView().setAdapter(headerAndFooterAdapter);
            adapter.setOnItemLongClickListener((helper, parent, itemView, position) -> {
                getView().onSessionLongClick(position);
                return false;
            });
        }
    }

    private void loadSessions(boolean groupMode) {
        if (groupMode) {
            // The database query runs on the io scheduler; delivery is on the main thread.
            Observable.fromCallable(() -> DBManager.getInstance().getSessionsOfGroup())
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Consumer<List<Sessions>>() {
                        @Override
                        public void accept(List<Sessions> sessionsList) throws Exception {
                            // A null result leaves the current rows in place.
                            if (sessionsList != null) {
                                sessions.clear();
                                sessions.addAll(sessionsList);
                                // The null check skips notifying when the wrapper has not been
                                // built yet. The list is still filled, so the first bind shows it.
                                if (headerAndFooterAdapter != null) {
                                    headerAndFooterAdapter.notifyDataSetChanged();
                                }
                            }
                        }
                    });
        } else {
            // Same flow as the group branch, but querying the one-to-one sessions.
            Observable.fromCallable(() -> DBManager.getInstance().getSessionsOfChat())
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Consumer<List<Sessions>>() {
                        @Override
                        public void accept(List<Sessions> sessionsList) throws Exception {
                            if (sessionsList != null) {
                                sessions.clear();
                                sessions.addAll(sessionsList);
                                if (headerAndFooterAdapter != null) {
                                    headerAndFooterAdapter.notifyDataSetChanged();
                                }
                            }
                        }
                    });
        }
    }

    /**
     * The query is started before the adapter is built, and both work on the same sessions list.
     */
    public void switchMode(boolean groupMode) {
        this.groupMode = groupMode;
        loadSessions(groupMode);
        initAdapter();
    }

    public void deleteSession(int position) {
        // A position outside the list, or a null entry, does nothing. Otherwise the row is deleted
        // from the database before it leaves the list, and the wrapper must already exist for the
        // notify call.
        if (sessions != null && sessions.size() > position && position >= 0) {
            Sessions session = sessions.get(position);
            if (session != null) {
                DBManager.getInstance().deleteSession(session);
                sessions.remove(position);
                headerAndFooterAdapter.notifyDataSetChanged();
            }
        }
    }
}
