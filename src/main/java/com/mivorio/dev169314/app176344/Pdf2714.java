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
 * Copies one PDF asset, named by a string resource, into internal storage and opens it through a
 * FileProvider content URI.
 */
public class Pdf2714 {
    
	//Close the Stream
	private void close(Closeable closeable) {
		// Nothing to close
		if (closeable == null) {
			return;
		}
		try {
			closeable.close();
		} catch (IOException ie) {
			ie.printStackTrace();
		}
	}
	
	//The following  method creates the application activity file folder
	private boolean createActivityFolder(Context context){
		File providerFolder = new File(context.getFilesDir() + File.separator + "Pdf2714");
		//Exists or make folder if it doesn't Exist
		if (providerFolder.exists() || providerFolder.mkdirs()) {
			return true;
		}
		return false;
	}

		//This method copies the asset into the destination provider File
		private boolean createProviderFile(Context context, String pdfNamePlusExt, File pdfSubFolderADirectory) {
			//Delete File if it Exists
			if (pdfSubFolderADirectory.exists()) {
				// Even if a leftover copy stays, the FileOutputStream below truncates it to zero
				// length.
				pdfSubFolderADirectory.delete();
			}

			// Reading & writing
			InputStream pdfAssetStream = null;
			OutputStream pdfFileADirectoryStream = null;

			// Turns true only once the whole asset is written; an IOException, such as an unknown
			// asset name, leaves it false.
			boolean success = false;
			try {

				// The name is used as the asset path as is, extension included.
				pdfAssetStream = context.getAssets().open(pdfNamePlusExt);
				pdfFileADirectoryStream = new FileOutputStream(pdfSubFolderADirectory);

				// 1024 bytes
				byte[] buffer = new byte[1024];

				int length;
				// Writes only the bytes read, e.g. a 2500-byte asset goes out as 1024, 1024 and
				// 452.
				while ((length = pdfAssetStream.read(buffer)) > 0) {
					pdfFileADirectoryStream.write(buffer, 0, length);
				}
				success = true;
			} catch (IOException ie) {
				ie.printStackTrace();
			} finally {

			// close skips null, covering an open that threw before a stream was assigned.
			close(pdfAssetStream);
			close(pdfFileADirectoryStream);
			}
			return success;
		}
		
		//Creates the Pdf intent that will be used to run the Pdf
		private Intent getBasePDFIntent(Uri uri) {
			Intent intent = new Intent(Intent.ACTION_VIEW);
			intent.setDataAndType(uri, "application/pdf");
			intent.addCategory(Intent.CATEGORY_DEFAULT);
			return intent;
		}

		private Intent getDataAndTypePDFIntent(Uri uri) {
			Intent intent = new Intent(Intent.ACTION_VIEW);
			intent.setDataAndType(uri, "application/pdf");
			// setFlags replaces any flags; the read grant lets the chosen viewer open this app's
			// content URI.
			intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
			intent.addCategory(Intent.CATEGORY_DEFAULT);
			return intent;
		}

		/**
		 * True when at least one activity resolves the PDF view intent; false for a null context.
		 */
		boolean isPDFReaderInstalled(Context context, Uri uri) {
			if (context == null) {
				return false;
			}

			boolean enabled = false; // assume no apps installed by default

			Intent intent = getBasePDFIntent(uri);
			PackageManager packageManager = context.getPackageManager();
			List<ResolveInfo> list = packageManager.queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);
			if ((list != null) && (!list.isEmpty())) {
				enabled = true;
			}

