/*
 * Shows one BucketInnerContent item full screen: its name as a caption, a photo or a video cover,
 * and a paid-lock overlay when the item is locked. initViews finds the views during onCreateView.
 * onActivityCreated then binds the content field through bindContent and attaches the click
 * handlers; when content is null, the views stay as inflated. The play button hands the video to
 * YouTubeActivity or ExoplayerView according to player_type. The lock overlay opens a purchase
 * dialog with this fragment as the listener, and a successful purchase marks the item unlocked and
 * rebinds, so the image reloads without the lock.
 */
package com.jaltanex.angela.fragment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.jaltanex.angela.R;
import com.jaltanex.angela.activity.ExoplayerView;
import com.jaltanex.angela.activity.YouTubeActivity;
import com.jaltanex.angela.interfaces.ContentPurchaseResponse;
import com.jaltanex.angela.models.BucketInnerContent;
import com.jaltanex.angela.utils.ImageUtils;
import com.jaltanex.angela.utils.Utils;
import com.jaltanex.angela.utils.ViewUtils;
import com.razrcorp.customui.MontSerratTextView;
import com.razrcorp.customui.TouchImageView;

@SuppressLint({"ValidFragment", "ValidFragment"})
public class FragmentNotificationDetails extends Fragment implements ContentPurchaseResponse {

    MontSerratTextView captionView;
    ImageView backButton;
    ImageView playVideoButton;
    ProgressBar progressBar;
    TouchImageView contentImage;
    RelativeLayout paidLockLayout;
    private Context hostActivity;
    private final String tag = "FragmentNotification";
    // Item being displayed; onPurchaseResult changes its locked flag in place.
    BucketInnerContent content;
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_notification_details, container, false);
        hostActivity = this.getActivity();
        initViews(view);
        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Runs after initViews from onCreateView, so every view that bindContent and the listeners
        // use has already been found.
        bindContent();
        setClickListeners(this);
    }

    private void bindContent() {
        if (content != null) {
            // A null name becomes an empty string, and ViewUtils.setTextOrGone decides from that
            // whether the caption shows.
            ViewUtils.setTextOrGone(captionView, content.name != null ? content.name : "");
            if (content.type != null) {
                // Only "photo" and "video" load an image. Any other type just hides the progress
                // bar, and a null type leaves every view as inflated.
                switch (content.type) {
                    case "photo":
                        playVideoButton.setVisibility(View.GONE);
                        if (content.photo != null)
                            loadPhoto();
                        break;

                    case "video":
                        playVideoButton.setVisibility(View.VISIBLE);
                        loadVideoCover();
                        break;
                    default:
                        progressBar.setVisibility(View.GONE);
                        break;
                }
            }
        }
    }

    private void loadPhoto() {
        // locked is a string flag. Exactly "true" shows the locked image and the overlay, and any
        // other value shows the plain image with the overlay hidden. Null shows the plain image
        // and leaves the overlay as inflated.
        if (content.photo.cover != null) {
            if (content.locked != null) {
                if (content.locked.equals("true")) {
                    ImageUtils.loadLockedImage(contentImage, content.photo.cover, progressBar);
                    paidLockLayout.setVisibility(View.VISIBLE);
                } else {
                    ImageUtils.loadImage(contentImage, content.photo.cover, progressBar);
                    paidLockLayout.setVisibility(View.GONE);
                }
            } else {
                ImageUtils.loadImage(contentImage, content.photo.cover, progressBar);
            }
        } else {
            // With no cover URL nothing will load, so the spinner is hidden here.
            progressBar.setVisibility(View.GONE);
        }

    }

    private void loadVideoCover() {
        String coverUrl = "";
        if (content.video != null) {
            // Checks player_type for null before use, as playVideo does for the same field.
            if (content.video.player_type != null && content.video.player_type.contains("internal")) {
                if (content.video.cover != null)
                    coverUrl = content.video.cover;
            } else if (content.video.embed_code != null) {
                coverUrl = "https://i.ytimg.com/vi/" + content.video.embed_code + "/mqdefault.jpg";
            }
            // Follows the same locked rules as loadPhoto, with the overlay visibility set before
            // the load starts.
            if (content.locked != null) {
                if (content.locked.equals("true")) {
                    paidLockLayout.setVisibility(View.VISIBLE);
                    ImageUtils.loadLockedImage(contentImage, coverUrl, progressBar);
                } else {
                    paidLockLayout.setVisibility(View.GONE);
                    ImageUtils.loadImage(contentImage, coverUrl, progressBar);
                }
            } else {
                ImageUtils.loadImage(contentImage, coverUrl, progressBar);
            }
        } else {
            progressBar.setVisibility(View.GONE);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    private void initViews(View view) {
        captionView = view.findViewById(R.id.tvImageCaption);
        backButton = view.findViewById(R.id.imgBack);
        playVideoButton = view.findViewById(R.id.ivPlayVideo);
        progressBar = view.findViewById(R.id.main_progress);
        contentImage = view.findViewById(R.id.ivContent);
        paidLockLayout = view.findViewById(R.id.relative_paid_lock);
    }

    private void playVideo() {
        Intent intent;
        // Dispatches on the exact player_type value. Any other value, a missing video or a null
        // player_type does nothing.
        if (content.video != null && content.video.player_type != null) {
            switch (content.video.player_type) {
                case "youtube":
                    if (content.video.embed_code != null) {
                        intent = new Intent(hostActivity, YouTubeActivity.class);
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        // The embed code goes under both the video_url and embed keys.
                        intent.putExtra("video_url", content.video.embed_code);
                        intent.putExtra("embed", content.video.embed_code);
                        hostActivity.startActivity(intent);
                    } else {
                        Toast.makeText(hostActivity, "Currently this video is not available.", Toast.LENGTH_SHORT).show();
                    }
                    break;
                case "internal":
                    if (content.video.url != null) {
                        intent = new Intent(hostActivity, ExoplayerView.class);
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        // ExoplayerView gets the stream URL plus a cover and a title, and each of
                        // these is replaced by an empty string when null.
                        intent.putExtra("VIDEO_URL", content.video.url);
                        intent.putExtra("COVER_IMG", content.video.cover != null ? content.video.cover : "");
                        intent.putExtra("VIDEO_NAME", content.name != null ? content.name : "");
                        hostActivity.startActivity(intent);
                    } else {
                        Toast.makeText(hostActivity, hostActivity.getString(R.string.str_something_wrong), Toast.LENGTH_SHORT).show();
                    }
                    break;

                default:
                    break;
            }
        }
    }

    // listener is this fragment, passed in so the anonymous click handler can hand it to the
    // purchase dialog.
    private void setClickListeners(final ContentPurchaseResponse listener) {
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Back pops the host's fragment back stack instead of finishing the activity.
                getActivity().getSupportFragmentManager().popBackStack();
            }
        });
        playVideoButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                playVideo();
            }
        });
        paidLockLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Position 0 is passed because this screen shows a single item; onPurchaseResult
                // ignores the position it gets back.
                Utils.showPurchaseContentDialog(getActivity(), content, 0, listener);
            }
        });
    }

    @Override
    public void onPurchaseResult(boolean isSuccess, int position) {
        // Only success changes anything. locked becomes "false", so bindContent takes the unlocked
        // branch, hides the overlay and reloads the plain image; a failed purchase leaves the
        // screen as it is.
        if (isSuccess) {
            content.locked = "false";
            bindContent();
        }
    }
}
