/*
 * Robolectric tests for the home screen's Shutter Up tab (index 0) and social feed tab (index 2),
 * plus the comments, replies and likes screens. They reuse HomeScreenTest's openHome, showTab,
 * list and layout helpers, drive adapters, view holders and dialogs directly, and advance the main
 * looper by hand where the screens post delayed work. Results are checked on screen and then read
 * back from the server through ApiClient and PostApiClient, or from SqliteDBHandler for state kept
 * on the device. Before a further click in the same test, Utils.lastClickTime is set to 0 so the
 * click is not measured against the previous one.
 */
package com.jaltanex.angela.activity;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.jaltanex.angela.R;
import com.jaltanex.angela.TestApp;
import com.jaltanex.angela.commonclasses.SingletonUserInfo;
import com.jaltanex.angela.fragment.FragmentShutterUp;
import com.jaltanex.angela.models.BucketInnerContent;
import com.jaltanex.angela.models.PollOption;
import com.jaltanex.angela.models.sqlite.CommentsListInfo;
import com.jaltanex.angela.retrofit.ApiClient;
import com.jaltanex.angela.retrofit.PostApiClient;
import com.jaltanex.angela.utils.SqliteDBHandler;
import com.jaltanex.angela.utils.Utils;
import com.razrcorp.customui.doubletaplike.DoubleTapLikeView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.time.Duration;

import static com.jaltanex.angela.activity.HomeScreenTest.layout;
import static com.jaltanex.angela.activity.HomeScreenTest.list;
import static com.jaltanex.angela.activity.HomeScreenTest.openHome;
import static com.jaltanex.angela.activity.HomeScreenTest.showTab;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The social feed and Shutter Up against the server stand-in: paging, likes, poll votes,
 * comments and replies, who liked, and paid posts.
 */
@RunWith(RobolectricTestRunner.class)
public class SocialFeedTest {

    @Before
    public void setUp() {
        // Each test begins with TestApp.reset; tests that need a user call TestApp.logInAsFan
        // afterwards.
        TestApp.reset();
    }

    /** Scrolls a list to its end and lets the delayed next-page load run. */
    private static void scrollToEnd(RecyclerView list) {
        // Targets the last adapter position, which is the load-more row; with six items that is
        // position 5.
        list.scrollToPosition(list.getAdapter().getItemCount() - 1);
        // Without a layout pass the scroll is not applied and no view holder is bound at the new
        // position, so the end of the list is never reached.
        layout(list);
        // Advances the paused main looper's clock by 150 ms, running any tasks posted to be due
        // within that time.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(150));
    }

    private static BucketInnerContent serverContent(String bucketId, String id) throws IOException {
        // Asks for up to 50 items of page 1 of the bucket and scans them for the id; the other
        // arguments are the same literals the app's calls use in these tests.
        for (BucketInnerContent c : ApiClient.getApi().getBucketContents("YOUR_APP_ID", "android", bucketId, 1, 50, "1.0.3")
                .execute().body().data.list) {
            // Would throw NullPointerException if the server returned an item with no id.
            if (c._id.equals(id)) {
                return c;
            }
        }
        // Null when the id is not among the first 50 items, so callers that dereference the result
        // fail with NullPointerException.
        return null;
    }

    @Test
    public void feedAndShutterUpLoadTheNextPageOnScroll() {
        HomeScreen home = openHome();
        FragmentShutterUp photos = (FragmentShutterUp) showTab(home, 0);
        // Five photos and the load-more row; the sixth photo comes with the next page.
        assertEquals(6, photos.adapter.getItemCount());
        // The load-more row is an item whose _id is null, which is how it is told apart from a
        // photo.
        assertNull(photos.adapter.getItem(5)._id);
        scrollToEnd(photos.recyclerView);
        // After the load the count is still 6 but position 5 now holds a real photo: the
        // placeholder was replaced and no new load-more row was added.
        TestApp.await(() -> photos.adapter.getItemCount() == 6 && photos.adapter.getItem(5)._id != null);
        assertEquals("c109", photos.adapter.getItem(5)._id);
        // isLastPage stops further loads, which is why no load-more row follows the sixth photo.
        assertTrue(photos.isLastPage);

        RecyclerView feed = list(showTab(home, 2));
        assertEquals(6, feed.getAdapter().getItemCount());
        scrollToEnd(feed);
        // The feed counts as loaded once its last item is the sixth post.
        TestApp.await(() -> "c306".equals(lastId(feed)));
        // Still 6: five posts plus the sixth, with no load-more row left after the last page.
        assertEquals(6, feed.getAdapter().getItemCount());
    }

