/*
 * A coordinate pair, both zero by default, with optional edit limits.
 */
package com.nd.common.collageedit.js;

public class JsPoint {
	public float x = 0;
	public float y = 0;
	public JsEditable editable;
}
