/*
 * Copies a PDF bundled in the app's assets into private storage and asks the system to open it.
 * runIntent drives the flow: it reads the asset name from a string resource, ensures a working
 * folder exists, writes the copy, and wraps it in a FileProvider content URI. If any activity can
 * handle a PDF view intent, the URI goes to openUsingGenericViewer; otherwise it goes to
 * openUsingAdobe, which targets the Adobe Reader package and, when that is absent, offers a dialog
 * linking to an app store. The file-preparation steps return early on failure without telling the
 * user.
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

public class Pdf14127 {

    /**
     * Ensures a subfolder named after the class exists under the app's files directory. It is true
     * if the folder already existed or mkdirs created it, and false only when creation fails,
     * which makes runIntent stop.
     */
    private boolean createActivityFolder(Context context) {
        File file = new File(context.getFilesDir() + File.separator + "Pdf14127");
        return (file.exists() || file.mkdirs());
    }

    // Copies the bundled asset into the given file, replacing any earlier copy
    private boolean createProviderFile(Context context, String pdfFileName, File extFile) {
        // The delete result is not checked; the FileOutputStream below writes the file from the
        // start either way.
        if (extFile.exists()) {
            extFile.delete();
        }
        InputStream is = null;
        OutputStream os = null;
        try {
            is = context.getAssets().open(pdfFileName);
            os = new FileOutputStream(extFile);
            // Copies in 1024-byte chunks: a 2,500-byte asset is written as 1024, 1024 and 452
            // bytes, then read returns -1 and the loop ends.
            byte[] buffer = new byte[1024];
            int length;
            while ((length = is.read(buffer)) > 0) {
                os.write(buffer, 0, length);
            }
            // The finally block still runs after this return, so both streams are closed whether
            // the copy succeeds or fails.
            return true;
        } catch (IOException e) {
            // Any IOException, such as an asset name that does not exist, falls through to return
            // false, and runIntent then stops without opening anything.
            e.printStackTrace();
        } finally {
            close(is);
            close(os);
        }
        return false;
    }

    /**
     * Closes quietly: null is ignored and a failing close is only logged, so cleanup in a finally
     * block never throws.
     */
    private void close(Closeable closeable) {
        if (closeable == null) {
            return;
        }
        try {
            closeable.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Used only to query for PDF viewers, so it carries no permission grant.
     */
    private Intent getBasePDFIntent(Uri pdfUri) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(pdfUri, "application/pdf");
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        return intent;
    }

    /**
     * Used to launch a viewer; the read grant lets the receiving app open the FileProvider content
     * URI. setFlags replaces any other flags.
     */
    private Intent getDataAndTypePDFIntent(Uri pdfUri) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(pdfUri, "application/pdf");
        intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION); //NOTE: I am not including the FLAG_GRANT_WRITE_URI_PERMISSION
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        return intent;
    }

    /**
     * True when at least one activity accepts the base PDF view intent; a null context gives
     * false. MATCH_DEFAULT_ONLY keeps only activities with the default category, which plain
     * startActivity can resolve.
     */
    boolean isPDFReaderInstalled(Context context, Uri pdfUri) {
        boolean isThere = false;
        if (context != null) {
            Intent intent = getBasePDFIntent(pdfUri);
            PackageManager packageManager = context.getPackageManager();
            List<ResolveInfo> activities = packageManager.queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);
            isThere = activities != null && !activities.isEmpty();
        }
        return isThere;
    }

    void openUsingAdobe(final Context context, final Uri pdfUri) {
        if (context == null && pdfUri == null) {
            return;
        }

        Intent intent = getDataAndTypePDFIntent(pdfUri);
        // setPackage restricts resolution to that one app, so startActivity throws
        // ActivityNotFoundException when it is not installed rather than reaching another viewer.
        intent.setPackage("com.adobe.reader");

        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            // Adobe Reader is not installed
            try {
                android.support.v7.app.AlertDialog.Builder builder = new android.support.v7.app.AlertDialog.Builder(context); // Requires support.v7 library !!!
                // The yes button picks a store from AppStoreLauncher's checks, in order Amazon,
                // Samsung, then Google Play, passing a store URI plus an http(s) URL each time.
                builder.setTitle("Adobe Reader") // App name
                        .setIcon(android.R.drawable.ic_dialog_alert)
                        .setCancelable(true)
                        .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {

                                if(AppStoreLauncher.isAmazonStore())
                                    AppStoreLauncher.openStore(context, "amzn://apps/android?p=com.adobe.reader", "http://www.amazon.com/gp/mas/dl/android?p=com.adobe.reader");
                                else if(AppStoreLauncher.isSamsungStore())
                                {
                                    String package_name = "com.adobe.reader";
                                    String samsung_store = AppStoreLauncher.getSamsungStoreUri(package_name);
                                    AppStoreLauncher.openStore(
                                            context,
                                            samsung_store,
                                            "http://www.samsungapps.com/topApps/search.as?q=PDF");
                                }

                                else
                                    AppStoreLauncher.openStore(context,
                                            "market://details?id=com.adobe.reader",
                                            "https://play.google.com/store/apps/details?id=com.adobe.reader");
                            }
                        })
                        .setNegativeButton(android.R.string.no, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                                dialogInterface.cancel();
                            }
                        });
                builder.create().show();
            } catch (ActivityNotFoundException e1) {
                // Reached only if building or showing the dialog throws; the store launch runs
                // later inside the click handler, outside this try.
                Toast.makeText(context, R.string.market_not_installed, Toast.LENGTH_SHORT).show();
            }
        }
        pdfUri.toString();
    }

    /**
     * Lets the system pick any app handling the PDF view intent, with the read grant; if none
     * resolves at launch time, it falls back to the Adobe path.
     */
    void openUsingGenericViewer(Context context, Uri pdfUri) {
        if (context == null && pdfUri == null) {
            return;
        }
        Intent intent = getDataAndTypePDFIntent(pdfUri);
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            // No viewer found, fall back to Adobe Reader
            openUsingAdobe(context, pdfUri);
        }
    }

    public void runIntent(Context context) {
        // An empty asset name means there is nothing to show, so the method returns before
        // touching storage.
        String pdfFileName = context.getApplicationContext().getResources().getString(R.string.Pdf14127_pdf);
        if (pdfFileName.isEmpty()) {
            return;
        }

        if (!createActivityFolder(context)) {
            return;
        }
        File extFile = new File(context.getFilesDir(), pdfFileName);

        if (!createProviderFile(context, pdfFileName, extFile)) {
            return;
        }

        // The authority must match a FileProvider declared in the manifest, and getUriForFile
        // throws IllegalArgumentException if the file lies outside that provider's configured
        // paths.
        Uri pdfUri = FileProvider.getUriForFile(context, "com.mivorio.dev169314.app176344", extFile);

        // The check uses the intent without a grant; true sends the URI to any viewer, false goes
        // straight to Adobe Reader.
        if (isPDFReaderInstalled(context, pdfUri)) {
            openUsingGenericViewer(context, pdfUri);
        } else {
            openUsingAdobe(context, pdfUri);
        }
    }

}
