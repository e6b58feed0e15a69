/*
 * Requests a MobileCore interstitial on the first call in the process, and after that only with
 * the given probability; the return value says whether one was requested.
 */
package com.caldador.common.ads2;

import android.app.Activity;

import com.ironsource.mobilcore.CallbackResponse;
import com.ironsource.mobilcore.MobileCore;

import java.util.Random;

public class InterstitialAds {
	
	public static boolean shown = false;
	
	public static boolean showInterstitial(Activity activity, float probability, CallbackResponse callbackResponse){
		boolean shouldShowAds = true;
		if (!shown){
			MobileCore.showInterstitial(activity, callbackResponse);
			shown = true;
		} else {
			Random random = new Random();
			float currentRate = random.nextFloat();
			// Since nextFloat is in [0,1), a probability of 0.25 shows an ad on about a quarter of
			// later calls.
			if (currentRate<=probability){
				MobileCore.showInterstitial(activity, callbackResponse);
			} else {
				shouldShowAds = false;
			}
		}
		
		return shouldShowAds;
	}
}
