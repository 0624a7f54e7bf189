/*
 * Starts the app the way the device launcher would, for running by hand rather than as part of the
 * suite. It resolves this package's MAIN/LAUNCHER activity, builds it, and prints its rows
 * numbered from 1. When the tap system property is set, it also taps the chosen row. report() then
 * prints the started intent, builds that intent too when it targets this app and prints the
 * WebView's loaded URL, and finally prints any showing dialog and the latest toast. Strict
 * activity checking stays on throughout, so an intent that no installed app handles fails as it
 * would on a device.
 */
package com.mivorio.dev169314.app176344;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ListAdapter;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * The start command (see README), not part of the test suite: starts the launcher as the
 * device's launcher would, prints its title and rows, and with -Dtap=<row number or title> taps
 * that row and prints what followed.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {
    @Test
    public void start() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // As on a device, an intent that no installed app takes fails; only this app is installed.
        shadowOf(app).checkActivities(true);
        // Limiting the intent to this package keeps resolution to the app's own launcher entry;
        // the resolved class name then makes the intent explicit so it can be built.
        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName());
        ResolveInfo launcher = app.getPackageManager().resolveActivity(main, 0);
        main.setClassName(app, launcher.activityInfo.name);
        Activity activity = start(main);
        ListView list = (ListView) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
        ListAdapter rows = list.getAdapter();
        for (int i = 0; i < rows.getCount(); i++) {
            System.out.println((i + 1) + ". " + rows.getItem(i));
        }
        String tap = System.getProperty("tap");
        if (tap == null || tap.isEmpty()) {
            return;
        }
        // A row matches by its 1-based number or by its title, ignoring case; the loop does not
        // stop, so when several rows match, the last one wins.
        int position = -1;
        for (int i = 0; i < rows.getCount(); i++) {
            if (tap.equals(String.valueOf(i + 1)) || tap.equalsIgnoreCase(String.valueOf(rows.getItem(i)))) {
                position = i;
            }
        }
        if (position < 0) {
            System.out.println("No row " + tap);
            return;
        }
        System.out.println("Tap: " + rows.getItem(position));
        // Uses the same click path as Device.tap: a fresh row view from the adapter, then an idle
        // of the main looper so posted work has run before the report.
        list.performItemClick(rows.getView(position, null, list), position, position);
        shadowOf(Looper.getMainLooper()).idle();
        report(activity);
    }

    private static Activity start(Intent intent) throws ClassNotFoundException {
        // The class is loaded from the intent's component, so any activity of the app can be
        // built, not only the launcher.
        Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        Activity activity = Robolectric.buildActivity(type, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        System.out.println("Activity: " + type.getSimpleName() + ", title: " + activity.getTitle());
        return activity;
    }

    private static void report(Activity activity) throws ClassNotFoundException {
        // Started intents are only recorded, not run, so the next one is read back here.
        Intent started = shadowOf(activity).getNextStartedActivity();
        if (started != null) {
            System.out.println("Started: action=" + started.getAction() + " data=" + started.getData()
                    + " type=" + started.getType() + " flags=0x" + Integer.toHexString(started.getFlags())
                    + " package=" + started.getPackage() + " component=" + started.getComponent());
            // Only intents aimed at a component of this package are built in turn; all others are
            // just printed.
            if (started.getComponent() != null && activity.getPackageName().equals(started.getComponent().getPackageName())) {
                Activity next = start(started);
                WebView webView = next.findViewById(R.id.webView1);
                if (webView != null) {
                    System.out.println("WebView loaded: " + shadowOf(webView).getLastLoadedUrl());
                }
            }
        }
        // The latest dialog may already be dismissed, so it is printed only while it is showing.
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        if (dialog != null && dialog.isShowing()) {
            System.out.println("Dialog: title=" + shadowOf(dialog).getTitle() + " message=" + shadowOf(dialog).getMessage()
                    + " buttons=" + text(dialog.getButton(DialogInterface.BUTTON_POSITIVE)) + ", " + text(dialog.getButton(DialogInterface.BUTTON_NEGATIVE)));
        }
        if (ShadowToast.getLatestToast() != null) {
            System.out.println("Toast: " + ShadowToast.getTextOfLatestToast());
        }
    }

    /**
     * A missing or hidden button prints as a dash, so a dialog without a negative button still
     * prints both slots.
     */
    private static String text(Button button) {
        return button == null || button.getVisibility() != View.VISIBLE ? "-" : String.valueOf(button.getText());
    }
}
