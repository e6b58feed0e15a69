// Stand-in for the Google Mobile Ads SDK (ad service): the two banner sizes AdManager uses, in dp.
package com.google.android.gms.ads;

public final class AdSize {
	/** The standard 320 x 50 banner. */
	public static final AdSize BANNER = new AdSize(320, 50);
	/** A banner as wide as its container (width -1), 50 high. */
	public static final AdSize SMART_BANNER = new AdSize(-1, 50);

	final int width, height;

	private AdSize(int width, int height) {
		this.width = width;
		this.height = height;
	}
}
