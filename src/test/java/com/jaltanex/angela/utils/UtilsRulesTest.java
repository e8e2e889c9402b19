package com.jaltanex.angela.utils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * Rules of the shared helpers: the 500 ms double-click window, and the password and email checks.
 */
@RunWith(RobolectricTestRunner.class)
public class UtilsRulesTest {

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
}
