/*
 * Drives a contact picker that either returns the picked contacts to its caller or starts a chat
 * with them. init() loads friends asynchronously into contacts and builds a header-wrapped contact
 * list and a strip of selected avatars, both over lists owned by this presenter. The view's flags
 * decide what a tap does. In picking mode, picks go back to the view. Otherwise, single-select
 * opens a one-to-one chat at once, and multi-select toggles rows until createChat() stores a group
 * with its members and opens the chat screen. The activity must be a CreateGroupActivity because
 * its memberIds are read.
 */
package com.cyvatia.xiniu.ui.presenter;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.lqr.adapter.LQRAdapterForRecyclerView;
import com.lqr.adapter.LQRHeaderAndFooterAdapter;
import com.lqr.adapter.LQRViewHolderForRecyclerView;
import com.cyvatia.xiniu.R;
import com.cyvatia.xiniu.db.DBManager;
import com.cyvatia.xiniu.db.model.Friend;
import com.cyvatia.xiniu.db.model.GroupMember;
import com.cyvatia.xiniu.db.model.Groups;
import com.cyvatia.xiniu.db.model.Sessions;
import com.cyvatia.xiniu.model.cache.UserCache;
import com.cyvatia.xiniu.ui.activity.CreateGroupActivity;
import com.cyvatia.xiniu.ui.activity.SessionActivityV2;
import com.cyvatia.xiniu.ui.base.BaseActivity;
import com.cyvatia.xiniu.ui.base.BasePresenter;
import com.cyvatia.xiniu.ui.view.ICreateGroupAtView;
import com.cyvatia.xiniu.util.DbUtil;
import com.cyvatia.xiniu.util.ImageUtils;
import com.cyvatia.xiniu.util.LogUtils;
import com.cyvatia.xiniu.util.PinyinUtils;
import com.cyvatia.xiniu.util.SortUtils;
import com.cyvatia.xiniu.util.UIUtils;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

public class CreateGroupAtPresenter extends BasePresenter<ICreateGroupAtView> {

    /**
     * Sorted backing list of the contact adapter, refilled in place by loadFriends().
     */
    public List<Friend> contacts = new ArrayList<>();
    /**
     * Backing list of selectedAdapter, kept in tap order. createChat() also inserts the current
     * user at index 0.
     */
    public List<Friend> selectedFriends = new ArrayList<>();
    public LQRHeaderAndFooterAdapter adapter;
    public LQRAdapterForRecyclerView<Friend> selectedAdapter;
    /**
     * Name given to the session or group that createChat() creates. After a one-to-one chat it
     * holds the chosen contact's display name.
     */
    public String groupName = "";
    public CreateGroupAtPresenter(BaseActivity activity) {
        super(activity);
    }

    private void loadFriends(){
        Observable.fromCallable(() -> DBManager.getInstance().getFriends())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(data -> {
                    // A null or empty result leaves the previous contacts in place rather than
                    // clearing them.
                    if(data != null && data.size() > 0) {
                        contacts.clear();
                        contacts.addAll(data);
                        SortUtils.sortContacts(contacts);
                        if (adapter != null)
                            adapter.notifyDataSetChanged();
                    }
                }, this::handleError);
    }

