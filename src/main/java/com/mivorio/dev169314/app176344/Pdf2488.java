/*
 * Copies a PDF asset named by a string resource into internal storage and opens it in another app
 * through a FileProvider content URI. runIntent chains the steps: folder check, asset copy, URI
 * creation, then a package-manager query. A positive query starts an open view intent carrying a
 * read grant; a negative one, or a failed launch, goes to a path that names one reader package. If
 * that app is missing, a dialog offers a store link chosen by AppStoreLauncher, with a toast when
 * the dialog cannot be shown.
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

public class Pdf2488 {
  /**
   * Accepts null and prints an IOException from close instead of throwing, so finally-block
   * cleanup cannot mask the result.
   */
  private void close(Closeable object) {
    if (object == null) return;
    try {
      object.close();
    } catch (IOException e) {
      e.printStackTrace();
    }
  }

  /**
   * True when getFilesDir()/Pdf2488 exists already or mkdirs makes it; on false runIntent does no
   * copying.
   */
  private boolean createActivityFolder(Context context){
    File dir = new File(context.getFilesDir() + File.separator + "Pdf2488" );
    if (dir.exists()) {
      return true;
    } else {
      return dir.mkdirs();
    }
  }

  private boolean createProviderFile(Context context,String fileName,File outFile) {
    // A previous copy is deleted first, so the written file always mirrors the asset's current
    // bytes.
    if (outFile.exists()) outFile.delete();
    InputStream inputStream = null;
    OutputStream outputStream = null;
    try {
      // The asset shares its name with the output file; if no such asset exists, IOException is
      // thrown and false returned.
      inputStream = context.getAssets().open(fileName);
      outputStream = new FileOutputStream(outFile);
      byte[] buf = new byte[1024];
      int len;
      // Ends when read returns -1; a 2048-byte asset is written in exactly two 1024-byte chunks.
      while ((len = inputStream.read(buf)) > 0) {
        outputStream.write(buf, 0, len);
      }
      return true;
    } catch (IOException e) {
      e.printStackTrace();
      return false;
    } finally {
      // Executed for both returns; streams that were never opened are null and are skipped by
      // close.
      close(inputStream);
      close(outputStream);
    }
  }

  private Intent getBasePDFIntent(Uri outFile) {
    // The query intent carries no read grant because it is never launched.
    Intent uriIntent = new Intent(Intent.ACTION_VIEW);
    uriIntent.setDataAndType(outFile, "application/pdf");
    uriIntent.addCategory(Intent.CATEGORY_DEFAULT);
    return uriIntent;
  }

  private Intent getDataAndTypePDFIntent(Uri outFile) {
    Intent uriIntent = new Intent(Intent.ACTION_VIEW);
    uriIntent.setDataAndType(outFile, "application/pdf");
    // setFlags overwrites other flags; the grant lets the chosen viewer read the FileProvider URI.
    uriIntent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
    uriIntent.addCategory(Intent.CATEGORY_DEFAULT);
    return uriIntent;
  }

  boolean isPDFReaderInstalled(Context context, Uri outFile) {
    boolean exists=false;
    if (context != null) {
      Intent uriIntent = getBasePDFIntent(outFile);
      // MATCH_DEFAULT_ONLY keeps activities with CATEGORY_DEFAULT, the ones an implicit
      // startActivity can reach.
      List<ResolveInfo> resInfos =
          context.getPackageManager().queryIntentActivities(uriIntent, PackageManager.MATCH_DEFAULT_ONLY);
      if (resInfos != null && !resInfos.isEmpty()) {
        exists=true;
      }
    }
    return exists;
  }

  void openUsingAdobe(final Context context, Uri outFile) {
    if (context != null || outFile != null) {
      Intent uriIntent = getDataAndTypePDFIntent(outFile);
      // Fixing the package turns a missing app into ActivityNotFoundException, which triggers the
      // dialog.
      uriIntent.setPackage("com.adobe.reader");
      try {
        context.startActivity(uriIntent);
      } catch (ActivityNotFoundException e) {
        try {
          android.support.v7.app.AlertDialog.Builder builder =
              new android.support.v7.app.AlertDialog.Builder(context);
          builder.setTitle("Adobe Reader")
              .setIcon(android.R.drawable.ic_dialog_alert)
              .setCancelable(true)
              .setPositiveButton(android.R.string.yes,
                  new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                      // The branch follows AppStoreLauncher's store checks; each call passes a
                      // store URI and a web page URI for the same package.
                      if (AppStoreLauncher.isAmazonStore()) {
                        AppStoreLauncher.openStore(context,
                            "amzn://apps/android?p=com.adobe.reader",
                            "http://www.amazon.com/gp/mas/dl/android?p=com.adobe.reader");
                      } else if (AppStoreLauncher.isSamsungStore()) {
                        String appId = AppStoreLauncher.getSamsungStoreUri("com.adobe.reader");
                        AppStoreLauncher.openStore(context,
                            appId, "http://www.samsungapps.com/topApps/search.as?q=PDF");
                      } else {
                        AppStoreLauncher.openStore(context,
                            "market://details?id=com.adobe.reader",
                            "https://play.google.com/store/apps/details?id=com.adobe.reader");
                      }
                    }
                  }).setNegativeButton(android.R.string.no,
                  new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                      dialog.cancel();
                    }
                  }
              );
          builder.create().show();
        } catch (ActivityNotFoundException e2) {
          // Shown when building or showing the dialog throws ActivityNotFoundException.
          Toast.makeText(context, R.string.market_not_installed, Toast.LENGTH_SHORT).show();
        }
      }
      outFile.toString();
    }
  }

  void openUsingGenericViewer(Context context, Uri outFile) {
    if (context != null || outFile != null) {
      Intent uriIntent = getDataAndTypePDFIntent(outFile);
      try {
        // Any matching viewer may take this intent; if none does, the package-specific route runs
        // instead.
        context.startActivity(uriIntent);
      } catch (ActivityNotFoundException e2) {
        openUsingAdobe(context, outFile);
      }
    }
  }

  public void runIntent(Context context) {
    Resources resources = context.getApplicationContext().getResources();
    String fileName = resources.getString(R.string.Pdf2488_pdf);
    // With an empty name, nothing is copied or opened.
    if (!fileName.isEmpty()) {
      if (createActivityFolder(context)) {
        File outFile = new File(context.getFilesDir(), fileName);
        if (createProviderFile(context, fileName, outFile)) {
          // The authority must name a manifest FileProvider whose paths include this file, or
          // getUriForFile throws IllegalArgumentException.
          Uri outUri = FileProvider.getUriForFile(context, "com.mivorio.dev169314.app176344", outFile);
          // When nothing resolves, the generic launch is skipped and the package-specific path,
          // usually ending in the dialog, runs directly.
          if (isPDFReaderInstalled(context, outUri)) {
            openUsingGenericViewer(context, outUri);
          } else {
            openUsingAdobe(context, outUri);
          }
        }
      }
    }
  }

}
