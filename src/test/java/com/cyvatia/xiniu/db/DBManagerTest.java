/*
 * Checks the DBManager rules the screens rely on, with each test writing through DBManager and
 * reading back through its queries. Saves are upserts keyed by each model's own id, and lists are
 * split by type or by a key such as month, contact or post. Deletes remove single rows, and
 * UserCache.clearAllCache empties the friend, session, post and bill tables. The helpers at the
 * end build minimal models with only the fields the queries need.
 */
package com.cyvatia.xiniu.db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.cyvatia.xiniu.db.model.Bill;
import com.cyvatia.xiniu.db.model.Circle;
import com.cyvatia.xiniu.db.model.Comment;
import com.cyvatia.xiniu.db.model.Friend;
import com.cyvatia.xiniu.db.model.Sessions;
import com.cyvatia.xiniu.model.cache.UserCache;
import com.cyvatia.xiniu.util.DbUtil;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The rules of the local data the screens rest on (each test starts on an empty database).
 */
@RunWith(RobolectricTestRunner.class)
public class DBManagerTest {

    /**
     * One shared DBManager instance, used by every test.
     */
    private final DBManager db = DBManager.getInstance();

    // ---- upserts: saving again with the same id replaces the row

    @Test
    public void friendIsKeptOncePerUserId() {
        db.saveOrUpdateFriend(new Friend("7", "Ann", "/a.png", "Ann"));
        // The same userId saved a second time replaces the first row instead of adding another.
        db.saveOrUpdateFriend(new Friend("7", "Anna", "/b.png", "Anna"));

        assertEquals(1, db.getFriends().size());
        assertEquals("Anna", db.getFriendById("7").getName());
        // An id never stored gives null rather than an exception.
        assertNull(db.getFriendById("8"));
    }

    @Test
    public void sessionIsKeptOncePerSessionId() {
        db.saveOrUpdateSession(new Sessions("s1", "Ann", null, "7", 1, null));
        // The session id, the first argument, decides which row the second save replaces; the name
        // read back is the later one.
        db.saveOrUpdateSession(new Sessions("s1", "Anna", null, "7", 1, null));

        assertEquals(1, db.getSessionsOfChat().size());
        assertEquals("Anna", db.getSessionsById("s1").getSessionName());
    }

    @Test
    public void circleIsKeptOncePerCircleId() {
        db.saveOrUpdateCircle(circle("c1", "first"));
        // The stored post is read back, changed and saved again, which updates the same row found
        // by its circle id.
        Circle stored = db.getCircleById("c1");
        stored.setLike("Ann");
        db.saveOrUpdateCircle(stored);

        assertEquals(1, db.getCircles().size());
        assertEquals("Ann", db.getCircleById("c1").getLike());
    }

    @Test
    public void billIsKeptOncePerBillId() {
        Bill header = new Bill(Bill.TYPE_HEADER, "2020年01月", "0", "0");
        header.setBillId("b1");
        // Months are yyyyMM integers, 202001 for the header labelled 2020年01月, while the lookup
        // below takes the same value as a string.
        header.setMonth(202001);
        db.saveOrUpdateBill(header);
        header.setSpending("160.00");
        // Saving the same object again after a change updates the header rather than adding a
        // second one.
        db.saveOrUpdateBill(header);

        // geMonthHeadBills lists only header rows.
        assertEquals(1, db.geMonthHeadBills().size());
        assertEquals("160.00", db.getBillByHeadMonth("202001").getSpending());
    }

    // ---- bills: one header row per month, entries looked up by month

    @Test
    public void headersAndEntriesAreApartByMonth() {
        db.saveOrUpdateBill(bill(Bill.TYPE_HEADER, "h1", 202001));
        db.saveOrUpdateBill(bill(Bill.TYPE_HEADER, "h2", 202002));
        db.saveOrUpdateBill(bill(Bill.TYPE_ITEM, "e1", 202001));
        db.saveOrUpdateBill(bill(Bill.TYPE_ITEM, "e2", 202001));
        db.saveOrUpdateBill(bill(Bill.TYPE_ITEM, "e3", 202002));

        List<Bill> heads = db.geMonthHeadBills();
        assertEquals(2, heads.size());
        // Headers come back in the order they were saved: h1 before h2.
        assertEquals("h1", heads.get(0).getBillId());
        assertEquals("h2", db.getBillByHeadMonth("202002").getBillId());
        // A month's list holds only its entries: two for 202001, leaving out that month's header
        // h1.
        List<Bill> january = db.getBillsByMonth("202001");
        assertEquals(2, january.size());
        assertEquals("e1", january.get(0).getBillId());
        assertEquals(Bill.TYPE_ITEM, january.get(1).getItemType());
        // A month with no rows gives an empty list, not null.
        assertEquals(0, db.getBillsByMonth("202003").size());
    }