    private void setupContactList(){
        if(adapter == null) {
            LQRAdapterForRecyclerView<Friend> contactAdapter = new LQRAdapterForRecyclerView<Friend>(activity, contacts, R.layout.item_contact) {
                @Override
                public void convert(LQRViewHolderForRecyclerView helper, Friend item, int position) {
                    helper.setText(R.id.tvName, item.getDisplayName());
                    // In single-select mode a tap picks one contact at once, so the checkbox
                    // is hidden.
                    helper.setViewVisibility(R.id.cb, getView().isSingleSelect()?View.GONE:View.VISIBLE);
                    ImageView ivHeader = helper.getView(R.id.ivHeader);
                    ImageUtils.loadImage(activity, item.getPortraitUri(), ivHeader, R.drawable.icon_default_avatar);
                    CheckBox cb = helper.getView(R.id.cb);
                    // Members that are already in the group stay checked and cannot be changed
                    if(((CreateGroupActivity)activity).memberIds!=null &&
                            ((CreateGroupActivity)activity).memberIds.contains(item.getUserId())){
                        // Locked rows are forced to checked and disabled on every bind, since
                        // RecyclerView reuses holders that may carry another row's state.
                        cb.setChecked(true);
                        helper.setEnabled(R.id.cb, false).setEnabled(R.id.name, false);
                    }else{
                        helper.setEnabled(R.id.cb, true).setEnabled(R.id.name, true);
                        // Other rows mirror selectedFriends, so toggled choices survive rebinding
                        // and scrolling.
                        cb.setChecked(selectedFriends.contains(item));
                    }

                    // The index letter is shown only on the first entry of each initial
                    String currentIndex = "" + item.getDisplayNameSpelling().charAt(0);
                    String lastIndex;
                    // Same letter-index rule as the plain contact list: a heading appears when the
                    // initial differs from the previous row's, ignoring case. For example, Anna,
                    // alex, Bob gives A, none, B.
                    if(position == 0 || !("" + contacts.get(position - 1).getDisplayNameSpelling().charAt(0)).equalsIgnoreCase(currentIndex)){
                        lastIndex = currentIndex;
                    }else{
                        lastIndex = "";
                    }
                    int nextPosition = position + 1;
                    // The divider is shown only when the next row shares this row's initial. The
                    // last row is handled below and never has one.
                    if(nextPosition < contacts.size()) {
                        if (!("" + contacts.get(nextPosition).getDisplayNameSpelling().charAt(0)).equalsIgnoreCase(currentIndex)) {
                            helper.setViewVisibility(R.id.vLine, View.GONE);
                        }else{
                            helper.setViewVisibility(R.id.vLine, View.VISIBLE);
                        }
                    }
                    if(position == contacts.size() - 1){
                        helper.setViewVisibility(R.id.vLine, View.GONE);
                    }
                    if(TextUtils.isEmpty(lastIndex)) {
                        helper.setViewVisibility(R.id.tvIndex, View.GONE);
                    }else{
                        helper.setViewVisibility(R.id.tvIndex, View.VISIBLE);
                        helper.setText(R.id.tvIndex, lastIndex);
                    }
                }
            };
            // The header row shifts adapter positions by one, hence position - 1 below and in
            // toggleSelection().
            contactAdapter.addHeaderView(getView().getContentView());

            adapter = contactAdapter.getHeaderAndFooterAdapter();
            getView().getRecyclerView().setAdapter(adapter);
            // Positions are offset by one because of the header view
            ((LQRAdapterForRecyclerView) adapter.getInnerAdapter())
                    .setOnItemClickListener((helper, parent, itemView, position) -> {
                        // When picking a contact, the pick goes to the view instead of opening a chat.
                        if (getView().isPickingContact()) {
                            // Single pick in picking mode hides submit and hands the one friend to
                            // the view. selectedFriends is left untouched.
                            if(getView().isSingleSelect()) {
                                getView().getSubmitButton().setVisibility(View.GONE);
                                Friend friend = contacts.get(position - 1);
                                getView().addMember(friend);
                            }else{
                                // Multi-picking passes the live selection list after every toggle,
                                // so the view always receives the same list object.
                                toggleSelection(position);
                                getView().addMembers((ArrayList<Friend>) selectedFriends);
                            }
                        } else {
                            if(getView().isSingleSelect()) {
                                getView().getSubmitButton().setVisibility(View.GONE);
                                Friend friend = contacts.get(position - 1);
                                // The selection is reset to just this friend before createChat(),
                                // which then treats it as the one-to-one partner.
                                selectedFriends.clear();
                                selectedFriends.add(friend);
                                createChat();
                            }else{
                                toggleSelection(position);
                            }
                        }
                    });
        }
    }

    private void setupSelectedList(){
        if(selectedAdapter == null){
            // This adapter is bound to selectedFriends itself, so the avatar strip follows every
            // change once it is notified.
            selectedAdapter = new LQRAdapterForRecyclerView<Friend>(activity, selectedFriends, R.layout.item_selected_contact) {
                @Override
                public void convert(LQRViewHolderForRecyclerView helper, Friend item, int position) {
                    ImageView ivHeader = helper.getView(R.id.ivHeader);
                    Glide.with(activity).load(item.getPortraitUri()).centerCrop().into(ivHeader);
                }
            };
            getView().getMemberRecyclerView().setAdapter(selectedAdapter);
        }
    }


    /**
     * Returns the selected friends, in selection order, and the caller's circleId to the calling
     * activity.
     */
    public void confirmSelection(){
        Intent intent = new Intent();
        // A copy is sent so that later changes to selectedFriends do not alter the result.
        // circleId is passed back unchanged from the starting intent.
        intent.putExtra("contact", new ArrayList<Friend>(selectedFriends));
        intent.putExtra("circleId", activity.getIntent().getStringExtra("circleId"));
        activity.setResult(Activity.RESULT_OK, intent);
        activity.finish();

    }

