/*
 * Same size, rotation, center point and edit-limit fields as JsCircle.
 */
package com.nd.common.collageedit.js;

public class JsRect {
	public float width = 0;
	public float height = 0;
	public float rotate = 0;
	public JsEditable editable;
	public JsPoint center;
}
