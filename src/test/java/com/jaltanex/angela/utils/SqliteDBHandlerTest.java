/*
 * Checks SqliteDBHandler, and the Utils helpers built on it, against a real database. Records are
 * written with insertRecord and a table type number. restart closes the database and clears the
 * static instance so the next getInstance opens it again, which shows rows are read back from
 * storage. freshStore clears the instance before every test so getInstance builds a new handler.
 */
package com.jaltanex.angela.utils;

import com.jaltanex.angela.models.sqlite.BucketContentsData;
import com.jaltanex.angela.models.sqlite.InAppPurchasePackageData;
import com.jaltanex.angela.models.sqlite.PollOtionsData;
import com.jaltanex.angela.models.sqlite.Purchases;
import com.jaltanex.angela.models.sqlite.TopFansLeaderboard;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.HashMap;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * The local store's rules: rows survive a restart, tables are cleared one by one, poll votes and
 * likes are remembered.
 */
@RunWith(RobolectricTestRunner.class)
public class SqliteDBHandlerTest {

    @Before
    public void freshStore() {
        // Each test runs on a new application with its own files; drop the handler of the last one.
        SqliteDBHandler.instance = null;
    }

    /** Closes the database and opens it again, as a new start of the app does. */
    private static SqliteDBHandler restart() {
        // The open database is closed before the instance is dropped, so the old connection is not
        // left open.
        SqliteDBHandler.getInstance().close();
        SqliteDBHandler.instance = null;
        return SqliteDBHandler.getInstance();
    }

    /**
     * is_expired is set true so reading the row back shows whether the flag survives storage.
     */
    private static BucketContentsData content(String code, String parentId, String id) {
        BucketContentsData data = new BucketContentsData();
        data.code = code;
        data.parent_id = parentId;
        data._id = id;
        data.is_expired = true;
        return data;
    }

    /**
     * The sku is derived from the price, so "100" gives "coins_100".
     */
    private static InAppPurchasePackageData pending(String orderId, String price) {
        InAppPurchasePackageData data = new InAppPurchasePackageData();
        data.vendor_order_id = orderId;
        data.transaction_price = price;
        data.package_sku = "coins_" + price;
        return data;
    }

    @Test
    public void recordsReadBackAfterRestart() {
        SqliteDBHandler db = SqliteDBHandler.getInstance();
        // Type 5 holds bucket contents; c1 and c2 share the code "photos" and the parent "1".
        db.insertRecord(5, content("photos", "1", "c1"));
        db.insertRecord(5, content("photos", "1", "c2"));
        Utils.addLikedContent("c1");
        HashMap<String, String> body = new HashMap<>();
        body.put("content_id", "c2");
        // recordPurchase takes a request body and remembers its content_id, here c2, as purchased.
        Utils.recordPurchase(body);
        db.insertRecord(7, pending("GPA.1", "100"));

        db = restart();

        List<BucketContentsData> contents = db.getBucketContents("photos");
        assertEquals(2, contents.size());
        // Rows come back in the order they were inserted, c1 first.
        assertEquals("c1", contents.get(0)._id);
        assertTrue(contents.get(1).is_expired);
        assertTrue(Utils.isContentLiked("c1"));
        assertTrue(Utils.isContentPurchased("c2"));
        // c1 was liked but never purchased, so likes and purchases are kept separately.
        assertFalse(Utils.isContentPurchased("c1"));
        List<InAppPurchasePackageData> purchases = db.getRecords(7);
        assertEquals("GPA.1", purchases.get(0).vendor_order_id);
        assertEquals("coins_100", purchases.get(0).package_sku);
    }

