/*
 * Adds ads to the base collage editing screen. When the base class reports its data ready, a
 * banner is created and loaded at the bottom of RootView on screens wider than 240 px, and a
 * sticky ad is shown if its unit is ready. Pausing hides the sticky ad, resuming sets its
 * position, and onTeardown destroys the banner if one was made.
 */
package com.pridano.collageedit;

import android.util.DisplayMetrics;
import android.view.Display;
import android.view.WindowManager;
import android.widget.RelativeLayout;

import com.google.android.gms.ads.AdView;
import com.ironsource.mobilcore.MobileCore;
import com.nd.common.collageedit.BaseCollageEditActivity;
import com.caldador.common.ads.AdManager;
import com.caldador.common.o.StringCodec;

import java.io.IOException;

public class CollageEditActivity extends BaseCollageEditActivity {

    /**
     * Null until onDataReady creates a banner; it stays null on narrow screens or when decoding
     * fails.
     */
    private AdView adView;

    @Override
    protected void onTeardown() {
        // The null check covers screens where no banner was created.
        if (adView != null) {
            adView.destroy();
        }
    }

    @Override
    protected void onDataReady() {

        Display display = ((WindowManager) this.getSystemService(WINDOW_SERVICE)).getDefaultDisplay();
        DisplayMetrics metrics = new DisplayMetrics();
        display.getMetrics(metrics);

        // Width is in pixels and the test is strict: a 240 px wide screen gets no banner, a 241 px
        // one does.
        if (metrics.widthPixels > 240) {
            try {
                // The resource string goes through StringCodec.decompress before use; a decode
                // IOException skips the banner, and adView stays null.
                adView = AdManager.createBanner(
                        StringCodec.decompress(getString(R.string.aid)),
                        this,
                        R.id.RootView,
                        new int[]{
                                RelativeLayout.CENTER_HORIZONTAL,
                                RelativeLayout.ALIGN_PARENT_BOTTOM
                        },
                        new int[]{0, 0, 0, 0});

                // Loading is a separate step from creation, and only happens if createBanner
                // returned without an exception.
                AdManager.loadAd(adView);
            } catch (IOException e) {
                e.printStackTrace();
            }

        }

        // Checked once here; if the unit is not ready yet, this class does not try to show it
        // again.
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
        // Resume only restores the position; showing happens in onDataReady.
        MobileCore.setStickeezPosition(MobileCore.EStickeezPosition.MIDDLE_RIGHT);
    }
}
