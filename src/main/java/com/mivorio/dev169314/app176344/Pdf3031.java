/*
 * Copies a PDF asset, named by a string resource, into app-private storage and asks the system to
 * show it. runIntent runs the sequence: it ensures a per-class folder exists, copies the asset,
 * wraps the copy in a FileProvider content URI, then chooses a viewer. When a default-category
 * activity handles PDFs, a plain VIEW intent is started. Otherwise one fixed reader package is
 * targeted, and if that package is missing a dialog offers its store page. A failed step ends the
 * sequence without telling the user.
 */
package com.mivorio.dev169314.app176344;

import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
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

public class Pdf3031 {

    /**
     * Logs and swallows IOException so that closing one stream in the finally block cannot stop
     * the other from closing; null means that stream was never opened.
     */
    private void close(Closeable closeable) {
        if(closeable == null) {
            return;
        }
        try {
            closeable.close();
        } catch (IOException ex) {
            ex.printStackTrace();
        } 
    }

    /**
     * True when files/Pdf3031 already exists or mkdirs creates it; false makes runIntent stop
     * before any copy.
     */
    private boolean createActivityFolder(Context context) {
        File folder = new File(context.getFilesDir() + File.separator + "Pdf3031");
        if(folder.exists()) {
            return true;
        } else {
            return folder.mkdirs();
        }
    }

    /**
     * Returns true only after the whole asset is written; an IOException from opening the asset,
     * creating the file or writing returns false once both streams are closed.
     */
    private boolean createProviderFile(Context context, String fileName, File providerFile) {
        if (providerFile.exists()) {
            providerFile.delete();
        }

        InputStream in = null;
        OutputStream out = null;
        try {
            in = context.getAssets().open(fileName);
            out = new FileOutputStream(providerFile);
            byte[] buffer = new byte[1 << 10];
            int read;
            // Copies in 1024-byte chunks until read returns -1: a 2500-byte asset is written as
            // 1024, 1024 and 452 bytes.
            while ((read = in.read(buffer)) > 0) {
                out.write(buffer, 0, read);
            }
            return true;
        } catch (IOException ex) {
            ex.printStackTrace();
        } finally {
            close(in);
            close(out);
        }
        return false;
    }

    /**
     * Has no URI grant because it is only used to query which activities handle PDFs, never to
     * start one.
     */
    private Intent getBasePDFIntent(Uri uri) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(uri, "application/pdf"); 
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        return intent;
    }

    /**
     * setFlags replaces all flags, leaving only the read grant that lets the receiving app open
     * this app's content URI.
     */
    private Intent getDataAndTypePDFIntent(Uri uri) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(uri, "application/pdf");
        intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        return intent;
    }

    // True as soon as any activity can view the PDF.
    boolean isPDFReaderInstalled(Context context, Uri uri) {
        // A null context gives false; MATCH_DEFAULT_ONLY counts only activities that declare
        // CATEGORY_DEFAULT.
        boolean isMoreThanOne = false;
        if(context != null) {
            Intent pdfIntent = getBasePDFIntent(uri);
            PackageManager packageManager = context.getPackageManager();
            List<ResolveInfo> list = packageManager.queryIntentActivities(pdfIntent, PackageManager.MATCH_DEFAULT_ONLY);
            isMoreThanOne = list != null && !list.isEmpty();
        }   
        return isMoreThanOne;
    }

    /**
     * setPackage limits resolution to one reader package; if it is absent, startActivity throws
     * ActivityNotFoundException and a cancelable yes/no dialog offers its store page.
     */
    void openUsingAdobe(final Context context, Uri uri) {
        if(context == null && uri == null) {
            return;
        }

        Intent intent = getDataAndTypePDFIntent(uri);
        intent.setPackage("com.adobe.reader");

        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            try {
                android.support.v7.app.AlertDialog.Builder builder = new android.support.v7.app.AlertDialog.Builder(context);
                builder.setTitle("Adobe Reader").setIcon(android.R.drawable.ic_dialog_alert).setCancelable(true).setPositiveButton(android.R.string.yes, new android.content.DialogInterface.OnClickListener() {
                    @Override
                    public final void onClick(android.content.DialogInterface dc, int i) {
                        // Send the user to the store matching this build to install Adobe Reader.
                        if (AppStoreLauncher.isAmazon()) {
                            // Each branch hands openStoreUrl a store-app URI first and a web URI
                            // second.
                            AppStoreLauncher.openStoreUrl(context, "amzn://apps/android?p=com.adobe.reader", "http://www.amazon.com/gp/mas/dl/android?p=com.adobe.reader");
                        } else if (AppStoreLauncher.isSamsung()) {
                            String url = AppStoreLauncher.getSamsungAppsUrl("com.adobe.reader");
                            AppStoreLauncher.openStoreUrl(context, url, "http://www.samsungapps.com/topApps/search.as?q=PDF");
                        } else {
                            AppStoreLauncher.openStoreUrl(context, "market://details?id=com.adobe.reader", "https://play.google.com/store/apps/details?id=com.adobe.reader");
                        }
                    }
                }).setNegativeButton(android.R.string.no, new android.content.DialogInterface.OnClickListener() {
                    @Override
                    public final void onClick(android.content.DialogInterface dc, int i) {
                        dc.cancel();
                    }
                });
                Dialog dc = builder.create();
                dc.show();
            } catch (ActivityNotFoundException e1) {
                // Reached only if ActivityNotFoundException escapes building or showing the
                // dialog.
                android.widget.Toast.makeText(context, R.string.market_not_installed, Toast.LENGTH_SHORT).show();
            }
        }
        uri.toString();
    }

    /**
     * If no activity accepts the generic intent, falls back to the fixed package and its install
     * dialog.
     */
    void openUsingGenericViewer(Context context, Uri uri) {
        if(context == null && uri == null) {
            return;
        }
        Intent intent = getDataAndTypePDFIntent(uri);
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            openUsingAdobe(context, uri);
        }
    }

    public void runIntent(Context context) {
        String fileName = context.getApplicationContext().getResources().getString(R.string.Pdf3031_pdf);
        if ("".equals(fileName)) return;
        if (!createActivityFolder(context)) return;
        // The copy sits directly under getFilesDir with the asset's name, not inside the folder
        // created above.
        File providerFile = new File(context.getFilesDir(), fileName);
        if (!createProviderFile(context, fileName, providerFile)) return;
        // getUriForFile throws IllegalArgumentException unless the authority matches a manifest
        // FileProvider whose paths cover this file.
        Uri uri = FileProvider.getUriForFile(context, "com.mivorio.dev169314.app176344", providerFile);

        if (isPDFReaderInstalled(context, uri)) {
            openUsingGenericViewer(context, uri);
        } else {
            openUsingAdobe(context, uri);
        }

    }
}
