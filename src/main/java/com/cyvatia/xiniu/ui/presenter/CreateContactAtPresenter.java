/*
 * Handles actions on one saved contact, identified by its user id: opening a one-to-one chat,
 * deleting the contact, or reopening the contact editor. Each action ends by finishing the current
 * activity, so the screen closes after any of them.
 */
package com.cyvatia.xiniu.ui.presenter;

import android.content.Intent;

import com.cyvatia.xiniu.db.DBManager;
import com.cyvatia.xiniu.db.model.Friend;
import com.cyvatia.xiniu.db.model.Sessions;
import com.cyvatia.xiniu.ui.activity.CreateContactActivity;
import com.cyvatia.xiniu.ui.activity.SessionActivityV2;
import com.cyvatia.xiniu.ui.base.BaseActivity;
import com.cyvatia.xiniu.ui.base.BasePresenter;
import com.cyvatia.xiniu.ui.view.ICreateContact;
import com.cyvatia.xiniu.util.DbUtil;

public class CreateContactAtPresenter extends BasePresenter<ICreateContact> {

    public CreateContactAtPresenter(BaseActivity activity) {
        super(activity);
    }

    public void startChat(String id){
        Friend friend = DBManager.getInstance().getFriendById(id);
        String sessionId;
        // An existing session with this user is reused, so one contact keeps one chat. Otherwise a
        // new session keyed by the current timestamp is saved with type 1, the same type passed to
        // the chat screen. The id must match a stored friend.
        if(DBManager.getInstance().isSameSessionExist(friend.getUserId())){
            sessionId =  DBManager.getInstance().getSessionsByUserId(friend.getUserId()).getSessionId();
        }else{
            sessionId =  DbUtil.currentTimestamp();
            Sessions sessions = new Sessions(sessionId, friend.getName(), friend.getPortraitUri(), friend.getUserId(),1,null);
            DBManager.getInstance().saveOrUpdateSession(sessions);
        }
        Intent intent = new Intent(activity, SessionActivityV2.class);
        intent.putExtra("sessionId", "" + sessionId);
        intent.putExtra("sessionType", 1);
        activity.launchIntent(intent);
        activity.finish();

    }

    public void deleteContact(String id){
        Friend friend = DBManager.getInstance().getFriendById(id);
        if(friend!=null){
            friend.delete();
        }
        // The session is looked up by the friend's user id, so an unknown id also skips session
        // removal.
        Sessions sessions = friend != null ? DBManager.getInstance().getSessionsByUserId(friend.getUserId()) : null;
        if(sessions!=null){
            sessions.delete();
        }

        activity.finish();
    }

    public void modifyContact(String id){
        Intent intent = new Intent(activity, CreateContactActivity.class);
        // These extras ask CreateContactActivity to open in modify mode for the contact given by
        // userId.
        intent.putExtra("isModify", true);
        intent.putExtra("userId", id);
        activity.launchIntent(intent);
        activity.finish();
    }
}
