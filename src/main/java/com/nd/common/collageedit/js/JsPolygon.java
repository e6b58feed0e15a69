/*
 * Holds polygon data as a plain int array, null until assigned.
 */
package com.nd.common.collageedit.js;

public class JsPolygon {
	public int[] points;
}
