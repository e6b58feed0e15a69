/*
 * Gallery screen built on BaseGalleryActivity. onSetup names the image folder, adds a bottom
 * banner on screens wider than 240 px, and shows the sticky ad if ready. openResult opens
 * ResultActivity for a result with the chosen path. Pausing hides the sticky ad, resuming sets its
 * position, and onCleanup destroys the banner if one was made.
 */
package com.pridano.collageedit;

import android.content.Intent;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.WindowManager;
import android.widget.RelativeLayout;

import com.google.android.gms.ads.AdView;
import com.ironsource.mobilcore.MobileCore;
import com.nd.common.collageedit.BaseGalleryActivity;
import com.caldador.common.ads.AdManager;
import com.caldador.common.o.StringCodec;

import java.io.IOException;

public class GalleryActivity extends BaseGalleryActivity {

    private AdView adView;


    @Override
    protected void openResult(String outputPath) {
        Intent intent = new Intent(this, ResultActivity.class);
        intent.putExtra("IMAGE_DATA", outputPath);
        // Started for a result with request code 0, unlike EditActivity, which starts
        // ResultActivity without one; any result arrives in onActivityResult with requestCode 0.
        this.startActivityForResult(intent, 0);
    }

    @Override
    protected void onSetup() {
        // The same name EditActivity uses for its output folder.
        this.bucketName = "CollageEditor";

        Display display = ((WindowManager)this.getSystemService(WINDOW_SERVICE)).getDefaultDisplay(); 
        DisplayMetrics metrics = new DisplayMetrics();
        display.getMetrics(metrics);

        // Strict test: a 240 px wide screen gets no banner.
        if (metrics.widthPixels >240) {
            try {
                adView = AdManager.createBanner(
                        StringCodec.decompress(
                                getString(R.string.aid)),
                        this,
                        R.id.RootView,
                        new int[]{
                                RelativeLayout.CENTER_HORIZONTAL,
                                RelativeLayout.ALIGN_PARENT_BOTTOM
                        },
                        new int[]{0, 0, 0, 0});

                AdManager.loadAd(adView);
            } catch (IOException e) {
                // On a decode failure the banner is skipped and adView stays null; the sticky ad
                // check below still runs.
                e.printStackTrace();
            }
        }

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



    @Override
    protected void onCleanup() {
        // Null when no banner was created, so the check avoids a NullPointerException.
        if (adView != null) {
            adView.destroy();
        }
    }

}