			return enabled;
		}

		
		//Opens the Pdf in Adobe Reader, offering to install it if missing
		void openUsingAdobe(final Context context, final Uri uri) {
			if ((context == null) && (uri == null))
				return;

			Intent intent = getDataAndTypePDFIntent(uri);
			// With one package set, startActivity throws ActivityNotFoundException when that app
			// is absent; the catch turns this into an install prompt.
			intent.setPackage("com.adobe.reader");
			//Use try and Catch to check weather Adobe Reader Exist
			try {
				context.startActivity(intent);
			} catch (ActivityNotFoundException ex) {
				//Adobe Reader doesn't Exist thus Prompt user to install it
				try {
					final AlertDialog.Builder confirmExit = new AlertDialog.Builder(context);
					final String app_name = "Adobe Reader";
					confirmExit.setTitle(app_name);
					confirmExit
							.setMessage(R.string.dialog_to_use)
							.setCancelable(true)
							.setPositiveButton(android.R.string.yes,
								        	  new DialogInterface.OnClickListener(){
									         	// Store checks run in order; the first match
									         	// launches and returns.
									         	public void onClick(DialogInterface dialog, int id) {
										        	 //Phone with Amazon store
										         if(AppStoreLauncher.isAmazonDevice()) {
										        	String adobeURL = "amzn://apps/android?p=com.adobe.reader";
										        	String webUrl = "http://www.amazon.com/gp/mas/dl/android?p=com.adobe.reader";
										        	AppStoreLauncher.launchStore(context,adobeURL,webUrl);
										            return;
										          }
									        	 //Phone with Samsung store
									             if(AppStoreLauncher.isSamsungDevice()) {
									        	 String samsungURL = AppStoreLauncher.getSamsungStoreUrl("com.adobe.reader");
									        	 String webUrl = "http://www.samsungapps.com/topApps/search.as?q=PDF";
									        	 AppStoreLauncher.launchStore(context,samsungURL,webUrl);
									        	 return;
									    	      } 
									             //All Other phones
									             String googleURL = "market://details?id=com.adobe.reader";
									        	 String webUrl = "https://play.google.com/store/apps/details?id=com.adobe.reader";
									        	 AppStoreLauncher.launchStore(context,googleURL,webUrl);
										
									        	}
									         })
							.setNegativeButton(android.R.string.no,
									         new DialogInterface.OnClickListener() {
									         public void onClick(DialogInterface dialog, int id) {
									        	 dialog.cancel();
									         }
								})
						.show();
				} catch (ActivityNotFoundException anfe) {
					Toast.makeText(context, R.string.market_not_installed,
							Toast.LENGTH_SHORT).show();
				}
			}

			uri.toString();
		}

		//Opens the Pdf with any installed viewer, falling back to Adobe Reader
		void openUsingGenericViewer(final Context context, final Uri uri) {
			if ((context == null) && (uri == null))
				return;

			Intent intent = getDataAndTypePDFIntent(uri);

			try {
				// If no viewer resolves at launch, the package-specific path with its install
				// prompt is tried.
				context.startActivity(intent);
			} catch (ActivityNotFoundException ex) {
				openUsingAdobe(context, uri);
			}
		}	
		
			//This is the Procedure that will be called to open the Pdf From the assets
		public void runIntent(Context context){
				
		  //Steps
		  //Pass PDF Name via String Resource Folder
		  //Create Activity Folder e.g Pdf2714
		  //Copy the Asset PDF into the Provider File
		  //Determine whether a Pdf reader is installed
		  //Run Pdf
		  String pdfNoExt= context.getApplicationContext().getResources().getString(R.string.Pdf2714_pdf);
		  // An empty resource string means no PDF is configured; nothing is copied or opened.
		  if( !"".equals(pdfNoExt)  && createActivityFolder(context)){	
			  	//Create a File Object for the Asset
			  	File pdfASubFolderDirectory = new File(context.getFilesDir(), pdfNoExt);
			  	//Copies the File from assets into local Directory.
				if(createProviderFile(context, pdfNoExt,pdfASubFolderDirectory)){
						//Pass the Authority use Uri Object
						Uri uri = FileProvider.getUriForFile(context, "com.mivorio.dev169314.app176344", pdfASubFolderDirectory);
						// getUriForFile throws IllegalArgumentException unless the authority
						// matches a declared provider whose paths cover filesDir.
						if (isPDFReaderInstalled(context, uri)) {
						// Open with an installed Pdf reader, granting read permission
						openUsingGenericViewer(context, uri);
					} 
						else {
						// Open using Adobe Reader
						openUsingAdobe(context, uri);
									}

				}	
			}
	    }
	}
