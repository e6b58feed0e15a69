/*
 * Three states a touch handler can track: none, drag and zoom.
 */
package com.caldador.common.geometry;

public enum TouchMode{
	NONE,DRAG,ZOOM
}
