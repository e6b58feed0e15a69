// Stand-in for the Lightbox PhotoProcessing native filter library: the eleven photo filters done in
// Java, each a saturation, contrast and per-channel gain and offset applied to every pixel.
package com.lightbox.android.photoprocessing;

import android.graphics.Bitmap;

public class PhotoProcessing {
	// Per filter 1..11: saturation, contrast, red/green/blue gain, red/green/blue offset.
	private static final float[][] FILTERS = {
			{1.15f, 1.15f, 1.05f, 1f, 0.95f, 5, 0, 0}, // 1 Instafix
			{0f, 1.5f, 1f, 1f, 1f, 0, 0, 0}, // 2 Ansel
			{1.3f, 1.3f, 1.1f, 1f, 0.9f, 10, 0, -5}, // 3 Testino
			{1.2f, 1.35f, 1.1f, 1.05f, 0.7f, 0, 0, 40}, // 4 XPro
			{0.6f, 0.85f, 1f, 0.95f, 0.75f, 30, 25, 20}, // 5 Retro
			{0f, 1f, 1f, 1f, 1f, 0, 0, 0}, // 6 Black & White
			{0f, 1f, 0.9f, 0.75f, 0.55f, 50, 30, 10}, // 7 Sepia
			{0f, 1.1f, 0.55f, 0.8f, 1f, 0, 20, 60}, // 8 Cyano
			{0.9f, 0.9f, 1.05f, 1f, 0.85f, 25, 15, 10}, // 9 Georgia
			{0.55f, 0.9f, 1.05f, 1f, 0.85f, 25, 15, 0}, // 10 Sahara
			{1.5f, 1.25f, 1f, 1f, 1f, 0, 0, 0}, // 11 HDR
	};

	/** A new mutable ARGB_8888 bitmap of the same size with filter index applied; other indexes give bitmap back. */
	public static Bitmap filterPhoto(Bitmap bitmap, int index) {
		if (index < 1 || index > FILTERS.length) {
			return bitmap;
		}
		float[] f = FILTERS[index - 1];
		int w = bitmap.getWidth(), h = bitmap.getHeight();
		int[] px = new int[w * h];
		bitmap.getPixels(px, 0, w, 0, 0, w, h);
		for (int i = 0; i < px.length; i++) {
			int c = px[i];
			float[] rgb = {(c >> 16) & 0xff, (c >> 8) & 0xff, c & 0xff};
			float gray = 0.3f * rgb[0] + 0.59f * rgb[1] + 0.11f * rgb[2];
			int out = c & 0xff000000;
			for (int k = 0; k < 3; k++) {
				float v = gray + (rgb[k] - gray) * f[0];
				v = ((v - 128) * f[1] + 128) * f[2 + k] + f[5 + k];
				out |= Math.max(0, Math.min(255, Math.round(v))) << (16 - 8 * k);
			}
			px[i] = out;
		}
		Bitmap result = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
		result.setPixels(px, 0, w, 0, 0, w, h);
		return result;
	}
}
