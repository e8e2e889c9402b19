/*
 * Checks the help screen, reached from the home menu, against what the server stores. Each submit
 * the server accepts appears as one map of form fields in TestApp.server().captures(). The first
 * test covers three steps: the name is filled from the user data, an empty description is refused
 * with nothing sent, and a general query is stored and the form cleared. The second test sends a
 * transaction query with an order id and then a general one, and checks that the order id does not
 * carry into the second.
 */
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
import static org.junit.Assert.assertFalse;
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
        // The user data is set directly instead of logging in because the form needs only the name
        // and email, which it reads from SingletonUserInfo.
        UserData me = new UserData();
        me.first_name = "Test";
        me.last_name = "Fan";
        me.email = "fan@example.com";
        SingletonUserInfo.getInstance().setUserData(me);
        HomeScreen home = Robolectric.buildActivity(HomeScreen.class).setup().get();
        home.findViewById(R.id.tv_nav_help).performClick();
        Intent next = shadowOf(home).getNextStartedActivity();
        HelpSupportActivity help = Robolectric.buildActivity(HelpSupportActivity.class, next).setup().get();
        // The subjects come from the server, so the wait needs both a non-null adapter and all
        // four subjects before anything is tapped.
        TestApp.await(() -> help.subjectList.getAdapter() != null && help.subjectList.getAdapter().getCount() == 4);
        // The name field joins the first and last names with a space: "Test" and "Fan" give "Test
        // Fan".
        assertEquals("Test Fan", help.nameField.getText().toString());

        help.submitView.performClick();
        assertEquals("Subject description field must not be empty!", ShadowToast.getTextOfLatestToast());
        // The empty captures prove the refusal happened before any request left the app.
        assertTrue(TestApp.server().captures().isEmpty());

        // performItemClick with a null view picks the first subject as a tap would. The asserts
        // below show it maps to capture_type "general".
        help.subjectList.performItemClick(null, 0, 0);
        help.descriptionField.setText("Videos do not start");
        help.submitView.performClick();
        TestApp.await(() -> TestApp.server().captures().size() == 1);
        Map<String, String> sent = TestApp.server().captures().get(0);
        assertEquals("general", sent.get("capture_type"));
        assertEquals("fan@example.com", sent.get("email"));
        assertEquals("Videos do not start", sent.get("description"));
        // After a successful send, the form resets: the description is emptied and the subject
        // label goes back to its placeholder.
        TestApp.await(() -> help.descriptionField.getText().length() == 0);
        assertEquals("Select Subject", help.subjectView.getText().toString());
    }

    @Test
    public void aGeneralQueryAfterATransactionQueryCarriesNoOrderId() {
        UserData me = new UserData();
        me.first_name = "Test";
        me.email = "fan@example.com";
        SingletonUserInfo.getInstance().setUserData(me);
        HomeScreen home = Robolectric.buildActivity(HomeScreen.class).setup().get();
        home.findViewById(R.id.tv_nav_help).performClick();
        HelpSupportActivity help = Robolectric.buildActivity(HelpSupportActivity.class, shadowOf(home).getNextStartedActivity()).setup().get();
        TestApp.await(() -> help.subjectList.getAdapter() != null && help.subjectList.getAdapter().getCount() == 4);

        // The server's second subject is Transaction, which asks for the order id.
        help.subjectList.performItemClick(null, 1, 1);
        // The order id field is used only because the chosen subject is Transaction.
        help.txnIdField.setText("ORD-77");
        help.descriptionField.setText("Coins never arrived");
        help.submitView.performClick();
        // Waiting for the cleared form marks the first submit as done before the second begins, so
        // the captures stay in the order sent.
        TestApp.await(() -> help.descriptionField.getText().length() == 0);

        help.subjectList.performItemClick(null, 0, 0);
        help.descriptionField.setText("Videos do not start");
        help.submitView.performClick();
        TestApp.await(() -> TestApp.server().captures().size() == 2);
        assertEquals("transaction", TestApp.server().captures().get(0).get("capture_type"));
        assertEquals("ORD-77", TestApp.server().captures().get(0).get("order_id"));
        Map<String, String> general = TestApp.server().captures().get(1);
        assertEquals("general", general.get("capture_type"));
        assertEquals("Videos do not start", general.get("description"));
        // The general query must leave out the order_id key altogether, not send it empty.
        assertFalse(general.containsKey("order_id"));
    }
}
