package com.mivorio.dev169314.app176344;

import android.net.Uri;

public class UriUtils {
    /** Web links to a store's app pages: Google Play and the Amazon and Samsung stores. */
    public static boolean isStoreUri(Uri uri) {
        if (!isWebUri(uri)) {
            return false;
        }
        String page = uri.getHost() + uri.getPath();
        return page.startsWith("play.google.com/store/") || page.startsWith("www.amazon.com/gp/mas/dl/")
                || page.startsWith("www.samsungapps.com/");
    }

    /** The number of a tel: link. */
    public static String getPhoneNumber(Uri uri) {
        return uri.getSchemeSpecificPart();
    }

    public static boolean isWebUri(Uri uri) {
        return "http".equalsIgnoreCase(uri.getScheme()) || "https".equalsIgnoreCase(uri.getScheme());
    }

    /** The link as readable text, its escapes decoded. */
    public static String toDisplayString(Uri uri) {
        return Uri.decode(uri.toString());
    }

    /** A web link's text without its scheme. */
    public static String formatForDisplay(String url) {
        return url.replaceFirst("(?i)^https?://", "");
    }
}
