/*
 * Plain public-field holder for the movie parameters that the player's native load call takes.
 */
package com.cyvolio.kankan.player.builder;

public class CMoiveInfo {
	public int nVersion;
	public String strUrl;
	public String strXMLUrl;
	public String strFileName;
	public int nTaskId;
	public int nMovieId;
	public int nItemId;
	public int nSegmentIndex;
}