    @Test
    public void clearTableEmptiesOnlyItsTable() {
        SqliteDBHandler db = SqliteDBHandler.getInstance();
        Purchases purchases = new Purchases();
        purchases.setPurchase_content_ids("c9");
        db.insertRecord(2, purchases);
        db.insertRecord(5, content("photos", "1", "c1"));
        db.insertRecord(7, pending("GPA.1", "100"));
        db.insertRecord(12, new TopFansLeaderboard("A", "B", "id", null, null, true));

        // Type 8 has no rows in this test; clearing it and type 5 must leave types 2, 7 and 12
        // untouched.
        db.clearTable(5);
        db.clearTable(8);

        assertEquals(0, db.getCountByType(5));
        assertEquals(1, db.getRecords(2).size());
        assertEquals(1, db.getRecords(7).size());
        assertEquals(1, db.getCountByType(12));
    }

    @Test
    public void bucketContentsGoByCodeAndParent() {
        SqliteDBHandler db = SqliteDBHandler.getInstance();
        db.insertRecord(5, content("photos", "1", "c1"));
        db.insertRecord(5, content("photos", "album", "c2"));
        db.insertRecord(5, content("videos", "1", "c3"));
        // The same content stored again replaces its row.
        db.insertRecord(5, content("photos", "album", "c2"));

        // Only c2 is under parent "album"; it was stored twice but is counted once.
        assertEquals(1, db.getBucketContents("photos", "album").size());
        // Deleting by code and parent removes only c2, leaving c1 as the only "photos" row;
        // deleting by code alone then removes c1, so c3 under "videos" remains.
        db.deleteBucketContents("photos", "album");
        assertEquals(1, db.getBucketContents("photos").size());
        db.deleteBucketContents("photos");
        assertEquals("c3", ((BucketContentsData) db.getRecords(5).get(0))._id);
    }

    @Test
    public void pollVoteIsRememberedPerPoll() {
        SqliteDBHandler db = SqliteDBHandler.getInstance();
        for (String id : new String[]{"o1", "o2"}) {
            PollOtionsData option = new PollOtionsData();
            option.setPoll_content_id("poll1");
            option.setId(id);
            option.setVotes(3);
            db.insertPollOption(option);
        }
        // Before any vote the voted option id is the empty string, not null.
        assertEquals("", db.getVotedOptionId("poll1"));

        // Only the option id is passed; the vote is later found under poll1 because o2 was stored
        // with that poll id.
        db.saveVotedOptionId("o2");
        db = restart();

        assertEquals("o2", db.getVotedOptionId("poll1"));
        assertEquals("", db.getVotedOptionId("poll2"));
        assertEquals(2, db.getPollOptions("poll1").size());
        // Index 1 is o2, read back with the 3 votes it was stored with.
        assertEquals(3, db.getPollOptions("poll1").get(1).getVotes());
    }

    @Test
    public void likeIsAddedOnce() {
        assertFalse(Utils.isContentLiked("c1"));

        Utils.addLikedContent("c1");
        // The repeated c1 is ignored and c2 is appended, so all likes sit in one row as "c1,c2".
        Utils.addLikedContent("c1");
        Utils.addLikedContent("c2");

        assertTrue(Utils.isContentLiked("c1"));
        List<com.jaltanex.angela.models.sqlite.Likes> likes = SqliteDBHandler.getInstance().getRecords(1);
        assertEquals(1, likes.size());
        assertEquals("c1,c2", likes.get(0).getLike_content_ids());
    }

    @Test
    public void fanOfTheMonthIsKeptApartFromTheLeaderboard() {
        // The entry built with true as its last argument is returned by getTopFan and left out of
        // getLeaderboard, which keeps the other two in insertion order.
        SqliteDBHandler db = SqliteDBHandler.getInstance();
        TopFansLeaderboard second = new TopFansLeaderboard();
        second.setFirst_name("Second");
        db.insertRecord(12, new TopFansLeaderboard("First", null, null, null, null, null));
        db.insertRecord(12, new TopFansLeaderboard("Fan", "Month", "x", null, null, true));
        db.insertRecord(12, second);

        assertEquals("Fan", db.getTopFan().first_name);
        List<TopFansLeaderboard> board = db.getLeaderboard();
        assertEquals(2, board.size());
        assertEquals("First", board.get(0).first_name);
        assertEquals("Second", board.get(1).first_name);
    }
}
