/*
 * Opens a store page for the link part read from a string resource. The target is chosen in order:
 * Amazon, then the fallback store, then Play. Every branch returns, so one call opens at most one
 * link.
 */
package com.mivorio.dev169314.app176344;

import android.content.Context;
import android.widget.Toast;

public class Market12554
{
  public void runIntent(Context context)
  {
    String sublink = context.getApplicationContext().getResources().getString(R.string.Market12554_sublink);
    if (AppStoreLauncher.isAmazonStore())
    {
      String amazonAppId = AppStoreLauncher.getAmazonAppId(sublink);
      if (amazonAppId.length() > 0)
      {
        AppStoreLauncher.openLink(context, "amzn://apps/" + amazonAppId, "http://www.amazon.com/gp/mas/dl/" + amazonAppId);
        return;
      }
      Toast.makeText(context, R.string.unable_to_open_market_link, Toast.LENGTH_SHORT).show();
      return;
    }
    if (AppStoreLauncher.isFallbackStore())
    {
      String deepLink = AppStoreLauncher.resolveDeepLink(context, sublink);
      // A null or empty result opens nothing and shows no message.
      if ((deepLink != null) && (!deepLink.equals(""))) {
        AppStoreLauncher.openLink(context, deepLink, deepLink);
      }
      return;
    }
    // Web fallback base depends on the kind of Play Store sublink
    String storeUrl;
    if ((sublink.startsWith("details?")) || (sublink.startsWith("developer?"))) {
      storeUrl = "http://play.google.com/store/apps/";
    } else if (sublink.startsWith("dev?")) {
      storeUrl = "https://play.google.com/store/apps/";
    } else {
      storeUrl = "http://play.google.com/store/";
    }
    AppStoreLauncher.openLink(context, "market://" + sublink, storeUrl + sublink);
  }
}
