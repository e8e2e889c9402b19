/*
 * Checks what MoEngageUtil hands to MoEHelper for a known user. identifyUser copies the user's id,
 * first name, wallet balance, badge level and app version into user attributes. A click in
 * HelpSupportActivity's subject list records a Ui_Clicked event, and logoutUser empties the
 * attributes. The user data and balance are set on SingletonUserInfo before identifyUser reads
 * them, and TestApp.reset runs before the test.
 */
package com.jaltanex.angela.utils;

import android.app.Application;

import com.jaltanex.angela.activity.HelpSupportActivity;
import com.jaltanex.angela.TestApp;
import com.jaltanex.angela.commonclasses.SingletonUserInfo;
import com.jaltanex.angela.models.UserData;
import com.moe.pushlibrary.MoEHelper;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class MoEngageUtilTest {

    @Before
    public void setUp() {
        TestApp.reset();
    }

    @Test
    public void userAttributesAndScreenEventsLandInTheStandIn() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // The JSON carries one badge with level 2, the value expected later for user_badge_level.
        UserData me = MiscUtils.getGson().fromJson(
                "{\"_id\":\"u1\",\"first_name\":\"Test\",\"badges\":[{\"name\":\"Fan\",\"level\":2}]}", UserData.class);
        SingletonUserInfo.getInstance().setUserData(me);
        // Given as the string "120" but expected back as the long 120L, so identifyUser stores the
        // balance as a number.
        SingletonUserInfo.getInstance().setWalletBalance("120");

        MoEngageUtil.identifyUser(app);
        Map<String, Object> attributes = MoEHelper.getInstance(app).getUserAttributes();
        assertEquals("u1", attributes.get("USER_ATTRIBUTE_UNIQUE_ID"));
        assertEquals("Test", attributes.get("USER_ATTRIBUTE_USER_FIRST_NAME"));
        assertEquals(120L, attributes.get("wallet_balance"));
        assertEquals(2, attributes.get("user_badge_level"));
        assertEquals("1.0.3", attributes.get("app_version"));

        HelpSupportActivity help = Robolectric.buildActivity(HelpSupportActivity.class).setup().get();
        // The subject list gets its adapter after setup, so the test waits for it before clicking
        // position 1.
        TestApp.await(() -> help.subjectList.getAdapter() != null);
        help.subjectList.performItemClick(null, 1, 1);
        List<Map.Entry<String, JSONObject>> events = MoEHelper.getInstance(app).getEvents();
        // Only the newest event is checked; its EVENT_ATTRS value is itself a JSON string, parsed
        // again to read UiComponent.
        Map.Entry<String, JSONObject> last = events.get(events.size() - 1);
        assertEquals("Ui_Clicked", last.getKey());
        assertEquals("Subject_Transaction", new JSONObject(last.getValue().getString("EVENT_ATTRS")).getString("UiComponent"));

        MoEngageUtil.logoutUser(app);
        assertTrue(MoEHelper.getInstance(app).getUserAttributes().isEmpty());
    }
}