    public void createChat(){
        // If the current user is not in the friends table, resetDefaultUser() is called and the
        // lookup is repeated once.
        Friend friend = DBManager.getInstance().getFriendById(UserCache.getId());
        if(friend == null){
            DbUtil.INSTANCE.resetDefaultUser(activity);
            friend = DBManager.getInstance().getFriendById(UserCache.getId());
        }
        // The current user goes first. In the one-to-one branch index 1 is therefore the chosen
        // contact, and in the group branch the creator becomes a member. Picking B and C gives
        // [self, B, C] and three members.
        selectedFriends.add(0, friend);
        int size = selectedFriends.size();
        if(size == 0){
            return;
        }
        List<String> ids = new ArrayList<>(size);
        // The branch follows isMultiSelect(), not isSingleSelect(). The one-to-one path reads
        // index 1, so it needs at least one contact besides the current user.
        if(!getView().isMultiSelect()){

            ids.add(selectedFriends.get(0).getUserId());
            groupName = selectedFriends.get(1).getDisplayName();
            String sessionId;
            // An existing session with this contact is reused. Otherwise one with a timestamp id
            // and type 1 is saved, matching the sessionType extra below.
            if(DBManager.getInstance().isSameSessionExist(selectedFriends.get(1).getUserId())){
                sessionId =  DBManager.getInstance().getSessionsByUserId(selectedFriends.get(1).getUserId()).getSessionId();
            }else{
                sessionId =  DbUtil.currentTimestamp();
                Sessions sessions = new Sessions(sessionId, groupName, selectedFriends.get(1).getPortraitUri(),
                        selectedFriends.get(1).getUserId(),1, null);

                DBManager.getInstance().saveOrUpdateSession(sessions);
            }

            Intent intent = new Intent(activity, SessionActivityV2.class);
            intent.putExtra("sessionId", "" + sessionId);
            intent.putExtra("sessionType", 1);
            activity.launchIntent(intent);
            activity.finish();

        }else{
            for(int i = 0; i<size; i++){
                ids.add(selectedFriends.get(i).getUserId());
            }
            groupName = "";
            UIUtils.showToast(UIUtils.getString(R.string.create_group_success));
            groupName = "群聊";
            // The timestamp serves as both the group id and the session id. The group session uses
            // type 2, the same value sent to the chat screen.
            String groupId =  DbUtil.currentTimestamp();
            Groups group = new Groups(groupId, groupName,null, String.valueOf(0));
            DBManager.getInstance().saveOrUpdateGroup(group);
            // Every entry, the current user included, becomes a member row carrying the group name
            // and PinyinUtils.getPinyin of it.
            for(Friend groupMember: selectedFriends){
                GroupMember member = new GroupMember(groupId, groupMember.getUserId(),
                        groupMember.getName(), groupMember.getPortraitUri(),
                        groupMember.getDisplayName(), groupMember.getNameSpelling(), groupMember.getDisplayNameSpelling(),
                        groupName, PinyinUtils.getPinyin(groupName));
                DBManager.getInstance().saveOrUpdateGroupMember(member);
            }
            new Sessions(groupId, groupName, null, null, 2, groupId).save();

            Intent intent = new Intent(activity, SessionActivityV2.class);
            intent.putExtra("sessionId", "" + groupId);
            intent.putExtra("sessionType", 2);
            activity.launchIntent(intent);
            activity.finish();
        }
    }

    /**
     * Order matters here. loadFriends() only schedules the read, while both adapters are created
     * synchronously. toggleSelection() uses selectedAdapter without a null check, so init() must
     * run before any tap.
     */
    public void init(){
        loadFriends();
        setupContactList();
        setupSelectedList();

    }


    private void toggleSelection(int position){
        // position counts the header row, so position 1 maps to contacts[0].
        Friend friend = contacts.get(position - 1);
        // Members already in the group stay as they are, as their locked rows show.
        List<String> memberIds = ((CreateGroupActivity) activity).memberIds;
        if (memberIds != null && memberIds.contains(friend.getUserId())) {
            return;
        }
        if(selectedFriends.contains(friend)){
            selectedFriends.remove(friend);
        }else{
            selectedFriends.add(friend);
        }
        // Both lists are refreshed: the strip to show the avatars and the contact list to update
        // its checkboxes.
        selectedAdapter.notifyDataSetChangedWrapper();
        adapter.notifyDataSetChanged();
        getView().getSubmitButton().setVisibility(View.VISIBLE);
        // The submit label carries the count; for example, two selections format sure_with_count
        // with 2. With no selections the button is disabled and shows the plain label.
        if(selectedFriends.size() > 0){
            getView().getSubmitButton().setEnabled(true);
            getView().getSubmitButton().setText(UIUtils.getFormattedString(R.string.sure_with_count, selectedFriends.size()));
        }else{
            getView().getSubmitButton().setEnabled(false);
            getView().getSubmitButton().setText(UIUtils.getString(R.string.sure));
        }
    }

    /**
     * Load failures are only logged, and contacts keeps whatever it held.
     */
    private void handleError(Throwable error) {
        LogUtils.logError(error.getLocalizedMessage());

    }
}
