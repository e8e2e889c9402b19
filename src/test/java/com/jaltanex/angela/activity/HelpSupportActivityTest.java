package com.jaltanex.angela.activity;

import android.content.Intent;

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
import org.robolectric.shadows.ShadowToast;

import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class HelpSupportActivityTest {

    @Before
    public void setUp() {
        TestApp.reset();
    }

    @Test
    public void sendsAMessageTheServerStoresAndRefusesAnEmptyOne() {
        UserData me = new UserData();
        me.first_name = "Test";
        me.last_name = "Fan";
        me.email = "fan@example.com";
        SingletonUserInfo.getInstance().setUserData(me);
        HomeScreen home = Robolectric.buildActivity(HomeScreen.class).setup().get();
        home.findViewById(R.id.tv_nav_help).performClick();
        Intent next = shadowOf(home).getNextStartedActivity();
        HelpSupportActivity help = Robolectric.buildActivity(HelpSupportActivity.class, next).setup().get();
        TestApp.await(() -> help.subjectList.getAdapter() != null && help.subjectList.getAdapter().getCount() == 4);
        assertEquals("Test Fan", help.nameField.getText().toString());

        help.submitView.performClick();
        assertEquals("Subject description field must not be empty!", ShadowToast.getTextOfLatestToast());
        assertTrue(TestApp.server().captures().isEmpty());

        help.subjectList.performItemClick(null, 0, 0);
        help.descriptionField.setText("Videos do not start");
        help.submitView.performClick();
        TestApp.await(() -> TestApp.server().captures().size() == 1);
        Map<String, String> sent = TestApp.server().captures().get(0);
        assertEquals("general", sent.get("capture_type"));
        assertEquals("fan@example.com", sent.get("email"));
        assertEquals("Videos do not start", sent.get("description"));
        TestApp.await(() -> help.descriptionField.getText().length() == 0);
        assertEquals("Select Subject", help.subjectView.getText().toString());
    }
}
