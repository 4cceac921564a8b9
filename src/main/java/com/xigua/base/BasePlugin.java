package com.xigua.base;

import android.app.Activity;

import com.unity3d.player.UnityPlayer;

/**
 * The activity that a platform plugin extends: it answers the Unity game's calls for the user's
 * info and tells the game when a login succeeded.
 */
public class BasePlugin extends Activity {

	/** The user-info string that the Unity game reads: key=value pairs joined by &, naming the plugin. */
	public String GetUserInfo() {
		return "platform=" + getClass().getSimpleName();
	}

	/** Tells the Unity game that a login succeeded, with the user's info. */
	public void UnityLogin() {
		UnityPlayer.UnitySendMessage("MainProcedure(Clone)", "onLogin", GetUserInfo());
	}
}
