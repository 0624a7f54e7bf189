/*
 * Reads the window background colour that the context's theme sets, which the base activity uses
 * as its custom window colour.
 */
package com.mivorio.dev169314.app176344;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;

public class WindowColor {
    /** The window background colour of the context's theme. */
    public static int resolve(Context context) {
        TypedArray attributes = context.obtainStyledAttributes(new int[] { android.R.attr.windowBackground });
        // Falls back to white when the theme sets no window background.
        int color = attributes.getColor(0, Color.WHITE);
        attributes.recycle();
        return color;
    }
}