    @Test
    public void aPageRetriedAfterOfflineScrollsIsLoadedOnceNotSkipped() {
        RecyclerView feed = list(showTab(openHome(), 2));
        // Offline, the end of the feed is reached twice: each time the next page cannot load.
        TestApp.online(false);
        // First time at the end while offline: the next-page load fails.
        scrollToEnd(feed);
        // A large scroll reaches the end a second time, so a second load is attempted while still
        // offline.
        feed.scrollBy(0, 10000);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(150));
        // Position 5 is the load-more row; its error layout carries the retry click.
        View retry = feed.findViewHolderForAdapterPosition(5).itemView.findViewById(R.id.loadmore_errorlayout);
        assertEquals(View.VISIBLE, retry.getVisibility());

        // Back online, the retry row loads the second page: the sixth post, once.
        TestApp.online(true);
        retry.performClick();
        // The retry is done once the last item has an id, meaning the placeholder was replaced by
        // a post.
        TestApp.await(() -> lastId(feed) != null);
        java.util.List<String> ids = new java.util.ArrayList<>();
        for (com.jaltanex.angela.models.sqlite.BucketContentsData item : ((com.jaltanex.angela.adapter.SocialFeedsBucketAdapter) feed.getAdapter()).items) {
            ids.add(item._id);
        }
        // The exact list fails if the two offline attempts skipped page 2 (c306 missing) or if it
        // was loaded twice (c306 repeated).
        assertEquals(java.util.Arrays.asList("c301", "c302", "c303", "c304", "c305", "c306"), ids);
    }

    @Test
    public void aCustomPostEndingInTheLinkMarkerShowsItsWholeText() throws IOException {
        // Index 2 in showTab is the social feed tab.
        RecyclerView feed = list(showTab(openHome(), 2));
        com.jaltanex.angela.adapter.SocialFeedsBucketAdapter adapter = (com.jaltanex.angela.adapter.SocialFeedsBucketAdapter) feed.getAdapter();
        // A custom post as the feed holds it, whose text ends with "http" and no link after it.
        BucketInnerContent post = serverContent("b_social", "c304");
        post.name = "Tickets soon, see http";
        // The post goes through the same Utils.toBucketContentsData conversion the feed uses, then
        // is put at the top of the adapter's items.
        adapter.items.add(0, Utils.toBucketContentsData(feed.getContext(), "social-life", "1", post));
        // The adapter is told about the insert so a view holder is bound for position 0.
        adapter.notifyItemInserted(0);
        feed.scrollToPosition(0);
        layout(feed);
        View row = feed.findViewHolderForAdapterPosition(0).itemView;
        // The text ending in "http" is shown whole, with nothing cut off at the marker.
        assertEquals("Tickets soon, see http", ((TextView) row.findViewById(R.id.tv_content)).getText().toString());
        // With no address after the marker, the separate link view stays hidden.
        assertEquals(View.GONE, row.findViewById(R.id.tvHttpLink).getVisibility());
    }

    private static String lastId(RecyclerView feed) {
        com.jaltanex.angela.adapter.SocialFeedsBucketAdapter adapter = (com.jaltanex.angela.adapter.SocialFeedsBucketAdapter) feed.getAdapter();
        // The last item's id, which is null while the load-more row is last; an empty items list
        // would throw IndexOutOfBoundsException.
        return adapter.items.get(adapter.items.size() - 1)._id;
    }

    @Test
    public void aDoubleTapLikeRaisesTheCountOnScreenAndOnTheServer() throws IOException {
        // Uses TestApp's own login helper, not the LoginActivityNewTest one the profile tests use.
        TestApp.logInAsFan();
        FragmentShutterUp photos = (FragmentShutterUp) showTab(openHome(), 0);
        View row = photos.recyclerView.findViewHolderForAdapterPosition(0).itemView;
        TextView likes = row.findViewById(R.id.tv_total_likes);
        // The first photo starts at 3 likes in the server's seeded data.
        assertEquals("3 Likes", likes.getText().toString());

        DoubleTapLikeView photo = row.findViewById(R.id.layout_double_tap_like);
        // The listener is called directly rather than by synthesising two taps, so only the like
        // handling is tested.
        photo.onTapListener.onDoubleTap(photo);
        // The count rises on screen at once, before any server reply.
        assertEquals("4 Likes", likes.getText().toString());
        // The lambda cannot throw IOException, so it is rethrown as AssertionError; String.valueOf
        // makes the check not depend on the type of stats.likes.
        TestApp.await(() -> {
            try {
                return "4".equals(String.valueOf(serverContent("b_photos", "c101").stats.likes));
            } catch (IOException e) {
                throw new AssertionError(e);
            }
        });
        // A second like of the same post counts nothing.
        Utils.lastClickTime = 0;
        photo.onTapListener.onDoubleTap(photo);
        // Still 4 after the second double tap: the count is not raised again.
        assertEquals("4 Likes", likes.getText().toString());
    }

    /** Opens the feed and lays out the options of its poll, the second post. */
    private static RecyclerView openPoll() {
        RecyclerView feed = list(showTab(openHome(), 2));
        // Position 1 of the feed is the poll post.
        feed.scrollToPosition(1);
        layout(feed);
        RecyclerView options = feed.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.rcv_poll_option_list);
        // The options are a nested RecyclerView, so they need their own layout pass before their
        // view holders exist.
        layout(options);
        return options;
    }

    @Test
    public void aPollVoteIsCountedOnceAndRemembered() throws IOException {
        TestApp.logInAsFan();
        RecyclerView options = openPoll();
        // Votes for the first option.
        options.findViewHolderForAdapterPosition(0).itemView.performClick();
        // Laying out again rebinds the rows so they show the voted state.
        layout(options);
        TextView percent = options.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.tv_option_percent);
        // Percentages show only once a vote has been cast.
        assertEquals(View.VISIBLE, percent.getVisibility());
        // A tap on another option after voting sends nothing.
        assertFalse(options.findViewHolderForAdapterPosition(1).itemView.hasOnClickListeners());

        TestApp.await(() -> {
            try {
                // The first option reaching 4 votes shows the vote was counted, and counted once.
                return serverContent("b_social", "c302").pollstats.get(0).votes == 4;
            } catch (IOException e) {
                throw new AssertionError(e);
            }
        });
        PollOption delhi = serverContent("b_social", "c302").pollstats.get(1);
        // The second option staying at 1 shows the vote went only to the option tapped.
        assertEquals(1, delhi.votes);
        // The vote the server took is kept locally, so the poll shows it as voted when drawn again.
        TestApp.await(() -> "o1".equals(SqliteDBHandler.getInstance().getVotedOptionId("c302")));
    }

    @Test
    public void aVoteTheServerDoesNotTakeIsTakenBackAndCanBeCastAgain() {
        TestApp.logInAsFan();
        RecyclerView options = openPoll();
        // Points the post client at a base URL where no server answers, so the vote request fails.
        PostApiClient.customBaseUrl = "http://localhost:1/api/1.0/";
        // The client is rebuilt after the field is set, so the next call goes to the new base URL.
        PostApiClient.initClient();
        options.findViewHolderForAdapterPosition(0).itemView.performClick();

        // The failure is shown as a toast; the test waits for any toast text to appear.
        TestApp.await(() -> ShadowToast.getTextOfLatestToast() != null);
        layout(options);
        // The percentage hidden again means the screen went back to its unvoted state.
        assertEquals(View.GONE, options.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.tv_option_percent).getVisibility());
        assertTrue(options.findViewHolderForAdapterPosition(1).itemView.hasOnClickListeners());
        // An empty string from the local store means no voted option is recorded for this poll.
        assertEquals("", SqliteDBHandler.getInstance().getVotedOptionId("c302"));
    }

    @Test
    public void anOpenPollShowsItsTimeLeftInWords() {
        RecyclerView options = openPoll();
        // On the poll post, the row at options position 2 holds the vote count and time left.
        TextView stat = options.findViewHolderForAdapterPosition(2).itemView.findViewById(R.id.tv_poll_stat_social);
        // Passing the text as the message shows the actual value if the pattern fails; the pattern
        // allows any count of one unit, singular or plural.
        assertTrue(stat.getText().toString(), stat.getText().toString().matches("4 votes \u2022 \\d+ (year|month|day|hour|minute)s? left"));
    }

    @Test
    public void commentsAndRepliesPostedAppearAndAnEmptyCommentIsRefused() {
        TestApp.logInAsFan();
        // The comments screen reads the content id, bucket code and bucket id from these extras.
        Intent open = new Intent().putExtra("CONTENT_ID", "c101").putExtra("BUCKET_CODE", "photos").putExtra("BUCKET_ID", "b_photos");
        CommentsActivity comments = Robolectric.buildActivity(CommentsActivity.class, open).setup().get();
        // The content starts with two seeded comments.
        TestApp.await(() -> comments.adapter.getItemCount() == 2);
        // The seeded comment is found by text, since the test does not rely on the order the
        // seeded comments are listed in.
        assertEquals("Beautiful!", comments.adapter.getComment(indexOf(comments, "Beautiful!")).comment);

        comments.findViewById(R.id.iv_send_comment).performClick();
        // An empty comment is refused with a toast and the list keeps its two comments.
        assertEquals(comments.getString(R.string.msg_empty_comment), ShadowToast.getTextOfLatestToast());
        assertEquals(2, comments.adapter.getItemCount());

        Utils.lastClickTime = 0;
        ((EditText) comments.findViewById(R.id.et_comment)).setText("Stunning");
        comments.findViewById(R.id.iv_send_comment).performClick();
        TestApp.await(() -> comments.adapter.getItemCount() == 3);
        // The new comment goes to the top of the list, index 0.
        assertEquals("Stunning", comments.adapter.getComment(0).comment);
        // The author name comes from the logged-in profile.
        assertEquals("Test", comments.adapter.getComment(0).first_name);
        // Its Reply link shows at once, from the id the server gave it.
        layout(comments.commentsList);
        assertEquals(View.VISIBLE, comments.commentsList.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.tvMoreComments).getVisibility());

        // A reopened list holds it too, first, as the server now has it.
        CommentsActivity again = Robolectric.buildActivity(CommentsActivity.class, open).setup().get();
        // A second screen built from the same intent loads the comments from the server again.
        TestApp.await(() -> again.adapter.getItemCount() == 3);
        assertEquals("Stunning", again.adapter.getComment(0).comment);

        // The replies of the first seeded comment, and a reply posted to it.
        int row = indexOf(again, "Beautiful!");
        // If indexOf returned -1, getComment(-1) would fail here.
        CommentsListInfo beautiful = again.adapter.getComment(row);
        // The seeded comment has one reply.
        assertEquals(1, beautiful.replies);
        again.commentsList.scrollToPosition(row);
        // Scrolling and laying out bind a view holder for the row before its link is clicked.
        layout(again.commentsList);
        again.commentsList.findViewHolderForAdapterPosition(row).itemView.findViewById(R.id.tvMoreComments).performClick();
        // The replies screen is not started by Robolectric; its intent is captured and used to
        // build it by hand.
        Intent toReplies = shadowOf(again).getNextStartedActivity();
        ReplyCommentsActivity replies = Robolectric.buildActivity(ReplyCommentsActivity.class, toReplies).setup().get();
        // The replies screen shows the seeded comment's one reply.
        TestApp.await(() -> replies.adapter.getItemCount() == 1);
        assertEquals("Thank you Riya!", replies.adapter.comments.get(0).comment);
        ((EditText) replies.findViewById(R.id.et_reply)).setText("Agreed");
        Utils.lastClickTime = 0;
        replies.findViewById(R.id.iv_send_reply).performClick();
        TestApp.await(() -> replies.adapter.getItemCount() == 2);
        // A new replies screen from the same intent shows what the server now holds.
        ReplyCommentsActivity reopened = Robolectric.buildActivity(ReplyCommentsActivity.class, toReplies).setup().get();
        TestApp.await(() -> reopened.adapter.getItemCount() == 2);
        // Replies are listed oldest first, so the new one is at index 1, unlike comments, which
        // put the newest at 0.
        assertEquals("Agreed", reopened.adapter.comments.get(1).comment);
    }

    private static int indexOf(CommentsActivity comments, String text) {
        // Scans every row and returns the first whose comment text matches exactly, or -1 when
        // none does.
        for (int i = 0; i < comments.adapter.getItemCount(); i++) {
            if (text.equals(comments.adapter.getComment(i).comment)) {
                return i;
            }
        }
        return -1;
    }

    @Test
    public void whoLikedAPostIsListed() {
        // The likes screen takes the content id from the "_id" extra.
        ViewLikesActivity likes = Robolectric.buildActivity(ViewLikesActivity.class, new Intent().putExtra("_id", "c101")).setup().get();
        TestApp.await(() -> likes.adapter.getItemCount() == 3);
        java.util.Set<String> names = new java.util.HashSet<>();
        // The names go into a set, so the check does not depend on the order the likes are listed
        // in.
        for (int i = 0; i < 3; i++) {
            names.add(likes.adapter.getLike(i).customer.first_name);
        }
        assertEquals(new java.util.HashSet<>(java.util.Arrays.asList("Riya", "Arjun", "Meera")), names);
        // With likes present, the empty-list message stays hidden.
        assertEquals(View.GONE, likes.emptyText.getVisibility());
    }

    @Test
    public void aPaidPostUnlocksOnlyWithEnoughCoins() throws IOException {
        TestApp.logInAsFan();
        FragmentShutterUp photos = (FragmentShutterUp) showTab(openHome(), 0);
        // Locked state is held as the string "true" or "false", not a boolean.
        assertEquals("true", photos.adapter.getItem(2).locked);

        // Too few coins: the dialog offers a recharge and the post stays locked.
        SingletonUserInfo.getInstance().setWalletBalance("5");
        // Calls the fragment's handler directly for item position 2, with the adapter's own
        // content list.
        photos.onItemClick2(0, 2, photos.adapter.contents);
        Dialog dialog = ShadowDialog.getLatestDialog();
        // With too few coins, the dialog's button offers a recharge instead of a purchase.
        assertEquals("Recharge", ((TextView) dialog.findViewById(R.id.btn_ok)).getText().toString());
        Utils.lastClickTime = 0;
        dialog.findViewById(R.id.btn_ok).performClick();
        // The recharge starts the coin purchase screen, and the post stays locked.
        assertEquals(ActivityPurchaseCoins.class.getName(), shadowOf(photos.getActivity()).getNextStartedActivity().getComponent().getClassName());
        assertEquals("true", photos.adapter.getItem(2).locked);

        // With the server's 500 coins it is bought, unlocked and the balance lowered.
        SingletonUserInfo.getInstance().setWalletBalance("500");
        Utils.lastClickTime = 0;
        // The same item again, now with enough coins: the dialog offers the purchase.
        photos.onItemClick2(0, 2, photos.adapter.contents);
        Utils.lastClickTime = 0;
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_ok).performClick();
        // The unlock comes after the server answers, so the test waits for it.
        TestApp.await(() -> "false".equals(photos.adapter.getItem(2).locked));
        // 500 coins before and 480 after: the purchase took 20 coins.
        assertEquals("480", SingletonUserInfo.getInstance().getWalletBalance());
        // The server's own coin count matches the balance shown on the device.
        assertEquals("480", PostApiClient.getApi().getCoinsXp(SingletonUserInfo.getInstance().getAuthToken(), "1.0.3")
                .execute().body().data.coins);
        // Item 2 is content c103, which is now recorded as purchased on the device.
        assertTrue(Utils.isContentPurchased("c103"));
    }
}
