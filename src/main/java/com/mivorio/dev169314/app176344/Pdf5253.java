/*
 * Copies a PDF asset, named by the string resource Pdf5253_pdf, into the app's internal files
 * directory and opens it in an external viewer through a FileProvider content URI. runIntent makes
 * sure a Pdf5253 folder exists, copies the asset, builds the URI, then checks whether any activity
 * can view PDFs. If one can, it launches that viewer and falls back to Adobe Reader when the
 * launch fails. Otherwise it targets Adobe Reader directly, and if that is missing too, a dialog
 * offers an app store page.
 */
package com.mivorio.dev169314.app176344;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.support.v4.content.FileProvider;
import android.support.v7.app.AlertDialog;
import android.widget.Toast;

import java.io.Closeable;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.List;

public class Pdf5253
{
    /**
     * Null is skipped so the finally block can pass a stream that never opened; an IOException on
     * close is printed, not thrown.
     */
    private void close(Closeable closeable) {
        if (closeable == null) {
            return;
        } else {
            try {
                closeable.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    // Create package specific folder in private internal folder
    private boolean createActivityFolder(Context context) {
        // True when the folder already exists or mkdirs creates it; runIntent opens nothing when
        // this is false.
        File actvityFolder = new File(context.getFilesDir() + File.separator + "Pdf5253");
        return actvityFolder.exists() || actvityFolder.mkdirs();
    }

    /**
     * Returns true only when the whole copy finishes without an IOException; a missing asset makes
     * open throw, so the result is false.
     */
    private boolean createProviderFile(Context context, String s, File file) {
        OutputStream fileOutputStream = null;
        InputStream inputStream = null;
        if (file.exists()) {
            file.delete();
        }
        try {
            inputStream = context.getAssets().open(s);
            fileOutputStream = new FileOutputStream(file);
            byte[] buffer = new byte[0x400];
            int read;
            // read returns -1 at end of stream, which ends the loop; each pass writes only the
            // count actually read into the 1024-byte buffer.
            while ((read = inputStream.read(buffer)) > 0) {
                fileOutputStream.write(buffer, 0, read);
            }
            return true;
        } catch (IOException ioexception) {
            ioexception.printStackTrace();
            return false;
        } finally {
            // Runs on success and on failure; the input is closed first, then the output.
            close(inputStream);
            close(fileOutputStream);
        }
    }
    private Intent getBasePDFIntent(Uri uri) {
        Intent pdfIntent = new Intent(Intent.ACTION_VIEW);

        pdfIntent.setDataAndType(uri, "application/pdf");

        pdfIntent.addCategory(Intent.CATEGORY_DEFAULT);

        return pdfIntent;
    }

    private Intent getDataAndTypePDFIntent(Uri uri) {
        Intent pdfIntent = new Intent(Intent.ACTION_VIEW);

        pdfIntent.setDataAndType(uri, "application/pdf");
        // The viewer needs this read grant to open the FileProvider content URI; setFlags replaces
        // any flags already set.
        pdfIntent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);

        pdfIntent.addCategory(Intent.CATEGORY_DEFAULT);

        return pdfIntent;
    }

    /**
     * True when at least one activity accepts a default-category ACTION_VIEW of this URI as
     * application/pdf; false when none does or context is null.
     */
    boolean isPDFReaderInstalled(Context context, Uri packageURI) {
        boolean moreThanOnePDFReaderInstalled = false;

        if (context != null) {
            Intent pdfIntent = getBasePDFIntent(packageURI);

            final PackageManager packageManager = context.getPackageManager();
            // MATCH_DEFAULT_ONLY keeps only activities that declare CATEGORY_DEFAULT, the ones an
            // implicit startActivity can reach.
            List<ResolveInfo> list = packageManager.queryIntentActivities(pdfIntent, PackageManager.MATCH_DEFAULT_ONLY);
                if (list != null && !list.isEmpty()) {
            moreThanOnePDFReaderInstalled = true;
        }
        }

        return moreThanOnePDFReaderInstalled;
        }

    void openUsingAdobe(final Context context, Uri packageURI) {
        if (context != null || packageURI != null) {

            Intent pdfIntent = getDataAndTypePDFIntent(packageURI);
            // Limiting the intent to this package makes startActivity throw
            // ActivityNotFoundException when Adobe Reader is absent, which leads to the download
            // dialog.
            pdfIntent.setPackage("com.adobe.reader");

            try {
                context.startActivity(pdfIntent);
            } catch (ActivityNotFoundException e) {
                try {
                    // Build adobe download dialog
                    AlertDialog.Builder adobeDialogBuilder = new AlertDialog.Builder(context);
                    // Back or the negative button dismisses the dialog; the positive button opens
                    // a store page.
                    adobeDialogBuilder.setTitle(
                            "Adobe Reader")
                            .setIcon(android.R.drawable.ic_dialog_alert).setCancelable(true)
                            .setPositiveButton(android.R.string.yes,
                                    new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dialog,
                                                            int id) {

                                            // Store choice: Amazon first, then Samsung, else
                                            // Google Play; each call passes a store-scheme link
                                            // and a web URL.
                                            if (AppStoreLauncher.isAmazonStore()) {
                                                AppStoreLauncher.openStore(context, "amzn://apps/android?p=com.adobe.reader", "http://www.amazon.com/gp/mas/dl/android?p=com.adobe.reader");
                                            } else if (AppStoreLauncher.isSamsungStore()) {
                                                String packageName = AppStoreLauncher.getSamsungAppsLink("com.adobe.reader");
                                                AppStoreLauncher.openStore(context, packageName, "http://www.samsungapps.com/topApps/search.as?q=PDF");
                                            } else {
                                                AppStoreLauncher.openStore(context, "market://details?id=com.adobe.reader", "https://play.google.com/store/apps/details?id=com.adobe.reader");
                                            }
                                        }
                                    })
                            .setNegativeButton(android.R.string.no,
                                    new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dialog,
                                                            int id) {
                                            dialog.cancel();
                                        }
                                    });

                    AlertDialog dialog = adobeDialogBuilder.create();
                    dialog.show();
                } catch (ActivityNotFoundException anf) {
                    Toast.makeText(context, R.string.market_not_installed,
                            Toast.LENGTH_SHORT).show();
                }
            }
            packageURI.toString();
        }
    }

    /**
     * Tries any matching viewer; if startActivity finds none, it hands over to openUsingAdobe as
     * the last resort.
     */
    void openUsingGenericViewer(Context context, Uri packageURI) {
        if (context != null || packageURI != null) {

            Intent pdfIntent = getDataAndTypePDFIntent(packageURI);
            try {
                context.startActivity(pdfIntent);
            } catch (ActivityNotFoundException e) {
                openUsingAdobe(context, packageURI);
            }
        }
    }

    public void runIntent(Context context) {
        String pdfNameInAssets = context.getApplicationContext().getResources().getString(R.string.Pdf5253_pdf);

        // An empty resource value means no PDF is configured, and nothing happens.
        if (!"".equals(pdfNameInAssets)) {

            boolean pathExists = createActivityFolder(context);

            if (pathExists) {
                // copy pdf from asset folder to local internal folder which the provider has access
                File pdfFile = new File(context.getFilesDir(), pdfNameInAssets);
                // getUriForFile resolves pdfFile through the provider registered under this
                // authority, so the two must match.
                String providerAuth = "com.mivorio.dev169314.app176344";

                // The copy lands in the files directory itself under the asset name, and the URI
                // is made only when the copy succeeds.
                boolean pdfExistsToBeShared = createProviderFile(context, pdfNameInAssets, pdfFile);

                if (pdfExistsToBeShared) {
                    // create URI path to shared PDF file

                    Uri newFileURI = FileProvider.getUriForFile(context, providerAuth, pdfFile);

                    // decide which PDF render to use
                    if (isPDFReaderInstalled(context, newFileURI)) {
                        openUsingGenericViewer(context, newFileURI);
                    } else {
                        // no PDF reader found, fall back to Adobe Reader
                        openUsingAdobe(context, newFileURI);
                    }
                }
            }
        }
    }
}
