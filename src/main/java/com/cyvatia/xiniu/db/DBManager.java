/*
 * Eager singleton over LitePal's static queries for contacts, chat sessions, groups and members,
 * Moments posts with their comments, and monthly bills. Lookups return either lists or the first
 * match, which is null when nothing matches. Saves call saveOrUpdate with a where clause on the
 * model's key, so they update matching rows or insert a new one. Deletes either remove by key or
 * clear a whole table, and everything runs synchronously on the caller's thread.
 */
package com.cyvatia.xiniu.db;

import com.cyvatia.xiniu.db.model.Bill;
import com.cyvatia.xiniu.db.model.Circle;
import com.cyvatia.xiniu.db.model.Comment;
import com.cyvatia.xiniu.db.model.Friend;
import com.cyvatia.xiniu.db.model.GroupMember;
import com.cyvatia.xiniu.db.model.Groups;
import com.cyvatia.xiniu.db.model.Message;
import com.cyvatia.xiniu.db.model.Sessions;

import java.util.List;

import org.litepal.crud.DataSupport;

/**
 * The app's local data through LitePal. Each save is an upsert keyed by the model's own id field
 * (userId, sessionId, circleId, commentId, billId, groupId); lists come in storage order.
 */
public class DBManager {

    /**
     * Created when the class loads, so getInstance needs no locking.
     */
    private static final DBManager instance = new DBManager();

    public static DBManager getInstance() {
        return instance;
    }

    /**
     * Every table of the account: contacts, chats, groups, messages, Moments and bills.
     */
    public void deleteAllUserInfo() {
        deleteFriends();
        deleteSessions();
        // Groups, members, messages and comments have no delete helper here, so their tables are
        // cleared directly.
        DataSupport.deleteAll(Groups.class);
        DataSupport.deleteAll(GroupMember.class);
        DataSupport.deleteAll(Message.class);
        deleteCircles();
        DataSupport.deleteAll(Comment.class);
        deleteBills();
    }

    // ---- contacts

    public List<Friend> getFriends() {
        return DataSupport.findAll(Friend.class);
    }

    public Friend getFriendById(String userId) {
        // findFirst gives null when no contact has that userId.
        return DataSupport.where("userId = ?", userId).findFirst(Friend.class);
    }

    public void saveOrUpdateFriend(Friend friend) {
        // Updates every row whose userId matches, or inserts this object if none does.
        friend.saveOrUpdate("userId = ?", friend.getUserId());
    }

    public void deleteFriends() {
        DataSupport.deleteAll(Friend.class);
    }

    // ---- chats: sessionType 1 is a one-to-one chat, 2 a group chat

    public List<Sessions> getSessionsOfChat() {
        // LitePal takes where arguments as strings, so the session type number is passed as "1".
        return DataSupport.where("sessionType = ?", "1").find(Sessions.class);
    }

    public List<Sessions> getSessionsOfGroup() {
        return DataSupport.where("sessionType = ?", "2").find(Sessions.class);
    }

    public Sessions getSessionsById(String sessionId) {
        return DataSupport.where("sessionId = ?", sessionId).findFirst(Sessions.class);
    }

    /**
     * The one-to-one chat with that contact, or null.
     */
    public Sessions getSessionsByUserId(String userId) {
        // Matches on userId alone, whatever the session's sessionType.
        return DataSupport.where("userId = ?", userId).findFirst(Sessions.class);
    }

    public boolean isSameSessionExist(String userId) {
        return getSessionsByUserId(userId) != null;
    }

    public void saveOrUpdateSession(Sessions sessions) {
        sessions.saveOrUpdate("sessionId = ?", sessions.getSessionId());
    }

    public void deleteSession(Sessions sessions) {
        // Deletes by key rather than through the object, so this also works for an instance that
        // was never saved.
        DataSupport.deleteAll(Sessions.class, "sessionId = ?", sessions.getSessionId());
    }

    public void deleteSessions() {
        DataSupport.deleteAll(Sessions.class);
    }

    // ---- groups

    public List<GroupMember> getGroupMembers(String groupId) {
        return DataSupport.where("groupId = ?", groupId).find(GroupMember.class);
    }

    public void saveOrUpdateGroup(Groups group) {
        group.saveOrUpdate("groupId = ?", group.groupId);
    }

    public void saveOrUpdateGroupMember(GroupMember member) {
        // Keyed on the pair, so one user in two groups has two rows, and saving the same pair
        // again updates its row.
        member.saveOrUpdate("groupId = ? and userId = ?", member.groupId, member.getUserId());
    }

    // ---- Moments

    public List<Circle> getCircles() {
        return DataSupport.findAll(Circle.class);
    }

    public Circle getCircleById(String circleId) {
        return DataSupport.where("circleId = ?", circleId).findFirst(Circle.class);
    }

    public void saveOrUpdateCircle(Circle circle) {
        circle.saveOrUpdate("circleId = ?", circle.getCircleId());
    }

    public void deleteCircleById(String circleId) {
        // Removes only the post row; its Comment rows stay, and getCommentByCircleId still returns
        // them.
        DataSupport.deleteAll(Circle.class, "circleId = ?", circleId);
    }

    public void deleteCircles() {
        DataSupport.deleteAll(Circle.class);
    }

    public List<Comment> getCommentByCircleId(String circleId) {
        return DataSupport.where("circleId = ?", circleId).find(Comment.class);
    }

    public void saveOrUpdatComment(Comment comment) {
        comment.saveOrUpdate("commentId = ?", comment.getCommentId());
    }

    // ---- bills: per month (yyyyMM in Bill.month) one header row (TYPE_HEADER) and its entries
    // (TYPE_ITEM)

    public List<Bill> geMonthHeadBills() {
        // Concatenating with "" turns the int constant into the string that LitePal's where
        // arguments take.
        return DataSupport.where("itemType = ?", "" + Bill.TYPE_HEADER).find(Bill.class);
    }

    public Bill getBillByHeadMonth(String month) {
        // month must be in the yyyyMM form stored in Bill.month; returns null if that month has no
        // header row.
        return DataSupport.where("itemType = ? and month = ?", "" + Bill.TYPE_HEADER, month).findFirst(Bill.class);
    }

    public List<Bill> getBillsByMonth(String month) {
        // Returns entry rows only; the month's header row is excluded by itemType.
        return DataSupport.where("itemType = ? and month = ?", "" + Bill.TYPE_ITEM, month).find(Bill.class);
    }

    public void saveOrUpdateBill(Bill bill) {
        bill.saveOrUpdate("billId = ?", bill.getBillId());
    }

    public void deleteBill(Bill bill) {
        // Removes just this entry; the header row for its month stays.
        DataSupport.deleteAll(Bill.class, "billId = ?", bill.getBillId());
    }

    public void deleteBills() {
        DataSupport.deleteAll(Bill.class);
    }
}
