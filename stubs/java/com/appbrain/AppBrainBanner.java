// Stand-in for the AppBrain SDK (ad service): a banner, a plain View 50dp high that fills in grey
// when an ad is requested after the SDK was initialised (AppBrain.init).
package com.appbrain;

import android.content.Context;
import android.view.View;

public class AppBrainBanner extends View {
	public AppBrainBanner(Context context) {
		super(context);
	}

	public void requestAd() {
		if (AppBrain.initialized) {
			setBackgroundColor(0xFFCCCCCC);
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int h = (int) (50 * getResources().getDisplayMetrics().density);
		setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), resolveSize(h, heightMeasureSpec));
	}
}
