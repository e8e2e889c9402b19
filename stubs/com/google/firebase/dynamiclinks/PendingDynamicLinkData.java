package com.google.firebase.dynamiclinks;

import android.net.Uri;
import android.os.Bundle;

/** Stand-in for Firebase Dynamic Links' resolved link (see FirebaseDynamicLinks): its deep link. */
public final class PendingDynamicLinkData {

    private final Uri link;

    PendingDynamicLinkData(Uri link) {
        this.link = link;
    }

    public Uri getLink() {
        return link;
    }

    /** Read by play-services-appinvite's FirebaseAppInvite.getInvitation: these links carry no invitation. */
    public Bundle getExtensions() {
        return null;
    }
}
