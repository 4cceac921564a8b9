/*
 * Tests DKPlugin under Robolectric by calling its public entry points, then feeding platform
 * answers through DkPlatform.answerScreen and answerSuspendWindow. Results are read from the
 * screens the plugin started, its toasts and dialogs, and log lines: Unity messages under tag
 * "Unity", SDK calls under "DkPlatform" and the plugin's own lines under "WLog". Each test
 * launches a new activity after clearing the plugin's static user fields.
 */
package com.alrilix.DK;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Looper;

import com.duoku.platform.DkPlatform;
import com.duoku.platform.ui.DKContainerActivity;
import com.duoku.platform.ui.DKPaycenterActivity;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class DKPluginTest {

	/**
	 * State 1021 is a successful login, and GetUserInfo reports its user_id u42 as uid and
	 * user_sessionid s7 as sid.
	 */
	private static final String LOGIN_OK =
			"{\"state_code\":1021,\"user_name\":\"ann\",\"user_id\":\"u42\",\"user_sessionid\":\"s7\"}";

	private ActivityController<DKPlugin> controller;
	private DKPlugin plugin;

	@Before
	public void launch() throws Exception {
		// mUID and mSID are static, so they outlive an activity; without setting them back to
		// null, one test's login would show in the next test's GetUserInfo.
		for (String name : new String[] {"mUID", "mSID"}) {
			Field field = DKPlugin.class.getDeclaredField(name);
			field.setAccessible(true);
			field.set(null, null);
		}
		controller = Robolectric.buildActivity(DKPlugin.class).setup();
		plugin = controller.get();
	}

	/** Runs the messages that the public entry points posted. */
	private void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	private Intent nextScreen() {
		// Robolectric removes each started intent as it returns it, so repeated calls walk the
		// queue and give null once it is empty.
		return shadowOf(plugin).getNextStartedActivity();
	}

	private void assertScreen(Class<?> screen, int functionCode, Intent intent) {
		assertEquals(screen.getName(), intent.getComponent().getClassName());
		// The tests expect 1001 for login, 1002 for the game centre and 2001 for the pay centre; 0
		// means the extra was missing.
		assertEquals(functionCode, intent.getIntExtra("function_code", 0));
	}

	private List<String> logs(String tag) {
		List<String> messages = new ArrayList<String>();
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
			messages.add(item.msg);
		}
		return messages;
	}

	@Test
	public void launchInitialisesTheSdkWithTheAppIdFromTheResources() {
		String appId = plugin.getString(R.string.APP_ID);
		assertEquals("placeholder-dk-app-id", appId);
		assertTrue(logs("WLog").contains("APP_ID:" + appId));
		assertTrue(logs("DkPlatform").contains("init appid=" + appId));
	}

	@Test
	public void floatingWindowOpensLoginOnlyForState2005() {
		// Neither state 2006 nor text that is not JSON opens a screen or messages Unity; only 2005
		// does both.
		DkPlatform.answerSuspendWindow("{\"state_code\":2006}");
		DkPlatform.answerSuspendWindow("not json");
		assertNull(nextScreen());
		assertTrue(logs("Unity").isEmpty());

		DkPlatform.answerSuspendWindow("{\"state_code\":2005}");
		assertEquals("[MainProcedure(Clone).onEnterLogin()]", logs("Unity").toString());
		assertScreen(DKContainerActivity.class, 1001, nextScreen());
	}

	@Test
	public void signinStoresTheUserAndTellsUnity() {
		// Before any login, the null uid and sid are written out as the text "null".
		assertEquals("platform=DKPlugin&uid=null&sid=null", plugin.GetUserInfo());
		plugin.Signin();
		idle();
		assertScreen(DKContainerActivity.class, 1001, nextScreen());

		DkPlatform.answerScreen(LOGIN_OK);
		assertEquals("platform=DKPlugin&uid=u42&sid=s7", plugin.GetUserInfo());
		assertEquals("[MainProcedure(Clone).onLogin(platform=DKPlugin&uid=u42&sid=s7)]", logs("Unity").toString());
		assertEquals("登录成功", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void signinCancelledOnlyToasts() {
		plugin.Signin();
		idle();
		// Takes the login screen off the queue, so the assertNull below checks that no second
		// screen was opened.
		nextScreen();
		DkPlatform.answerScreen("{\"state_code\":1106}");
		assertEquals("用户取消登录", ShadowToast.getTextOfLatestToast());
		assertEquals("platform=DKPlugin&uid=null&sid=null", plugin.GetUserInfo());
		assertTrue(logs("Unity").isEmpty());
		assertNull(nextScreen());
	}

	@Test
	public void expiredLoginTellsUnityAndOpensLoginAgain() {
		plugin.Signin();
		idle();
		nextScreen();
		// State 1004 does more than a cancel: it messages Unity onEnterLogin and opens the login
		// screen (1001) again.
		DkPlatform.answerScreen("{\"state_code\":1004}");
		assertEquals("用户登录状态失效", ShadowToast.getTextOfLatestToast());
		assertEquals("[MainProcedure(Clone).onEnterLogin()]", logs("Unity").toString());
		assertScreen(DKContainerActivity.class, 1001, nextScreen());
	}

	@Test
	public void signoutLogsTheUserOut() {
		plugin.Signout();
		idle();
		assertTrue(logs("DkPlatform").contains("doDKUserLogout"));
	}

	@Test
	public void startPayOpensThePayCentreWithTheOrder() {
		plugin.StartPay("amount=6&exchange_ratio=10&gamebi_name=gold&orderid=o-1&paydesc=60 gold");
		idle();
		Intent intent = nextScreen();
		assertScreen(DKPaycenterActivity.class, 2001, intent);
		assertEquals("6", intent.getStringExtra("cp_amount"));
		assertEquals("10", intent.getStringExtra("cp_exchange_ratio"));
		assertEquals("gold", intent.getStringExtra("cp_gamebi_name"));
		assertEquals("o-1", intent.getStringExtra("cp_order_id"));
		assertEquals("60 gold", intent.getStringExtra("cp_pay_desc"));

		// State 0 gives a toast that quotes the returned order id; state -1 toasts the platform's
		// message as it is.
		DkPlatform.answerScreen("{\"state_code\":0,\"message\":\"\",\"cp_order_id\":\"o-1\"}");
		assertEquals("退出充值中心,此时应去查询订单:o-1的状态！", ShadowToast.getTextOfLatestToast());
		DkPlatform.answerScreen("{\"state_code\":-1,\"message\":\"支付失败\"}");
		assertEquals("支付失败", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void startPayWithABadAmountOpensNothing() {
		plugin.StartPay("amount=six&exchange_ratio=10&gamebi_name=gold&orderid=o-1&paydesc=d");
		idle();
		assertNull(nextScreen());
		// The log joins the raw parameters in brackets directly to the number-parse error text, so
		// the text "six" is rejected before any screen opens.
		assertTrue(logs("WLog").contains(
				"payDownjoy:[amount=six&exchange_ratio=10&gamebi_name=gold&orderid=o-1&paydesc=d]"
				+ "For input string: \"six\""));
	}

	@Test
	public void gameCenterOpensTheGameCentre() {
		plugin.GameCenter();
		idle();
		assertScreen(DKContainerActivity.class, 1002, nextScreen());
	}

	@Test
	public void loadingDialogShowsUntilHidden() {
		plugin.showLoading();
		ProgressDialog dialog = (ProgressDialog) ShadowDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		assertFalse(shadowOf(dialog).isCancelable());
		assertEquals("正在加载...", shadowOf(dialog).getMessage());

		// A second showLoading makes a second dialog, and one hideLoading closes both; the extra
		// hideLoading checks that calling it with nothing shown does not throw.
		plugin.showLoading();
		ProgressDialog second = (ProgressDialog) ShadowDialog.getLatestDialog();
		plugin.hideLoading();
		assertFalse(dialog.isShowing());
		assertFalse(second.isShowing());
		plugin.hideLoading();
	}

	@Test
	public void destroyReleasesTheSdk() {
		// Destroying the activity must reach DkPlatform.destroy, which logs "destroy".
		controller.destroy();
		assertTrue(logs("DkPlatform").contains("destroy"));
	}
}
