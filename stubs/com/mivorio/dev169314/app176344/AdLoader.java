/*
 * Stand-in for the ad network's loader: the app has no ad provider, so it loads and shows no ad.
 */
package com.mivorio.dev169314.app176344;

class AdLoader {
    static void loadContentAd() {
    }
}
