/*
 * Static helpers for AdMob ads: banners are built into a RelativeLayout of an activity, then
 * loaded and toggled by visibility, and one shared interstitial is created lazily, loaded and
 * shown on request. A separate path loads a caller-supplied interstitial and shows it as soon as
 * it loads, gated by a random rate and by the two static counters, which resetCounters clears.
 */
package com.caldador.common.ads;

import android.app.Activity;
import android.content.Context;
import android.util.Log;
import android.view.View;
import android.widget.RelativeLayout;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

import java.util.Random;

public class AdManager {

    /**
     * Shared by both loadInterstitial overloads and showInterstitial; whichever overload runs
     * first creates it, so the context and unit id of later calls are ignored.
     */
    private static InterstitialAd interstitial = null;
    /**
     * While false, showInterstitialAtRate skips its random check.
     */
    static boolean interstitialShown = false;
    /**
     * showInterstitialAtRate makes a request only while this is 5 or less.
     */
    static int shownCount = 0;

    /**
     * Returns null and adds nothing when unitId is null or empty. Otherwise ctnId must name a
     * RelativeLayout, each ruleIds entry is added as a rule with no anchor, and margins needs at
     * least four values in left, top, right, bottom order. The banner is not loaded here; call
     * loadAd, since a new view is already visible and showBanner would skip it.
     */
    public static AdView createBanner(String unitId, Activity activity, int ctnId, int[] ruleIds, int[] margins) {
        AdView adv = null;

        if (unitId != null && !"".equals(unitId)) {
            adv = new AdView(activity);
            adv.setAdUnitId(unitId);
            adv.setAdSize(AdSize.BANNER);

            RelativeLayout ctnLayout = (RelativeLayout) activity.findViewById(ctnId);
            RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            for (int i = 0; i < ruleIds.length; i++) {
                lp.addRule(ruleIds[i]);
            }
            lp.setMargins(margins[0], margins[1], margins[2], margins[3]);
            ctnLayout.addView(adv, lp);
        }

        return adv;
    }

    /**
     * Same as createBanner except for the smart banner size, which fits its width to the screen.
     */
    public static AdView createBannerSized(String unitId, Activity activity, int ctnId, int[] ruleIds, int[] margins) {
        AdView adv = null;

        if (unitId != null && !"".equals(unitId)) {
            adv = new AdView(activity);
            adv.setAdUnitId(unitId);
            adv.setAdSize(AdSize.SMART_BANNER);

            RelativeLayout ctnLayout = (RelativeLayout) activity.findViewById(ctnId);
            RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            for (int i = 0; i < ruleIds.length; i++) {
                lp.addRule(ruleIds[i]);
            }
            lp.setMargins(margins[0], margins[1], margins[2], margins[3]);
            ctnLayout.addView(adv, lp);
        }

        return adv;
    }

    public static void loadAd(AdView adv) {

        if (adv != null) {
            AdRequest req = new AdRequest.Builder()
                    .addTestDevice("971F7EDD9F036BC4CCF47CE566627718")
                    .addTestDevice("714B995706CC9C14A188D5423D828D63")
                    .build();
            adv.loadAd(req);
        }
    }

    /**
     * Loads only on the change from hidden to visible, so showing an already visible banner does
     * not request a new ad.
     */
    public static void showBanner(AdView adv) {
        if (adv != null && adv.getVisibility() != View.VISIBLE) {
            adv.setVisibility(View.VISIBLE);
            loadAd(adv);
        }
    }

    /**
     * INVISIBLE keeps the banner's space in the layout, so the views around it do not shift.
     */
    public static void hideBanner(AdView adv) {
        if (adv != null && adv.getVisibility() == View.VISIBLE) {
            adv.setVisibility(View.INVISIBLE);
        }
    }

    public static void resetCounters(){
        interstitialShown = false;
        shownCount = 0;
    }

    public static void loadInterstitial(Context context, String unitId) {
        if (interstitial == null) {
            interstitial = new InterstitialAd(context);
            interstitial.setAdUnitId(unitId);
        }
        AdRequest req = new AdRequest.Builder()
                .addTestDevice("971F7EDD9F036BC4CCF47CE566627718")
                .addTestDevice("714B995706CC9C14A188D5423D828D63")
                .build();
        // Clears any listener left by the callback overload, so it gets no events from this load.
        interstitial.setAdListener(null);
        interstitial.loadAd(req);
    }

    public static void loadInterstitial(Context context, String unitId, AdListener callback){
        if (interstitial == null) {
            interstitial = new InterstitialAd(context);
            interstitial.setAdUnitId(unitId);
        }
        AdRequest req = new AdRequest.Builder()
                .addTestDevice("971F7EDD9F036BC4CCF47CE566627718")
                .addTestDevice("714B995706CC9C14A188D5423D828D63")
                .build();
        interstitial.setAdListener(callback);
        interstitial.loadAd(req);
    }

    /**
     * Returns false without showing when no interstitial exists or none has loaded yet.
     */
    public static boolean showInterstitial() {
        boolean res = false;
        if (interstitial != null && interstitial.isLoaded()) {
            interstitial.show();
            res = true;
        }
        return res;
    }

    /**
     * Works on the given ad, not the shared one. Example with n = 0.3: the first call always
     * requests; after that, a draw of 0.25 requests and 0.7 does not. The counters change only
     * when a load completes and the ad is shown, so calls made before then still see the old
     * values.
     */
    public static void showInterstitialAtRate(final InterstitialAd interstitialAd, Activity activity, float n) {
        Random r = new Random();
        float rate = r.nextFloat();
        Log.d("Admob Ads", "First Showed: " + interstitialShown + "; numShowed: " + shownCount + "; rate = " + rate + ":" + n);
        // The first ad is always requested; later ones only when the random draw falls within the rate
        if ((!interstitialShown || rate <= n)  && shownCount <= 5) {
            AdRequest req =
                    new AdRequest.Builder()
                            .addTestDevice("971F7EDD9F036BC4CCF47CE566627718")
                            .addTestDevice("714B995706CC9C14A188D5423D828D63")
                            .build();
            interstitialAd.loadAd(req);
            interstitialAd.setAdListener(new AdListener() {
                @Override
                public void onAdLoaded() {
                    interstitialAd.show();
                    interstitialShown = true;
                    shownCount++;
                }
            });
        }
    }
}
