/*
 * Drives the custom web page activity from its launcher row, as a user would, and checks its
 * loading, navigation, link handling, error dialog and web permissions under Robolectric. Each
 * test gets a fresh Device, so the launcher, the started intents and the installed apps all belong
 * to that instance. open() takes the intent that the tap recorded, optionally adds the
 * navigation-page extra, and then builds the page. The helpers reach the WebView's shadow to read
 * the last loaded URL and the WebViewClient the page installed, and the tests call its callbacks
 * directly in place of real network events.
 */
package com.mivorio.dev169314.app176344;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.KeyEvent;
import android.webkit.GeolocationPermissions;
import android.webkit.WebChromeClient;
import android.webkit.WebStorage;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/** The custom page, opened from the launcher. */
@RunWith(RobolectricTestRunner.class)
public class CustomPageTest {
    /**
     * The bundled start page, expected whenever there is no saved state and no usable navigation
     * extra.
     */
    private static final String PAGE = "file:///android_asset/Custompage104641/index.html";

    /**
     * Built for each test instance; its constructor starts the launcher, so every test begins from
     * the launcher list.
     */
    private final Device device = new Device();

    private ActivityController<Custompage104641> open(String navigationPage) {
        device.tap("Custom Page");
        // The tap only records the intent, so the extra can still be added before the activity is
        // built from it.
        Intent intent = device.nextStarted();
        if (navigationPage != null) {
            intent.putExtra("com.mivorio.dev169314.app176344.NAVIGATION_PAGE", navigationPage);
        }
        // setup() runs create, start, post-create and resume, so the page has already loaded when
        // the caller reads it.
        return Robolectric.buildActivity(Custompage104641.class, intent).setup();
    }

    private static WebView webView(Custompage104641 page) {
        return page.findViewById(R.id.webView1);
    }

    private static String loaded(Custompage104641 page) {
        return shadowOf(webView(page)).getLastLoadedUrl();
    }

    private static WebViewClient client(Custompage104641 page) {
        return shadowOf(webView(page)).getWebViewClient();
    }

    @Test
    public void opensWithItsTitleAndBundledPage() {
        Custompage104641 page = open(null).get();
        assertEquals("Custom Page", page.getActionBar().getTitle().toString());
        assertEquals(PAGE, loaded(page));
    }

    @Test
    public void navigationPageLoadsThatAssetPageUnlessItLeavesTheFolder() {
        // A path inside the asset folder is appended to the folder; a path whose .. climbs out of
        // it is expected to fall back to the bundled page.
        assertEquals("file:///android_asset/Custompage104641/more/page.html", loaded(open("/more/page.html").get()));
        assertEquals(PAGE, loaded(open("/../secret.html").get()));
    }

    @Test
    public void savedStateIsRestoredInsteadOfTheBundledPage() {
        ActivityController<Custompage104641> controller = open(null);
        // The pushed history entry stands for a page the user visited; recreate() saves and
        // restores state, and the restored URL, not the bundled page, must be the one loaded.
        shadowOf(webView(controller.get())).pushEntryToHistory("https://example.com/visited");
        controller.recreate();
        assertEquals("https://example.com/visited", webView(controller.get()).getUrl());
        assertEquals("https://example.com/visited", loaded(controller.get()));
    }

