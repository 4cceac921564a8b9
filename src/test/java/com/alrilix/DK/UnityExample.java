package com.alrilix.DK;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.duoku.platform.DkPlatform;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

/**
 * The start: Android (here Robolectric) launches DKPlugin and the Unity game calls it.
 * Run with `mvn -B test -Dtest=UnityExample`.
 */
@RunWith(RobolectricTestRunner.class)
public class UnityExample {

	@Test
	public void run() {
		ShadowLog.stream = System.out;
		ActivityController<DKPlugin> controller = Robolectric.buildActivity(DKPlugin.class).setup();
		DKPlugin plugin = controller.get();

		plugin.Signin();
		printScreens(plugin);
		// What the DK platform answers when the user logs in.
		DkPlatform.answerScreen(
				"{\"state_code\":1021,\"user_name\":\"player\",\"user_id\":\"10001\",\"user_sessionid\":\"sid-abc\"}");
		System.out.println("toast: " + ShadowToast.getTextOfLatestToast());
		System.out.println("GetUserInfo: " + plugin.GetUserInfo());

		plugin.StartPay("amount=6&exchange_ratio=10&gamebi_name=gold&orderid=order-1&paydesc=60 gold");
		printScreens(plugin);
		plugin.GameCenter();
		printScreens(plugin);
		plugin.Signout();
		printScreens(plugin);
		controller.destroy();
	}

	/** Runs what the game's calls posted, then prints each screen that DKPlugin opened. */
	private static void printScreens(DKPlugin plugin) {
		shadowOf(Looper.getMainLooper()).idle();
		Intent intent;
		while ((intent = shadowOf(plugin).getNextStartedActivity()) != null) {
			System.out.println("screen: " + intent.getComponent().getClassName() + " " + intent.getExtras());
		}
	}
}
