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
 * Copies the PDF asset named by string resource Pdf13009_pdf into internal storage and opens it
 * through a FileProvider URI, preferring any installed PDF viewer.
 */
public class Pdf13009 {
	/**
	 * Close failures are only logged, so a close in a finally block never replaces the method's
	 * result.
	 */
	private void close(Closeable closeable) {
		if (closeable == null)
			// ignore
			return;
		try {
			closeable.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	/**
	 * True when the folder already exists; false only when mkdirs fails.
	 */
	private boolean createActivityFolder(Context context) {
		File newFolder = new File(context.getFilesDir() + File.separator + "Pdf13009");
		if (!newFolder.exists()) {
			return newFolder.mkdirs();
		}
		return true;
	}
	/**
	 * Returns false on any IOException, including a missing asset name; true means the whole asset
	 * reached the output file.
	 */
	private boolean createProviderFile(Context context, String asset, File providerFile) {
		// An existing copy is removed so each run rewrites it from the asset.
		if (providerFile.exists()) {
			providerFile.delete();
		}
		InputStream inputStream = null;
		OutputStream outputStream = null;
		try {
			// Get the Asset file input stream
			inputStream = context.getAssets().open(asset);
			outputStream = null;
			// Initialize the output stream.
			outputStream = new FileOutputStream(providerFile);
			// Copy the file data
			byte[] data = new byte[1024];
			int length = -1;
			// read returns -1 at end of stream; a 2500-byte asset is copied as 1024, 1024 and 452
			// bytes.
			while ((length = inputStream.read(data)) > 0) {
				outputStream.write(data, 0, length);
			}
			return true;
		} catch (IOException e) {
			e.printStackTrace();
			return false;
		} finally {
			close(inputStream);
			close(outputStream);
		}
	}
	// create base Intent to start Reader
	private Intent getBasePDFIntent(Uri uri){

		Intent i = new Intent(Intent.ACTION_VIEW);
		i.setDataAndType(uri, "application/pdf");
		i.addCategory(Intent.CATEGORY_DEFAULT);
		return i;
	}

	// create PDF Intent with specified Data and Type;
	private Intent getDataAndTypePDFIntent(Uri uri){

		Intent pdfViewerIntent = new Intent(Intent.ACTION_VIEW);
		pdfViewerIntent.setDataAndType(uri, "application/pdf");
		// Lets the chosen viewer read the content URI; setFlags replaces any flags already set.
		pdfViewerIntent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
		pdfViewerIntent.addCategory(Intent.CATEGORY_DEFAULT);
		return pdfViewerIntent;
	}
	// true if at least one pdf reader is installed, false if there are no pdf readers

	boolean isPDFReaderInstalled(Context context, Uri uri) {
		boolean result = false;
		if (context != null ) {
			List<ResolveInfo> resInfos = null;
			Intent i = getBasePDFIntent(uri);
			// MATCH_DEFAULT_ONLY keeps only activities declaring CATEGORY_DEFAULT, the ones
			// startActivity can resolve for this implicit intent. A null context yields false.
			resInfos = context.getPackageManager().queryIntentActivities(i, PackageManager.MATCH_DEFAULT_ONLY);
			result = (resInfos != null && !resInfos.isEmpty());
		}
		return result;
	}

	// view PDF using Adobe Reader only, offering to install it if missing

	void openUsingAdobe(final Context context, final Uri uri) {
		if (context != null || uri != null ) {
			// launch using Adobe Reader only
			Intent i = getDataAndTypePDFIntent(uri);
			// set the desired package - com.adobe.reader for Adobe Reader
			i.setPackage("com.adobe.reader");
			try {
				// Throws ActivityNotFoundException when that package is not installed, which leads
				// to the install dialog.
				context.startActivity(i);
			} catch (ActivityNotFoundException e) {
				try {
					// Alert dialog gets inflated if Device does not posses Adobe Reader
					AlertDialog.Builder dlgAlert = new AlertDialog.Builder(context);
					dlgAlert.setTitle("Adobe Reader");
					dlgAlert.setIcon(android.R.drawable.ic_dialog_alert);
					dlgAlert.setCancelable(true);
					dlgAlert.setPositiveButton(android.R.string.yes,
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog, int which) {
									// Store choice follows the AppStoreLauncher checks; each call
									// passes an app-scheme link first and a web link second.
									if (AppStoreLauncher.isAmazonStore()) {
										AppStoreLauncher.openStore(context, "amzn://apps/android?p=" + "com.adobe.reader",
												"http://www.amazon.com/gp/mas/dl/android?p=" + "com.adobe.reader");
									} else if (AppStoreLauncher.isSamsungStore()) {
										String myAppPackageName = AppStoreLauncher.storeUrl("com.adobe.reader");
										AppStoreLauncher.openStore(context, myAppPackageName,
												"http://www.samsungapps.com/topApps/search.as?q=PDF");
									} else {
										AppStoreLauncher.openStore(context, "market://details?id=com.adobe.reader",
												"https://play.google.com/store/apps/details?id=com.adobe.reader");
									}
								}
							});
					dlgAlert.setNegativeButton(android.R.string.no,
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog, int whichButton) {
									dialog.cancel();
								}
							});
					dlgAlert.create().show();
				} catch (ActivityNotFoundException ex) {
					Toast.makeText(context, R.string.market_not_installed, Toast.LENGTH_SHORT).show();
				}
			}
			uri.toString();
		}
	}

	// view PDF document using generic PDFViewer
	void openUsingGenericViewer(Context context, Uri uri) {
		if (context != null || uri != null) {
			Intent i = getDataAndTypePDFIntent(uri);
			try {
				context.startActivity(i);
			} catch (ActivityNotFoundException e) {
				// With no handler for the generic intent, falls back to the package-specific path
				// and its install offer.
				openUsingAdobe(context, uri);
			}
		}
	}
	public void runIntent(Context context) {
		final String assetFile = context.getApplicationContext().getResources().getString(R.string.Pdf13009_pdf);
		// An empty resource value means no asset is configured, so nothing is written or launched.
		if (assetFile.isEmpty()) {
			return;
		}
		if (!createActivityFolder(context)) {
			// problem creating the activity folder
			return;
		}
		// The asset is copied before the URI is handed out, since the viewer reads this file
		// through the provider.
		File providerFile = new File(context.getFilesDir(),assetFile);
		if (!createProviderFile(context, assetFile, providerFile)) {
			// problem creating the asset file
			return;
		}
		String authority = "com.mivorio.dev169314.app176344";
		// The authority must match the provider declared in the manifest and the file must lie
		// under its configured paths, or getUriForFile throws IllegalArgumentException.
		Uri uri = FileProvider.getUriForFile(context, authority, providerFile);
		// check to see if there's any activity that can open this
		boolean showSelectionList = isPDFReaderInstalled(context, uri);
		// Even one default PDF handler selects the generic viewer; with none, the package-specific
		// path runs.
		if (showSelectionList) {
			openUsingGenericViewer(context, uri);
		} else {
			//launch using Adobe Reader only
			openUsingAdobe(context, uri);
		}
	}

}
