/*
 * Editing screen built on BaseEditActivity. onInitialize sets the output folder name, adds a
 * banner pinned to the top of RootView on screens at least 320 px wide, and shows the sticky ad if
 * ready. openResult passes the saved image path to ResultActivity, openCollageEditor sends the
 * current template as JSON to CollageEditActivity and expects a result under REQUEST_EDIT, and
 * exitEditor closes the screen. onReleaseResources destroys the banner if one exists.
 */
package com.pridano.collageedit;

import android.content.Intent;
import android.util.DisplayMetrics;
import android.widget.RelativeLayout;

import com.google.android.gms.ads.AdView;
import com.google.gson.Gson;
import com.ironsource.mobilcore.MobileCore;
import com.nd.common.collageedit.BaseEditActivity;
import com.nd.common.collageedit.js.JsTemplate;
import com.caldador.common.ads.AdManager;
import com.caldador.common.o.StringCodec;

import java.io.IOException;

public class EditActivity extends BaseEditActivity {

    private AdView adView;

    @Override
    protected void openResult(final String outputPath) {
        final Intent intent = new Intent(this, ResultActivity.class);
        // The output path is passed as a plain string under "IMAGE_DATA"; ResultActivity has to
        // read the same key.
        intent.putExtra("IMAGE_DATA", outputPath);
        startActivity(intent);
    }

    @Override
    protected void onInitialize() {

        // Folder name used for output; set here because onInitialize runs as part of the base setup.
        this.outputPath = "CollageEditor";

        DisplayMetrics metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metrics);

        // The threshold here is inclusive and higher than on the other screens: a 320 px wide
        // screen gets a banner, a 319 px one does not.
        if (metrics.widthPixels >= 320) {
            try {
                adView = AdManager.createBanner(
                        StringCodec.decompress(
                                getString(R.string.aid)),
                        this,
                        R.id.RootView,
                        new int[]{
                                RelativeLayout.CENTER_HORIZONTAL,
                                RelativeLayout.ALIGN_PARENT_TOP
                        },
                        new int[]{0, 0, 0, 0});

                // Only reached if createBanner returned without an exception.
                AdManager.loadAd(adView);
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        // Runs even when the banner was skipped or failed to decode.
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
        // Resume only sets the position; showing happens in onInitialize.
        MobileCore.setStickeezPosition(MobileCore.EStickeezPosition.MIDDLE_RIGHT);

    }

    @Override
    protected void onReleaseResources() {
        // adView is null when the screen was too narrow or decoding failed.
        if (adView != null) {
            adView.destroy();
        }
    }

    @Override
    protected void exitEditor() {
        finish();
    }

    @Override
    public void openCollageEditor() {
        final Intent intent = new Intent(this, CollageEditActivity.class);
        intent.putExtra("COLLAGE_INFO", new Gson().toJson(template, JsTemplate.class));
        // The key here is "COLLAGE_INFO", not the "COLLAGE_DATA" used by the list screen. The
        // result comes back to onActivityResult with the REQUEST_EDIT code.
        startActivityForResult(intent, REQUEST_EDIT);
    }
}
