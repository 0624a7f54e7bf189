/*
 * Checks that the launcher lists 84 rows under its title, that the custom page row starts that
 * activity by explicit component, and that the store row for this app opens its market: link with
 * a view intent.
 */
package com.mivorio.dev169314.app176344;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.net.Uri;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LauncherTest {
    @Test
    public void listsEveryItemAndRunsTheTappedOne() {
        Device device = new Device();
        assertEquals(84, device.rows.getCount());
        assertEquals("Mivorio", device.launcher.getTitle().toString());

        device.tap("Custom Page");
        assertEquals(Custompage104641.class.getName(), device.nextStarted().getComponent().getClassName());

        device.tap("Store: this app");
        Intent store = device.nextStarted();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals(Uri.parse("market://details?id=com.mivorio.dev169314.app176344"), store.getData());
    }
}
