package com.google.firebase.dynamiclinks;

import android.net.Uri;

/** Stand-in for Firebase Dynamic Links' built short link (see FirebaseDynamicLinks). */
public final class ShortDynamicLink {

    /** The kinds of short link suffix that buildShortDynamicLink takes. */
    public interface Suffix {
        int SHORT = 1;
    }

    private final Uri shortLink;
    private final Uri previewLink;

    ShortDynamicLink(Uri shortLink, Uri previewLink) {
        this.shortLink = shortLink;
        this.previewLink = previewLink;
    }

    public Uri getShortLink() {
        return shortLink;
    }

    public Uri getPreviewLink() {
        return previewLink;
    }
}
