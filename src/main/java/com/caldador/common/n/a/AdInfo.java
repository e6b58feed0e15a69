/*
 * Plain data holder for one ad entry read from the JSON list.
 */
package com.caldador.common.n.a;

public class AdInfo {
	public String packageName;
	public String excludePackages;
	public String imageUrl;
}
