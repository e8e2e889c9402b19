/*
 * Runs the live viewing screen, combining an HLS player, a PubNub connection and coin-paid gifts.
 * onCreate builds the views first, then the player, then the PubNub client whose callbacks write
 * into those views, and then asks for the gift and sticker lists. PubNub answers arrive off the
 * main thread and are posted to it, and the list updates check isFinishing first. selectedGift and
 * pubNubOrigin are static, so they outlive the instance. selectedGift is cleared on create, after
 * a sent gift and on destroy, and onDestroy releases the player and drops the PubNub
 * subscriptions.
 */
package com.jaltanex.angela.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.exoplayer2.ExoPlaybackException;
import com.google.android.exoplayer2.MediaItem;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.source.hls.HlsMediaSource;
import com.google.android.exoplayer2.ui.PlayerView;
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory;
import com.google.android.exoplayer2.util.Util;
import com.jaltanex.angela.R;
import com.jaltanex.angela.adapter.GiftPagerAdapterTwo;
import com.jaltanex.angela.adapter.LiveStreamAdapter;
import com.jaltanex.angela.adapter.PubNubCommentAdapter;
import com.jaltanex.angela.adapter.StickerPagerAdapter;
import com.jaltanex.angela.commonclasses.SingletonUserInfo;
import com.jaltanex.angela.fragment.FragmentGridGiftTwo;
import com.jaltanex.angela.fragment.FragmentStickers;
import com.jaltanex.angela.interfaces.ContentPurchaseResponse;
import com.jaltanex.angela.interfaces.OnGiftSelectedTwo;
import com.jaltanex.angela.models.GridItemsCopy;
import com.jaltanex.angela.models.Message;
import com.jaltanex.angela.models.UserData;
import com.jaltanex.angela.models.gifts.GiftsAllPackages;
import com.jaltanex.angela.models.sqlite.GoLiveGiftsItem;
import com.jaltanex.angela.retrofit.ApiClient;
import com.jaltanex.angela.retrofit.PostApiClient;
import com.jaltanex.angela.retrofit.RestCallBack;
import com.jaltanex.angela.services.ChatHeadService;
import com.jaltanex.angela.utils.MoEngageUtil;
import com.jaltanex.angela.utils.Utils;
import com.pubnub.api.PNConfiguration;
import com.pubnub.api.PubNub;
import com.pubnub.api.callbacks.PNCallback;
import com.pubnub.api.callbacks.SubscribeCallback;
import com.pubnub.api.models.consumer.PNPublishResult;
import com.pubnub.api.models.consumer.PNStatus;
import com.pubnub.api.models.consumer.history.PNHistoryItemResult;
import com.pubnub.api.models.consumer.history.PNHistoryResult;
import com.pubnub.api.models.consumer.pubsub.PNMessageResult;
import com.pubnub.api.models.consumer.pubsub.PNPresenceEventResult;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import retrofit2.Response;

/**
 * The artist's live screen: plays the live HLS stream, lists the comments of the live comment
 * channel (its PubNub history, then each message its subscribers receive) and the gifts sent on the
 * gift channel, and sends comments, stickers and gifts. Gifts are paid with coins through sendGift, which the server refuses without
 * enough coins. Leaving the screen while the stream plays puts up the chat head, which brings the
 * screen back.
 */
public class GoLivePubNub extends RazrActivity implements View.OnClickListener, ContentPurchaseResponse {

    /** The gift picked in the gift grid; FragmentGiftGridAdapterTwo outlines it. */
    public static GoLiveGiftsItem selectedGift;

    /** PubNub's host as host:port over plain HTTP; null keeps the SDK's own host. */
    public static String pubNubOrigin;

