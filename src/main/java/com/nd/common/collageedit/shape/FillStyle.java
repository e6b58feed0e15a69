/*
 * Fill settings: the fill kind, defaulting to a solid color, an opaque fill color and a black
 * border.
 */
package com.nd.common.collageedit.shape;

import android.graphics.Color;

public class FillStyle {
	
	public static enum FillType {
		TRANSPARENT, SOLID_COLOR, GRADIENT
	}
	public FillType fillType = FillType.SOLID_COLOR;
	public int color = Color.argb(255, 0xB5, 0xD1, 0xE8);
	public int borderColor = Color.BLACK;
	
}
