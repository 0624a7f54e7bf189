/*
 * Takes a PDF whose asset name comes from a string resource, copies it into internal storage and
 * opens it via a FileProvider content URI. runIntent is the entry point and runs these steps in a
 * fixed order: validate the name, ensure a folder, copy, make the URI, then query PackageManager
 * for PDF handlers. When a handler exists, a generic ACTION_VIEW intent carrying a read grant is
 * started. Otherwise, or if that start fails, one fixed reader package is targeted, and its
 * absence brings up a dialog pointing to a store.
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

public class Pdf5914 {

	/**
	 * Prints and swallows any IOException so that closing never alters the copy's outcome. A null
	 * argument means the stream was never opened.
	 */
	private void close(Closeable closeable) {
		if (closeable == null) return;

		try {
			closeable.close();
		}
		catch (final IOException e) {
			e.printStackTrace();
		}
	}

	private boolean createActivityFolder(Context context) {
		final File file = new File(context.getFilesDir() + File.separator + "Pdf5914");
		// Succeeds when the class-named folder exists or mkdirs manages to create it. A false
		// result stops runIntent.
		return file.exists() || file.mkdirs();
	}

	private boolean createProviderFile(Context context, String fileNameInAssests, File outFile) {
		// Deletes any earlier copy first so that every call writes the asset from scratch.
		if (outFile.exists()) {
			outFile.delete();
		}

		InputStream input = null;
		OutputStream output = null;

		try {
			input = context.getAssets().open(fileNameInAssests);
			output = new FileOutputStream(outFile);
			byte[] buffer = new byte[1024];
			int i;
			// The loop ends when read returns -1 at the end of the stream. A 2500-byte asset, for
			// example, is copied as chunks of up to 1024 bytes, such as 1024, 1024 and 452.
			while ((i = input.read(buffer)) > 0) {
				output.write(buffer, 0, i);
			}
			return true;
		}
		catch (IOException e) {
			e.printStackTrace();
			return false;
		}
		finally {
			// Input is closed before output. Since close() handles its own errors, the second
			// close always runs.
			close(input);
			close(output);
		}
	}

	/**
	 * Gets base PDF intent.
	 *
	 * @param data the uri of PDF
	 * @return the base PDF intent
	 */
	private Intent getBasePDFIntent(Uri data) {
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setDataAndType(data, "application/pdf");
		intent.addCategory(Intent.CATEGORY_DEFAULT);
		return intent;
	}

	/**
	 * Gets intent using FLAG_GRANT_READ_URI_PERMISSION flag which tells them
	 * they have been granted permission to read it and should therefore be
	 * able to do so.
	 *
	 * @param data the uri of PDF
	 * @return the data and type PDF intent
	 */
	private Intent getDataAndTypePDFIntent(Uri data) {
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setDataAndType(data, "application/pdf");
		// setFlags overwrites every flag with only the read grant, which allows the viewer to read
		// the FileProvider content URI.
		intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
		intent.addCategory(Intent.CATEGORY_DEFAULT);
		return intent;
	}

	/**
	 * Checks if there is at least one application capable of handling pdf documents.
	 *
	 * @param context the context
	 * @param data    the data
	 * @return the boolean
	 */
	@SuppressWarnings("WeakerAccess")
	boolean isPDFReaderInstalled(Context context, Uri data) {
		if (context != null) {
			Intent intent = getBasePDFIntent(data);
			final PackageManager packageManager = context.getPackageManager();
			// With MATCH_DEFAULT_ONLY, only activities that declare CATEGORY_DEFAULT count, which
			// are those an implicit startActivity can launch. A null or empty list yields false.
			final List<ResolveInfo> list = packageManager.queryIntentActivities(intent,
					PackageManager.MATCH_DEFAULT_ONLY);
			return list != null && !list.isEmpty();
		}
		return false;
	}

	/**
	 * Open using adobe.
	 *
	 * @param context the context
	 * @param data    the data
	 */
	@SuppressWarnings("WeakerAccess")
	void openUsingAdobe(Context context, Uri data) {
		if (context != null || data != null) {
			Intent notInstalledIntent = getDataAndTypePDFIntent(data);
			// Pinning the intent to one package means startActivity throws
			// ActivityNotFoundException when that package is absent, which triggers the install
			// dialog.
			notInstalledIntent.setPackage("com.adobe.reader");
			try {
				context.startActivity(notInstalledIntent);
			} catch (ActivityNotFoundException e) {
				try {
					final android.support.v7.app.AlertDialog.Builder libBuilder = new android.support.v7.app.AlertDialog.Builder(context)
						.setTitle("Adobe Reader")
						.setIcon(android.R.drawable.ic_dialog_alert)
						.setCancelable(true)
						.setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int which) {
								// Picks the store in order: isAmazonStore first, then
								// isSamsungStore, else the default market link. Each openStore
								// call receives an app-scheme URI and an http(s) URL.
								if (AppStoreLauncher.isAmazonStore()) {
									AppStoreLauncher.openStore(context, "amzn://apps/android?p=com.adobe.reader", "http://www.amazon.com/gp/mas/dl/android?p=com.adobe.reader");
								} else if (AppStoreLauncher.isSamsungStore()) {
									final String samsungPDFPage = AppStoreLauncher.getSamsungStoreUri("com.adobe.reader");
									AppStoreLauncher.openStore(context, samsungPDFPage, "http://www.samsungapps.com/topApps/search.as?q=PDF");
								} else {
									AppStoreLauncher.openStore(context, "market://details?id=com.adobe.reader", "https://play.google.com/store/apps/details?id=com.adobe.reader");
								}
							}
						})
						.setNegativeButton(android.R.string.no, new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int id) {
								dialog.cancel();
							}
						});
					final android.support.v7.app.AlertDialog alertDialog = libBuilder.create();
					alertDialog.show();
				} catch (ActivityNotFoundException anf) {
					// Runs only when ActivityNotFoundException escapes during building or showing
					// of the dialog.
					Toast.makeText(context, R.string.market_not_installed,
							Toast.LENGTH_SHORT).show();
				}
			}
			data.toString();
		}
	}

	/**
	 * Open using generic viewer.
	 *
	 * @param context the context
	 * @param data    the data
	 */
	@SuppressWarnings("WeakerAccess")
	void openUsingGenericViewer(Context context, Uri data) {
		if (context != null || data != null) {
			Intent intent = getDataAndTypePDFIntent(data);
			try {
				context.startActivity(intent);
			} catch (ActivityNotFoundException e) {
				// When no viewer starts, the named-package path and its store dialog are used
				// instead.
				openUsingAdobe(context, data);
			}
		}
	}

	/**
	 * Run intent.
	 *
	 * @param context the context
	 */
	public void runIntent(Context context) {
		final Context appContext = context.getApplicationContext();
		final String assetsPdfName = appContext.getResources().getString(R.string.Pdf5914_pdf);

		// An empty resource value means no PDF is set, so the method simply returns.
		if ("".equals(assetsPdfName)) {
			return;
		}

		if (!createActivityFolder(context)) {
			return;
		}

		final File providerFile = new File(context.getFilesDir(), assetsPdfName);
		if (!createProviderFile(context, assetsPdfName, providerFile)) {
			return;
		}

		// The authority has to match a FileProvider declared for this app. getUriForFile throws
		// IllegalArgumentException for a file outside that provider's configured paths.
		Uri uri = FileProvider.getUriForFile(context, "com.mivorio.dev169314.app176344", providerFile);
		
		if (isPDFReaderInstalled(context, uri)) {
			openUsingGenericViewer(context, uri);
		} else {
			openUsingAdobe(context, uri);
		}

	}
}
