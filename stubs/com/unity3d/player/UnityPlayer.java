// Stand-in for the Unity engine's UnityPlayer, which can't be had here: with no engine to receive
// a message, UnitySendMessage writes it to Android's log under the tag "Unity".
package com.unity3d.player;

import android.util.Log;

public class UnityPlayer {

	public static void UnitySendMessage(String gameObject, String method, String message) {
		Log.i("Unity", gameObject + "." + method + "(" + message + ")");
	}
}
