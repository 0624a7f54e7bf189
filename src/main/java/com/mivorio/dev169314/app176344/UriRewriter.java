package com.mivorio.dev169314.app176344;

import android.net.Uri;

/**
 * The links that the custom page hands to other apps. The int arguments are kept as the callers
 * give them; nothing here reads a meaning into them.
 */
public class UriRewriter {
    /** The tel: link that the dialer takes for this number. */
    public static Uri fromString(String phoneNumber, int flags) {
        return Uri.fromParts("tel", phoneNumber, null);
    }

    /** The link handed to the outside app, as it is. */
    public static Uri withFlags(Uri uri, int flags) {
        return uri;
    }

    /** The link that an outside app opens for any other scheme. */
    public static Uri toExternal(Uri uri) {
        return uri.normalizeScheme();
    }
}
