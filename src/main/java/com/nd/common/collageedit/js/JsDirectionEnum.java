/*
 * The four modes ControlPoint.moveBy checks to decide which axes a point may move along.
 */
package com.nd.common.collageedit.js;

public enum JsDirectionEnum {
	horizontal,vertical,both,freely
}
