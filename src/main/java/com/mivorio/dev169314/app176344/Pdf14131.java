/*
 * Copies a single PDF asset, named by a string resource, into the app's private files directory
 * and hands it to an external viewer. runIntent runs the steps in order: it validates the name,
 * ensures a per-class folder, copies the asset, gets a content URI from FileProvider, and chooses
 * how to launch. A PDF handler query picks the generic viewer path when any handler exists.
 * Otherwise, or when the generic launch fails, the single-package path runs, and it offers a store
 * link in a dialog when that reader is not installed.
 */
package com.mivorio.dev169314.app176344;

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

public class Pdf14131 {

    /**
     * Logs and swallows the IOException, so closing the input stream cannot abort the closing of
     * the output stream in the caller's finally block. Null is accepted for a stream that was
     * never opened.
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

    private boolean createActivityFolder(Context context) {
        // mkdirs returns false when the folder already exists, so the exists check keeps repeat
        // calls from being treated as failures.
        File folder = new File(context.getFilesDir() + File.separator + "Pdf14131");
        return folder.exists() || folder.mkdirs();
    }

    private boolean createProviderFile(Context context, String filename, File outFile) {
        // Any previous copy is removed so the asset is written fresh on each call.
        if (outFile.exists()) {
            outFile.delete();
        }
        InputStream in = null;
        OutputStream out = null;
        // The asset path and the output file share one name, so the resource string must name an
        // existing asset. Otherwise IOException is thrown and the method returns false.
        try {
            in = context.getAssets().open(filename);
            out = new FileOutputStream(outFile);
            byte[] buffer = new byte[1024];
            int read;
            // Copies through a 1024-byte buffer until read returns -1; for example, a 3000-byte
            // asset is written as 1024, 1024 and 952 bytes.
            while ((read = in.read(buffer)) > 0) {
                out.write(buffer, 0, read);
            }
            return true;
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            // Runs whether the copy succeeded or threw, and close skips a stream left null by a
            // failed open.
            close(in);
            close(out);
        }
        return false;
    }

    /**
     * Has no grant flag because it only serves the handler query and is never started.
     */
    private Intent getBasePDFIntent(Uri outFileUri) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(outFileUri, "application/pdf");
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        return intent;
    }

    private Intent getDataAndTypePDFIntent(Uri outFileUri) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(outFileUri, "application/pdf");
        // Lets the chosen app read the content URI; without it the viewer could not open a file in
        // this app's private storage. setFlags overwrites any earlier flags.
        intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        return intent;
    }

    /**
     * True when at least one activity matches a PDF view intent; a null context yields false.
     */
    boolean isPDFReaderInstalled(Context context, Uri outFileUri) {
        boolean result = false;
        if (context != null) {
            Intent intent = getBasePDFIntent(outFileUri);
            PackageManager packageManager = context.getPackageManager();
            // MATCH_DEFAULT_ONLY limits the result to activities that declare CATEGORY_DEFAULT,
            // the ones an implicit launch can reach.
            List<ResolveInfo> list = packageManager.queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);
            if (list != null && !list.isEmpty()) {
                result = true;
            }
        }
        return result;
    }

    void openUsingAdobe(final Context context, Uri outFileUri) {
        if (context == null && outFileUri == null) {
            return;
        }
        Intent intent = getDataAndTypePDFIntent(outFileUri);
        // Pinning the intent to one package makes startActivity throw ActivityNotFoundException if
        // that package is missing, which brings up the dialog below.
        intent.setPackage("com.adobe.reader");
        try {
            context.startActivity(intent);
        } catch (android.content.ActivityNotFoundException anfe) {
            try {
                AlertDialog.Builder builder = new AlertDialog.Builder(context);
                builder.setTitle("Adobe Reader")
                        .setIcon(android.R.drawable.ic_dialog_alert)
                        .setCancelable(true)
                        .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                            // Picks a store by checking AppStoreLauncher in order. Each branch
                            // supplies a store-app URI and a web URL for the same listing.
                            public final void onClick(DialogInterface dialog, int id) {
                                if (AppStoreLauncher.isAmazonMarket()) {
                                    AppStoreLauncher.openStoreLink(context,
                                            "amzn://apps/android?p=com.adobe.reader",
                                            "http://www.amazon.com/gp/mas/dl/android?p=com.adobe.reader");
                                } else if (AppStoreLauncher.isSamsungMarket()) {
                                    // This branch asks AppStoreLauncher to build a store URI from
                                    // the package name, with a web search URL as fallback.
                                    String samsungAppId = AppStoreLauncher.getSamsungAppsUri("com.adobe.reader");
                                    AppStoreLauncher.openStoreLink(context,
                                            samsungAppId,
                                            "http://www.samsungapps.com/topApps/search.as?q=PDF");
                                } else {
                                    AppStoreLauncher.openStoreLink(context, "market://details?id=com.adobe.reader",
                                            "https://play.google.com/store/apps/details?id=com.adobe.reader");
                                }
                            }
                        })
                        .setNegativeButton(android.R.string.no, new DialogInterface.OnClickListener() {
                            public final void onClick(DialogInterface dialog, int id) {
                                // "No" only dismisses the dialog, and setCancelable(true) lets the
                                // back key do the same.
                                dialog.cancel();
                            }
                        });
                builder.create().show();
            } catch (android.content.ActivityNotFoundException anfe2) {
                // Runs only if creating or showing the dialog throws ActivityNotFoundException,
                // and shows the market_not_installed string briefly.
                Toast toast = Toast.makeText(context, R.string.market_not_installed,
                        Toast.LENGTH_SHORT);
                toast.show();
            }
        }
        outFileUri.toString();
    }

    void openUsingGenericViewer(Context context, Uri outFileUri) {
        if (context == null && outFileUri == null) {
            return;
        }
        // With no package set, any installed matching viewer may take the intent.
        Intent intent = getDataAndTypePDFIntent(outFileUri);
        try {
            context.startActivity(intent);
        } catch (android.content.ActivityNotFoundException anfe) {
            // If the launch finds no viewer, the single-package path runs and may show the store
            // dialog.
            openUsingAdobe(context, outFileUri);
        }
    }

    /**
     * Public entry point. The context must be non-null because it is used immediately.
     */
    public void runIntent(final Context context) {

        //get real file name to be run
        Context applicationContext = context.getApplicationContext();
        // The resource value is the asset name and also the name given to the copied file.
        String filename = applicationContext.getResources().getString(R.string.Pdf14131_pdf);

        if ("".equals(filename)) {
            // filename is not valid
            return;
        }

        // A failure at any step returns quietly, with no message shown.
        if (!createActivityFolder(context)) {
            // cannot create activity folder
            return;
        }

        // The copy is placed directly in the files directory under the asset's name.
        File outFile = new File(context.getFilesDir(), filename);
        if (!createProviderFile(context, filename, outFile)) {
            // cannot create the file
            return;
        }

        // The authority must equal that of a FileProvider declared in the manifest, and the file
        // must sit under one of its configured paths; otherwise FileProvider throws
        // IllegalArgumentException.
        Uri outFileUri = FileProvider.getUriForFile(
                context, "com.mivorio.dev169314.app176344", outFile);

        // If no handler is found, the generic launch is skipped in favour of the single-package
        // path.
        if (isPDFReaderInstalled(context, outFileUri)) {
            openUsingGenericViewer(context, outFileUri);
        } else {
            openUsingAdobe(context, outFileUri);
        }
    }

}
