/*
 * Copies a PDF from the app's assets into private storage and opens it in a viewer. runIntent is
 * the only public entry point and runs the steps in order. It reads the asset name from a string
 * resource, makes sure a folder exists and copies the asset with createProviderFile. It then wraps
 * the copy in a FileProvider content URI and sends an ACTION_VIEW intent. If the package query
 * finds no PDF viewer, or the generic launch fails, openUsingAdobe targets one named package and
 * offers a store link through a dialog.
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

public class Pdf15404 {
    /**
     * Closes the stream and ignores null, so the finally block in createProviderFile can close
     * both streams even when one was never opened. An IOException on close is only printed and
     * never reaches the caller.
     */
    private void close(Closeable closeable) {
        if (closeable == null) return;
        try {
            closeable.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns true when the directory named after this class exists under the app's files
     * directory, or when mkdirs creates it. runIntent stops without opening anything when this
     * returns false.
     */
    private boolean createActivityFolder(Context context) {
        File modeDirectory = new File(context.getFilesDir()
                + File.separator + "Pdf15404");
        if (modeDirectory.exists()) return true;
        return modeDirectory.mkdirs();
    }

    /**
     * Copies the asset called name into finalFile and returns true only when the whole stream is
     * copied with no IOException. A missing asset makes open throw, and that is caught here,
     * giving false.
     */
    private boolean createProviderFile(Context context, String name, File finalFile) {
        // Removes an earlier copy, so each run rewrites the file from the asset.
        if (finalFile.exists()) {
            finalFile.delete();
        }
        OutputStream fos = null;
        InputStream fis = null;
        try {
            fis = context.getAssets().open(name);
            fos = new FileOutputStream(finalFile);
            // Transfer bytes from the inputfile to the outputfile
            byte[] buffer = new byte[1024];
            int length;
            // read returns -1 at the end of the stream. For example, a 2500-byte asset is written
            // in chunks of 1024, 1024 and 452 bytes, and then -1 ends the loop.
            while ((length = fis.read(buffer)) > 0) {
                fos.write(buffer, 0, length);
            }
            return true;
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            // Closing in finally releases the streams on success and on failure. If open threw,
            // both are still null and close skips them.
            close(fis);
            close(fos);
        }
        return false;
    }

    /**
     * This intent is used only for the package query, so it carries no grant flag; nothing is
     * launched with it.
     */
    private Intent getBasePDFIntent(Uri uri) {
        Intent baseIntent = new Intent(Intent.ACTION_VIEW);
        baseIntent.setDataAndType(uri, "application/pdf");
        baseIntent.addCategory(Intent.CATEGORY_DEFAULT);
        return baseIntent;
    }

    private Intent getDataAndTypePDFIntent(Uri uri) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(uri, "application/pdf");
        // Grants the receiving app read access to the FileProvider content URI; without this grant
        // it cannot read the private file. setFlags replaces the flags, but none are set before
        // this point.
        intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        return intent;
    }

    /**
     * Returns true when at least one activity handles ACTION_VIEW for this PDF URI. Returns false
     * for a null context or an empty result. MATCH_DEFAULT_ONLY keeps only activities in
     * CATEGORY_DEFAULT, which are the ones startActivity can resolve implicitly.
     */
    boolean isPDFReaderInstalled(Context context, Uri uri) {
        if (context != null) {
            // Create Intent to Open Document with the Sharing
            Intent targetShareIntent = getBasePDFIntent(uri);
            // Querying all PDF viewers installed for your mobile device..
            PackageManager pm = context.getPackageManager();
            List<ResolveInfo> activities = pm.queryIntentActivities(targetShareIntent,
                    PackageManager.MATCH_DEFAULT_ONLY);

            if (activities != null && !activities.isEmpty()){
                return true;
            }
        }
        return false;
    }

    /**
     * Sends the granting view intent limited by setPackage to one package. If that package is
     * absent, startActivity throws ActivityNotFoundException and a yes/no dialog offers a store
     * page instead.
     */
    void openUsingAdobe(final Context context, final Uri uri) {
        if (context == null && uri == null) return;
        // Create Intent to Open Document with the Sharing
        Intent targetShareIntent = getDataAndTypePDFIntent(uri);
        targetShareIntent.setPackage("com.adobe.reader");

        try {
            context.startActivity(targetShareIntent);
        } catch (ActivityNotFoundException e) {
            try {
                AlertDialog.Builder builder = new AlertDialog.Builder(context);
                AlertDialog dialog = builder.setTitle("Adobe Reader")
                        .setMessage(R.string.adobe_not_installed)
                        .setCancelable(true)
                        .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // AppStoreLauncher is checked in order: the first check, then the
                                // second, then the default market links. Each branch passes the
                                // context and two links to openStoreLink.
                                if (AppStoreLauncher.isAmazonAvailable()) {
                                    AppStoreLauncher.openStoreLink(context,
                                            "amzn://apps/android?p=com.adobe.reader",
                                            "http://www.amazon.com/gp/mas/dl/android?p=com.adobe.reader");
                                } else if (AppStoreLauncher.isSamsungAvailable()) {
                                    String packageName = AppStoreLauncher.getStoreAppId("com.adobe.reader");
                                    AppStoreLauncher.openStoreLink(context,
                                            packageName,
                                            "http://www.samsungapps.com/topApps/search.as?q=PDF");
                                } else {
                                    AppStoreLauncher.openStoreLink(context,
                                            "market://details?id=com.adobe.reader",
                                            "https://play.google.com/store/apps/details?id=com.adobe.reader");
                                }
                            }
                        })
                        .setNegativeButton(android.R.string.no, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // Cancelling dismisses the dialog; because of setCancelable(true),
                                // back press dismisses it too.
                                dialog.cancel();
                            }
                        }).create();
                dialog.show();
            } catch (ActivityNotFoundException anfe) {
                // This toast appears if an ActivityNotFoundException reaches this inner catch
                // while the dialog is built or shown.
                Toast.makeText(context, R.string.market_not_installed,
                        Toast.LENGTH_SHORT).show();
            }
        }
        uri.toString();
    }

    /**
     * Sends the view intent with no package limit, so any matching viewer can take it. If none
     * does, it falls back to openUsingAdobe, which prompts for an install.
     */
    void openUsingGenericViewer(Context context, Uri uri) {
        if (context == null && uri == null) return;
        // Create Intent to Open Document with the Sharing
        Intent targetShareIntent = getDataAndTypePDFIntent(uri);
        try {
            context.startActivity(targetShareIntent);
        } catch (ActivityNotFoundException anfe) {
            openUsingAdobe(context, uri);
        }
    }

    public void runIntent(Context context) {
        String asset = context.getApplicationContext().getResources().
                getString(R.string.Pdf15404_pdf);
        // An empty resource value or a failed folder check ends the run silently, before any file
        // is written.
        if (asset.isEmpty() || !createActivityFolder(context)) return;
        // The copy goes into the files directory root under the asset's own name.
        File file = new File(context.getFilesDir(), asset);
        if (!createProviderFile(context, asset, file)) return;
        // The authority must match a FileProvider declared for the app whose paths cover the files
        // directory; otherwise getUriForFile throws IllegalArgumentException.
        Uri uri = FileProvider.getUriForFile(context,
                "com.mivorio.dev169314.app176344", file);
        // Any installed PDF viewer is preferred, and the single-package route with its install
        // prompt runs only when the query finds none.
        if (isPDFReaderInstalled(context, uri)) {
            openUsingGenericViewer(context, uri);
        } else {
            openUsingAdobe(context, uri);
        }
    }
}
