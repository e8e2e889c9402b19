/*
 * Runs a ReadMoreOption built with the builder's defaults on a plain TextView and reads back the
 * text it sets. It toggles between trimmed and full text by invoking the single ClickableSpan that
 * the current text holds.
 */
package com.jaltanex.angela.utils;

import android.os.Looper;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.widget.TextView;

import com.jaltanex.angela.commonclasses.ReadMoreOption;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/**
 * Read-more trimming: text over 100 characters is cut and ends in a "Read more" link that opens
 * the full text with a "Read less" link, which trims it again.
 */
@RunWith(RobolectricTestRunner.class)
public class ReadMoreOptionTest {

    /**
     * Asserting exactly one link makes sure the click goes to the only toggle present in the
     * current text.
     */
    private static void clickLink(TextView view) {
        Spanned text = (Spanned) view.getText();
        ClickableSpan[] links = text.getSpans(0, text.length(), ClickableSpan.class);
        assertEquals(1, links.length);
        links[0].onClick(view);
    }

    @Test
    public void longTextIsTrimmedAndExpandsOnClick() {
        TextView view = new TextView(RuntimeEnvironment.getApplication());
        ReadMoreOption option = new ReadMoreOption.Builder(view.getContext()).build();
        StringBuilder full = new StringBuilder();
        // Ten groups of seven characters ("word 0 ") plus two of eight give 86, and the
        // 44-character tail brings the text to 130, above the limit.
        for (int i = 0; i < 12; i++) {
            full.append("word ").append(i).append(' ');
        }
        String text = full.toString() + "tail of the caption that runs past the limit";

        option.addReadMoreLink(view, text);
        // The trimmed form is the first 100 of the 130 characters followed by "... Read more".
        assertEquals(text.substring(0, 100) + "... Read more", view.getText().toString());

        clickLink(view);
        assertEquals(text + " Read less", view.getText().toString());

        clickLink(view);
        // The main looper's queued tasks are run before the check, so the collapse from the "Read
        // less" click has reached the view when it is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(text.substring(0, 100) + "... Read more", view.getText().toString());
    }

    @Test
    public void textOfAtMost100CharactersIsShownWhole() {
        TextView view = new TextView(RuntimeEnvironment.getApplication());
        // Replacing each of 100 '\0' characters gives 100 'x's, exactly at the limit, so no link
        // is added.
        String text = new String(new char[100]).replace('\0', 'x');

        new ReadMoreOption.Builder(view.getContext()).build().addReadMoreLink(view, text);

        assertEquals(text, view.getText().toString());
    }
}
