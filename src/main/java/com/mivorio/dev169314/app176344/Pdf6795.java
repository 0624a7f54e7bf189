/*
 * Copies the PDF asset named by R.string.Pdf6795_pdf into the app's files directory and opens it
 * in another app via a FileProvider content URI. runIntent fixes the order: ensure the per-class
 * folder exists, copy the asset, build the URI, then ask the package manager whether any PDF
 * viewer is present. When one is, the generic VIEW intent is started. When none is, or starting
 * fails, a single fixed reader package is tried. If that package is absent, a dialog offers a
 * button that calls AppStoreLauncher.
 */
package com.mivorio.dev169314.app176344;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.Resources;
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

public class Pdf6795 {
    /**
     * Null is ignored and an IOException on close is only printed, so createProviderFile's finally
     * block reaches both closes.
     */
    private void close(Closeable c){
        if (c == null) return;
        try {
            c.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns true if the folder named after this class exists under getFilesDir() or mkdirs
     * creates it; runIntent copies nothing on false.
     */
    private boolean createActivityFolder(Context context) {
        String folderName = "Pdf6795";
        File folder = new File(context.getFilesDir() + File.separator + folderName);
        if (folder.exists()) {
            return true;
        } else {
            return folder.mkdirs();
        }
    }

    /**
     * Copies the named asset to file and returns true; any IOException, for example a missing
     * asset, prints a trace and returns false.
     */
    private boolean createProviderFile(Context context, String filename, File file) {
        if (file.exists()) {
            file.delete();
        }

        InputStream input = null;
        OutputStream output = null;
        try {
            input = context.getAssets().open(filename);
            output = new FileOutputStream(file);
            byte[] b = new byte[1024];
            int i;
            // A result of -1 from read marks end of stream and ends the loop; writing just i bytes
            // per pass handles short reads, such as 1024, 1024 and 452 for 2500 bytes.
            while ((i = input.read(b)) > 0) {
                output.write(b, 0, i);
            }
            return true;
        } catch (IOException exception) {
            exception.printStackTrace();
            return false;
        } finally {

            close(input);
            close(output);
        }
    }

    private Intent getBasePDFIntent(Uri contentUri) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(contentUri, "application/pdf");
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        return intent;
    }

    private Intent getDataAndTypePDFIntent(Uri contentUri) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(contentUri, "application/pdf");
        // The read grant is what lets the receiving app open the FileProvider URI; setFlags
        // replaces the flag set rather than adding to it.
        intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        return intent;
    }

    /**
     * True when at least one activity matches the PDF VIEW intent with MATCH_DEFAULT_ONLY; a null
     * context returns false.
     */
    boolean isPDFReaderInstalled(Context context, Uri contentUri) {
        boolean singled = false;
        if (context != null) {
            Intent intent = getBasePDFIntent(contentUri);
            List<ResolveInfo> list = context.getPackageManager().queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);
            singled = list != null && !list.isEmpty();
        }
        return singled;
    }

    void openUsingAdobe(final Context context, final Uri contentUri) {
        if (context == null && contentUri == null) return;

        Intent intent = getDataAndTypePDFIntent(contentUri);
        // Once a package is set, startActivity throws ActivityNotFoundException if that package is
        // missing, and the catch builds the store dialog.
        intent.setPackage("com.adobe.reader");

        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            try {

                android.support.v7.app.AlertDialog.Builder alert = new android.support.v7.app.AlertDialog.Builder(context);
                alert.setTitle("Adobe Reader").setIcon(android.R.drawable.ic_dialog_alert).setCancelable(true)
                        .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                // The first AppStoreLauncher check that holds selects the store
                                // and the final branch is the fallback; every call supplies an
                                // app-store URI and a web URL.
                                if ( AppStoreLauncher.isAmazonStore())
                                {
                                    AppStoreLauncher.openStore(context, "amzn://apps/android?p=com.adobe.reader",
                                            "http://www.amazon.com/gp/mas/dl/android?p=com.adobe.reader");
                                }
                                else if ( AppStoreLauncher.isSamsungStore())
                                {
                                    String samsungName = AppStoreLauncher.getSamsungStoreUri("com.adobe.reader");
                                    AppStoreLauncher.openStore(context, samsungName, "http://www.samsungapps.com/topApps/search.as?q=PDF");
                                }
                                else
                                {
                                    AppStoreLauncher.openStore(context, "market://details?id=com.adobe.reader",
                                            "https://play.google.com/store/apps/details?id=com.adobe.reader");
                                }
                            }
                        })
                        .setNegativeButton(android.R.string.no, new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                dialog.cancel();
                            }
                        });
                android.support.v7.app.AlertDialog dialog = alert.create();
                dialog.show();

            } catch (ActivityNotFoundException e1) {
                // Only reached when creating or showing the dialog throws
                // ActivityNotFoundException; a short toast is shown in its place.
                Toast.makeText(context, R.string.market_not_installed, Toast.LENGTH_SHORT).show();
            }
        }

        // Result is unused; fails when no Uri was given
        contentUri.toString();
    }

    /**
     * Starts the untargeted PDF intent and, on ActivityNotFoundException, retries through
     * openUsingAdobe.
     */
    void openUsingGenericViewer(Context context, Uri contentUri) {
        if (context == null && contentUri == null) return;

        Intent intent = getDataAndTypePDFIntent(contentUri);
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            openUsingAdobe(context, contentUri);
        }
    }

    public void runIntent(Context context) {
        Resources resources = context.getApplicationContext().getResources();
        // An empty value for this resource skips all later steps, so nothing is copied or opened.
        String filename = resources.getString(R.string.Pdf6795_pdf);

        if( !"".equals(filename)) {
            if (createActivityFolder(context)) {
                // The file is placed directly in getFilesDir(), not inside the folder checked
                // above.
                File file = new File(context.getFilesDir(), filename);

                if (createProviderFile(context, filename, file)) {
                    // getUriForFile throws IllegalArgumentException unless the authority names a
                    // manifest-declared provider whose configured paths include this file.
                    Uri contentUri = FileProvider.getUriForFile(context, "com.mivorio.dev169314.app176344", file);
                    if (isPDFReaderInstalled(context, contentUri)) {
                        openUsingGenericViewer(context, contentUri);
                    } else {
                        openUsingAdobe(context, contentUri);
                    }
                }
            }
        }
    }
}
