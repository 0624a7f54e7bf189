/*
 * Stand-in for the support library's android.support.v4.view class of this short name
 * (MenuItemCompat): expands and collapses a menu item's action view.
 */
package android.support.v4.view;

import android.view.MenuItem;

public class g {
    /** Collapses the action view: loading has ended. */
    public static boolean a(MenuItem item) {
        return item.collapseActionView();
    }

    /** Expands the action view: shows that a page is loading. */
    public static boolean b(MenuItem item) {
        return item.expandActionView();
    }
}
