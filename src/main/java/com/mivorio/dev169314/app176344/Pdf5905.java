/*
 * Copies a PDF bundled in the app's assets into internal storage and asks another app to show it.
 * runIntent drives the sequence. It reads the asset name from a string resource, makes sure a
 * folder named after the class exists, copies the asset, and wraps the copy in a FileProvider
 * content URI. It then asks the PackageManager whether any viewer accepts a PDF view intent and
 * sends either an unrestricted intent or one limited to a single package. If that package is
 * missing, a dialog offers its store page through AppStoreLauncher. Earlier failures return
 * silently.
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

public class Pdf5905 {

    /**
     * Accepts null so the finally block can close a stream that never opened; a close failure is
     * only logged, so it cannot replace the copy result.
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
     * Returns true when a "Pdf5905" entry already exists under getFilesDir() or mkdirs() creates
     * it. runIntent uses this only as a gate, because the PDF is copied into getFilesDir() itself.
     */
    private boolean createActivityFolder(Context context) {
        boolean createdDirectories = false;
        File file = new File(context.getFilesDir() + File.separator + "Pdf5905");
        if (file.exists()) {
            createdDirectories = true;
        } else {
            if (file.mkdirs()) {
                createdDirectories = true;
            }
        }
        return createdDirectories;
    }

    // Copies the asset into internal storage so it can be shared through the FileProvider
    private boolean createProviderFile(Context context, String assetFileName, File exportedFile) {
        boolean copied;
        InputStream input= null;
        OutputStream output = null;
        // Removes the previous copy so each run starts from the current asset bytes; the delete
        // result is not checked.
        if (exportedFile.exists()){
            exportedFile.delete();
        }
        try {
            try {
                input = context.getAssets().open(assetFileName);
                output = new FileOutputStream(exportedFile);
                byte[] buffer = new byte[1024];
                int count = 0;
                // read() returns -1 at end of stream, which ends the loop. A 2500-byte asset is
                // written as 1024, 1024 and 452 bytes, because only the count actually read is
                // passed to write().
                while ((count = input.read(buffer))>0) {
                    output.write(buffer, 0, count);
                }
                copied = true;
            } catch (IOException e) {
                // Any failure while opening, reading or writing ends here and yields false, so
                // runIntent stops; a partly written file can stay on disk.
                e.printStackTrace();
                copied = false;
            }
        }
        finally {
            close(input);
            close(output);
        }
        return copied;
    }

    /**
     * Used only for the resolver query, so it has no URI grant flag. CATEGORY_DEFAULT matches what
     * MATCH_DEFAULT_ONLY filters on.
     */
    private Intent getBasePDFIntent(Uri uri) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(uri, "application/pdf");
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        return intent;
    }

    private Intent getDataAndTypePDFIntent(Uri uri) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(uri, "application/pdf");
        // The read grant lets the receiving app open the content URI. setFlags replaces any
        // earlier flags instead of adding to them.
        intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        return intent;
    }


    boolean isPDFReaderInstalled(Context context, Uri uri) {
        boolean pdfResolvable = false;
        if(null != context) {
            Intent intent = getBasePDFIntent(uri);
            PackageManager manager = context.getPackageManager();
            // MATCH_DEFAULT_ONLY keeps only activities that accept CATEGORY_DEFAULT. One match is
            // enough for true, and a null context gives false.
            List<ResolveInfo> info = manager.queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);
            if (null != info && !info.isEmpty()) {
                pdfResolvable = true;
            }
        }
        return pdfResolvable;
    }

    void openUsingAdobe(final Context context, Uri uri) {

        if (null == context && null == uri){
            return;
        }

        Intent adobeIntent = getDataAndTypePDFIntent(uri);
        // Limits the intent to this one package, so startActivity throws ActivityNotFoundException
        // when it is not installed instead of resolving to another viewer.
        adobeIntent.setPackage("com.adobe.reader");

        try {
            context.startActivity(adobeIntent);
        }
        catch (ActivityNotFoundException e) {
            try {
                android.support.v7.app.AlertDialog.Builder builder = new android.support.v7.app.AlertDialog.Builder(context);
                // The dialog can be dismissed with back. Its positive button asks AppStoreLauncher
                // which store build this is, then opens that store's page for the same package,
                // passing an app-scheme link and a web link.
                builder.setTitle("Adobe Reader").setIcon(android.R.drawable.ic_dialog_alert).setCancelable(true).setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (AppStoreLauncher.isAmazonBuild()) {
                            AppStoreLauncher.openStoreLink(context,
                                    "amzn://apps/android?" + "p=" + "com.adobe.reader",
                                    "http://www.amazon.com/gp/mas/dl/android?" + "p=" + "com.adobe.reader");
                        }
                        else if (AppStoreLauncher.isSamsungBuild()) {
                            String link = AppStoreLauncher.getSamsungStoreLink("com.adobe.reader");
                            AppStoreLauncher.openStoreLink(context, link, "http://www.samsungapps.com/topApps/search.as?q=PDF");
                        }
                        else {
                            AppStoreLauncher.openStoreLink(context, "market://details?id=" + "com.adobe.reader", "https://play.google.com/store/apps/details?id=" + "com.adobe.reader");
                        }
                    }
                }).setNegativeButton(android.R.string.no, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.cancel();
                    }
                });
                builder.create().show();
            } catch (ActivityNotFoundException available) {
                // Reached only if building or showing the dialog throws; the button handlers run
                // later, outside this try.
                Toast.makeText(context, R.string.market_not_installed, Toast.LENGTH_SHORT).show();
            }
        }
        uri.toString();
    }

    void openUsingGenericViewer(Context context, Uri uri) {
        if (null == context && null == uri) {
            return;
        }

        Intent viewerIntent = getDataAndTypePDFIntent(uri);

        try {
            context.startActivity(viewerIntent);
        } catch (ActivityNotFoundException e) {
            // When no activity handles the unrestricted intent, falls back to the package-specific
            // path, which can end at the store dialog.
            openUsingAdobe(context, uri);
        }
    }

    public void runIntent(Context context){

        // An empty resource value means no asset is set up for this class, so nothing happens.
        String fileName = context.getApplicationContext().getResources().getString(R.string.Pdf5905_pdf); // name of provider asset

        if (fileName.isEmpty()){
            return;
        }

        if (!createActivityFolder(context)){
            return;
        }

        // The FileProvider path configuration must cover this location and the authority below
        // must match the declared provider, or getUriForFile throws IllegalArgumentException.
        File file = new File(context.getFilesDir(), fileName);

        if (!createProviderFile(context, fileName, file)) {
            return;
        }

        Uri uri = FileProvider.getUriForFile(context, "com.mivorio.dev169314.app176344",
                file);

        // True as soon as one default-category activity accepts the PDF intent; the unrestricted
        // viewer is then used, otherwise the package-specific route.
        Boolean moreThanOnePDFViewerDetected = isPDFReaderInstalled(context, uri);

        if(moreThanOnePDFViewerDetected) {
            // Opening Generic PDF viewer
            openUsingGenericViewer(context, uri);
        }
        else {
            openUsingAdobe(context, uri);
        }
    }
}
