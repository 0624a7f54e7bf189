/*
 * Copies a PDF from the app's assets into internal storage and asks the system to display it.
 * runIntent takes the asset name from a string resource, ensures a folder named after the class
 * exists, writes a fresh copy and turns it into a FileProvider content URI. A query for activities
 * that view PDFs decides the route: if one exists, any viewer is tried first and the reader
 * package is the fallback; otherwise the reader package is tried directly. When that package is
 * missing, a dialog offers a store page selected through AppStoreLauncher.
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

public class Pdf2545 {

    private void close(Closeable resource) {
        if (resource == null) return;
        try {
            resource.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    private boolean createActivityFolder(Context context) {
        File file = new File(context.getFilesDir() + File.separator + "Pdf2545");
        // Checking exists() first matters because mkdirs() returns false when the directory is
        // already present, which would end runIntent on every call after the first.
        return file.exists() || file.mkdirs();
    }

    /**
     * Gives true only after the whole asset has been written; any IOException while opening,
     * reading or writing is printed and yields false, and the finally block closes both streams
     * either way.
     */
    private boolean createProviderFile(Context context, String ocName, File originFile) {
        InputStream in = null;
        OutputStream out = null;
        if (originFile.exists())
            originFile.delete();
        try {
            in = context.getAssets().open(ocName);
            out = new FileOutputStream(originFile);
            byte[] buffer = new byte[1024];
            int read;
            // The loop stops when read returns -1, and each write uses only the bytes read, so a
            // 2348-byte asset is written as 1024, 1024 and 300 bytes.
            while ((read = in.read(buffer)) > 0) {
                out.write(buffer, 0, read);
            }
            return true;
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            close(in);
            close(out);
        }
        return false;
    }

    private Intent getBasePDFIntent(Uri fileUri) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(fileUri, "application/pdf");
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        return intent;
    }

    /**
     * The read-grant flag lets the launched viewer open the content URI, since the file itself
     * sits in this app's private storage.
     */
    private Intent getDataAndTypePDFIntent(Uri fileUri) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(fileUri, "application/pdf");
        intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        return intent;
    }

    // Returns true if at least one activity can view the PDF.
    boolean isPDFReaderInstalled(Context context, Uri fileUri) {
        boolean ret = false;
        if (context != null) {
            Intent intent = getBasePDFIntent(fileUri);
            // MATCH_DEFAULT_ONLY limits results to activities declaring CATEGORY_DEFAULT, which
            // are the ones an implicit startActivity can reach.
            List<ResolveInfo> list = context.getPackageManager().queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);
            ret = list != null && !list.isEmpty();
        }
        return ret;
    }

    void openUsingAdobe(final Context context, final Uri fileUri) {
        if (context == null && fileUri == null)
            return;
        final Intent intent = getDataAndTypePDFIntent(fileUri);
        intent.setPackage("com.adobe.reader");
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            try {
                AlertDialog.Builder alert = new AlertDialog.Builder(context);
                alert.setTitle("Adobe Reader").setIcon(android.R.drawable.ic_dialog_alert)
                        .setCancelable(true)
                        .setPositiveButton(android.R.string.yes,
                                new DialogInterface.OnClickListener() {
                                    @Override
                                    public final void onClick(DialogInterface dialog, int which) {
                                        // The store is chosen when the button is pressed: the
                                        // first AppStoreLauncher check beats the second, and the
                                        // last branch is the default; every call passes a
                                        // store-scheme URI plus a web URL.
                                        if (AppStoreLauncher.isAmazonStore()) {
                                            AppStoreLauncher.openStoreUri(context, "amzn://apps/android?p=com.adobe.reader", "http://www.amazon.com/gp/mas/dl/android?p=com.adobe.reader");
                                        } else if (AppStoreLauncher.isSamsungStore()) {
                                            String tstoreUri = AppStoreLauncher.getSamsungAppsUri("com.adobe.reader");
                                            AppStoreLauncher.openStoreUri(context, tstoreUri, "http://www.samsungapps.com/topApps/search.as?q=PDF");
                                        } else {
                                            AppStoreLauncher.openStoreUri(context, "market://details?id=com.adobe.reader", "https://play.google.com/store/apps/details?id=com.adobe.reader");
                                        }
                                    }
                                })
                        .setNegativeButton(android.R.string.no,
                                new DialogInterface.OnClickListener() {
                                    @Override
                                    public final void onClick(DialogInterface dialog, int id) {
                                        dialog.cancel();
                                    }
                                });
                // The enclosing catch guards only the building and showing of the dialog; the
                // click handler runs later and is outside it.
                alert.create().show();
            } catch (ActivityNotFoundException anf) {
                Toast.makeText(context, R.string.market_not_installed, Toast.LENGTH_SHORT).show();
            }
        }
        fileUri.toString();
    }

    void openUsingGenericViewer(Context context, Uri fileUri) {
        if (context == null && fileUri == null)
            return;
        final Intent intent = getDataAndTypePDFIntent(fileUri);
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            openUsingAdobe(context, fileUri);
        }
    }

    /**
     * Every step gates the next: an empty resource string, a folder that cannot be made or a
     * failed copy stops the call without any feedback.
     */
    public void runIntent(Context context) {
        String ocName = context.getApplicationContext().getResources().getString(R.string.Pdf2545_pdf);
        if (!"".equals(ocName) && createActivityFolder(context)) {
            final File file = new File(context.getFilesDir(), ocName);
            if (createProviderFile(context, ocName, file)) {
                // getUriForFile throws when no provider has this authority or its configured paths
                // exclude the file, and the exception is not caught here.
                Uri uri = FileProvider.getUriForFile(context, "com.mivorio.dev169314.app176344", file);
                if (isPDFReaderInstalled(context, uri)) {
                    openUsingGenericViewer(context, uri);
                } else {
                    openUsingAdobe(context, uri);
                }
            }
        }
    }
}
