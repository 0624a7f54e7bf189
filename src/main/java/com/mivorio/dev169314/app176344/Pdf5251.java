/*
 * Copies a bundled PDF asset, named by a string resource, into the app's internal files directory
 * and hands it to another app for viewing. runIntent drives the flow: it checks the folder, copies
 * the file, builds a FileProvider content URI, then queries the package manager for PDF handlers.
 * If a handler is found, a generic view intent is sent. Otherwise, or if that launch fails, one
 * fixed reader package is tried, and if that package is absent a dialog leads to an app store.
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

public class Pdf5251 
{	
	/**
	 * Null is skipped and IOException is only printed, so both closes in createProviderFile run
	 * even if one of them fails.
	 */
	private void close(Closeable c)
	{
		if(c == null)
			return;
		try
		{
			c.close();
		}
		catch(IOException e)
		{
			e.printStackTrace();
		}
	}
    
	private boolean createActivityFolder(Context context)
	{
		boolean result = true;
	    File folder = new File(context.getFilesDir() + File.separator+ "Pdf5251");
	    if (!folder.exists())
	    {
	    	result = folder.mkdirs();
	    }
	    return result;
	}
	
	/**
	 * Copies the asset at filePath into providerFile, replacing any existing file.
	 */
	private boolean createProviderFile(Context context, String filePath, File providerFile)
	{
		boolean bReturn = true;
		
		InputStream myInput = null;
		OutputStream myOutput = null;
		try
		{
			if(providerFile.exists())
        	{
        		providerFile.delete();
        	}
			
			// Open the asset as the input stream
			myInput = context.getAssets().open(filePath);
			
			// Open the provider file as the output stream
			myOutput = new FileOutputStream(providerFile);
			
			// transfer bytes from the input file to the output file
			byte[] buffer = new byte[1024];
			int length;
			// read returns -1 at end of stream, which ends the loop; a 2500-byte asset copies as
			// 1024, 1024, then 452 bytes.
			while ((length = myInput.read(buffer))>0)
			{
				myOutput.write(buffer, 0, length);
			}
		}
		catch(IOException e)
		{
			e.printStackTrace();
			// A missing asset or a write error returns false, so runIntent opens nothing; a partly
			// written file may remain.
			bReturn = false;
		}
		finally
		{
			close(myInput);
			close(myOutput);
		}
		
		return bReturn;
	}
	
	private Intent getBasePDFIntent(Uri uri)
	{
		Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(uri, "application/pdf");
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        
        return intent;
	}
	
	private Intent getDataAndTypePDFIntent(Uri uri)
	{
		Intent intent = new Intent(Intent.ACTION_VIEW);
    	intent.setDataAndType(uri, "application/pdf");
    	// The read grant lets the receiving app open the content URI; the query intent omits it
    	// because it launches nothing.
    	intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
    	intent.addCategory(Intent.CATEGORY_DEFAULT);
		
    	return intent;
	}
	
	boolean isPDFReaderInstalled(final Context context, final Uri uri)
	{
		boolean bReturn = false;
		if(context != null)
		{
			Intent intent = getBasePDFIntent(uri);
	        // MATCH_DEFAULT_ONLY keeps only activities that accept CATEGORY_DEFAULT, which are the
	        // ones an implicit startActivity can reach.
	        final List<ResolveInfo> infos = context.getPackageManager().queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);
	        if(infos != null && !infos.isEmpty())
	        	bReturn = true;
		}
        return bReturn;
	}
	
	void openUsingAdobe(final Context context, final Uri uri)
	{
		if(context != null || uri != null)
		{
			Intent intent = getDataAndTypePDFIntent(uri);
		    // Naming the package makes startActivity throw ActivityNotFoundException when that app
		    // is not installed.
		    intent.setPackage("com.adobe.reader");
		    
		    try
		    {
		    	context.startActivity(intent);
		    }
		    catch(ActivityNotFoundException e)
		    {
		    	try
				{
		    		android.support.v7.app.AlertDialog.Builder builder = new android.support.v7.app.AlertDialog.Builder(context);
					builder.setTitle("Adobe Reader").setIcon(android.R.drawable.ic_dialog_alert).setCancelable(true)
							.setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener()
							{
								public void onClick(final DialogInterface dialog, final int whichButton)
								{
									// AppStoreLauncher decides which store applies; each branch
									// passes a store URI and a web URL.
									if(AppStoreLauncher.isAmazon())
									{
										AppStoreLauncher.openStore(context, "amzn://apps/android?p=com.adobe.reader", "http://www.amazon.com/gp/mas/dl/android?p=com.adobe.reader");
									}
									else if(AppStoreLauncher.isSamsung())
									{
										final String strURI = AppStoreLauncher.getSamsungStoreUri("com.adobe.reader");
										AppStoreLauncher.openStore(context, strURI, "http://www.samsungapps.com/topApps/search.as?q=PDF");
									}
									else
									{
										AppStoreLauncher.openStore(context, "market://details?id=com.adobe.reader", "https://play.google.com/store/apps/details?id=com.adobe.reader");
									}
								}
							}).setNegativeButton(android.R.string.no, new DialogInterface.OnClickListener()
							{
								public void onClick(final DialogInterface dialog, final int which)
								{
									dialog.cancel();
								}
							});
					
					final android.support.v7.app.AlertDialog alert = builder.create();
					alert.show();
				}
				catch(ActivityNotFoundException e2)
				{
					// This catch covers only building and showing the dialog; the store launch
					// runs later in the click handler, outside this try.
					Toast.makeText(context, R.string.market_not_installed, Toast.LENGTH_SHORT).show();
				}
		    }
	
			uri.toString();
		}
	}
	
	/**
	 * Leaves the choice of viewer to the system and falls back to openUsingAdobe when no activity
	 * can start.
	 */
	void openUsingGenericViewer(final Context context, final Uri uri)
	{
		if(context != null || uri != null)
		{
			Intent intent = getDataAndTypePDFIntent(uri);
	        
	        try
	        {
	        	context.startActivity(intent);
	        }
	        catch (ActivityNotFoundException e)
	        {
	        	openUsingAdobe(context, uri);
	        }
		}
	}
	
	public void runIntent(Context context)
	{
	    Resources res = context.getApplicationContext().getResources();
	    String sPdfFileName = res.getString(R.string.Pdf5251_pdf);
		// An empty resource value, or a folder that mkdirs cannot create, ends the call silently.
		if("".equals(sPdfFileName) || !createActivityFolder(context))
			return;
		
		// The asset path doubles as the file name directly under getFilesDir(), not inside the
		// folder checked above.
		final File fProviderFile = new File(context.getFilesDir(), sPdfFileName);
	    if(createProviderFile(context, sPdfFileName, fProviderFile))
	    {
	    	// The authority must match a FileProvider declared by the app whose paths cover this
	    	// file, or getUriForFile throws IllegalArgumentException.
	    	Uri contentUri = FileProvider.getUriForFile(context, "com.mivorio.dev169314.app176344", fProviderFile);
	    	if(isPDFReaderInstalled(context, contentUri))
	    	{
	    		openUsingGenericViewer(context, contentUri);
		    }
		    else
		    {
		    	// no PDF viewer found, try Adobe Reader
		        openUsingAdobe(context, contentUri);
		    }
	    }
	}
}
