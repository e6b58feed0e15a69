/*
 * Holds the app name, which ResultActivity uses as its save directory.
 */
package com.pridano.collageedit;

public class AppConfig {
	public static final String appName="CollageEditor";
	public static int defaultCount=3;
}
