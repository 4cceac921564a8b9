// Stand-in for the DK platform SDK's entry point, a sign-in and billing service that can't be had
// here. It opens the screens that it is asked for and keeps the callbacks, but with no platform
// behind it, it never answers by itself: no login and no payment. An answer is only what a test's
// or the start example's own call hands it through answerScreen or answerSuspendWindow.
package com.duoku.platform;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

public class DkPlatform {

	private static final String TAG = "DkPlatform";
	private static DkPlatformSettings settings;
	private static IDKSDKCallBack suspendWindowCallBack;
	private static IDKSDKCallBack screenCallBack;

	public static void init(Context context, DkPlatformSettings appSettings) {
		settings = appSettings;
		Log.i(TAG, "init appid=" + settings.appid);
	}

	public static void setDKSuspendWindowCallBack(IDKSDKCallBack callBack) {
		suspendWindowCallBack = callBack;
	}

	public static void invokeActivity(Context context, Intent intent, IDKSDKCallBack callBack) {
		screenCallBack = callBack;
		context.startActivity(intent);
	}

	public static void doDKUserLogout() {
		Log.i(TAG, "doDKUserLogout");
	}

	public static void destroy(Context context) {
		suspendWindowCallBack = null;
		screenCallBack = null;
		Log.i(TAG, "destroy");
	}

	/** Hands the last opened screen's callback an answer, as the platform would when it closes. */
	public static void answerScreen(String json) {
		if (screenCallBack != null) {
			screenCallBack.onResponse(json);
		}
	}

	/** Hands the floating window's callback an answer, as the platform would when it is touched. */
	public static void answerSuspendWindow(String json) {
		if (suspendWindowCallBack != null) {
			suspendWindowCallBack.onResponse(json);
		}
	}
}
