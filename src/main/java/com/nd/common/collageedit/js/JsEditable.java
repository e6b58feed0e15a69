/*
 * A direction plus the min and max bounds ControlPoint.moveBy clamps to, defaulting to 0 to 1.
 */
package com.nd.common.collageedit.js;

public class JsEditable {
	public JsDirectionEnum direction;
	public float minX = 0;
	public float maxX = 1;
	public float minY = 0;
	public float maxY = 1;
}
