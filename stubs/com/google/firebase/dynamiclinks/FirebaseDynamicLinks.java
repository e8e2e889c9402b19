package com.google.firebase.dynamiclinks;

import android.content.Intent;
import android.net.Uri;
import android.util.Base64;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.nio.charset.StandardCharsets;

/**
 * Stand-in for Firebase Dynamic Links, whose link service this host cannot reach. A long link is
 * the service's form: a prefix whose query holds the deep link as "link" (and the app's ids). The
 * short link made of it stays on the long link's host and carries the deep link itself, as the
 * one path segment in URL-safe Base64, so any process resolves it with no store. Resolving gives
 * back the deep link that a short or a long link stands for.
 */
public class FirebaseDynamicLinks {

    private static FirebaseDynamicLinks instance;

    public static synchronized FirebaseDynamicLinks getInstance() {
        if (instance == null) instance = new FirebaseDynamicLinks();
        return instance;
    }

    public DynamicLink.Builder createDynamicLink() {
        return new DynamicLink.Builder();
    }

    /** The link in the intent's data, as its deep link; a null result when it is no dynamic link. */
    public Task<PendingDynamicLinkData> getDynamicLink(Intent intent) {
        Uri link = intent == null ? null : intent.getData();
        Uri deepLink = link == null || !link.isHierarchical() ? null
                : link.getQueryParameter("link") != null ? Uri.parse(link.getQueryParameter("link")) : shortLinkTarget(link);
        return Tasks.forResult(deepLink == null ? null : new PendingDynamicLinkData(deepLink));
    }

    static Uri shortLink(Uri longLink, Uri deepLink) {
        String code = Base64.encodeToString(deepLink.toString().getBytes(StandardCharsets.UTF_8),
                Base64.URL_SAFE | Base64.NO_PADDING | Base64.NO_WRAP);
        return new Uri.Builder().scheme(longLink.getScheme()).encodedAuthority(longLink.getEncodedAuthority()).appendPath(code).build();
    }

    /** The deep link a short link carries, or null if the link is not one. */
    private static Uri shortLinkTarget(Uri link) {
        if (link.getPathSegments().size() != 1) {
            return null;
        }
        try {
            Uri deepLink = Uri.parse(new String(Base64.decode(link.getLastPathSegment(), Base64.URL_SAFE), StandardCharsets.UTF_8));
            return "http".equals(deepLink.getScheme()) || "https".equals(deepLink.getScheme()) ? deepLink : null;
        } catch (IllegalArgumentException e) {
            return null;
        }
    }
}
