/*
 * Opens a PDF bundled in the app's assets. runIntent reads the asset name from a string resource,
 * copies that asset into internal storage and turns the copy into a content URI through
 * FileProvider. When the package manager reports a matching viewer, a generic view intent is
 * started; otherwise, or if that start fails, one fixed reader package is tried, and a dialog
 * offers its store listing when that package is missing. No fields are kept, so each runIntent
 * call repeats the copy and the lookup.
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
import android.widget.Toast;

import java.io.Closeable;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.List;

public class Pdf37594 {

    /**
     * Makes sure a "Pdf37594" directory exists under getFilesDir(); returns true if it already
     * exists or mkdirs() succeeds, and runIntent stops silently on false.
     */
    private boolean createActivityFolder(Context context) {
        File directory = new File(context.getFilesDir() + File.separator + "Pdf37594");
        if (!directory.exists()) {
            return directory.mkdirs();
        }
        return true;
    }

    // Copies the bundled asset into internal storage so it can be shared through the FileProvider.
    private boolean createProviderFile(Context context, String resource, File file) {
        // Any earlier copy is removed so the file is rewritten from the asset on each run.
        if (file.exists()) {
            file.delete();
        }

        InputStream resourceIS = null;
        OutputStream providerOS = null;
        boolean success = false;
        try {
            resourceIS = context.getAssets().open(resource);
            providerOS = new FileOutputStream(file);
            byte[] buffer = new byte[1024];
            int bufferLength = 0;
            // read() returns -1 at end of stream, which ends the loop; a 2500-byte asset, for
            // example, is copied in chunks of 1024, 1024 and 452 bytes.
            while ((bufferLength = resourceIS.read(buffer)) > 0) {
                providerOS.write(buffer, 0, bufferLength);
            }
            // Reached only when every read and write finished, so a partly written file yields
            // false.
            success = true;
        } catch (IOException e) {
            success = false;
            e.printStackTrace();
        } finally {
            // Either stream may still be null if opening failed, which close() tolerates.
            close(resourceIS);
            close(providerOS);
        }
        return success;
    }

    private void close(Closeable stream) {
        if (stream == null) return;
        try {
            stream.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    private Intent getBasePDFIntent(Uri uri) {
        Intent intentView = new Intent(Intent.ACTION_VIEW);
        intentView.setDataAndType(uri, "application/pdf");
        intentView.addCategory(Intent.CATEGORY_DEFAULT);
        return intentView;
    }

    /**
     * setFlags replaces all flags with the read grant so the receiving app may open the
     * FileProvider content URI.
     */
    private Intent getDataAndTypePDFIntent(Uri uri) {
        Intent intentView = new Intent(Intent.ACTION_VIEW);
        intentView.setDataAndType(uri, "application/pdf");
        intentView.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        intentView.addCategory(Intent.CATEGORY_DEFAULT);
        return intentView;
    }

    /**
     * Returns true when at least one activity handles a PDF view intent for this URI; a null
     * context or a null or empty result gives false.
     */
    boolean isPDFReaderInstalled(Context context, Uri uri) {
        boolean moreThanOne = false;
        if (context != null) {
            Intent intentView = getBasePDFIntent(uri);
            PackageManager manager = context.getPackageManager();
            // MATCH_DEFAULT_ONLY keeps only activities declaring CATEGORY_DEFAULT, the ones
            // startActivity considers for an implicit intent.
            int flags = PackageManager.MATCH_DEFAULT_ONLY;
            List<ResolveInfo> resolveInfos = manager.queryIntentActivities(intentView, flags);
            moreThanOne = ((resolveInfos != null) && (!resolveInfos.isEmpty()));
        }
        return moreThanOne;
    }

    void openUsingAdobe(final Context context, final Uri uri) {
        if ((context != null) || (uri != null)) {
            Intent intentView = getDataAndTypePDFIntent(uri);
            // setPackage limits the intent to that one package, so startActivity throws
            // ActivityNotFoundException when it is not installed.
            intentView.setPackage("com.adobe.reader");
            try {
                context.startActivity(intentView);
            } catch (ActivityNotFoundException ex01) {
                try {
                    android.support.v7.app.AlertDialog.Builder builder = new android.support.v7.app.AlertDialog.Builder(context);
                    builder.setTitle("Adobe Reader").setIcon(android.R.drawable.ic_dialog_alert).setCancelable(true).setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                        @Override
                        public final void onClick(DialogInterface dialog, int which) {
                            // The first matching AppStoreLauncher build check picks the store;
                            // each branch passes a store-app URI and a web URL to openStore.
                            if (AppStoreLauncher.isAmazonBuild()) {
                                AppStoreLauncher.openStore(context, "amzn://apps/android?p=" + "com.adobe.reader", "http://www.amazon.com/gp/mas/dl/android?p=" + "com.adobe.reader");
                                return;
                            }
                            if (AppStoreLauncher.isSamsungBuild()) {
                                String str = "com.adobe.reader";
                                String storeUri = AppStoreLauncher.getSamsungStoreUri(str);
                                AppStoreLauncher.openStore(context, storeUri, "http://www.samsungapps.com/topApps/search.as?q=PDF");
                                return;
                            }
                            // This local uri holds the package id and shadows the Uri parameter
                            // inside the listener.
                            String uri = "com.adobe.reader";
                            AppStoreLauncher.openStore(context, "market://details?id=" + uri, "https://play.google.com/store/apps/details?id=" + uri);
                        }
                    }).setNegativeButton(android.R.string.no, new DialogInterface.OnClickListener() {
                        @Override
                        public final void onClick(DialogInterface dialog, int which) {
                            dialog.cancel();
                        }
                    });
                    android.support.v7.app.AlertDialog alertDialog = builder.create();
                    alertDialog.show();
                } catch (ActivityNotFoundException ex02) {
                    // Only an exception thrown while the dialog is built or shown lands here;
                    // button clicks run later, outside this try.
                    Toast.makeText(context, R.string.market_not_installed, Toast.LENGTH_SHORT).show();
                }
            }
            uri.toString();
        }
    }

    void openUsingGenericViewer(Context context, Uri uri) {
        if ((context != null) || (uri != null)) {
            Intent intentView = getDataAndTypePDFIntent(uri);
            try {
                context.startActivity(intentView);
            } catch (ActivityNotFoundException ex) {
                // When no viewer can be started, the fixed reader package and its store dialog are
                // tried next.
                openUsingAdobe(context, uri);
            }
        }
    }

    public void runIntent(Context context) {
        String pdfToOpen = context.getApplicationContext().getResources().getString(R.string.Pdf37594_pdf);

        // An empty resource string means no PDF is configured, and nothing is opened.
        if (!"".equals(pdfToOpen)) {
            if (createActivityFolder(context)) {
                File destinationFile = new File(context.getFilesDir(), pdfToOpen);

                if (createProviderFile(context, pdfToOpen, destinationFile)) {
                    String authority = "com.mivorio.dev169314.app176344";
                    // getUriForFile needs a manifest provider with this authority whose paths
                    // cover the file; otherwise it throws IllegalArgumentException.
                    Uri fileUri = FileProvider.getUriForFile(context, authority, destinationFile);

                    // A viewer was found: try it generically; none found: go straight to the fixed
                    // reader package.
                    if (isPDFReaderInstalled(context, fileUri)) {
                        openUsingGenericViewer(context, fileUri);
                    } else {
                        openUsingAdobe(context, fileUri);
                    }
                }
            }
        }
    }
}
