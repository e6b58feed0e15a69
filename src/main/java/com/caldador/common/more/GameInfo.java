package com.caldador.common.more;

/**
 * One entry of the downloaded game catalog, filled in by parseGames.
 */
public class GameInfo {
	public String name;
	public float rating;
	public String description;
	public String logoUrl;
	public String packageName;
}
