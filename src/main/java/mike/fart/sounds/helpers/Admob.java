/*
 * Wraps the Mobile Ads calls the screens use: banner placement, one cached interstitial, and the
 * callback and dialog for rewarded ads. loadInterstitial fills the static interstitialAd slot when
 * its load finishes, and showInterstitial empties it. Each loaded ad therefore shows at most once,
 * and another load must complete before the next one shows.
 */
package mike.fart.sounds.helpers;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;

/**
 * Banner, interstitial and rewarded ads of the screens.
 */
public class Admob {

    /** The interstitial last loaded and not shown yet. */
    private static InterstitialAd interstitialAd;

    /**
     * Every load gets a fresh default request with no extra targeting.
     */
    public static AdRequest getAdRequest() {
        return new AdRequest.Builder().build();
    }

    public static void showBanner(Activity activity, LinearLayout adViewContainer, String adUnitId) {
        AdView adView = new AdView(activity);
        adView.setAdSize(AdSize.BANNER);
        adView.setAdUnitId(adUnitId);
        // Clearing the container first means a repeated call leaves a single banner in it, not one
        // per call.
        adViewContainer.removeAllViews();
        adViewContainer.addView(adView);
        adView.loadAd(getAdRequest());
    }

    public static void loadInterstitial(Context context, String adUnitId) {
        // The load finishes asynchronously, and until onAdLoaded runs, showInterstitial does
        // nothing; a load that fails leaves the slot unchanged.
        InterstitialAd.load(context, adUnitId, getAdRequest(), new InterstitialAdLoadCallback() {
            @Override
            public void onAdLoaded(InterstitialAd ad) {
                interstitialAd = ad;
            }
        });
    }

    /** Shows the loaded interstitial once; without one, nothing shows. */
    public static void showInterstitial(Activity activity) {
        if (interstitialAd != null) {
            interstitialAd.show(activity);
            interstitialAd = null;
        }
    }

    /** When the soundboard's rewarded ad closes, its banner hides: the reward is earned. */
    public static FullScreenContentCallback getRewardedAdFullScreenContentCallback_3_sounds(Activity activity, final LinearLayout ll_reward_3_sounds) {
        return new FullScreenContentCallback() {
            @Override
            public void onAdDismissedFullScreenContent() {
                ll_reward_3_sounds.setVisibility(View.GONE);
            }
        };
    }

    public static void showRewardSuccessDialog(Activity activity, String message) {
        // A null listener on OK just dismisses the dialog.
        new AlertDialog.Builder(activity).setTitle("Thank you!").setMessage(message).setPositiveButton("OK", null).show();
    }
}
