/*
 * Fixed build constants: a release, non-debug build with version code 19 under the
 * com.pridano.collageedit application id.
 */
package com.pridano.collageedit;

public final class BuildInfo {
  public static final boolean isDebug = false;
  public static final String applicationId = "com.pridano.collageedit";
  public static final String buildType = "release";
  public static final String flavor = "";
  public static final int versionCode = 19;
  public static final String versionName = "";
}
