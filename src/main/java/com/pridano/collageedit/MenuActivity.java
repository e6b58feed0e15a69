/*
 * Main menu screen built on BaseMenuActivity. Before the base setup runs, it selects the
 * compressed template asset. It then lays out the menu panel and sends its five buttons to the
 * collage list, the gallery, the more-apps page or Google Play listings, and from Honeycomb on it
 * pulses the upgrade button's text color. After setup it runs the rate prompt and update check,
 * adds a banner on screens wider than 240 pixels, and starts MobileCore, whose listener keeps the
 * interstitial and stickee ads preloaded. Back shows the exit interstitial when one is ready, and
 * onReleaseResources frees the banner and animator.
 */
package com.pridano.collageedit;

import android.animation.ArgbEvaluator;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.RelativeLayout;
import android.widget.RelativeLayout.LayoutParams;

import com.actionbarsherlock.view.MenuItem;
import com.google.android.gms.ads.AdView;
import com.ironsource.mobilcore.AdUnitEventListener;
import com.ironsource.mobilcore.CallbackResponse;
import com.ironsource.mobilcore.MobileCore;
import com.nd.common.collageedit.BaseMenuActivity;
import com.caldador.common.ads.AdManager;
import com.caldador.common.o.StringCodec;
import com.caldador.common.more.MoreGamesLauncher;
import com.caldador.common.update.AppHelper;

import java.io.IOException;

import org.acra.ACRA;