    // ---- chats: type 1 one-to-one, type 2 group; one-to-one chats found by contact

    @Test
    public void sessionsAreListedByType() {
        db.saveOrUpdateSession(new Sessions("s1", "Ann", null, "7", 1, null));
        db.saveOrUpdateSession(new Sessions("g1", "群聊", null, null, 2, "g1"));

        // Chats and groups come from separate lists chosen by type, and each list holds only its
        // own kind.
        assertEquals("s1", db.getSessionsOfChat().get(0).getSessionId());
        assertEquals(1, db.getSessionsOfChat().size());
        assertEquals("g1", db.getSessionsOfGroup().get(0).getSessionId());
        assertEquals(1, db.getSessionsOfGroup().size());
    }

    @Test
    public void chatIsFoundByContact() {
        db.saveOrUpdateSession(new Sessions("s1", "Ann", null, "7", 1, null));

        // One-to-one chats are found by the contact's user id; isSameSessionExist is true only
        // when such a chat exists.
        assertEquals("s1", db.getSessionsByUserId("7").getSessionId());
        assertTrue(db.isSameSessionExist("7"));
        assertFalse(db.isSameSessionExist("8"));
    }

    // ---- Moments comments

    @Test
    public void commentsAreListedByPost() {
        db.saveOrUpdatComment(comment("m1", "c1"));
        db.saveOrUpdatComment(comment("m2", "c1"));
        db.saveOrUpdatComment(comment("m3", "c2"));

        // Comments are grouped by the circle id they were saved with.
        assertEquals(2, db.getCommentByCircleId("c1").size());
        assertEquals("m3", db.getCommentByCircleId("c2").get(0).getCommentId());
    }

    // ---- deletes

    @Test
    public void singleDeletesRemoveOnlyTheirRow() {
        db.saveOrUpdateBill(bill(Bill.TYPE_ITEM, "e1", 202001));
        db.saveOrUpdateBill(bill(Bill.TYPE_ITEM, "e2", 202001));
        db.saveOrUpdateCircle(circle("c1", "one"));
        db.saveOrUpdateCircle(circle("c2", "two"));
        db.saveOrUpdateSession(new Sessions("s1", "Ann", null, "7", 1, null));
        db.saveOrUpdateSession(new Sessions("s2", "Bob", null, "8", 1, null));

        // Each delete takes a row as read back, or a circle id, and removes just that one row; its
        // neighbour of the same kind stays.
        db.deleteBill(db.getBillsByMonth("202001").get(0));
        db.deleteCircleById("c1");
        db.deleteSession(db.getSessionsById("s1"));

        assertEquals("e2", db.getBillsByMonth("202001").get(0).getBillId());
        assertEquals(1, db.getBillsByMonth("202001").size());
        assertNull(db.getCircleById("c1"));
        assertEquals(1, db.getCircles().size());
        assertNull(db.getSessionsById("s1"));
        assertEquals(1, db.getSessionsOfChat().size());
    }

    @Test
    public void clearingTheCacheEmptiesChatsPostsContactsAndBills() {
        db.saveOrUpdateFriend(new Friend("7", "Ann", "/a.png", "Ann"));
        db.saveOrUpdateSession(new Sessions("s1", "Ann", null, "7", 1, null));
        db.saveOrUpdateCircle(circle("c1", "one"));
        db.saveOrUpdateBill(bill(Bill.TYPE_HEADER, "h1", 202001));

        // Clearing the user cache also empties the friend, session, post and bill tables.
        UserCache.clearAllCache();

        assertEquals(0, db.getFriends().size());
        assertEquals(0, db.getSessionsOfChat().size());
        assertEquals(0, db.getCircles().size());
        assertEquals(0, db.geMonthHeadBills().size());
    }

    // ---- ids

    @Test
    public void idsMadeInOneMillisecondDiffer() {
        // Two back-to-back calls must return different values, even when they fall in the same
        // millisecond.
        assertNotEquals(DbUtil.currentTimestamp(), DbUtil.currentTimestamp());
    }

    /**
     * Builds a bill with only its type, id and month set, which is enough for the month and type
     * queries.
     */
    private static Bill bill(int type, String id, int month) {
        Bill bill = new Bill(type);
        bill.setBillId(id);
        bill.setMonth(month);
        return bill;
    }

    /**
     * Builds a post with only its circle id and content, the id being what saves and lookups key
     * on.
     */
    private static Circle circle(String id, String content) {
        Circle circle = new Circle();
        circle.setCircleId(id);
        circle.setContent(content);
        return circle;
    }

    /**
     * Builds a comment with only its own id and the circle id it is listed under.
     */
    private static Comment comment(String id, String circleId) {
        Comment comment = new Comment();
        comment.setCommentId(id);
        comment.setCircleId(circleId);
        return comment;
    }
}
