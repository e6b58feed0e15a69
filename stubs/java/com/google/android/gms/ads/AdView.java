// Stand-in for the Google Mobile Ads SDK (ad service): a banner, a plain View of banner size that
// fills in grey once an ad is loaded.
package com.google.android.gms.ads;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

public class AdView extends View {
	private AdSize size = AdSize.BANNER;

	public AdView(Context context) {
		super(context);
	}

	public void setAdUnitId(String unitId) {
	}

	public void setAdSize(AdSize size) {
		this.size = size;
		requestLayout();
	}

	public void loadAd(AdRequest request) {
		setBackgroundColor(0xFFCCCCCC);
	}

	/** The banner leaves its parent. */
	public void destroy() {
		if (getParent() instanceof ViewGroup) {
			((ViewGroup) getParent()).removeView(this);
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		float density = getResources().getDisplayMetrics().density;
		int w = size.width < 0 ? MeasureSpec.getSize(widthMeasureSpec) : (int) (size.width * density);
		setMeasuredDimension(resolveSize(w, widthMeasureSpec), resolveSize((int) (size.height * density), heightMeasureSpec));
	}
}
