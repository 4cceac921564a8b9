// Stand-in for the DK platform SDK's settings, which can't be had here: it holds what the app
// sets for DkPlatform.init.
package com.duoku.platform;

public class DkPlatformSettings {

	public enum GameCategory { ONLINE_Game }

	public static final int SCREEN_ORIENTATION_LANDSCAPE = 0;

	GameCategory gameCategory;
	String appid;
	String appkey;
	int orient;

	public void setGameCategory(GameCategory gameCategory) {
		this.gameCategory = gameCategory;
	}

	public void setAppid(String appid) {
		this.appid = appid;
	}

	public void setAppkey(String appkey) {
		this.appkey = appkey;
	}

	public void setOrient(int orient) {
		this.orient = orient;
	}
}
