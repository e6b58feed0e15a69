/*
 * Template record: id, thumbnail strings, integer flags (lock defaults to 0) and shape data.
 */
package com.nd.common.collageedit.js;

public class JsTemplate {
	public long id;
	public String thumbSrc;
	public String thumbImg;
	public int favorite;
	public int lock = 0;
	public int templateType;
	public JsData data;
}
