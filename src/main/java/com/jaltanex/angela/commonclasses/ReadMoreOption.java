package com.jaltanex.angela.commonclasses;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.TextView;

/**
 * ReadMoreOption shortens a text to {@link #maxLength} characters and appends {@link #readMoreText}
 * as a clickable span. Clicking it shows the full text followed by {@link #readLessText}.
 * Instances are created through {@link Builder}.
 */
public class ReadMoreOption {

    /**
     * Context of TextView that we want to initialize our code
     */
    public Context context;

    /**
     * The maximum character that you want to show before user Click read more
     */
    public int maxLength;

    /**
     * The Text that will be shown while your text is longer/greatest with the size of maximumCharacter
     */
    public String readMoreText;

    /**
     * The Text that will be shown while user click readMoreText
     */
    public String readLessText;

    /**
     * Color of readMoreText. Default is Color.parseColor("#0000FF")
     */
    public int readMoreColor;

    /**
     * Color of readLessText. Default is Color.parseColor("#0000FF")
     */
    public int readLessColor;

    /**
     * if underlineText == true, the links (readMoreText, readLessText) are underlined,
     * otherwise not
     * by default underlineText = false
     */
    public boolean underlineText;

    /**
     * @param builder {@link Builder} that holds the values for the instance variables
     */
    private ReadMoreOption(Builder builder) {
        // Copies every setting once, so changing the Builder after build() has no effect on this
        // instance.
        this.context = Builder.getContext(builder);
        this.maxLength = Builder.getMaxLength(builder);
        this.readMoreText = Builder.getReadMoreText(builder);
        this.readLessText = Builder.getReadLessText(builder);
        this.readMoreColor = Builder.getReadMoreColor(builder);
        this.readLessColor = Builder.getReadLessColor(builder);
        this.underlineText = Builder.isUnderlineText(builder);
    }

    /**
     * Shows the text shortened to maxLength characters followed by readMoreText as a clickable link.
     * Text that is not longer than maxLength is shown as it is.
     * @param textView that we want to show in every click event(with this, we can edit text on the fly)
     * @param text for short description
     */
    public void addReadMoreLink(final TextView textView, final String text) {
        // Throws NullPointerException when text is null; text of exactly maxLength characters is
        // shown without a link.
        if (text.length() <= maxLength) {
            textView.setText(text);
        } else {
            // With maxLength 100 and "Read more", the result is 100 characters, then "... ", then
            // the link, for 113 characters in total.
            SpannableString spannableString = new SpannableString(text.substring(0, maxLength) + "... " + readMoreText);
            ClickableSpan clickableSpan = new ClickableSpan() {
                @Override
                public void onClick(View view) {
                    showFullText(ReadMoreOption.this, textView, text);
                }

                @Override
                public void updateDrawState(TextPaint ds) {
                    super.updateDrawState(ds);
                    ds.setUnderlineText(isUnderlineText(ReadMoreOption.this));
                    ds.setColor(getReadMoreColor(ReadMoreOption.this));
                }
            };
            // The span covers only the trailing readMoreText, so the "... " before it can't be
            // clicked.
            spannableString.setSpan(clickableSpan, spannableString.length() - readMoreText.length(),spannableString.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            textView.setText(spannableString);
            // Without LinkMovementMethod, clicks never reach the ClickableSpan.
            textView.setMovementMethod(LinkMovementMethod.getInstance());
        }
    }

    /**
     * Code that make full text shown after user click readMoreText. this code add readLessText as a link.
     * when readLessText clicked, it will invoking {@link #addReadMoreLink(TextView, String)}
     * @param textView layout view that want to editable
     * @param text String that holding text
     */
    public final void addReadLessLink(final TextView textView, final String text) {

        // The whole text is shown again, followed by a space and readLessText.
        SpannableString spannableString = new SpannableString(text + " " + readLessText);
        ClickableSpan clickableSpan = new ClickableSpan() {
            @Override
            public void onClick(View view) {
                // Rebuild the shortened text on a later pass of the message loop
                (new Handler()).post(new Runnable() {
                    @Override
                    public void run() {
                        addReadMoreLink(textView, text);
                    }
                });
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);
                ds.setUnderlineText(isUnderlineText(ReadMoreOption.this));
                ds.setColor(getReadLessColor(ReadMoreOption.this));
            }
        };

        // The span covers only the trailing readLessText.
        spannableString.setSpan(clickableSpan, spannableString.length() - readLessText.length(), spannableString.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        textView.setText(spannableString);
        textView.setMovementMethod(LinkMovementMethod.getInstance());
    }


    /**
     * Shows the full text with readLessText as a link.
     * @param readMoreOption the option whose settings are used
     * @param textView view that shows the text
     * @param text the full text
     */
    public static void showFullText(ReadMoreOption readMoreOption, TextView textView, String text) {
        readMoreOption.addReadLessLink(textView, text);
    }
    //GETTERS
    public static int getReadMoreColor(ReadMoreOption readMoreOption) {
        return readMoreOption.readMoreColor;
    }

    public static int getReadLessColor(ReadMoreOption readMoreOption) {
        return readMoreOption.readLessColor;
    }

    public static boolean isUnderlineText(ReadMoreOption readMoreOption) {
        return readMoreOption.underlineText;
    }

    /**
     * Builder class for {@link ReadMoreOption }.
     */
    public static class Builder {

        /**
         * Default values for the {@link ReadMoreOption} instance variables
         */
        public String readMoreText = "Read more", readLessText = "Read less";
        public boolean underlineText = false;
        public Context context;
        /**
         * Blue is the default color for both links, and 100 characters is the default length
         * before the text is cut.
         */
        public int maxLength = 100, readMoreColor = Color.parseColor("#0000FF"), readLessColor =  Color.parseColor("#0000FF");

        public Builder(Context context) {
            this.context = context;
        }

        /**
         * instantiate new ReadMore with given parameter
         * @return ReadMoreOption object built from this builder
         */
        public ReadMoreOption build() {
            return new ReadMoreOption(this);
        }

        //GETTER
        public static Context getContext(Builder builder) {
            return builder.context;
        }

        public static int getMaxLength(Builder builder) {
            return builder.maxLength;
        }

        public static String getReadMoreText(Builder builder) {
            return builder.readMoreText;
        }

        public static String getReadLessText(Builder builder) {
            return builder.readLessText;
        }

        public static int getReadMoreColor(Builder builder) {
            return builder.readMoreColor;
        }

        public static int getReadLessColor(Builder builder) {
            return builder.readLessColor;
        }

        public static boolean isUnderlineText(Builder builder) {
            return builder.underlineText;
        }

    }
}
