/*
 * Bundles lists of each shape kind plus points and polygons; every list starts null.
 */
package com.nd.common.collageedit.js;

import java.util.List;

public class JsData {
	public List<JsRect> rects;
	public List<JsStar> stars;
	public List<JsHeart> hearts;
	public List<JsCircle> circles;
	public List<JsPoint> points;
	public List<JsPolygon> polygons;
}
