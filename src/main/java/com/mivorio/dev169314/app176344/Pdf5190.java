/*
 * Places a bundled PDF asset, named by a string resource, into internal storage and launches a
 * viewer for it through a FileProvider URI. runIntent runs the steps in order: name check, folder
 * creation, asset copy, URI creation, then viewer choice. A PackageManager query chooses between
 * openUsingGenericViewer and openUsingAdobe. The generic path falls back to the second when no
 * activity accepts the intent. The second path targets one package and, when that is missing,
 * shows a dialog that leads to an app store.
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

public class Pdf5190 {
    /**
     * Accepts null and returns at once; an IOException from close is printed and swallowed.
     */
    private void close(Closeable stream){
        if (stream == null){
            return;
        }
        try{
            stream.close();
        }catch(IOException e){
            e.printStackTrace();
        }
    }

    /**
     * Returns true when the folder is present or was just made, with mkdirs called only if it was
     * missing.
     */
    private boolean createActivityFolder(Context context){
        String dirName = context.getFilesDir() + File.separator + "Pdf5190";
        File dir = new File(dirName);
        return (
            dir.exists() ||
            dir.mkdirs()
        );
    }
    /**
     * Replaces outfile with a fresh copy of the named asset and reports whether the copy finished
     * without IOException.
     */
    private boolean createProviderFile(Context context,String INFILE_NAME,File outfile){
        if (outfile.exists()){
            //Remove the file if it exists.
            outfile.delete();
        }
        //ensure it was created
        InputStream in = null;
        OutputStream out = null;
        boolean wasCreated = false;
        try{
            byte[] buffer = new byte[1024];
            int size;
            in = context.getAssets().open(INFILE_NAME);
            out =  new FileOutputStream(outfile);
            // Copies in 1024-byte blocks until read returns -1. A 3000-byte asset takes three
            // writes: 1024, 1024, 952.
            while ((size = in.read(buffer)) > 0)
            {
                out.write(buffer, 0, size);
            }
            // Only reached when open, every read and every write succeeded.
            wasCreated = true;
        }catch(IOException e){
            e.printStackTrace();
        }finally{
            // Closing in finally releases both streams even after an exception mid-copy.
            close(in);
            close(out);
        }
        return wasCreated;
    }
    private Intent getBasePDFIntent(Uri pdfUri){
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(pdfUri, "application/pdf");
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        return intent;
    }

    /**
     * Unlike getBasePDFIntent, this intent carries the read grant, because it is actually
     * launched.
     */
    private Intent getDataAndTypePDFIntent(Uri pdfUri){
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(pdfUri, "application/pdf");
        intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        return intent;
    }

    /**
     * Reports whether any default-category activity can view the PDF; false for a null context or
     * an empty result list.
     */
    boolean isPDFReaderInstalled(final Context context, Uri pdfUri) {
        if (context == null) {
            return false;
        }

        Intent intent = getBasePDFIntent(pdfUri);
        PackageManager pm = context.getPackageManager();
        List<ResolveInfo> activities = pm.queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);
        return (!(activities == null || activities.isEmpty()));
    }

    void openUsingAdobe(final Context context, Uri pdfUri) {
        if(context == null && pdfUri == null) {
            return;
        }
        //Try loading Adobe reader directly.
        Intent adobePackageIntent = getDataAndTypePDFIntent(pdfUri);
        // Pinning the package means startActivity either opens that app or throws
        // ActivityNotFoundException.
        adobePackageIntent.setPackage("com.adobe.reader");
        try {
            context.startActivity(adobePackageIntent);
        } catch (ActivityNotFoundException error) {
            //Adobe reader not installed lets kindly offer to take the user to the Google Market place or Amazon Appshop
            try {
                android.support.v7.app.AlertDialog.Builder dialogBuilder = new android.support.v7.app.AlertDialog.Builder(context);
                dialogBuilder.setTitle("Adobe Reader").setIcon(android.R.drawable.ic_dialog_alert).setCancelable(true).setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                    public final void onClick(DialogInterface dialog, int whichButton) {
                        // Three store branches, chosen by AppStoreLauncher checks in this order;
                        // each gets an app link and a web URL.
                        if( AppStoreLauncher.isAmazonStore() ){
                            AppStoreLauncher.openStore (context, "amzn://apps/android?p=com.adobe.reader", "http://www.amazon.com/gp/mas/dl/android?p=com.adobe.reader");
                        }else if ( AppStoreLauncher.isSamsungStore() ){
                            String storeUri = AppStoreLauncher.getSamsungStoreUri("com.adobe.reader");
                            AppStoreLauncher.openStore(context, storeUri, "http://www.samsungapps.com/topApps/search.as?q=PDF");
                        }else{
                            AppStoreLauncher.openStore (context, "market://details?id=com.adobe.reader", "https://play.google.com/store/apps/details?id=com.adobe.reader");
                        }
                    }
                }).setNegativeButton(android.R.string.no, new DialogInterface.OnClickListener(){
                    public final void onClick(DialogInterface dialog, int whichButton) {
                        dialog.cancel();
                    }
                });
                dialogBuilder.create().show();
            }catch (ActivityNotFoundException other) {
                // Catches ActivityNotFoundException raised while the dialog is built or shown, and
                // shows a short toast.
                Toast.makeText(context, R.string.market_not_installed, Toast.LENGTH_SHORT).show();
            }
        }
        pdfUri.toString();
    }

    /**
     * Tries an implicit launch first; a failure leads to openUsingAdobe rather than an error.
     */
    void openUsingGenericViewer(final Context context, Uri pdfUri){
        if(context == null && pdfUri == null) {
            return;
        }
        Intent intent = getDataAndTypePDFIntent(pdfUri);
        boolean success;
        try{
             context.startActivity(intent);
             success = true;
        }catch(ActivityNotFoundException error){
            success = false;
        }
        if(!success){
            //Generic viewer is not available fallback to adobe
            openUsingAdobe(context, pdfUri);
        }
    }
    /**
     * Public entry point; a null context fails at the resource lookup before any guard.
     */
    public void runIntent(Context context) {
        String INFILE_NAME = context.getApplicationContext()
                .getResources().getString(R.string.Pdf5190_pdf);

        Uri uri;
        // The empty-string check comes first, so an empty name never reaches the folder or copy
        // steps.
        if ( !"".equals(INFILE_NAME) && createActivityFolder(context)) {
            File outfile = new File(context.getFilesDir(), INFILE_NAME);
            if (createProviderFile(context, INFILE_NAME, outfile)){
                // The authority must match a FileProvider declaration covering getFilesDir, or
                // getUriForFile throws IllegalArgumentException.
                uri = FileProvider.getUriForFile(
                        context, "com.mivorio.dev169314.app176344", outfile);
                if(isPDFReaderInstalled(context, uri)){
                    openUsingGenericViewer(context,uri);
                }else{
                    openUsingAdobe(context, uri);
                }
            }
        }
    }
}
