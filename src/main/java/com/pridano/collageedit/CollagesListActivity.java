/*
 * A list of collage templates that hands the chosen template to the editor and adds ads to the
 * screen. openEditor serializes the template to JSON with Gson and starts EditActivity with it and
 * the page index. onLoaded reads a resource flag into CollageConfig.enabled, adds an AppBrain
 * banner at the bottom of RootView on screens wider than 240 px, then positions the sticky ad and
 * shows it if ready. Pausing hides the sticky ad and resuming sets its position again.
 */
package com.pridano.collageedit;

import android.content.Intent;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.WindowManager;
import android.widget.RelativeLayout;

import com.appbrain.AppBrainBanner;
import com.appbrain.AppBrain;
import com.google.android.gms.ads.AdView;
import com.google.gson.Gson;
import com.ironsource.mobilcore.MobileCore;
import com.nd.common.collageedit.BaseCollagesListActivity;
import com.nd.common.collageedit.js.JsTemplate;
import com.nd.common.collageedit.view.CollageConfig;

public class CollagesListActivity extends BaseCollagesListActivity {

    private AdView adView;

    @Override
    public void openEditor(final JsTemplate t, final int pageIdx) {
        final Intent intent = new Intent(this, EditActivity.class);
        // The template travels as a JSON string under "COLLAGE_DATA", with the page under
        // "PageIdx"; the receiving screen has to read the same keys.
        intent.putExtra("COLLAGE_DATA", new Gson().toJson(t, JsTemplate.class));
        intent.putExtra("PageIdx", pageIdx);
        startActivity(intent);
    }

    protected void destroyAdView() {
        if (adView != null) {
            adView.destroy();
        }
    }

    @Override
    public void onLoaded() {
        // Enabled only when the resource string is exactly "1"; any other value, such as "true" or
        // " 1", disables it. Calling equals on the literal avoids an exception if the string is
        // null.
        CollageConfig.enabled = "1".equals(getResources().getString(R.string.app_key_property));

        Display display = ((WindowManager) this.getSystemService(WINDOW_SERVICE)).getDefaultDisplay();
        DisplayMetrics metrics = new DisplayMetrics();
        display.getMetrics(metrics);

        if (metrics.widthPixels > 240) {
            // AppBrain is initialized before its banner is created, and only on screens wide
            // enough to show one.
            AppBrain.init(this);

            AppBrainBanner adView = new AppBrainBanner(this);
            // The cast requires RootView to be a RelativeLayout, which the layout rules below also
            // need.
            RelativeLayout viewGroup = (RelativeLayout) findViewById(R.id.RootView);

            // Full width and content height, pinned to the bottom center with zero margins.
            RelativeLayout.LayoutParams viewLayoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            viewLayoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
            viewLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            viewLayoutParams.setMargins(0, 0, 0, 0);
            viewGroup.addView(adView, viewLayoutParams);
            adView.requestAd();
        }
        // The position is set before the readiness check so the sticky ad appears in the same
        // place that onResume uses.
        MobileCore.setStickeezPosition(MobileCore.EStickeezPosition.MIDDLE_RIGHT);
        if (MobileCore.isReady(MobileCore.AD_UNITS.STICKEEZ, MobileCore.AD_UNIT_TRIGGER.DEFAULT)) {
            MobileCore.showStickee(this, MobileCore.AD_UNIT_TRIGGER.DEFAULT);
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
        MobileCore.setStickeezPosition(MobileCore.EStickeezPosition.MIDDLE_RIGHT);
    }
}
