package com.jaltanex.angela.utils;

import com.jaltanex.angela.TestApp;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.HashMap;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * Rules of the shared helpers: the 500 ms double-click window, the password and email checks,
 * and content counting as unlocked only once its purchase is recorded.
 */
@RunWith(RobolectricTestRunner.class)
public class UtilsRulesTest {

    @Before
    public void setUp() {
        TestApp.reset();
    }

    @Test
    public void secondTapWithin500msIsADoubleClick() {
        Utils.lastClickTime = 0;
        assertFalse(Utils.isDoubleClick());
        assertTrue(Utils.isDoubleClick());

        // A tap 600 ms after the last one is a new click again.
        Utils.lastClickTime = System.currentTimeMillis() - 600;
        assertFalse(Utils.isDoubleClick());
    }

    @Test
    public void passwordNeedsDigitCaseAndSymbolWithoutSpaces() {
        assertTrue(Utils.isValidPassword("aB1@"));
        assertFalse(Utils.isValidPassword("abc1@"));
        assertFalse(Utils.isValidPassword("aB1 @x"));
        assertFalse(Utils.isValidPassword("aB@"));

        assertTrue(Utils.isValidEmail("fan@example.com"));
        assertFalse(Utils.isValidEmail("fan@"));
        assertFalse(Utils.isValidEmail(null));
    }

    @Test
    public void contentIsUnlockedOnlyAfterItsPurchaseIsRecorded() {
        assertFalse(Utils.isContentPurchased("v1"));

        HashMap<String, String> body = new HashMap<>();
        body.put("content_id", "v1");
        Utils.recordPurchase(body);

        assertTrue(Utils.isContentPurchased("v1"));
        assertFalse(Utils.isContentPurchased("v2"));
    }
}
