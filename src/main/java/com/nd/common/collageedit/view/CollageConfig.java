/*
 * Mutable static settings shared by the collage grid and editor views.
 */
package com.nd.common.collageedit.view;

public class CollageConfig {
	public static int cellSize;
	public static boolean enabled = false;
	public static int maxCollages = 16;
	public static int screenHeight;

	public static int currentPage = 0;
	public static int screenWidth;
	
}
