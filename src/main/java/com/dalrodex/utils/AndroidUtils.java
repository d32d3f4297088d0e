/*
 * Static URL helpers: one accepts only http or https strings with a host, and the other builds a
 * Play Store market link carrying a referrer.
 */
package com.dalrodex.utils;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

public final class AndroidUtils {

    /**
     * True for an http or https URL with a host.
     */
    public static boolean isValidURL(String url) {
        if (null == url) {
            return false;
        }
        // Uri.parse does not validate, so a string such as "not a url" parses with a null scheme
        // and fails the scheme test.
        final Uri uri = Uri.parse(url);
        final String scheme = uri.getScheme();
        return ("http".equalsIgnoreCase(scheme) || "https".equalsIgnoreCase(scheme))
                && !TextUtils.isEmpty(uri.getHost());
    }

    public static String getMarketUrl(Context context, String packageName, String referrer) {
        // Both values are joined as given without encoding, so the referrer must already be
        // percent-encoded.
        return "market://details?id=" + packageName + "&referrer=" + referrer;
    }
}
