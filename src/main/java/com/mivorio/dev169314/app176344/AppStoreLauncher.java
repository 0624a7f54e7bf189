package com.mivorio.dev169314.app176344;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.widget.Toast;

/**
 * Opens app store links for the store the app is built for.
 */
public class AppStoreLauncher {
    public static final String PLAY = "play";
    public static final String AMAZON = "amazon";
    public static final String SAMSUNG = "samsung";

    /** The store this build is for: a build setting, Google Play unless set otherwise. */
    public static String store = PLAY;

    public static boolean isAmazonStore() {
        return AMAZON.equals(store);
    }

    public static boolean isSamsungStore() {
        return SAMSUNG.equals(store);
    }

    /** The one other store the Market items send to. */
    public static boolean isFallbackStore() {
        return isSamsungStore();
    }

    /** The Samsung store app's link to the package's page. */
    public static String getSamsungStoreUri(String packageName) {
        return "samsungapps://ProductDetail/" + packageName;
    }

    /** Amazon's form of a Play sublink, or "" when it has none. */
    public static String getAmazonAppId(String sublink) {
        if (sublink.startsWith("details?id=")) {
            return "android?p=" + sublink.substring("details?id=".length());
        }
        if (sublink.startsWith("search?q=")) {
            return "android?s=" + sublink.substring("search?q=".length());
        }
        return "";
    }

    /** The fallback store's link for a Play sublink, or "" when it has none. */
    public static String resolveDeepLink(Context context, String sublink) {
        if (sublink.startsWith("details?id=")) {
            return getSamsungStoreUri(sublink.substring("details?id=".length()));
        }
        return "";
    }

    /** Opens the store link, else the web link, else tells that neither opens. */
    public static void openStore(Context context, String storeLink, String webLink) {
        if (!launchStore(context, Uri.parse(storeLink)) && !launchStore(context, Uri.parse(webLink))) {
            Toast.makeText(context, R.string.unable_to_open_market_link, Toast.LENGTH_SHORT).show();
        }
    }

    /** Opens the link outside the app; false when no app takes it. */
    public static boolean launchStore(Context context, Uri link) {
        try {
            openUrl(context, link.toString());
            return true;
        } catch (ActivityNotFoundException e) {
            return false;
        }
    }

    public static void openUrl(Context context, String url) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    public static Intent createSmsIntent(Uri uri, String scheme) {
        return new Intent(Intent.ACTION_SENDTO, uri);
    }

    // The other names the items call for the same behaviour.

    public static boolean isAmazon() { return isAmazonStore(); }
    public static boolean isAmazonBuild() { return isAmazonStore(); }
    public static boolean isAmazonAvailable() { return isAmazonStore(); }
    public static boolean isAmazonDevice() { return isAmazonStore(); }
    public static boolean isAmazonMarket() { return isAmazonStore(); }

    public static boolean isSamsung() { return isSamsungStore(); }
    public static boolean isSamsungBuild() { return isSamsungStore(); }
    public static boolean isSamsungAvailable() { return isSamsungStore(); }
    public static boolean isSamsungDevice() { return isSamsungStore(); }
    public static boolean isSamsungMarket() { return isSamsungStore(); }

    public static String getSamsungAppsUri(String packageName) { return getSamsungStoreUri(packageName); }
    public static String getSamsungAppsLink(String packageName) { return getSamsungStoreUri(packageName); }
    public static String getSamsungAppsUrl(String packageName) { return getSamsungStoreUri(packageName); }
    public static String getSamsungStoreLink(String packageName) { return getSamsungStoreUri(packageName); }
    public static String getSamsungStoreUrl(String packageName) { return getSamsungStoreUri(packageName); }
    public static String samsungAppsLink(String packageName) { return getSamsungStoreUri(packageName); }
    public static String storeUrl(String packageName) { return getSamsungStoreUri(packageName); }
    public static String getStoreAppId(String packageName) { return getSamsungStoreUri(packageName); }

    public static void openMarket(Context context, String storeLink, String webLink) { openStore(context, storeLink, webLink); }
    public static void openLink(Context context, String storeLink, String webLink) { openStore(context, storeLink, webLink); }
    public static void openStoreLink(Context context, String storeLink, String webLink) { openStore(context, storeLink, webLink); }
    public static void openStoreUri(Context context, String storeLink, String webLink) { openStore(context, storeLink, webLink); }
    public static void openStoreUrl(Context context, String storeLink, String webLink) { openStore(context, storeLink, webLink); }
    public static void launchStore(Context context, String storeLink, String webLink) { openStore(context, storeLink, webLink); }
}
