/*
 * Stand-in for the support library's android.support.v4.content class of this short name
 * (ContextCompat): the framework's permission check.
 */
package android.support.v4.content;

import android.content.Context;

public class a_2 {
    public static int checkSelfPermission(Context context, String permission) {
        return context.checkSelfPermission(permission);
    }
}
