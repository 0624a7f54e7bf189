package com.mivorio.dev169314.app176344;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.net.Uri;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** The Market items, run from the launcher on each store's build. */
@RunWith(RobolectricTestRunner.class)
public class StoreTest {
    private static final String THIS_APP = "Store: this app";
    private static final String DEVELOPER = "Store: the developer's apps";
    private static final String SEARCH = "Store: search";

    @After
    public void playBuild() {
        AppStoreLauncher.store = AppStoreLauncher.PLAY;
    }

    /**
     * Taps the row and compares the data of the next started intent with the expected link parsed
     * as a Uri. If nextStarted gives null, getData throws NullPointerException instead of failing
     * the assertion.
     */
    private static void assertOpens(Device device, String row, String link) {
        device.tap(row);
        assertEquals(Uri.parse(link), device.nextStarted().getData());
    }

    @Test
    public void playBuildOpensTheStoreAppForEachSublink() {
        Device device = new Device();
        assertOpens(device, THIS_APP, "market://details?id=com.mivorio.dev169314.app176344");
        assertOpens(device, DEVELOPER, "market://developer?id=Mivorio");
        assertOpens(device, SEARCH, "market://search?q=pdf");
    }

    @Test
    public void withoutAStoreAppTheWebLinkOpensByKindOfSublink() throws Exception {
        // Only a browser for http is installed, so each row is expected to open its
        // play.google.com web form, which keeps the path per kind of sublink (details, developer,
        // search).
        Device device = new Device().strict().install("com.example.browser", "http", null);
        assertOpens(device, THIS_APP, "http://play.google.com/store/apps/details?id=com.mivorio.dev169314.app176344");
        assertOpens(device, DEVELOPER, "http://play.google.com/store/apps/developer?id=Mivorio");
        assertOpens(device, SEARCH, "http://play.google.com/store/search?q=pdf");
    }

    @Test
    public void whenNoAppTakesEitherLinkAToastTellsSo() {
        Device device = new Device().strict();
        device.tap(THIS_APP);
        assertNull(device.nextStarted());
        assertEquals("Unable to open the store link.", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void amazonBuildOpensAmazonFormsAndRefusesOthers() {
        AppStoreLauncher.store = AppStoreLauncher.AMAZON;
        Device device = new Device();
        assertOpens(device, THIS_APP, "amzn://apps/android?p=com.mivorio.dev169314.app176344");
        assertOpens(device, SEARCH, "amzn://apps/android?s=pdf");

        // The Amazon build has no developer form: the DEVELOPER row starts nothing and shows the
        // same toast as a link no app takes.
        device.tap(DEVELOPER);
        assertNull(device.nextStarted());
        assertEquals("Unable to open the store link.", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void fallbackBuildOpensItsDeepLinkOrNothing() {
        AppStoreLauncher.store = AppStoreLauncher.SAMSUNG;
        Device device = new Device();
        assertOpens(device, THIS_APP, "samsungapps://ProductDetail/com.mivorio.dev169314.app176344");

        // Search on the Samsung build starts nothing, and unlike the Amazon developer row it shows
        // no toast at all.
        device.tap(SEARCH);
        assertNull(device.nextStarted());
        assertNull(ShadowToast.getLatestToast());
    }
}
