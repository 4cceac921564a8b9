/*
 * Bridges a Unity game to the Duoku platform SDK. On creation it reads the app id and key from
 * resources, starts the SDK in landscape online-game mode and registers a floating-window
 * callback. The public entry points Signin, Signout, StartPay and GameCenter only post a message
 * to the handler, which then makes the matching SDK call on the handler's thread. A successful
 * login stores the user id and session id in static fields, which GetUserInfo appends to the base
 * string, and notifies Unity. An expired session, or floating-window code 2005, tells Unity to
 * re-enter login and restarts login.
 */
package com.alrilix.DK;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.widget.Toast;

import com.duoku.platform.DkPlatform;
import com.duoku.platform.DkPlatformSettings;
import com.duoku.platform.IDKSDKCallBack;
import com.duoku.platform.ui.DKContainerActivity;
import com.duoku.platform.ui.DKPaycenterActivity;
import com.unity3d.player.UnityPlayer;
import com.xigua.base.BasePlugin;
import com.xigua.base.Config;
import com.xigua.base.WLog;

import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("HandlerLeak")
public class DKPlugin extends BasePlugin {

	/**
	 * Message codes that the handler dispatches on; each public entry point posts exactly one of
	 * them.
	 */
	public static final int MSG_LOGIN = 0;
	public static final int MSG_LOGOUT = 1;
	public static final int MSG_PAY = 2;
	public static final int MSG_GAMECENTER = 3;
	private static String APP_ID;
	private static String APP_KEY;

	// 登录成功返回的用户ID
	private static String mUID;
	// 登录成功返回的用户SessionID
	private static String mSID;