    /**
     * Grid cells per pager page; for example, 19 items make pages of 8, 8 and 3.
     */
    public final int itemsPerPage = 8;
    /**
     * Built once per screen and used as the PubNub uuid. The same value goes into each published
     * comment as userUid.
     */
    public final String localUid = "uid_" + Utils.getAndroidId();
    public Context context;
    public SimpleExoPlayer player;
    public PlayerView playerView;
    public RecyclerView commentList, giftFeedList;
    public PubNubCommentAdapter commentAdapter;
    public LiveStreamAdapter giftFeedAdapter;
    public EditText commentInput;
    public ImageView sendButton, giftButton, stickerButton;
    public LinearLayout closeLayout, giftPanel, stickerPanel;
    public ViewPager giftPager, stickerPager;
    public TextView sendGiftButton, walletBalanceView;
    public PubNub pubnub;
    /**
     * Read from SingletonUserInfo when PubNub is set up. message() compares each incoming channel
     * with giftChannel to route it.
     */
    public String commentChannel, giftChannel;
    /** The sticker tapped before the sticker pack was bought; sent once the purchase succeeds. */
    public GoLiveGiftsItem pendingSticker;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = this;
        Utils.setStatusBarColor2(context);
        setContentView(R.layout.activity_go_live);
        // Cleared so that a gift chosen on an earlier visit, still held in the static field, is
        // not sent from this one.
        selectedGift = null;
        // Views come first because initPlayer attaches to playerView and the PubNub callbacks
        // write into the adapters made here.
        initViews();
        initPlayer();
        initPubNub();
        // Two independent requests; each fills its own pager whenever it answers.
        fetchGifts("paid");
        fetchGifts("sticker");
    }

    public final void initViews() {
        playerView = (PlayerView) findViewById(R.id.player_view);
        commentList = (RecyclerView) findViewById(R.id.rcv_live_comments);
        giftFeedList = (RecyclerView) findViewById(R.id.rcv_live_gifts);
        commentInput = (EditText) findViewById(R.id.et_live_comment);
        sendButton = (ImageView) findViewById(R.id.iv_send_comment);
        giftButton = (ImageView) findViewById(R.id.iv_gift);
        stickerButton = (ImageView) findViewById(R.id.iv_sticker);
        closeLayout = (LinearLayout) findViewById(R.id.imgDialogClose);
        giftPanel = (LinearLayout) findViewById(R.id.ll_gift_panel);
        stickerPanel = (LinearLayout) findViewById(R.id.ll_sticker_panel);
        giftPager = (ViewPager) findViewById(R.id.vp_gifts);
        stickerPager = (ViewPager) findViewById(R.id.vp_stickers);
        sendGiftButton = (TextView) findViewById(R.id.tv_send_gift);
        walletBalanceView = (TextView) findViewById(R.id.tv_wallet_balance);

        commentAdapter = new PubNubCommentAdapter(context);
        commentList.setLayoutManager(new LinearLayoutManager(context));
        commentList.setAdapter(commentAdapter);
        giftFeedAdapter = new LiveStreamAdapter();
        // showGift appends to this list directly, so the list must exist before any gift line
        // arrives.
        giftFeedAdapter.messages = new ArrayList<>();
        giftFeedList.setLayoutManager(new LinearLayoutManager(context));
        giftFeedList.setAdapter(giftFeedAdapter);

        sendButton.setOnClickListener(this);
        giftButton.setOnClickListener(this);
        stickerButton.setOnClickListener(this);
        closeLayout.setOnClickListener(this);
        sendGiftButton.setOnClickListener(this);
        // Fills in the balance from the cached user info before any network call.
        showWalletBalance();
    }

    public final void initPlayer() {
        player = new SimpleExoPlayer.Builder(this).build();
        playerView.setPlayer(player);
        DefaultDataSourceFactory dataSourceFactory = new DefaultDataSourceFactory(this,
                Util.getUserAgent(this, getString(R.string.app_name)));
        // The HLS source reads ApiClient.streamUrl at this moment, so a later change to it does
        // not reach this player.
        player.setMediaSource(new HlsMediaSource.Factory(dataSourceFactory)
                .createMediaSource(MediaItem.fromUri(ApiClient.streamUrl)));
        player.addListener(new Player.EventListener() {
            @Override
            public void onPlayerError(ExoPlaybackException error) {
                // Any playback error, including a stream that has not started yet, shows the same
                // message, and playback is not retried here.
                Toast.makeText(context, getString(R.string.msg_live_not_started), Toast.LENGTH_SHORT).show();
            }
        });
        // Playback starts as soon as the stream is ready. onUserLeaveHint reads this flag to tell
        // whether the stream is playing.
        player.setPlayWhenReady(true);
        player.prepare();
    }

    /**
     * Subscribes to the comment and gift channels and loads the comment channel's history. The
     * SDK answers on its own threads, so every answer is moved to the main thread.
     */
    public final void initPubNub() {
        PNConfiguration configuration = new PNConfiguration();
        configuration.setSubscribeKey(getString(R.string.pubnub_subscribe_key));
        configuration.setPublishKey(getString(R.string.pubnub_publish_key));
        configuration.setUuid(localUid);
        // With an override set, PNConfiguration gets that host with TLS turned off; otherwise the
        // SDK keeps its defaults.
        if (pubNubOrigin != null) {
            configuration.setOrigin(pubNubOrigin);
            configuration.setSecure(false);
        }
        pubnub = new PubNub(configuration);
        // Both names are set before the listener is added and before subscribe, because message()
        // needs giftChannel to route incoming messages.
        commentChannel = SingletonUserInfo.getInstance().getCommentChannelName();
        giftChannel = SingletonUserInfo.getInstance().getGiftChannelName();

        pubnub.addListener(new SubscribeCallback() {
            @Override
            public void status(PubNub pubnub, PNStatus status) {
            }

            @Override
            public void message(PubNub pubnub, final PNMessageResult message) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // The gift channel carries "text~user name~picture" lines for the gift feed.
                        if (giftChannel.equals(message.getChannel()) && message.getMessage().isJsonPrimitive()) {
                            showGift(message.getMessage().getAsString());
                        } else {
                            // Everything else, including non-string messages on the gift channel,
                            // is wrapped as a one-item history entry. That way live and history
                            // messages both go through showMessages.
                            showMessages(Arrays.asList(PNHistoryItemResult.builder()
                                    .entry(message.getMessage()).timetoken(message.getTimetoken()).build()));
                        }
                    }
                });
            }

            @Override
            public void presence(PubNub pubnub, PNPresenceEventResult presence) {
            }
        });
        // One subscription covers both channels; new messages arrive in message() above.
        pubnub.subscribe().channels(Arrays.asList(commentChannel, giftChannel)).execute();

        // Fetches up to the last 50 comment-channel messages with their timetokens. A failed call
        // is dropped, and then only live messages show.
        pubnub.history().channel(commentChannel).count(50).includeTimetoken(true).async(new PNCallback<PNHistoryResult>() {
            @Override
            public void onResponse(final PNHistoryResult result, PNStatus status) {
                if (!status.isError() && result != null) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            showMessages(result.getMessages());
                        }
                    });
                }
            }
        });
    }

    /** Adds messages to the list; the adapter leaves out this device's own, shown when sent. */
    public final void showMessages(List<PNHistoryItemResult> messages) {
        // Callbacks can arrive after finish(), and a finishing screen ignores them.
        if (isFinishing()) {
            return;
        }
        for (PNHistoryItemResult message : messages) {
            commentAdapter.addHistoryItem(message);
        }
        // One redraw after the whole batch, then a jump to the newest item when there is one.
        commentAdapter.notifyDataSetChanged();
        if (commentAdapter.getItemCount() > 0) {
            commentList.scrollToPosition(commentAdapter.getItemCount() - 1);
        }
    }

    public final void showGift(String line) {
        if (isFinishing()) {
            return;
        }
        Message message = new Message();
        message.message = line;
        giftFeedAdapter.messages.add(message);
        // Only the new row is redrawn, at the index it was appended to.
        giftFeedAdapter.notifyItemInserted(giftFeedAdapter.messages.size() - 1);
        giftFeedList.scrollToPosition(giftFeedAdapter.messages.size() - 1);
    }

    /**
     * Publishes a comment from the logged-in user to a channel and shows it once PubNub has it.
     */
    public final void publishComment(String channel, String comment) {
        // Callers reach this only after hasUserData, which user.picture and userName rely on. A
        // missing picture is sent as an empty string.
        UserData user = SingletonUserInfo.getInstance().getUserData();
        final Map<String, String> message = new HashMap<>();
        message.put("userName", userName(user));
        message.put("userComment", comment);
        message.put("userProfilePic", user.picture != null ? user.picture : "");
        message.put("userUid", localUid);
        // The map is the message body, and the same map object is added to the list once the
        // publish succeeds.
        message.put("userTimeStamp", String.valueOf(System.currentTimeMillis()));
        pubnub.publish().channel(channel).message(message).async(new PNCallback<PNPublishResult>() {
            @Override
            public void onResponse(PNPublishResult result, final PNStatus status) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (isFinishing()) {
                            return;
                        }
                        // On error the user is told and nothing is added, so an unsent comment is
                        // never shown.
                        if (status.isError()) {
                            Toast.makeText(context, getString(R.string.msg_comment_not_sent), Toast.LENGTH_SHORT).show();
                            return;
                        }
                        commentAdapter.addMessage(message);
                        commentAdapter.notifyDataSetChanged();
                        commentList.scrollToPosition(commentAdapter.getItemCount() - 1);
                    }
                });
            }
        });
    }

    public static String userName(UserData user) {
        // Joins the first and last name with a space and trims the result. First name "Ann" with
        // no last name gives "Ann", and both missing gives "".
        return ((user.first_name != null ? user.first_name : "") + " " + (user.last_name != null ? user.last_name : "")).trim();
    }

    /** Tells everyone watching, on the gift channel, that this user sent a gift. */
    public final void publishGift(GoLiveGiftsItem gift) {
        UserData user = SingletonUserInfo.getInstance().getUserData();
        // Sends the "text~name~picture" line that showGift puts in the gift feed. It is a plain
        // string, so message() on a receiving screen routes it to showGift.
        pubnub.publish().channel(giftChannel)
                .message(getString(R.string.msg_gift_sent, gift.name) + "~" + userName(user) + "~" + (user.picture != null ? user.picture : ""))
                .async(new PNCallback<PNPublishResult>() {
                    // The publish result is not checked, and the gift is already paid for by this
                    // point.
                    @Override
                    public void onResponse(PNPublishResult result, PNStatus status) {
                    }
                });
    }

    public final void sendComment() {
        // Trimmed first, so blank input sends nothing and shows no message.
        String comment = commentInput.getText().toString().trim();
        if (comment.length() == 0) {
            return;
        }
        if (!SingletonUserInfo.getInstance().hasUserData()) {
            Utils.showLoginDialog(context);
            return;
        }
        publishComment(commentChannel, comment);
        // Cleared as soon as the publish starts, before PubNub answers, so a failed send leaves
        // only the toast.
        commentInput.setText("");
        Utils.hideKeyboard(context);
    }

    /** A sticker goes out as a comment once the sticker pack is bought. */
    public final void sendSticker(GoLiveGiftsItem sticker) {
        if (!SingletonUserInfo.getInstance().hasUserData()) {
            Utils.showLoginDialog(context);
        } else if (Utils.hasStickersPurchased()) {
            publishComment(commentChannel, sticker.name);
        } else {
            // Kept for onPurchaseResult, which sends it if the purchase dialog reports success.
            pendingSticker = sticker;
            Utils.showPurchaseStickerDialog(context, sticker.coins);
        }
    }

    @Override
    public void onPurchaseResult(boolean isSuccess, int position) {
        // Sends the waiting sticker only on success and clears it either way. The balance is
        // redrawn because a purchase may have changed it.
        if (isSuccess && pendingSticker != null) {
            publishComment(commentChannel, pendingSticker.name);
        }
        pendingSticker = null;
        showWalletBalance();
    }

    /** Sends the picked gift; the server takes its coins or refuses it. */
    public final void sendGift() {
        if (selectedGift == null) {
            Toast.makeText(context, getString(R.string.msg_select_gift), Toast.LENGTH_SHORT).show();
            return;
        }
        if (!SingletonUserInfo.getInstance().hasUserData()) {
            Utils.showLoginDialog(context);
            return;
        }
        // The static selection is copied now, because it may change or be cleared before the
        // server answers.
        final GoLiveGiftsItem gift = selectedGift;
        HashMap<String, String> params = new HashMap<>();
        params.put("gift_id", gift._id);
        params.put("artist_id", "YOUR_ARTIST_ID");
        params.put("platform", "android");
        final String authToken = SingletonUserInfo.getInstance().getAuthToken();
        PostApiClient.getApi().sendGift(authToken, params, "1.0.3").enqueue(new RestCallBack<GiftsAllPackages>() {
            @Override
            public void onSuccess(Response<GiftsAllPackages> response) {
                MoEngageUtil.trackSendGiftClick(gift._id, "1", "success", "");
                // The cached balance is lowered locally by the gift's coins instead of being read
                // back from the server. This step is skipped when either value is missing.
                if (gift.coins != null && SingletonUserInfo.getInstance().getWalletBalance() != null) {
                    SingletonUserInfo.getInstance().deductWalletBalance(gift.coins);
                }
                showWalletBalance();
                selectedGift = null;
                giftPanel.setVisibility(View.GONE);
                // The gift is announced on the gift channel only if the screen is still open.
                if (!isFinishing()) {
                    publishGift(gift);
                }
            }

            @Override
            public void onError(int status_code, String message) {
                // A refusal from the server, such as one for too few coins, shows as a toast and
                // leaves the selection in place.
                MoEngageUtil.trackSendGiftClick(gift._id, "1", "failed", message != null ? message : "");
                Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
            }
        });
    }

    /** Loads the gifts ("paid") or the stickers ("sticker") into their pager, a grid a page. */
    public final void fetchGifts(final String type) {
        ApiClient.getApi().getGiftsList("YOUR_ARTIST_ID", "android", type, "general", "1.0.3")
                .enqueue(new RestCallBack<GiftsAllPackages>() {
                    @Override
                    public void onSuccess(Response<GiftsAllPackages> response) {
                        // A finishing screen or a missing list leaves the pager as it is.
                        if (isFinishing() || response.body() == null || response.body().data == null
                                || response.body().data.list == null) {
                            return;
                        }
                        List<GoLiveGiftsItem> items = response.body().data.list;
                        List<FragmentGridGiftTwo> giftPages = new ArrayList<>();
                        List<FragmentStickers> stickerPages = new ArrayList<>();
                        // Cuts the list into pages of itemsPerPage. With 10 items, start 0 takes 8
                        // and start 8 takes min(8, 2) = 2.
                        for (int start = 0; start < items.size(); start += itemsPerPage) {
                            GridItemsCopy[] page = new GridItemsCopy[Math.min(itemsPerPage, items.size() - start)];
                            for (int i = 0; i < page.length; i++) {
                                page[i] = new GridItemsCopy();
                                // id is the position in the whole list, not in the page.
                                page[i].id = start + i;
                                page[i].item = items.get(start + i);
                            }
                            // A sticker tap sends right away through sendSticker. A gift tap only
                            // records selectedGift until the send button is pressed.
                            if (type.equals("sticker")) {
                                stickerPages.add(new FragmentStickers(page, GoLivePubNub.this, new OnGiftSelectedTwo() {
                                    @Override
                                    public void onGiftSelected(GoLiveGiftsItem sticker) {
                                        sendSticker(sticker);
                                    }
                                }));
                            } else {
                                giftPages.add(new FragmentGridGiftTwo(page, GoLivePubNub.this, new OnGiftSelectedTwo() {
                                    @Override
                                    public void onGiftSelected(GoLiveGiftsItem gift) {
                                        selectedGift = gift;
                                    }
                                }));
                            }
                        }
                        // The pager gets a new adapter holding every page for this type.
                        if (type.equals("sticker")) {
                            stickerPager.setAdapter(new StickerPagerAdapter(getSupportFragmentManager(), stickerPages));
                        } else {
                            giftPager.setAdapter(new GiftPagerAdapterTwo(getSupportFragmentManager(), giftPages));
                        }
                    }

                    @Override
                    public void onError(int status_code, String message) {
                    }
                });
    }

    public final void showWalletBalance() {
        String balance = SingletonUserInfo.getInstance().getWalletBalance();
        // An unknown balance shows as empty text.
        walletBalanceView.setText(balance != null ? balance : "");
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_send_comment:
                sendComment();
                break;
            case R.id.iv_gift:
                stickerPanel.setVisibility(View.GONE);
                // The two panels are exclusive: opening one hides the other, and a second tap on
                // the same button closes it.
                giftPanel.setVisibility(giftPanel.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
                showWalletBalance();
                break;
            case R.id.iv_sticker:
                giftPanel.setVisibility(View.GONE);
                stickerPanel.setVisibility(stickerPanel.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
                break;
            case R.id.tv_send_gift:
                sendGift();
                break;
            case R.id.imgDialogClose:
                finish();
                break;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Back on the live screen, the chat head that leads to it is not needed.
        stopService(new Intent(context, ChatHeadService.class));
        // The balance is re-read from the cached user info each time the screen comes back.
        showWalletBalance();
    }

    /**
     * Leaving with Home while the stream plays puts up the chat head, when the app may draw over
     * other apps.
     */
    @Override
    public void onUserLeaveHint() {
        super.onUserLeaveHint();
        // The chat head starts only while playback is wanted and drawing over other apps is
        // allowed, which is always true before Android M and needs permission from M on. It also
        // starts only when the service is not already running.
        if (player != null && player.getPlayWhenReady()
                && (Build.VERSION.SDK_INT < Build.VERSION_CODES.M || Settings.canDrawOverlays(context))
                && !Utils.isServiceRunning(context, ChatHeadService.class)) {
            // ContextCompat calls startForegroundService on Android O and later, and startService
            // on earlier versions.
            ContextCompat.startForegroundService(context, new Intent(context, ChatHeadService.class));
        }
    }

    @Override
    public void onDestroy() {
        // The static selection is cleared so it does not outlive the screen. The player is
        // released, and PubNub is unsubscribed before its client is destroyed.
        selectedGift = null;
        if (player != null) {
            player.release();
        }
        if (pubnub != null) {
            pubnub.unsubscribeAll();
            pubnub.destroy();
        }
        super.onDestroy();
    }
}
