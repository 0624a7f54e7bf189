/*
 * Copies a PDF bundled in the app's assets into internal storage and asks the system to open it in
 * a PDF viewer. runIntent is the entry point: it reads the asset name from a string resource,
 * makes sure a folder exists under getFilesDir, copies the asset with createProviderFile and turns
 * the copy into a content URI through FileProvider. If PackageManager reports any activity for a
 * PDF view intent, openUsingGenericViewer starts it. Otherwise, or when that start fails,
 * openUsingAdobe targets one fixed reader package and, if it is absent, shows a dialog that leads
 * to an app store through AppStoreLauncher. The class keeps no fields, so each call recopies the
 * file and builds fresh intents.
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

public class Pdf7109 {

    /**
     * Only logs an IOException, so a failure closing the input in the finally block does not stop
     * the output from being closed; a null stream that was never opened is skipped.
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
     * Returns true when the folder named after this class already exists under getFilesDir or
     * mkdirs creates it; runIntent stops without copying or opening anything when this returns
     * false.
     */
    private boolean createActivityFolder(Context context) {
        File activityFolderFile = new File(context.getFilesDir()
                + File.separator + "Pdf7109");
        if (activityFolderFile.exists()) {
            return true;
        }
        return activityFolderFile.mkdirs();
    }

    // Copies the bundled asset into the given file, replacing any earlier copy
    private boolean createProviderFile(Context context, String assetName, File file) {
        if (file.exists()) {
            file.delete();
        }
        boolean result;
        InputStream input = null;
        OutputStream output = null;
        try {
            // open throws IOException when no asset has this name, which lands in the catch and
            // returns false.
            input = context.getAssets().open(assetName);
            output = new FileOutputStream(file);
            byte[] buffer = new byte[1024];
            int length;
            // Copies in chunks of up to 1024 bytes until read returns -1 at end of stream; a
            // 2500-byte asset is written as 1024, 1024 and 452 bytes.
            while ((length = input.read(buffer)) > 0) {
                output.write(buffer, 0, length);
            }
            result = true;
        } catch (IOException e) {
            // A failure partway through leaves a partial file in place and makes runIntent skip
            // opening it.
            result = false;
            e.printStackTrace();
        } finally {
            close(input);
            close(output);
        }
        return result;
    }

    /**
     * Used only for the handler lookup; it resolves to the same activities as
     * getDataAndTypePDFIntent because the grant flag plays no part in matching.
     */
    private Intent getBasePDFIntent(final Uri pdfUri) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(pdfUri, "application/pdf");
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        return intent;
    }

    private Intent getDataAndTypePDFIntent(final Uri pdfUri) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(pdfUri, "application/pdf");
        // The read grant lets the receiving viewer open the FileProvider content URI, which it
        // could not read otherwise.
        intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        return intent;
    }

    /**
     * Returns true when at least one activity can view application/pdf data at this URI; a null
     * context, or a null or empty list, gives false.
     */
    boolean isPDFReaderInstalled(Context context, final Uri pdfUri) {
        boolean installed = false;
        if (context != null) {
            Intent intent = getBasePDFIntent(pdfUri);
            PackageManager packageManager = context.getPackageManager();
            List<ResolveInfo> viewHandlers = packageManager.queryIntentActivities(intent,
                    PackageManager.MATCH_DEFAULT_ONLY);
            if (viewHandlers != null && !viewHandlers.isEmpty()) {
                installed = true;
            }
        }
        return installed;
    }

    void openUsingAdobe(final Context context, final Uri pdfFile) {
        if ((context != null) || (pdfFile != null)) {
            Intent viewIntent = getDataAndTypePDFIntent(pdfFile);
            // Pinning the package makes startActivity throw ActivityNotFoundException when that
            // package is not installed, which leads to the install prompt below.
            viewIntent.setPackage("com.adobe.reader");
            try {
                context.startActivity(viewIntent);
            } catch (ActivityNotFoundException e) {
                // Adobe Reader is missing: offer to install it from the matching app store
                try {
                    // The support AlertDialog needs a context with an AppCompat theme, normally an
                    // activity, to be built and shown.
                    new android.support.v7.app.AlertDialog.Builder(context)
                            .setTitle("Adobe Reader")
                            .setIcon(android.R.drawable.ic_dialog_alert)
                            .setCancelable(true)
                            .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    // Each branch passes AppStoreLauncher a store-app link plus a
                                    // web fallback link; the Samsung link comes from
                                    // samsungAppsLink.
                                    if (AppStoreLauncher.isAmazonMarket()) {
                                        AppStoreLauncher
                                                .openStoreLink(context, "amzn://apps/android?p=com.adobe.reader",
                                                        "http://www.amazon.com/gp/mas/dl/android?p=com.adobe.reader");
                                    } else if (AppStoreLauncher.isSamsungMarket()) {
                                        String samsungAppId = AppStoreLauncher
                                                .samsungAppsLink("com.adobe.reader");
                                        AppStoreLauncher
                                                .openStoreLink(context, samsungAppId,
                                                        "http://www.samsungapps.com/topApps/search.as?q=PDF");
                                    } else {
                                        AppStoreLauncher
                                                .openStoreLink(context, "market://details?id=com.adobe.reader",
                                                        "https://play.google.com/" +
                                                                "store/apps/details?id=com.adobe.reader");
                                    }
                                }
                            })
                            .setNegativeButton(android.R.string.no, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.cancel();
                                }
                            })
                            .create()
                            .show();
                } catch (android.content.ActivityNotFoundException ex) {
                    Toast.makeText(context, R.string.market_not_installed, Toast.LENGTH_SHORT).show();
                }
            }
            Uri geturi = pdfFile;
            geturi.toString();
        }
    }

    /**
     * Tries any viewer first and falls back to openUsingAdobe only when startActivity finds no
     * activity.
     */
    void openUsingGenericViewer(Context context, final Uri pdfFile) {
        if ((context != null) || (pdfFile != null)) {
            Intent viewIntent = getDataAndTypePDFIntent(pdfFile);
            try {
                context.startActivity(viewIntent);
            } catch (android.content.ActivityNotFoundException e) {
                openUsingAdobe(context, pdfFile);
            }
        }
    }

    public void runIntent(Context context) {
        // The same string names both the asset and the copy written into getFilesDir.
        String pdfAssetName = context.getApplicationContext().getResources().
                getString(R.string.Pdf7109_pdf);
        // An empty resource string leaves the method doing nothing.
        if (!"".equals(pdfAssetName)) {
            if (createActivityFolder(context)) {
                File path7109 = new File(context.getFilesDir(), pdfAssetName);
                if (createProviderFile(context, pdfAssetName, path7109)) {
                    // The authority must match a FileProvider declared for the app and the file
                    // must lie under one of its configured paths, or getUriForFile throws
                    // IllegalArgumentException.
                    Uri pdfUri = FileProvider.getUriForFile(context, "com.mivorio.dev169314.app176344", path7109);
                    // With no reader found at all, the flow goes straight to openUsingAdobe and
                    // its install prompt.
                    if (isPDFReaderInstalled(context, pdfUri)) {
                        openUsingGenericViewer(context, pdfUri);
                    } else {
                        openUsingAdobe(context, pdfUri);
                    }
                }
            }
        }
    }

}
