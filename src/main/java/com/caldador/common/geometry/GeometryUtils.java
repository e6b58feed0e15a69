/*
 * Stateless float helpers for a pair of planar points, returning a value or writing into a
 * caller's PointF.
 */
package com.caldador.common.geometry;

import android.graphics.PointF;

public class GeometryUtils {
	public static float distance(float x1, float y1, float x2, float y2){
		float x = (x1-x2);
		float y = (y1-y2);
		return (float) Math.sqrt(x*x + y*y);
	}
	
	public static void midpoint(PointF point, float x1, float y1, float x2, float y2){
		point.x = (x1+x2)/2;
		point.y = (y1+y2)/2;
	}
	
	/**
	 * Degrees in (-180, 180] from point 2 towards point 1; (1,1) against (0,0) gives 45.
	 */
	public static float angle(float x1, float y1, float x2, float y2){
		double delta_x = (x1-x2);
		double delta_y = (y1-y2);
		double radians = Math.atan2(delta_y, delta_x);
		
		return (float)Math.toDegrees(radians);
		
	}
}
