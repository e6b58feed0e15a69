/*
 * Result screen built on BaseResultActivity that sets the save directory to the app name and
 * surrounds the result with ads. It adds an AppBrain banner at the top on screens wider than 240
 * pixels and loads a separate AdManager interstitial. It also shows the MobileCore stickee and
 * RESULT_ACTIVITY interstitial that MenuActivity's listener preloads. The stickee is hidden on
 * every pause and set to the middle right on every resume.
 */
package com.pridano.collageedit;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.WindowManager;
import android.widget.RelativeLayout;
import android.widget.RelativeLayout.LayoutParams;

import com.appbrain.AppBrainBanner;
import com.appbrain.AppBrain;
import com.ironsource.mobilcore.MobileCore;
import com.nd.common.collageedit.BaseResultActivity;
import com.caldador.common.ads.AdManager;
import com.caldador.common.o.StringCodec;
import com.caldador.common.update.AppHelper;

import java.io.IOException;

public class ResultActivity extends BaseResultActivity {
	
	@Override
	protected void onCleanup() {
	}

	@Override
	protected void onSetup() {
		// Saved collages go under a directory named after AppConfig.appName.
		saveDirectory=AppConfig.appName;
		Display display = ((WindowManager) getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
		DisplayMetrics displaymetrics = new DisplayMetrics();
		display.getMetrics(displaymetrics);
		if(displaymetrics.widthPixels > 240){
			AppBrain.init(this);
    		AppBrainBanner mAppBrainBanner = new AppBrainBanner(this);
    		RelativeLayout lay=(RelativeLayout)findViewById(R.id.RootView);
    		LayoutParams lp=new LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.WRAP_CONTENT);
            lp.addRule(RelativeLayout.CENTER_HORIZONTAL);
            lp.addRule(RelativeLayout.ALIGN_PARENT_TOP);
            lp.setMargins(0, 0, 0, 0);
            lay.addView(mAppBrainBanner, lp);
            mAppBrainBanner.requestAd();
    	}
		try {
			AdManager.loadInterstitial(this, StringCodec.decompress(getString(R.string.a_i_id)));
		} catch (IOException e) {
			e.printStackTrace();
		}

		// Each MobileCore ad is shown only if it is ready, so nothing appears when MenuActivity's
		// preload has not finished.
		if (MobileCore.isReady(MobileCore.AD_UNITS.STICKEEZ,MobileCore.AD_UNIT_TRIGGER.DEFAULT)){
			MobileCore.showStickee(this,MobileCore.AD_UNIT_TRIGGER.DEFAULT);
		}
		// The RESULT_ACTIVITY interstitial is tried only when maybeShowRatePrompt returns false;
		// unlike the menu's call, this one passes the rate_msg text and uses the result.
		if(!AppHelper.maybeShowRatePrompt(this, true, R.string.rate_msg)){
			if(MobileCore.isReady(MobileCore.AD_UNITS.INTERSTITIAL,"RESULT_ACTIVITY")){
				MobileCore.showInterstitial(this,"RESULT_ACTIVITY" ,null);
			}
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobileCore.hideStickee();
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobileCore.setStickeezPosition((MobileCore.EStickeezPosition.MIDDLE_RIGHT));
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}


}