public class MenuActivity extends BaseMenuActivity{
	private AdView adView;
	private ValueAnimator anim;
	/**
	 * Dispatches by view id; onRootReady attaches it to all five panel buttons, and an id without
	 * a case does nothing.
	 */
	View.OnClickListener clickListener=new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			switch(v.getId()){
			case R.id.BtnCollages:
				startActivityForResult(new Intent(MenuActivity.this, CollagesListActivity.class), 1);
				break;
			case R.id.BtnGallery:
				startActivity(new Intent(MenuActivity.this, GalleryActivity.class));
				break;
			case R.id.BtnMore:
				MoreGamesLauncher.start(MenuActivity.this);
				break;
			case R.id.BtnUpgrade:
				// The paid edition's package is this package name plus ".pro", e.g.
				// com.pridano.collageedit.pro.
				AppHelper.openGooglePlay(MenuActivity.this, getPackageName()+".pro");
				break;
			case R.id.BtnLike:
				// Opens this app's own store listing, the same target as the Rate Us menu item.
				AppHelper.openGooglePlay(MenuActivity.this, getPackageName());
				break;
			}
		}
	};
	@Override
    protected void onCreate(Bundle savedInstanceState) {
		// Both are set before super.onCreate so they already hold these values while the base
		// class's onCreate runs.
		compressedTemplates=true;
		templateAssetPath="frames.dat";
    	super.onCreate(savedInstanceState);
        
    }
	@Override
	public boolean onCreateOptionsMenu(com.actionbarsherlock.view.Menu menu) {
		menu.add("Rate Us").setShowAsAction(5);
        return true;
	}
	@Override
	public boolean onMenuItemSelected(int featureId, MenuItem item) {
		// Items are matched by title, so this literal must stay identical to the one added in
		// onCreateOptionsMenu; any other item returns false and is left for other handlers.
		if("Rate Us".equals(item.getTitle())){
			AppHelper.openGooglePlay(this, getPackageName());
			return true;
		}
		return false;
	}
	@SuppressLint("NewApi")
	@Override
	protected void onRootReady(ViewGroup root) {
		View mainMenu=getLayoutInflater().inflate(R.layout.menu_panel, null);
		LayoutParams lp=new LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.WRAP_CONTENT);
        lp.addRule(RelativeLayout.CENTER_IN_PARENT);
        // LayoutParams margins are in pixels, not dp, so the 36-pixel top gap looks smaller on
        // denser screens.
        lp.setMargins(6, 36, 6, 6);
        mainMenu.setLayoutParams(lp);
        root.addView(mainMenu);
        mainMenu.findViewById(R.id.BtnGallery).setOnClickListener(clickListener);
        mainMenu.findViewById(R.id.BtnCollages).setOnClickListener(clickListener);
        mainMenu.findViewById(R.id.BtnMore).setOnClickListener(clickListener);
        mainMenu.findViewById(R.id.BtnUpgrade).setOnClickListener(clickListener);
        mainMenu.findViewById(R.id.BtnLike).setOnClickListener(clickListener);
        // ObjectAnimator exists only from Honeycomb on, hence the runtime check and the NewApi
        // suppression; on older devices anim stays null, which onReleaseResources allows for.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB){
        	anim=ObjectAnimator.ofInt(findViewById(R.id.BtnUpgrade), "textColor", 0xFFFC074F,0xFF0051BA);
        	anim.setDuration(200);
        	// ArgbEvaluator interpolates each color channel separately; without it the int
        	// property would be interpolated as one number and pass through unrelated colors.
        	anim.setEvaluator(new ArgbEvaluator());
        	anim.setRepeatCount(ValueAnimator.INFINITE);
        	// Each pass takes 200 ms, and REVERSE makes it run back and forth until the screen is
        	// destroyed.
        	anim.setRepeatMode(ValueAnimator.REVERSE);
            anim.start();
        }
	}
	@Override
	protected void onAfterInit() {
		AppHelper.maybeShowRatePrompt(this, false, 0);
        AppHelper.checkForUpdateLdk(this);
        // Attaches the base library's maximum bitmap size, converted to a string, to ACRA crash
        // reports under the TARGET_RESOLUTION key.
        ACRA.getErrorReporter().putCustomData("TARGET_RESOLUTION", com.nd.common.collageedit.AppConfig.maxBitmapSize+"");
		Display display = ((WindowManager) getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
		DisplayMetrics displaymetrics = new DisplayMetrics();
		display.getMetrics(displaymetrics);
		// The banner is added only when the screen is wider than 240 pixels; at exactly 240, as on
		// a 240x320 screen, adView stays null.
		if(displaymetrics.widthPixels > 240){
			try {
				// The ad unit id is kept compressed in a string resource; if decompression throws
				// IOException the trace is printed and no banner is created, leaving adView null.
				adView=AdManager.createBanner(StringCodec.decompress(getString(R.string.aid)), this, R.id.RootView, new int[]{RelativeLayout.CENTER_HORIZONTAL,RelativeLayout.ALIGN_PARENT_BOTTOM},new int[]{0,0,0,0});
				AdManager.loadAd(adView);
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		// Registered before MobileCore.init at the end of this method so it is in place for the
		// init events. Each interstitial init or dismissal preloads one for both the APP_EXIT
		// trigger used by onBackPressed and the RESULT_ACTIVITY trigger that ResultActivity shows.
		// Each stickee init or dismissal reloads the DEFAULT stickee that ResultActivity shows.
		MobileCore.setAdUnitEventListener(new AdUnitEventListener() {

			@Override
			public void onAdUnitEvent(MobileCore.AD_UNITS unitType, EVENT_TYPE eventType, MobileCore.AD_UNIT_TRIGGER... triggers) {
				if(unitType == MobileCore.AD_UNITS.INTERSTITIAL && eventType == EVENT_TYPE.AD_UNIT_INIT_SUCCEEDED){
					MobileCore.loadAdUnit(MobileCore.AD_UNITS.INTERSTITIAL, MobileCore.AD_UNIT_TRIGGER.APP_EXIT,MobileCore.AD_UNIT_TRIGGER.parse("RESULT_ACTIVITY")); // pre-load the next interstitial
				}else if(unitType == MobileCore.AD_UNITS.INTERSTITIAL && eventType == EVENT_TYPE.AD_UNIT_DISMISSED){
					MobileCore.loadAdUnit(MobileCore.AD_UNITS.INTERSTITIAL, MobileCore.AD_UNIT_TRIGGER.APP_EXIT,MobileCore.AD_UNIT_TRIGGER.parse("RESULT_ACTIVITY")); // pre-load the next interstitial
				}else if(unitType == MobileCore.AD_UNITS.STICKEEZ && (eventType == EVENT_TYPE.AD_UNIT_INIT_SUCCEEDED || eventType == EVENT_TYPE.AD_UNIT_DISMISSED)){
					MobileCore.loadAdUnit(MobileCore.AD_UNITS.STICKEEZ, MobileCore.AD_UNIT_TRIGGER.DEFAULT);
				}
			}
		});
		MobileCore.init(this, getString(R.string.mc), MobileCore.LOG_TYPE.PRODUCTION, MobileCore.AD_UNITS.INTERSTITIAL,MobileCore.AD_UNITS.STICKEEZ);
	}
	@Override
	public void onBackPressed() {
		// With no exit interstitial ready, the activity finishes at once; otherwise finishing
		// waits for the ad's confirmation callback. super.onBackPressed is not called, so these
		// finish calls are what close the menu.
		if(MobileCore.isReady(MobileCore.AD_UNITS.INTERSTITIAL , MobileCore.AD_UNIT_TRIGGER.APP_EXIT)){
			MobileCore.showInterstitial(this,MobileCore.AD_UNIT_TRIGGER.APP_EXIT , new CallbackResponse(){
        		@Override
        		public void onConfirmation(MobileCore.AD_UNIT_TRIGGER unitTrigger, TYPE response) {
        			MenuActivity.this.finish();
        		}
        	});
		}else{
			finish();
		}
		
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Platforms before Eclair do not call onBackPressed themselves, so the first back key-down
		// is routed to it here and key repeats are ignored.
		if (android.os.Build.VERSION.SDK_INT < Build.VERSION_CODES.ECLAIR && keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			onBackPressed();
		}

		return super.onKeyDown(keyCode, event);
	}
	/**
	 * Destroys the banner and stops the endlessly repeating animator. Either may be null: the
	 * banner after a narrow screen or a failed decompress, the animator before Honeycomb.
	 */
	@Override
	protected void onReleaseResources() {
		if(adView != null){
			adView.destroy();
		}
		if(anim != null){
			anim.cancel();
		}
	}
	

}
