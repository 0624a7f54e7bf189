/*
 * Copies a PDF bundled in the app's assets into internal storage and asks another app to show it.
 * runIntent drives the sequence: resource lookup, folder check, asset copy, FileProvider URI, then
 * a query for PDF viewers. If a viewer matches, openUsingGenericViewer sends the view intent. If
 * none matches, or that launch fails, openUsingAdobe targets one viewer package and offers a store
 * page when that package is missing. The class keeps no state, so each call copies the asset
 * again.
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

public class Pdf20396 {
    
    /**
     * Null is skipped because a stream may never have been opened when an earlier step threw. A
     * failing close is only logged, so it cannot change the copy's result.
     */
    private void close(final Closeable stream){
       if (stream == null) {
            return;
        }

        try {
            stream.close();
        } catch (IOException ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Returns true only after the whole asset is copied. Any IOException while opening, reading or
     * writing is logged and yields false, possibly leaving a partial file behind.
     */
    private boolean createProviderFile(final Context context, final String pdfAsset, final File pdfFile) {
        // The delete result is not checked; FileOutputStream truncates an existing file anyway.
        if (pdfFile.exists()) {
            pdfFile.delete();
        }

        InputStream pdfInputStream = null;
        OutputStream pdfOutputStream = null;

        try {
            pdfInputStream = context.getAssets().open(pdfAsset);
            pdfOutputStream = new FileOutputStream(pdfFile);

            byte[] buffer = new byte[1024];
            int length = 0;

            // read returns -1 at end of stream, which ends the loop. With full reads, a 2500-byte
            // asset is written as 1024, 1024 and 452 bytes. Writing only length bytes keeps stale
            // buffer contents out of the file.
            while ((length = pdfInputStream.read(buffer)) > 0) {
                pdfOutputStream.write(buffer, 0, length);
            }
            return  true;
        } catch (IOException ex) {
            ex.printStackTrace();
        } finally {
            close(pdfInputStream);
            close(pdfOutputStream);
        }
        return false;
    }

    /**
     * Succeeds when a folder named after this class exists under getFilesDir, creating missing
     * directories if needed. runIntent stops when this returns false.
     */
    private boolean createActivityFolder(final Context context) {
        File cacheFolder = new File(context.getFilesDir() + File.separator + "Pdf20396");
        return cacheFolder.exists() || cacheFolder.mkdirs();
    }
    
    private Intent getBasePDFIntent(final Uri contentURI) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(contentURI, "application/pdf");
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        return intent;
    }
    
    private Intent getDataAndTypePDFIntent(final Uri contentURI) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(contentURI, "application/pdf");
        // The content URI points into private storage, so the receiving viewer needs this
        // temporary read grant. The base intent used only for the query omits it.
        intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        return intent;
    }
    
    /**
     * True when at least one activity accepting CATEGORY_DEFAULT can view PDFs. A null context, or
     * a null or empty result list, gives false.
     */
    boolean isPDFReaderInstalled(final Context context, final Uri contentURI) {
        boolean isMore = false;
        if(context != null) {
            Intent basePDFIntent = getBasePDFIntent(contentURI);
            List<ResolveInfo> activitiesList = context.getPackageManager().queryIntentActivities(basePDFIntent, PackageManager.MATCH_DEFAULT_ONLY);
            
            isMore = activitiesList != null && !activitiesList.isEmpty();
        }
        return isMore;
    }
    
    void openUsingAdobe(final Context context, final Uri contentURI) {
        if (context != null || contentURI != null) {
            Intent intent = getDataAndTypePDFIntent(contentURI);
            // Naming one package makes startActivity throw ActivityNotFoundException when that app
            // is absent, which leads into the install dialog.
            intent.setPackage("com.adobe.reader");
            try {
                context.startActivity(intent);
            } catch (ActivityNotFoundException e) {
                // Adobe Reader is missing: offer to install it from the device's app store
                try{
                    android.support.v7.app.AlertDialog.Builder builder = new android.support.v7.app.AlertDialog.Builder(context);
                    builder.setTitle("Adobe Reader")
                            .setIcon(android.R.drawable.ic_dialog_alert)
                            .setCancelable(true) 
                            .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int id) {
                                    // The build checks run in this order. Each branch passes
                                    // openStore an app-scheme URI and an http(s) page for the
                                    // listing.
                                    if(AppStoreLauncher.isAmazonBuild()){
                                        AppStoreLauncher.openStore(context, "amzn://apps/android?p=com.adobe.reader", "http://www.amazon.com/gp/mas/dl/android?p=com.adobe.reader");
                                    }else if(AppStoreLauncher.isSamsungBuild()){
                                        String SamsungURI = AppStoreLauncher.getSamsungAppsUri("com.adobe.reader");
                                        AppStoreLauncher.openStore(context, SamsungURI, "http://www.samsungapps.com/topApps/search.as?q=PDF");
                                    }else{
                                        AppStoreLauncher.openStore(context, "market://details?id=com.adobe.reader", "https://play.google.com/store/apps/details?id=com.adobe.reader");
                                    }
                                }
                            })
                            .setNegativeButton(android.R.string.no, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int id) {
                                    dialog.cancel();
                                }
                            });
                    builder.create().show();
                }catch(ActivityNotFoundException e1){
                    // Reached only if building or showing the dialog throws
                    // ActivityNotFoundException.
                    Toast.makeText(context, R.string.market_not_installed, Toast.LENGTH_SHORT).show();
                }
            }
            contentURI.toString();
        }
    }
    
    /**
     * No package is named, so the system resolves the handler or lets the user choose. If none
     * resolves, openUsingAdobe takes over.
     */
    void openUsingGenericViewer(final Context context, final Uri contentURI) {
        if (context != null || contentURI != null) {
            Intent intent = getDataAndTypePDFIntent(contentURI);
            try {
                context.startActivity(intent);
            } catch (ActivityNotFoundException e) {
                openUsingAdobe(context, contentURI);
            }
        }
    }
    
    public void runIntent(final Context context) {
        Resources resources = context.getApplicationContext().getResources();
        // The value serves as both the asset path to open and the file name under getFilesDir. An
        // empty value makes runIntent do nothing.
        String pdfAsset = resources.getString(R.string.Pdf20396_pdf);
        
        if(!pdfAsset.isEmpty() && createActivityFolder(context)) {
            File pdfFile = new File(context.getFilesDir(), pdfAsset);
            if (createProviderFile(context, pdfAsset, pdfFile)){
                // The authority must match a provider the app declares. getUriForFile throws
                // IllegalArgumentException for a file outside that provider's configured paths.
                Uri contentURI = FileProvider.getUriForFile(context, "com.mivorio.dev169314.app176344", pdfFile);
                if(isPDFReaderInstalled(context, contentURI)){
                    openUsingGenericViewer(context, contentURI);
                }else{
                    openUsingAdobe(context, contentURI);
                }
            }
        }
    }
    
}
