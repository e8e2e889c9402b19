package com.google.firebase.dynamiclinks;

import android.net.Uri;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

/** Stand-in for Firebase Dynamic Links' link builder (see FirebaseDynamicLinks): from a long link. */
public final class DynamicLink {

    private DynamicLink() {
    }

    public static final class Builder {

        private Uri longLink;

        public Builder setLongLink(Uri longLink) {
            this.longLink = longLink;
            return this;
        }

        /**
         * The short link and the preview link (the long link with d=1) of the long link; a failed
         * task when there is no long link or it holds no deep link. The suffix kind is not used:
         * every short link carries its deep link.
         */
        public Task<ShortDynamicLink> buildShortDynamicLink(int suffix) {
            String deepLink = longLink == null || !longLink.isHierarchical() ? null : longLink.getQueryParameter("link");
            if (deepLink == null || deepLink.isEmpty()) {
                return Tasks.forException(new IllegalArgumentException("The long link has no link parameter: " + longLink));
            }
            return Tasks.forResult(new ShortDynamicLink(FirebaseDynamicLinks.shortLink(longLink, Uri.parse(deepLink)),
                    longLink.buildUpon().appendQueryParameter("d", "1").build()));
        }
    }
}
