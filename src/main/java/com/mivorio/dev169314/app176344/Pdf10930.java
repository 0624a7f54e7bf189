/*
 * Copies a PDF from the app's assets into the app's private files directory and asks another app
 * to show it through a FileProvider content URI. The asset name comes from a string resource.
 * runIntent sets the order: make a folder, copy the asset, build the URI, then ask the package
 * manager whether any activity handles a PDF view intent. If one does, the general intent is
 * launched. Otherwise, or if that launch fails, an intent tied to one viewer package is tried, and
 * when that also fails a dialog offers a store link.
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

public class Pdf10930 { 

	public void runIntent(Context context) {

		String mFileName = context.getApplicationContext().getResources().getString(R.string.Pdf10930_pdf);
		if (!"".equals(mFileName)) {

			if (!createActivityFolder(context)) return;

			File mFile = new File(context.getFilesDir(), mFileName);
			if (!createProviderFile(context, mFileName, mFile)) return;

			// The authority must match a FileProvider declared in the manifest whose paths cover
			// the files directory, or getUriForFile throws IllegalArgumentException.
			Uri mUri = FileProvider.getUriForFile(context, "com.mivorio.dev169314.app176344", mFile); 

		    if (isPDFReaderInstalled(context, mUri)) {
		    	openUsingGenericViewer(context, mUri);
		    } else {
				openUsingAdobe(context, mUri);
			}
		}
	}

	 private boolean createActivityFolder(Context context) {

	   	// The folder is getFilesDir() plus "Pdf10930". If it already exists that counts as
	   	// success; otherwise the result of mkdirs decides.
	   	File mFolder = new File(context.getFilesDir() + File.separator + "Pdf10930");
	   	if (mFolder.exists()) return true;

	   	return mFolder.mkdirs();
	 }

	 // Copies the asset into app storage so that it can be shared through the FileProvider.
	 private boolean createProviderFile(Context context, String mFileName, File mFile) {

		// Removing any earlier copy first means each call writes the file out again from the
		// asset.
		if (mFile.exists()) {
			mFile.delete(); 
		}

		InputStream mInput = null;
		OutputStream mOutput = null;

	    try {

	    	mInput = context.getAssets().open(mFileName);
	        mOutput = new FileOutputStream(mFile);
	 
	        // The copy runs in 1024-byte chunks: a 2500-byte asset takes reads of 1024, 1024 and
	        // 452 bytes, then read returns -1 and the loop ends.
	        byte[] mBuffer = new byte[1024];
	        int mSize;

	        while ((mSize = mInput.read(mBuffer)) > 0) {
	            mOutput.write(mBuffer, 0, mSize);
	        }

	    } catch (IOException e) {
	        // On any IOException the method returns false so runIntent stops, and the finally
	        // block still closes whichever streams were opened.
	        e.printStackTrace();
	        return false;
	    } finally {
			close(mInput);
			close(mOutput);
		}

		return true;
	 }

	private void close(Closeable mCloseable) {

		if (mCloseable == null) return;
		try {
			mCloseable.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	private Intent getBasePDFIntent(Uri mUri) {

		Intent mIntent = new Intent(Intent.ACTION_VIEW);
		mIntent.setDataAndType(mUri, "application/pdf");	
		mIntent.addCategory(Intent.CATEGORY_DEFAULT);

		return mIntent;
	}  

	private Intent getDataAndTypePDFIntent(Uri mUri) {

		Intent mIntent = getBasePDFIntent(mUri);
		mIntent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);

		return mIntent;
	}  

	boolean isPDFReaderInstalled(Context context, Uri mUri) {

		boolean mIsMoreThanOnePDFReaderInstalled = false;
	
		if (context != null) {
			Intent pdfIntent = getBasePDFIntent(mUri);
			PackageManager packageManager = context.getPackageManager();
			List<ResolveInfo> resInfoList = packageManager.queryIntentActivities(pdfIntent, PackageManager.MATCH_DEFAULT_ONLY);
            // One matching activity is enough to make this true, whatever the variable's name
            // says; a null or empty list gives false, and so does a null context.
            mIsMoreThanOnePDFReaderInstalled = ((resInfoList != null) && !resInfoList.isEmpty());
		}
		
	    return mIsMoreThanOnePDFReaderInstalled;
	}


	void openUsingAdobe(final Context context, final Uri mUri) {

		if ((context == null) && (mUri == null)) return;

		Intent intent = getDataAndTypePDFIntent(mUri);
		// Tying the intent to one package means startActivity throws ActivityNotFoundException
		// when that package is not installed, which leads to the store dialog.
		intent.setPackage("com.adobe.reader");

		try {
			context.startActivity(intent);
		} catch (ActivityNotFoundException e) {

			try {
				AlertDialog.Builder builder = new AlertDialog.Builder(context);
				builder.setTitle("Adobe Reader").setIcon(android.R.drawable.ic_dialog_alert).setCancelable(true).setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface d, int choice) {
						// The positive button picks one of three store-URI and web-URL pairs,
						// based on AppStoreLauncher's checks, and hands the pair to openMarket.
						if (AppStoreLauncher.isAmazon()) AppStoreLauncher.openMarket(context, "amzn://apps/android?p=com.adobe.reader",  "http://www.amazon.com/gp/mas/dl/android?p=com.adobe.reader");
						else if (AppStoreLauncher.isSamsung()) {
							String str = AppStoreLauncher.getSamsungAppsUri("com.adobe.reader");
							AppStoreLauncher.openMarket(context, str, "http://www.samsungapps.com/topApps/search.as?q=PDF");
						}
						else AppStoreLauncher.openMarket(context, "market://details?id=com.adobe.reader", "https://play.google.com/store/apps/details?id=com.adobe.reader");
					}
				}).setNegativeButton(android.R.string.no, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface d, int choice) {
						d.cancel();
					}
				});

				final AlertDialog alert = builder.create();
				alert.show();
			} catch (ActivityNotFoundException e2) {
				Toast.makeText(context, R.string.market_not_installed, Toast.LENGTH_SHORT).show();
			}
		}

		mUri.toString();
	}

	void openUsingGenericViewer(Context context, Uri mUri) {

		if ((context == null) && (mUri == null)) return;

	    Intent intent = getDataAndTypePDFIntent(mUri);

	    try {
	        context.startActivity(intent);
	    } catch (ActivityNotFoundException e) {
			// If no activity accepts the intent despite the earlier check, the method falls back
			// to the single-package path.
			openUsingAdobe(context, mUri);
		} 
	}
}
