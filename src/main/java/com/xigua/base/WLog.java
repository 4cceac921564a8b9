package com.xigua.base;

import android.util.Log;

/** The plugins' own log, written to Android's log under the tag "WLog". */
public class WLog {

	public static void log(String msg) {
		Log.i("WLog", msg);
	}
}
