/*
 * Opens the top-fans screen from the home navigation and checks the leaderboard it fetches. The
 * header shows the top fans, and the list puts the current user's row first with a highlight
 * colour. Sharing saves a picture of the screen and hands it out through a content URI under the
 * app's provider authority. The current user's name is set on the user singleton before any screen
 * is built, so the own row can show it.
 */
package com.jaltanex.angela.activity;

import android.Manifest;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.TextView;

import com.jaltanex.angela.R;
import com.jaltanex.angela.TestApp;
import com.jaltanex.angela.commonclasses.SingletonUserInfo;
import com.jaltanex.angela.models.UserData;
import com.jaltanex.angela.utils.Utils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class TopFanActivityTest {

    @Before
    public void setUp() {
        TestApp.reset();
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    @Test
    public void listsTheServersFansInOrderWithTheUsersRankAndSharesIt() {
        // The first name set here is what the user's own row must show as "Meera".
        UserData me = new UserData();
        me.first_name = "Meera";
        SingletonUserInfo.getInstance().setUserData(me);
        HomeScreen home = Robolectric.buildActivity(HomeScreen.class).setup().get();
        home.findViewById(R.id.tv_nav_top_fans).performClick();
        Intent next = shadowOf(home).getNextStartedActivity();
        TopFanActivity fans = Robolectric.buildActivity(TopFanActivity.class, next).setup().get();

        // Nothing cached yet: retry fetches the leaderboard, the header takes the first two fans.
        assertEquals(View.VISIBLE, fans.noInternetLayout.getVisibility());
        fans.retryButton.performClick();
        // The adapter is assigned only once the fetch has returned, so waiting for it also waits
        // for the header names.
        TestApp.await(() -> fans.adapter != null);
        assertEquals("Riya Sen", fans.topFanName.getText().toString());
        assertEquals("Riya Sen", fans.dieHardFanName.getText().toString());
        assertEquals("Arjun Mehta", fans.loyalFanName.getText().toString());
        // Measures and lays out the list at 480 by 800, so its first rows exist as children 0 and
        // 1.
        fans.recyclerView.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        fans.recyclerView.layout(0, 0, 480, 800);
        View mine = fans.recyclerView.getChildAt(0);
        View other = fans.recyclerView.getChildAt(1);
        assertEquals("Meera", text(mine, R.id.txtFanName));
        // The user's own row comes first and shows the rank #1.
        assertEquals("#1", text(mine, R.id.tvHashTagId));
        assertEquals("Kabir", text(other, R.id.txtFanName));
        int highlight = ContextCompat.getColor(fans, R.color.top_fan_leader_board);
        assertEquals(highlight, ((ColorDrawable) mine.getBackground()).getColor());
        assertNotEquals(highlight, ((ColorDrawable) other.getBackground()).getColor());

        // Sharing takes a picture of the screen and hands it out through GenericFileProvider.
        shadowOf(fans.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.CAMERA);
        fans.shareIcon.performClick();
        Intent chooser = shadowOf(fans).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The chooser wraps the actual send intent. The image URI is that inner intent's stream
        // extra.
        Uri image = ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("com.jaltanex.angela.provider", image.getAuthority());
        // A non-empty file shows the screen picture was written before it was shared.
        assertTrue(fans.imageFile.length() > 0);
    }
}
