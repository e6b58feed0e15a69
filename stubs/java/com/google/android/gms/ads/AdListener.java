// Stand-in for the Google Mobile Ads SDK (ad service): ad events.
package com.google.android.gms.ads;

public abstract class AdListener {
	public void onAdLoaded() {
	}
}
