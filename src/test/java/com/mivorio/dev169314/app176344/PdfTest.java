/*
 * Runs every PDF row of the launcher and checks what happens with a viewer installed, with nothing
 * installed, and when no reader can start. An item's name is the tail of its launcher class entry,
 * and its asset file name comes from the string resource named after it with _pdf appended, looked
 * up by reflection on R.string. assertYesOpens changes the static AppStoreLauncher.store, so the
 * @After method sets it back to Play for the next test.
 */
package com.mivorio.dev169314.app176344;

import static org.junit.Assert.assertArrayEquals;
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

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

/** The 80 bundled PDFs, run from the launcher. */
@RunWith(RobolectricTestRunner.class)
public class PdfTest {
    /**
     * Rows before this index are the launcher's other items; from here to the end every row is a
     * PDF item, 80 of the 84.
     */
    private static final int FIRST_PDF = 4;

    @After
    public void playBuild() {
        AppStoreLauncher.store = AppStoreLauncher.PLAY;
    }

    private static byte[] read(InputStream in) throws IOException {
        // try-with-resources closes the stream even when a read fails.
        try (InputStream stream = in) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            stream.transferTo(out);
            return out.toByteArray();
        }
    }

    private static String className(Device device, int row) {
        String[] classes = device.app.getResources().getStringArray(R.array.launcher_classes);
        // Takes the text after the last dot, or the whole entry when there is no dot.
        return classes[row].substring(classes[row].lastIndexOf('.') + 1);
    }

    @Test
    public void eachPdfIsCopiedAndHandedToTheViewerWithReadGrant() throws Exception {
        // The viewer is registered for the PDF type only, with no scheme, so the view intent
        // resolves to it.
        Device device = new Device().install("com.example.viewer", null, "application/pdf");
        assertEquals(84, device.rows.getCount());
        for (int row = FIRST_PDF; row < device.rows.getCount(); row++) {
            String item = className(device, row);
            String name = device.app.getString(R.string.class.getField(item + "_pdf").getInt(null));
            device.tap(row);

            // The asset must be copied byte for byte into the files directory, and a directory
            // named after the item must exist there too.
            byte[] asset = read(device.app.getAssets().open(name));
            File copy = new File(device.app.getFilesDir(), name);
            assertTrue(item, new File(device.app.getFilesDir(), item).isDirectory());
            assertArrayEquals(item, asset, read(new FileInputStream(copy)));

            Intent view = device.nextStarted();
            assertEquals(item, Intent.ACTION_VIEW, view.getAction());
            assertEquals(item, "application/pdf", view.getType());
            // Masking out the other flags checks only the read grant.
            assertEquals(item, Intent.FLAG_GRANT_READ_URI_PERMISSION, view.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION);
            // With a viewer installed, the intent names no package and stays open to any matching
            // viewer.
            assertNull(item, view.getPackage());
            // Reading back through the content resolver proves that the granted URI serves the
            // same bytes as the asset.
            assertArrayEquals(item, asset, read(device.app.getContentResolver().openInputStream(view.getData())));
        }
    }

    @Test
    public void withoutAViewerTheIntentIsPinnedToAdobeReaderWithReadGrant() {
        Device device = new Device();
        // With nothing installed and checking not strict, the intent is still recorded: it is
        // pinned to the reader package and points at this app's content URI for the file.
        device.tap("PDF 2484");
        Intent view = device.nextStarted();
        assertEquals("com.adobe.reader", view.getPackage());
        assertEquals(Uri.parse("content://com.mivorio.dev169314.app176344/Pdf2484.pdf"), view.getData());
        for (int row = FIRST_PDF; row < device.rows.getCount(); row++) {
            device.tap(row);
            view = device.nextStarted();
            assertEquals(className(device, row), "com.adobe.reader", view.getPackage());
            assertEquals(className(device, row), Intent.FLAG_GRANT_READ_URI_PERMISSION, view.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION);
        }
    }

    @Test
    public void withoutAdobeReaderEachPdfOffersItAndNoCancels() {
        // With strict checking and no reader installed, the pinned intent cannot start, so each
        // row shows the offer dialog; its negative button dismisses it and starts nothing.
        Device device = new Device().strict();
        for (int row = FIRST_PDF; row < device.rows.getCount(); row++) {
            device.tap(row);
            AlertDialog dialog = Device.dialog();
            assertEquals("Adobe Reader", String.valueOf(shadowOf(dialog).getTitle()));
            assertTrue(dialog.isShowing());
            dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            assertFalse(dialog.isShowing());
            assertNull(device.nextStarted());
        }
    }

    /**
     * Sets the build's store, installs an app for that store's scheme and taps every PDF row; Yes
     * on the offer dialog must open the reader's page in that store's own link form. For Amazon,
     * getAmazonAppId turns the Play sublink's details?id= prefix into android?p=; for Samsung,
     * getSamsungStoreUri builds the ProductDetail link from the package name.
     */
    private static void assertYesOpens(String store, String scheme, String link) throws Exception {
        AppStoreLauncher.store = store;
        Device device = new Device().strict().install("com.example.store", scheme, null);
        for (int row = FIRST_PDF; row < device.rows.getCount(); row++) {
            device.tap(row);
            Device.dialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals(className(device, row), Uri.parse(link), device.nextStarted().getData());
        }
    }

    @Test
    public void yesOpensAdobeReaderInTheBuildsStore() throws Exception {
        assertYesOpens(AppStoreLauncher.PLAY, "market", "market://details?id=com.adobe.reader");
        assertYesOpens(AppStoreLauncher.AMAZON, "amzn", "amzn://apps/android?p=com.adobe.reader");
        assertYesOpens(AppStoreLauncher.SAMSUNG, "samsungapps", "samsungapps://ProductDetail/com.adobe.reader");
    }
}
