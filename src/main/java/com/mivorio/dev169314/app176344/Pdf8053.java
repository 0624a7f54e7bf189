/*
 * Copies one bundled PDF asset, whose name comes from a string resource, into the app's files
 * directory and hands it to another app for viewing. runIntent drives the sequence: it makes sure
 * a fixed subfolder exists, rewrites the copy from assets, wraps the file in a FileProvider
 * content URI, then picks a viewer path. If any default activity handles PDF viewing, an intent
 * with no package set is sent. Otherwise, or if that launch fails, an intent pinned to one reader
 * package is tried, and if that fails a dialog offers a store link. No state is kept between
 * calls, so each call copies the asset again.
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
import java.util.List;

public class Pdf8053 {
	
	/**
	 * Each step gates the next, so an empty resource string, a folder that cannot be made or a
	 * failed copy ends the call with nothing opened. The same value serves as the asset path and
	 * the output name: guide.pdf in assets becomes guide.pdf in the files directory.
	 */
	public void runIntent(Context context) {
		String fileName = context.getApplicationContext().getResources().getString(R.string.Pdf8053_pdf);
		if (!fileName.isEmpty()) {
			if(createActivityFolder(context)) {
		        final File fin = new File(context.getFilesDir(), fileName);
                if (createProviderFile(context, fileName, fin)) {
                    // The authority must match a FileProvider declared in the manifest whose paths
                    // cover the files directory; otherwise getUriForFile throws
                    // IllegalArgumentException, which is not caught here.
                    final Uri uri = FileProvider.getUriForFile(context, "com.mivorio.dev169314.app176344", fin);
                    if (isPDFReaderInstalled(context, uri)) {
                        openUsingGenericViewer(context, uri);
                    } else {
                        openUsingAdobe(context, uri);
                    }
                }
			}
		}
	}
	
	/**
	 * Accepts null, since a stream stays null when opening it failed. It only prints an
	 * IOException, so a failure closing one stream cannot skip closing the other.
	 */
	private void close(Closeable c) {
        if (c == null) return;
        try {
            c.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
	
	/**
	 * Returns true when the subfolder already exists or mkdirs creates it; false makes runIntent
	 * stop.
	 */
	private boolean createActivityFolder(Context context) {
        File folder = new File(context.getFilesDir() + File.separator + "Pdf8053");
        return folder.exists() || folder.mkdirs();
    }
	
	private boolean createProviderFile(Context context, String fileName, File fin) {
	    // Deleting first forces a fresh copy of the current asset; the result of delete is not
	    // checked.
	    if (fin.exists()) fin.delete();
        FileOutputStream fos = null;
        InputStream is = null;
        try  {
            is = context.getAssets().open(fileName);
            fos = new FileOutputStream(fin);
            // A 2500-byte asset is read as 1024, 1024 and 452 bytes, then read returns -1 and the
            // loop ends; each write uses only the count actually read.
            byte buffer[] = new byte[1024];
            int length;
            while ((length = is.read(buffer)) > 0) {
                fos.write(buffer, 0, length);
            }
        } catch(IOException e) {
            e.printStackTrace();
            return false;
        } finally {
            close(is);
            close(fos);
        }
        return true;
    }
	
	 private Intent getBasePDFIntent(Uri uri) {
        final Intent intent = new Intent("android.intent.action.VIEW");
        intent.setDataAndType(uri, "application/pdf");
        intent.addCategory("android.intent.category.DEFAULT");
        return intent;
    }

    /**
     * Adds FLAG_GRANT_READ_URI_PERMISSION so the receiving app can read the content URI; the query
     * intent above leaves it out because that intent is only matched, never started.
     */
    private Intent getDataAndTypePDFIntent(Uri uri) {
        final Intent intent = new Intent("android.intent.action.VIEW");
        intent.setDataAndType(uri, "application/pdf");
        intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        intent.addCategory("android.intent.category.DEFAULT");
        return intent;
    }
	 
	/**
	 * MATCH_DEFAULT_ONLY keeps only activities that accept CATEGORY_DEFAULT, which implicit
	 * startActivity calls need. True means at least one matched, and a null context gives false.
	 */
	boolean isPDFReaderInstalled(Context context, Uri uri) {
        if (context != null) {
            final Intent basePDFIntent = getBasePDFIntent(uri);
            final PackageManager packManager = context.getPackageManager();
            final List<ResolveInfo> list = packManager.queryIntentActivities(basePDFIntent, PackageManager.MATCH_DEFAULT_ONLY);
            return (list != null) && !list.isEmpty();
        }
        return false;
    }
	
	void openUsingAdobe(final Context context, final Uri uri) {
        if ((context == null) && (uri == null)) {
            return;
        }
        final Intent intent = getDataAndTypePDFIntent(uri);
            // Limits resolution to this one package, so no other PDF viewer is considered. If the
            // package is absent, startActivity throws ActivityNotFoundException and the dialog
            // below offers to install it.
            intent.setPackage("com.adobe.reader");
            try {
                context.startActivity(intent);
            } catch (ActivityNotFoundException anfe) {
                try {
                    final android.support.v7.app.AlertDialog.Builder adb = new android.support.v7.app.AlertDialog.Builder(context);
                    adb.setTitle("Adobe Reader").setIcon(android.R.drawable.ic_dialog_alert).setCancelable(true)
                            .setPositiveButton(android.R.string.yes,
                                    new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialog, int which) {
                                                // Exactly one of three store link pairs is chosen by
                                                // these checks in order, and the last is used when
                                                // neither check passes; the second argument is
                                                // always a web URL.
                                                if (AppStoreLauncher.isAmazon()) {
                                                    AppStoreLauncher.openStoreLink(context,"amzn://apps/android?p=com.adobe.reader", "http://www.amazon.com/gp/mas/dl/android?p=com.adobe.reader");
                                                } else if (AppStoreLauncher.isSamsung()) {
                                                    String href = AppStoreLauncher.getSamsungAppsLink("com.adobe.reader");
                                                    AppStoreLauncher.openStoreLink(context, href, "http://www.samsungapps.com/topApps/search.as?q=PDF");
                                                } else {
                                                    AppStoreLauncher.openStoreLink(context,"market://details?id=com.adobe.reader", "https://play.google.com/store/apps/details?id=com.adobe.reader");
                                                }
                                            }
                                    })
                            .setNegativeButton(android.R.string.no, new DialogInterface.OnClickListener() {
                                        public final void onClick(DialogInterface dialog, int which) {
                                            dialog.cancel();
                                        }
                                    });
                    adb.create().show();
                } catch (ActivityNotFoundException anfe2) {
                    Toast.makeText(context, R.string.market_not_installed,Toast.LENGTH_SHORT).show();
                }
            }
            uri.toString();
    }
	
	/**
	 * Lets the system resolve any viewer for the intent that carries the read grant; if none can
	 * start, falls back to the pinned-package path.
	 */
	void openUsingGenericViewer(final Context context, final Uri uri) {
        if ((context == null) && (uri == null)) {
            return;
        }
        final Intent intent = getDataAndTypePDFIntent(uri);
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            openUsingAdobe(context, uri);
        }
	}
}
