// Stand-in for the AppBrain SDK (ad service): a banner, a plain View 50dp high that fills in grey
// when an ad is requested (b()) after the SDK was initialised (f_2.a).
package com.appbrain;

import android.content.Context;
import android.view.View;

public class AppBrainBanner extends View {
	public AppBrainBanner(Context context) {
		super(context);
	}

	/** requestAd */
	public void b() {
		if (f_2.initialized) {
			setBackgroundColor(0xFFCCCCCC);
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int h = (int) (50 * getResources().getDisplayMetrics().density);
		setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), resolveSize(h, heightMeasureSpec));
	}
}
