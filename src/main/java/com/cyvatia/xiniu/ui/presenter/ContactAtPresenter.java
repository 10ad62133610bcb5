/*
 * Keeps a sorted contact list for a screen whose view supplies a header view and a RecyclerView.
 * refresh() starts an asynchronous database read and then, on its first call, builds the adapter
 * over the shared friends list. When the read finishes, it replaces the list's contents in place
 * and notifies the adapter. Each row shows a name, an avatar and a letter heading over each run of
 * names with the same initial, and tapping a row opens that contact's info screen.
 */
package com.cyvatia.xiniu.ui.presenter;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.lqr.adapter.LQRAdapterForRecyclerView;
import com.lqr.adapter.LQRHeaderAndFooterAdapter;
import com.lqr.adapter.LQRViewHolderForRecyclerView;
import com.cyvatia.xiniu.R;
import com.cyvatia.xiniu.db.DBManager;
import com.cyvatia.xiniu.db.model.Friend;
import com.cyvatia.xiniu.ui.activity.ContactInfoActivity;
import com.cyvatia.xiniu.ui.base.BaseActivity;
import com.cyvatia.xiniu.ui.base.BasePresenter;
import com.cyvatia.xiniu.ui.view.IContact;
import com.cyvatia.xiniu.util.ImageUtils;
import com.cyvatia.xiniu.util.LogUtils;
import com.cyvatia.xiniu.util.SortUtils;
import com.cyvatia.xiniu.util.UIUtils;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

public class ContactAtPresenter extends BasePresenter<IContact> {


    /**
     * Backing list of the adapter. It is cleared and refilled in place, never replaced, so the
     * adapter always reads the current contents.
     */
    public List<Friend> friends = new ArrayList<>();
    /**
     * Header-wrapping adapter. It stays null until setupAdapter() first runs, and that null check
     * keeps the adapter from being built twice.
     */
    public LQRHeaderAndFooterAdapter adapter;

    public ContactAtPresenter(BaseActivity activity) {
        super(activity);
    }

    @SuppressLint("CheckResult")
    private void loadFriends(){
        // getFriends() runs on the io scheduler; the result is delivered on the main thread.
        Observable.fromCallable(() -> DBManager.getInstance().getFriends())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(data -> {
                    // A null or empty result clears the list, so contacts removed since the last
                    // refresh disappear from the screen.
                    if(data != null && data.size() > 0) {
                        friends.clear();
                        friends.addAll(data);
                        // The index logic in convert() compares each row only with its neighbours,
                        // so it depends on this sort having grouped names by initial.
                        SortUtils.sortContacts(friends);
                        // The null check covers a result that is delivered while no adapter has
                        // been attached yet.
                        if (adapter != null)
                            adapter.notifyDataSetChanged();
                    }else{
                        friends.clear();
                        if (adapter != null)
                            adapter.notifyDataSetChanged();
                    }
                }, this::handleError);
    }

    private void setupAdapter(){
        if(adapter == null) {
            LQRAdapterForRecyclerView<Friend> contactAdapter = new LQRAdapterForRecyclerView<Friend>(activity, friends, R.layout.item_contact) {
                @Override
                public void convert(LQRViewHolderForRecyclerView helper, Friend item, int position) {
                    helper.setText(R.id.tvName, item.getDisplayName());
                    ImageView ivHeader = helper.getView(R.id.ivHeader);

                    // Web URLs and paths containing the app's package name go straight to Glide.
                    // Anything else is first turned into a Uri by ImageUtils. getPortraitUri()
                    // must not be null here.
                    if(item.getPortraitUri().startsWith("http")|| item.getPortraitUri().contains(UIUtils.getPackageName())){
                        Glide.with(activity).load(item.getPortraitUri()).centerCrop().into(ivHeader);
                    }else{
                        Uri uri = ImageUtils.getImageUri(activity, item.getPortraitUri());
                        Glide.with(activity).load(uri).centerCrop().into(ivHeader);
                    }

                    // The index letter is shown only on the first entry of each initial
                    String currentIndex = "" + item.getDisplayNameSpelling().charAt(0);
                    String lastIndex;
                    // A heading letter is shown on the first row, or when the previous row's
                    // spelling starts with a different letter, compared ignoring case. Spellings
                    // must be non-empty because charAt(0) is read. With spellings Anna, alex, Bob,
                    // row 0 shows A, row 1 shows none and row 2 shows B.
                    if(position == 0 || !("" + friends.get(position - 1).getDisplayNameSpelling().charAt(0)).equalsIgnoreCase(currentIndex)){
                        lastIndex = currentIndex;
                    }else{
                        lastIndex = "";
                    }
                    int nextPosition = position + 1;
                    // The divider is hidden when the next row starts a new letter. In the Anna,
                    // alex, Bob example it shows under row 0 and is hidden under row 1.
                    if(nextPosition < friends.size()) {
                        if (!("" + friends.get(nextPosition).getDisplayNameSpelling().charAt(0)).equalsIgnoreCase(currentIndex)) {
                            helper.setViewVisibility(R.id.vLine, View.GONE);
                        }else{
                            helper.setViewVisibility(R.id.vLine, View.VISIBLE);
                        }
                    }
                    // The last row has no next row to compare with, so its divider is hidden here
                    // instead.
                    if(position == friends.size() - 1){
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
            // The view's content view becomes the header, which shifts every adapter position by
            // one.
            contactAdapter.addHeaderView(getView().getContentView());

            // The RecyclerView displays the header-and-footer wrapper, not contactAdapter, and
            // that wrapper is what loadFriends() notifies.
            adapter = contactAdapter.getHeaderAndFooterAdapter();
            getView().getRecyclerView().setAdapter(adapter);
            // Positions are offset by one because of the header view
            contactAdapter.setOnItemClickListener((helper, parent, itemView, position) -> {
                        activity.startActivity(new Intent(activity, ContactInfoActivity.class).
                                putExtra("userId", "" + friends.get(position - 1).getUserId()));
                    });
        }
    }

    /**
     * loadFriends() only schedules the read, so setupAdapter() runs before the data arrives. The
     * list first renders with whatever friends already holds.
     */
    public void refresh(){
        loadFriends();
        setupAdapter();
    }

    /**
     * Read failures are only logged, and the list keeps its previous contents.
     */
    private void handleError(Throwable error) {
        LogUtils.logError(error.getLocalizedMessage());

    }
}