    @Test
    public void refreshBackAndUp() {
        Custompage104641 page = open(null).get();
        // onPageStarted sets the current URL, and the refresh item is expected to reload that same
        // URL.
        client(page).onPageStarted(webView(page), "https://example.com/news", null);
        assertTrue(shadowOf(page).clickMenuItem(R.id.refresh));
        assertEquals("https://example.com/news", loaded(page));

        // With history to return to, Back steps the WebView back once instead of leaving the page.
        shadowOf(webView(page)).setCanGoBack(true);
        page.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertEquals(1, shadowOf(webView(page)).getGoBackInvocations());

        // Once the render process is gone, Back is still consumed, but goBack is not called again,
        // so the count stays at one.
        client(page).onRenderProcessGone(webView(page), null);
        assertTrue(page.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        assertEquals(1, shadowOf(webView(page)).getGoBackInvocations());

        // Up is expected to start the launcher by class name and to finish the page.
        assertTrue(shadowOf(page).clickMenuItem(android.R.id.home));
        assertEquals(MainActivity.class.getName(), device.nextStarted().getComponent().getClassName());
        assertTrue(page.isFinishing());
    }

    /**
     * An overridden link must start exactly one intent with the expected action and the same URI;
     * passing the URL as the message names whichever link kind fails.
     */
    private static void assertLink(Custompage104641 page, Device device, String url, String action) {
        assertTrue(url, client(page).shouldOverrideUrlLoading(webView(page), url));
        Intent started = device.nextStarted();
        assertEquals(url, action, started.getAction());
        assertEquals(url, Uri.parse(url), started.getData());
    }

    @Test
    public void eachLinkKindGoesToItsApp() {
        Custompage104641 page = open(null).get();
        // Web store links and the tel:, mailto:, geo:, market: and other non-web schemes are all
        // taken out of the WebView; only tel: uses ACTION_DIAL.
        assertLink(page, device, "https://play.google.com/store/apps/details?id=com.example", Intent.ACTION_VIEW);
        assertLink(page, device, "tel:5551234", Intent.ACTION_DIAL);
        assertLink(page, device, "mailto:info@example.com", Intent.ACTION_VIEW);
        assertLink(page, device, "geo:47.5,19.0", Intent.ACTION_VIEW);
        assertLink(page, device, "market://details?id=com.example", Intent.ACTION_VIEW);
        assertLink(page, device, "vnd.youtube:abc123", Intent.ACTION_VIEW);
        assertLink(page, device, "ftp://example.com/file.txt", Intent.ACTION_VIEW);

        // An ordinary web page stays in the WebView: the client returns false and no intent is
        // started.
        assertFalse(client(page).shouldOverrideUrlLoading(webView(page), "https://example.com/page"));
        assertNull(device.nextStarted());

        // A download is handed out as a view intent that keeps the server's MIME type.
        shadowOf(webView(page)).getDownloadListener().onDownloadStart("https://example.com/a.zip", "", "", "application/zip", 10);
        Intent download = device.nextStarted();
        assertEquals("application/zip", download.getType());
        assertEquals(Uri.parse("https://example.com/a.zip"), download.getData());
    }

    private static void assertToast(Custompage104641 page, String url, String toast) {
        assertTrue(url, client(page).shouldOverrideUrlLoading(webView(page), url));
        assertEquals(url, toast, ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aLinkNoAppTakesGivesItsToast() throws Exception {
        Custompage104641 page = open(null).get();
        // From here on no app resolves any intent, so each link kind falls back to its own toast;
        // the toast for a web store link quotes the link itself.
        device.strict();
        assertToast(page, "https://play.google.com/store/apps/details?id=com.example", "Could not open https://play.google.com/store/apps/details?id=com.example");
        assertToast(page, "tel:5551234", "No phone app is available to dial this number.");
        assertToast(page, "mailto:info@example.com", "No email app is set up.");
        assertToast(page, "geo:47.5,19.0", "No app found to open this map location.");
        assertToast(page, "market://details?id=com.example", "No app found to open this store link.");
        assertToast(page, "vnd.youtube:abc123", "No app found to open this link.");
        assertToast(page, "ftp://example.com/file.txt", "No app found to open this link.");

        // The installed app matches the https scheme only, with no type, so the test expects the
        // started download intent to carry the URI without a type, which that filter does match.
        device.install("com.example.browser", "https", null);
        shadowOf(webView(page)).getDownloadListener().onDownloadStart("https://example.com/a.xyz", "", "", "application/x-unknown", 10);
        Intent download = device.nextStarted();
        assertNull(download.getType());
        assertEquals(Uri.parse("https://example.com/a.xyz"), download.getData());
    }

    @Test
    public void aFailedMainPageOffersRetryWhileResumed() {
        ActivityController<Custompage104641> controller = open(null);
        Custompage104641 page = controller.get();
        String url = "https://example.com/news";
        client(page).onPageStarted(webView(page), url, null);

        // An error for a subresource such as an image is not the main page, so no dialog appears.
        client(page).onReceivedError(webView(page), WebViewClient.ERROR_HOST_LOOKUP, "", "https://example.com/ad.png");
        assertNull(Device.dialog());

        // An error on the URL the page started replaces the content with a blank page and shows
        // the offline dialog; its positive button reloads the failed URL once the main looper
        // runs.
        client(page).onReceivedError(webView(page), WebViewClient.ERROR_HOST_LOOKUP, "", url);
        assertEquals("about:blank", loaded(page));
        AlertDialog dialog = Device.dialog();
        assertEquals("No Internet connection", String.valueOf(shadowOf(dialog).getTitle()));
        assertEquals("Cancel", dialog.getButton(DialogInterface.BUTTON_NEGATIVE).getText().toString());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(url, loaded(page));

        // While the page is paused, the blank page still loads, but no new dialog is shown, so the
        // latest dialog is still the earlier one.
        controller.pause();
        client(page).onReceivedError(webView(page), WebViewClient.ERROR_HOST_LOOKUP, "", url);
        assertEquals("about:blank", loaded(page));
        assertEquals(dialog, Device.dialog());
    }

    @Test
    public void locationIsDeniedAndDatabaseQuotaDoubled() {
        Custompage104641 page = open(null).get();
        WebChromeClient chrome = shadowOf(webView(page)).getWebChromeClient();
        // Starts as true so that the assertion proves the callback was actually called with false.
        boolean[] allowed = { true };
        chrome.onGeolocationPermissionsShowPrompt("https://example.com", new GeolocationPermissions.Callback() {
            @Override
            public void invoke(String origin, boolean allow, boolean retain) {
                allowed[0] = allow;
            }
        });
        assertFalse(allowed[0]);

        long[] quota = { 0 };
        // The estimated database size is 5,000,000 and the current quota is 0, so the expected new
        // quota is double the estimate: 10,000,000.
        chrome.onExceededDatabaseQuota("https://example.com", "db", 0, 5_000_000, 0, new WebStorage.QuotaUpdater() {
            @Override
            public void updateQuota(long newQuota) {
                quota[0] = newQuota;
            }
        });
        assertEquals(10_000_000, quota[0]);
    }
}
