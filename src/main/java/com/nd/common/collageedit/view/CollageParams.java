/*
 * Style settings read by CollageRenderer.updateStyle to fill, clip and outline the collage.
 */
package com.nd.common.collageedit.view;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.LinearGradient;

import com.nd.common.collageedit.AppConfig;

public class CollageParams {
	public float size;
	public float cornerRadius = 0;
	public int fillColor = Color.argb(255, 0xAF, 0xAA, 0xA3);
	/**
	 * Only checked for null; the renderer builds its own gradient from the two colors below.
	 */
	public LinearGradient gradient = null;
	public int gradientStartColor;
	public int gradientEndColor;
	public int patternIndex = -1;
	public Bitmap patternBitmap = null;
	
	public boolean borderEnabled = false;
	public int borderColor = Color.argb(255, 0xE5, 0x56, 0x6D);
	public int borderWidth = 2;
	public float opacity;
	
	/**
	 * These values scale with AppConfig.sizeUnit.
	 */
	public CollageParams() {
		borderWidth = AppConfig.sizeUnit * 2;
		cornerRadius = AppConfig.sizeUnit *7;
	}
}