	/**
	 * Built with the no-argument Handler constructor, so it binds to the looper of the thread that
	 * creates the plugin, and every SDK call from the public entry points runs there rather than
	 * on the caller's thread.
	 */
	@SuppressLint("HandlerLeak") private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case MSG_LOGIN:
				loginDK();
				break;
			case MSG_LOGOUT:
				logoutDK();
				break;
			case MSG_PAY:
				// msg.obj carries the ampersand-separated pay string passed to StartPay.
				payDK((String)msg.obj);
				break;
			case MSG_GAMECENTER:
				DKGameCenter();
				break;
			}
		}
	};

	/** Called when the activity is first created. */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initDKSDK();
	}

	@Override
	protected void onStart() {
		super.onStart();
	}

	@Override
	protected void onRestart() {
		super.onRestart();
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Releases the SDK after the base class has torn down.
		DkPlatform.destroy(this);
	}

	@Override
	public String GetUserInfo() {
		// Before a successful login mUID and mSID are null, so the string ends in
		// "&uid=null&sid=null".
		return super.GetUserInfo() + "&uid=" + mUID + "&sid=" + mSID;
	}

	public void Signout () {
		Message msg = new Message();
		msg.what = MSG_LOGOUT;		
		handler.sendMessage(msg);
	}
	
	public void Signin () {
		Message msg = new Message();
		msg.what = MSG_LOGIN;		
		handler.sendMessage(msg);
	}
	
	/**
	 * param must supply amount, exchange_ratio, gamebi_name, orderid and paydesc, read with "&" as
	 * separator; see payDK.
	 */
	public void StartPay (String param) {
		Message msg = new Message();
		msg.what = MSG_PAY;
		msg.obj = param;
		handler.sendMessage(msg);
	}
	
	public void GameCenter () {
		Message msg = new Message();
		msg.what = MSG_GAMECENTER;
		handler.sendMessage(msg);
	}
	
	private ProgressDialog progressDialog;

	/**
	 * Any dialog already showing is cancelled first, so at most one is referenced; the user cannot
	 * cancel this one.
	 */
	protected void showLoading() {
		hideLoading();
		progressDialog = new ProgressDialog(this);
		progressDialog.setMessage("正在加载...");
		progressDialog.setIndeterminate(true);
		progressDialog.setCancelable(false);
		progressDialog.show();
	}

	protected void hideLoading() {
		if (progressDialog != null) {
			progressDialog.cancel();
			progressDialog = null;
		}
	}

	/**
	 * Must run before any other DkPlatform call; onCreate runs it once.
	 */
	private void initDKSDK(){
		APP_ID = getResources().getString(R.string.APP_ID);
		WLog.log("APP_ID:" + APP_ID);
		APP_KEY = getResources().getString(R.string.APP_KEY);
		DkPlatformSettings appInfo = new DkPlatformSettings();

		//初始化游戏类型。
		appInfo.setGameCategory(DkPlatformSettings.GameCategory.ONLINE_Game);
		//在平台注册的APP应用APPID
		appInfo.setAppid(APP_ID);
		//在平台注册的APP应用的APPKEY
		appInfo.setAppkey(APP_KEY);
		//初始化SDK方向
		appInfo.setOrient(DkPlatformSettings.SCREEN_ORIENTATION_LANDSCAPE);

		//初始化SDK
		DkPlatform.init(this, appInfo);

		//设置接收浮标消息回调函数
		DkPlatform.setDKSuspendWindowCallBack(new IDKSDKCallBack() {
			@Override
			public void onResponse(String response) {
				// If the response cannot be parsed the code stays 0 and nothing happens.
				int _stateCode = 0;
				
				try {
					JSONObject jsonObj = new JSONObject(response);
					//状态码
					_stateCode = jsonObj.getInt("state_code");
				} catch (Exception e) {
					e.printStackTrace();
				}
				
				// Code 2005 from the floating window tells Unity to show its login state, then
				// opens the SDK login screen.
				if (_stateCode == 2005){
					// 开启登录
					UnityPlayer.UnitySendMessage("MainProcedure(Clone)", "onEnterLogin", "");
					loginDK();
				}
			}
		});
	}
	
	private void loginDK(){
		DkPlatform.invokeActivity(this, getLoginIntent(), new IDKSDKCallBack() {
			@Override
			public void onResponse(String response) {
				// Fields are read in order, so a parse failure keeps whatever was read before it.
				// With no state_code, state stays 0 and no branch runs. With state 1021 but no
				// user_id, empty id and session strings are stored.
				int _loginState = 0;
				String _userId = "";
				String _userSessionId = "";
				
				try {
					JSONObject jsonObj = new JSONObject(response);
					//状态码
					_loginState = jsonObj.getInt("state_code");
					//用户名
					jsonObj.getString("user_name");
					//用户Id
					_userId = jsonObj.getString("user_id");
					//用户SessionId
					_userSessionId = jsonObj.getString("user_sessionid");
				} catch (JSONException e) {
					e.printStackTrace();
				}
				
				if (1021 == _loginState){
					//登录成功
					mUID = _userId;
					mSID = _userSessionId;
					
					// 通知Unity登录成功
					DKPlugin.this.UnityLogin();
					String _stateMsg = "登录成功";
					Toast.makeText(DKPlugin.this, _stateMsg, Toast.LENGTH_LONG).show();
					
				} else if (1106 == _loginState){
					//用户取消登录
					String _stateMsg = "用户取消登录";
					Toast.makeText(DKPlugin.this, _stateMsg, Toast.LENGTH_LONG).show();
					
				} else if (1004 == _loginState){
					//用户登录状态失效
					String _stateMsg = "用户登录状态失效";
					Toast.makeText(DKPlugin.this, _stateMsg, Toast.LENGTH_LONG).show();
					// 通知Unity并重新登录
					UnityPlayer.UnitySendMessage("MainProcedure(Clone)", "onEnterLogin", "");
					// loginDK is called again from its own callback, so each further 1004 response
					// reopens the login screen.
					loginDK();
				}
			}
		});
	}

	private void logoutDK(){
		DkPlatform.doDKUserLogout();
	}

	private void payDK(String data){
		try {
			Config conf = new Config();
			// Values are split from data using "&" as separator and looked up by key below.
			conf.read(data, "&");
	
			WLog.log("payDK data[" + data + "]");
			// Integer.parseInt throws on a missing or non-numeric amount or exchange_ratio. The
			// outer catch only logs the error, and no pay screen opens.
			DkPlatform.invokeActivity(this, getRechargeIntent
					(
						Integer.parseInt(conf.get("amount")), 
						Integer.parseInt(conf.get("exchange_ratio")), 
						conf.get("gamebi_name"),
						conf.get("orderid"), 
						conf.get("paydesc")
					), 
					new IDKSDKCallBack() {
						@Override
						public void onResponse(String response) {
							Log.i(this.getClass().getName(), response);
							try {
								JSONObject jsonObject = new JSONObject(response);
								int _stateCode = jsonObject.getInt("state_code");
								// cp_order_id 不一定返回，先将订单号置空
								String _message = jsonObject.getString("message");
								String _orderId = "";
								// cp_order_id may be absent. isNull also covers an explicit JSON
								// null, and in both cases the id stays empty.
								if (!jsonObject.isNull("cp_order_id")){
									_orderId = jsonObject.getString("cp_order_id");
								}
								
								// State 0 means the user left the recharge centre and the order's
								// status has to be queried. State -1 shows the SDK's message.
								// Other codes show nothing.
								if (_stateCode == 0){
									String _stateMsg = "退出充值中心,此时应去查询订单:" + _orderId + "的状态！";
									Toast.makeText(DKPlugin.this, _stateMsg, Toast.LENGTH_LONG).show();
								} else if(_stateCode == -1){
									Toast.makeText(DKPlugin.this, _message, Toast.LENGTH_LONG).show();
								}
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
					}
			);
		} catch (Exception e) {
			WLog.log("payDownjoy:[" + data + "]" + e.getMessage());
		}
	}

	private void DKGameCenter(){
		DkPlatform.invokeActivity(this, getGameCenterIntent(), new IDKSDKCallBack() {
			@Override
			public void onResponse(String response) {
				Log.i(this.getClass().getName(), response);
			}
		});
	}

	/**
	 * Function code 1001 in the extras makes DKContainerActivity open the login screen.
	 */
	public Intent getLoginIntent() {
		Bundle bundle = new Bundle();
		bundle.putInt("function_code", 1001);
		Intent intent = new Intent(this, DKContainerActivity.class);
		intent.putExtras(bundle);
		return intent;
	}

	private Intent getGameCenterIntent() {
		Bundle bundle = new Bundle();
		// Selects the game centre, where login uses 1001 and recharge 2001.
		bundle.putInt("function_code", 1002);
		Intent intent = new Intent(this, DKContainerActivity.class);
		intent.putExtras(bundle);
		return intent;
	}
	
	/**
	 * Amount and ratio are passed as decimal strings, so an amount of 10 becomes "10". Function
	 * code 2001 selects recharge in DKPaycenterActivity.
	 */
	private Intent getRechargeIntent(int amount, int exchangeRatio, String strGamebiName, String strOrderId, String strPayDesc) {
		Bundle bundle = new Bundle();
		bundle.putInt("function_code", 2001);
		// 游戏币面额
		bundle.putString("cp_amount", amount + "");
		// 兑换比例
		bundle.putString("cp_exchange_ratio", exchangeRatio + "");
		// 游戏商的订单号
		bundle.putString("cp_order_id", strOrderId);
		// 交易描述
		bundle.putString("cp_pay_desc", strPayDesc);
		// 游戏币名字
		bundle.putString("cp_gamebi_name", strGamebiName);
	
		Intent intent = new Intent(this, DKPaycenterActivity.class);
		intent.putExtras(bundle);
		return intent;
	}
}
