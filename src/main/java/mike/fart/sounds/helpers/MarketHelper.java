/*
 * Both entry points build a store-app URI and a web URI and hand them to open. open tries the
 * store app first, falls back to the web page, and shows a toast if that fails too.
 */
package mike.fart.sounds.helpers;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.widget.Toast;

/**
 * Opens the store page of an app or of a developer; the web store where no store app is
 * installed.
 */
public class MarketHelper {

    public static void goToMarket(Context context, String packageName) {
        open(context, "market://details?id=" + packageName, "https://play.google.com/store/apps/details?id=" + packageName);
    }

    public static void goToMarketDeveloper(Context context, String packageName, String developerName) {
        // Uri.encode escapes spaces and symbols in the name, so "A B" becomes "A%20B" in both
        // URIs.
        open(context, "market://search?q=pub:" + Uri.encode(developerName),
                "https://play.google.com/store/apps/developer?id=" + Uri.encode(developerName));
    }

    private static void open(Context context, String marketUri, String webUri) {
        Intent market = new Intent(Intent.ACTION_VIEW, Uri.parse(marketUri));
        // NEW_TASK lets a context that is not an activity start the viewer.
        market.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            context.startActivity(market);
        } catch (ActivityNotFoundException e) {
            try {
                // The same intent is reused with only its data swapped, so the action and the flag
                // stay.
                market.setData(Uri.parse(webUri));
                context.startActivity(market);
            } catch (Exception e1) {
                Toast.makeText(context, "Market could not be launched. Try again later.", Toast.LENGTH_LONG).show();
            }
        }
    }
}
