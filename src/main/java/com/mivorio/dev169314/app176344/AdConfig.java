package com.mivorio.dev169314.app176344;

/**
 * Ad settings. The app is built with no ad provider.
 */
public class AdConfig {
    public static class ContentAd {
        /** The content ad network; 0 is none. */
        public static int provider = 0;
    }
}
