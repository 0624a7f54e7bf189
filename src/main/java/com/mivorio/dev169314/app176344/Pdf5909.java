/*
 * Copies one PDF from the app's assets into internal storage and hands it to an outside viewer as
 * a content URI. runIntent runs the flow: it looks up the asset name in a string resource, makes
 * sure a folder exists, copies the asset via createProviderFile, and builds a FileProvider URI for
 * the copy. If any default-category PDF viewer is present, openUsingGenericViewer launches it.
 * Otherwise, or when that launch fails, openUsingAdobe targets one reader package and, if it is
 * missing, shows a dialog that leads to an app store.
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

/**
 * This class opens a PDF file using Intent.
* <br/>
* The file is read from the assets folder under the name given by R.string.Pdf5909_pdf,
* copied to internal storage and shared through a FileProvider.
* <br/>
* The FileProvider authority must match the one declared in the manifest.
* <br/>
 * => generic pdf viewer will open if at least 1 app able to view PDFs is installed on user's device
* <br/>
* => otherwise Adobe Reader is tried
* <br/>
*  - if Adobe Reader is not installed, its installation is proposed
* <br/>
*/
public class Pdf5909 {

	/**
	 * Ignores null and only prints a failed close, so the finally block in createProviderFile
	 * closes both streams without throwing.
	 */
	private void close(Closeable closeable) {
		if (closeable == null){
			return;
		}

		try {
			closeable.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	private boolean createActivityFolder(Context ctx) {
		File activityFolder = new File(ctx.getFilesDir() + File.separator + "Pdf5909");
		return activityFolder.exists() || activityFolder.mkdirs();
	}

	/**
	 * Returns true only once the entire asset is copied. Any IOException while opening, reading or
	 * writing is printed and gives false.
	 */
	private boolean createProviderFile(Context ctx, String resourceName, File destFile) {
		InputStream in = null;
		OutputStream out = null;
		try {
			if(destFile.exists()){
				destFile.delete();
			}
			in = ctx.getAssets().open(resourceName);
			out = new FileOutputStream(destFile);
			// A 2500-byte asset is copied in writes of 1024, 1024 and 452 bytes, and the -1 that
			// read returns at the end exits the loop.
			byte[] buffer = new byte[1024];
			int read;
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
			
	private Intent getBasePDFIntent(Uri uri) {
		Intent target = new Intent();
		target.setAction(Intent.ACTION_VIEW);
		target.setDataAndType(uri, "application/pdf");
		target.addCategory(Intent.CATEGORY_DEFAULT);
		return target;
	}

	/**
	 * setFlags replaces prior flags with the read grant, letting the receiving app open the
	 * content URI issued by the FileProvider.
	 */
	private Intent getDataAndTypePDFIntent(Uri uri) {
		Intent target = getBasePDFIntent(uri);
		target.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
		return target;
	}

	/**
	 * MATCH_DEFAULT_ONLY limits the lookup to activities declaring the default category, the same
	 * set startActivity considers. A null context yields false.
	 */
	boolean isPDFReaderInstalled(Context ctx, Uri uri) {
		if(ctx != null){
			Intent target = getBasePDFIntent(uri);
			List<ResolveInfo> testIntentResolveInfos = ctx.getPackageManager().queryIntentActivities(target, PackageManager.MATCH_DEFAULT_ONLY);
			return (testIntentResolveInfos != null && !testIntentResolveInfos.isEmpty());
		}
		return false;
	}

	void openUsingAdobe(final Context ctx, Uri uri) {
		if(ctx != null || uri != null){
			// Fixing the package causes startActivity to throw ActivityNotFoundException when that
			// app is absent, and the install dialog follows.
			Intent intent = getDataAndTypePDFIntent(uri);
			intent.setPackage("com.adobe.reader");
			try {
				ctx.startActivity(intent);
			} catch (ActivityNotFoundException ex ) {
				try{
					AlertDialog.Builder builder = new AlertDialog.Builder(ctx);
					builder.setTitle("Adobe Reader").setIcon(android.R.drawable.ic_dialog_alert).setCancelable(true).setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog,int which) {
							if(AppStoreLauncher.isAmazonBuild()){
								AppStoreLauncher.openStore(ctx, "amzn://apps/android?p=com.adobe.reader", "http://www.amazon.com/gp/mas/dl/android?p=com.adobe.reader");
							}
							else if(AppStoreLauncher.isSamsungBuild()){
								String samsungStoreUrl = AppStoreLauncher.getSamsungStoreUrl("com.adobe.reader");
								AppStoreLauncher.openStore(ctx, samsungStoreUrl, "http://www.samsungapps.com/topApps/search.as?q=PDF");	
							}
							else{
								AppStoreLauncher.openStore(ctx, "market://details?id=com.adobe.reader", "https://play.google.com/store/apps/details?id=com.adobe.reader");
							}
	}
					}).setNegativeButton(android.R.string.no,  new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog,int which) {
							dialog.cancel();
						}
					});
					AlertDialog alert = builder.create();
					alert.show();
				} catch (ActivityNotFoundException ex2) {
					// If this exception is thrown while the dialog is created or shown, a short
					// toast with the market_not_installed text appears instead.
					Toast.makeText(ctx, R.string.market_not_installed, Toast.LENGTH_SHORT).show();
				}
			}
			uri.toString();
		}
	}

	void openUsingGenericViewer(Context ctx, Uri uri) {
		if(ctx != null || uri != null){
			// The system picks a viewer. If none accepts the intent, the single-package route is
			// attempted.
			Intent target = getDataAndTypePDFIntent(uri);
			try {
				ctx.startActivity(target);
			} catch (ActivityNotFoundException e) {
				openUsingAdobe(ctx, uri);
			}
		}
	}

	public void runIntent(Context ctx) {
		// An empty resource string skips copying and launching entirely.
		String resourceName = ctx.getApplicationContext().getResources().getString(R.string.Pdf5909_pdf);
		if (!"".equals(resourceName) && createActivityFolder(ctx)){
			File pdfCopy = new File(ctx.getFilesDir(), resourceName);
			if(createProviderFile(ctx, resourceName , pdfCopy)){
				// getUriForFile throws IllegalArgumentException when the copy is outside the
				// provider's configured paths.
				Uri uri = FileProvider.getUriForFile(ctx, "com.mivorio.dev169314.app176344", pdfCopy);
				if (isPDFReaderInstalled(ctx, uri)) {
					openUsingGenericViewer(ctx, uri);
				} else {
					openUsingAdobe(ctx, uri);
				}
			}
		}
	}

}
