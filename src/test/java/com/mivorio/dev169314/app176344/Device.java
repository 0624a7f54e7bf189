/*
 * Stands in for the device around the app in tests. Each instance starts MainActivity through
 * Robolectric and keeps its list view, so taps go through the real adapter and click listener.
 * Started activities are only recorded and are read back one at a time with nextStarted().
 * strict() instead makes an intent that nothing resolves fail, as on a device, and install()
 * registers a stub activity so that chosen intents do resolve. dialog() reads Robolectric's latest
 * dialog, which is static and shared across instances.
 */
package com.mivorio.dev169314.app176344;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.ListView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

/** The device's part in the tests: starts the launcher, taps its rows, installs other apps. */
final class Device {
    final Application app = RuntimeEnvironment.getApplication();
    final MainActivity launcher = Robolectric.buildActivity(MainActivity.class).setup().get();
    /**
     * The launcher sets a bare ListView as its content, so it is the first child of the content
     * frame.
     */
    final ListView rows = (ListView) ((ViewGroup) launcher.findViewById(android.R.id.content)).getChildAt(0);

    /** Makes starting an intent fail as on a device when no installed app takes it. */
    Device strict() {
        shadowOf(app).checkActivities(true);
        return this;
    }

    /** Installs an app whose activity views the given data scheme or MIME type. */
    Device install(String packageName, String scheme, String type) throws Exception {
        // The component needs no real class, because Robolectric resolves intents against the
        // filter registered for it.
        ComponentName component = new ComponentName(packageName, packageName + ".View");
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(component);
        IntentFilter filter = new IntentFilter(Intent.ACTION_VIEW);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        if (scheme != null) {
            filter.addDataScheme(scheme);
        }
        if (type != null) {
            filter.addDataType(type);
        }
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(component, filter);
        return this;
    }

    /**
     * Taps the first row whose title matches exactly; an unknown title fails the test.
     */
    void tap(String title) {
        for (int i = 0; i < rows.getCount(); i++) {
            if (title.equals(rows.getItemAtPosition(i))) {
                tap(i);
                return;
            }
        }
        throw new AssertionError("No row " + title);
    }

    void tap(int position) {
        // performItemClick needs a row view, so a fresh one is taken from the adapter; idling the
        // main looper then runs any work the click posted, such as dialogs and started activities.
        assertTrue(rows.performItemClick(rows.getAdapter().getView(position, null, rows), position, position));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Removes and returns the next recorded started intent, or null when none is left.
     */
    Intent nextStarted() {
        return shadowOf(app).getNextStartedActivity();
    }

    static AlertDialog dialog() {
        return (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
    }
}
