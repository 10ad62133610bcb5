package com.cyvatia.xiniu.ui.presenter;

import com.cyvatia.xiniu.app.Enums;
import com.cyvatia.xiniu.db.DBManager;
import com.cyvatia.xiniu.db.model.GroupMember;
import com.cyvatia.xiniu.db.model.Message;
import com.cyvatia.xiniu.db.model.Sessions;
import com.cyvatia.xiniu.model.cache.UserCache;
import com.cyvatia.xiniu.ui.adapter.SessionAdapterV2;
import com.cyvatia.xiniu.ui.base.BaseActivity;
import com.cyvatia.xiniu.ui.base.BasePresenter;
import com.cyvatia.xiniu.ui.view.ISessionAtView;
import com.cyvatia.xiniu.util.DbUtil;

import org.litepal.crud.DataSupport;

import java.util.ArrayList;
import java.util.List;

/**
 * Chat editor of one session (extras "sessionId" and "sessionType", 1 = one-to-one, 2 = group).
 * Messages are kept in the database under the session id and shown in insertion order by
 * SessionAdapterV2.
 */
public class SessionAtPresenter extends BasePresenter<ISessionAtView> {

    public String sessionId;
    public int sessionType;
    public Sessions session;
    public List<Message> messages = new ArrayList<>();
    public SessionAdapterV2 adapter;

    public SessionAtPresenter(BaseActivity activity) {
        super(activity);
        sessionId = activity.getIntent().getStringExtra("sessionId");
        sessionType = activity.getIntent().getIntExtra("sessionType", 1);
    }

    /**
     * The adapter reports taps here.
     */
    public ISessionAtView getSessionView() {
        return getView();
    }

    public boolean isGroup() {
        return sessionType == 2;
    }

    /**
     * Reads the session row and its stored messages, then shows them scrolled to the last one.
     */
    public void loadMessages() {
        session = DBManager.getInstance().getSessionsById(sessionId);
        List<Message> stored = DataSupport.where("sessionId = ?", sessionId).find(Message.class);
        messages.clear();
        if (stored != null) {
            messages.addAll(stored);
        }
        if (adapter == null) {
            adapter = new SessionAdapterV2(activity, messages, this);
            getView().getRecyclerView().setAdapter(adapter);
        } else {
            adapter.notifyDataSetChanged();
        }
        getView().scrollToBottom();
    }

    /**
     * The default sender of a message: the current user when sending; when receiving, the friend of
     * a one-to-one chat or the first group member other than the current user.
     */
    public String getSenderId(boolean isSend) {
        String myId = UserCache.getId();
        if (isSend) {
            return myId;
        }
        if (!isGroup()) {
            return session != null ? session.getUserId() : null;
        }
        List<GroupMember> members = DBManager.getInstance().getGroupMembers(sessionId);
        if (members != null) {
            for (GroupMember member : members) {
                if (!member.getUserId().equals(myId)) {
                    return member.getUserId();
                }
            }
        }
        return myId;
    }

    /**
     * A new, not yet stored message of this session. Recall notices, times and the red-packet
     * notice are system rows, which have no avatar.
     */
    public Message createMessage(Enums type, String senderUserId, String textContent) {
        Message message = new Message(type, textContent, senderUserId, sessionId, isGroup());
        message.setSentTime(System.currentTimeMillis());
        message.setReceivedTime(DbUtil.currentTimestamp());
        message.setSystemMsg(type == Enums.ENUMS_RECALL_NOTIFICATION || type == Enums.ENUMS_RECALL_TIME
                || type == Enums.ENUMS_SYS_RED_GET);
        return message;
    }

    /**
     * Stores the message and shows it at the end of the list.
     */
    public void addMessage(Message message) {
        message.save();
        messages.add(message);
        adapter.notifyItemInserted(messages.size() - 1);
        getView().scrollToBottom();
    }

    /**
     * Stores a changed message (for example a red packet or transfer that was taken) and redraws it.
     */
    public void updateMessage(int position) {
        messages.get(position).save();
        adapter.notifyItemChanged(position);
    }

    public void deleteMessage(int position) {
        messages.remove(position).delete();
        adapter.notifyItemRemoved(position);
    }
}
