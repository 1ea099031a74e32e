/*
 * Connects the game framework to the OperateCenter SDK. initSDK reads APPKEY, Orientation,
 * PopLogoStyle, PopWinPosition and oauthLoginServer from cpInfo, builds the SDK config and
 * registers listeners for init, logout and account switch. userLogin then runs the SDK login,
 * copies the returned uid and state into the r_ fields, and getAccessToken sends them through
 * UserWrapper to the auth server. The server's reply sets the user id prefix, the user type and
 * the logged-in flag. All state is static and shared, so initSDK must run before userLogin. Logout
 * and account switch are both reported through UserM4399.actionResult with code 15.
 */
package com.peltetra.framework;

import android.app.Activity;
import android.app.Instrumentation;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.KeyEvent;

import cn.m4399.operate.OperateCenter;
import cn.m4399.operate.OperateCenterConfig;
import cn.m4399.operate.User;

import com.peltetra.Util.SdkHttpListener;

import java.util.Hashtable;
import java.util.Timer;
import java.util.TimerTask;

public class M4399Wrapper {
	private static final String SDK_SERVER_NAME = "m4399";
	private static final String SDK_VERSION = "2.5.0";
	private static final String PLUGIN_ID = "101000";
	/**
	 * Joins the plugin version and the SDK version with an underscore, giving "2.0.4_2.5.0".
	 */
	private static final String PLUGIN_VERSION = "2.0.4" + "_"+SDK_VERSION;
	/**
	 * Set from the cpInfo key oauthLoginServer in initSDK and never null-checked, so a missing key
	 * sends null as server_url.
	 */
	private static String mAuthLoginServer;
	/**
	 * Stays null until a server reply carries a non-empty pid; a reply with an empty pid keeps the
	 * previous value.
	 */
	private static String mUserId;
	
	/**
	 * Kept static so the asynchronous login listener reaches whichever callback the latest
	 * userLogin stored.
	 */
	private static ILoginCallback mILoginCallback;
	private static ILoginCallback mAccontSwitchListener = null;
	
	/**
	 * Only a verified server reply sets this to true; a rejection, a network error, a logout or an
	 * account switch clears it.
	 */
	static boolean sIsLogined = false;
	static Activity mActivity = null;
	static OperateCenter mOpeCenter = null;
	private static OperateCenterConfig mOpeConfig;
	private static boolean mIsInited = false;
	
	private static boolean mDebug = false;
	private static boolean mIsToolBar = false;
	
	//此部分作为用户类型判断用此部分不做改动
		private static String userIDPrefix = "";
		private static String userType = "";
		//传递数据使用(以下数据在CP登录成功后调用getAccessToken上报，字段中有些为必传字段，如果RSDK和CP服务端通讯使用，具体请看API文档)
		private static String r_sdkserver_name = SDK_SERVER_NAME;	//标识是哪一个渠道
		private static String r_token = "";		//非必须字段，sdk登录成功产生的token值
		private static String r_refresh_token = "";  //非必须字段，sdk登录成功产生的refresh_token值
		private static String r_pid = "";		//非必须字段，sdk登录成功产生的用户ID值
		private static String r_nickname = ""; 	//非必须字段，sdk登录成功用户的昵称
		private static String r_userType = "1"; //非必须字段，渠道用在区别普通账号登陆、游客登陆等情况
		private static String r_customData = "";//非必须字段，用户自定义扩展字段	
		private static String r_login_time = "";//非必须字段，用户登陆时间
		private static String r_sign = "";//非必须字段，用户校验数字签名
		private static String r_platform_sdk_data = "";//非必须字段，渠道SDK中携带的数据(如渠道用户id，channelID,channelUserId,AppID等)
		private static String r_ext1 = "";		//非必须字段，用户自定义扩展字段
		private static String r_ext2 = "";//非必须字段，用户自定义扩展字段
		private static String r_ext3 = "";//非必须字段，用户自定义扩展字段
		public static boolean isfromswitch = false;
		
		public static String getSDKServerName() {
			return SDK_SERVER_NAME;
		}

		/**
		 * Before any login sets the user id, the null id is appended as the text "null".
		 */
		public static String getUserIDWithPrefix() {
			return M4399Wrapper.getUserIDPrefix() + M4399Wrapper.getUserID();
		}

		public static String getUserIDPrefix() {
			return M4399Wrapper.userIDPrefix;
		}

		public static void setUserIDPrefix(String theUserIDPrefix) {
			M4399Wrapper.userIDPrefix = theUserIDPrefix;
		}

		public static String getLoginUserType() {
			return M4399Wrapper.userType;
		}
		/**
		 * Writes only after setDebugMode(true); LogE below logs whatever that flag is.
		 */
		private static void LogD(String msg) {
			if (M4399Wrapper.mDebug) {
				Log.d("BDYouxiWrapper", msg);
			}
		}
		private static void LogE(String msg, Exception e) {
			Log.e("BDYouxiWrapper", msg, e);
			e.printStackTrace();
		}
	  
		/**
		 * Sends the collected r_ fields to the server from initSDK. A verified login reports
		 * onSuccessed code 2. A server rejection goes through onFailed, code 6, as does a
		 * network error.
		 */
		private static void getAccessToken(final Context context, final ILoginCallback callback){
			final Hashtable<String, String> getAccessInfo = new Hashtable<String, String>();
				// UserWrapper.getAccessToken receives two entries: the server URL, and rsdk_param,
				// which holds all the r_ fields formatted into one string.
				getAccessInfo.put("server_url" , M4399Wrapper.mAuthLoginServer);
				getAccessInfo.put("rsdk_param" , UserWrapper.formatLoginRequestData(r_sdkserver_name, 
						r_token, r_refresh_token, r_pid, r_nickname, r_userType, 
						r_customData, r_login_time, 
						r_sign, r_platform_sdk_data, r_ext1, r_ext2, r_ext3).toString());
				
				UserWrapper.getAccessToken(context, getAccessInfo, new SdkHttpListener() {
				@Override
				public void onResponse(final String jsonStr) {
					
					// A null result means the reply was not accepted; the callback is passed in
					// here as well.
					LoginCallbackDataInfo loginData = UserWrapper.handlerLoginDataFromServer(jsonStr , callback);
					if (loginData != null) {
						sIsLogined = true;
						M4399Wrapper.setUserIDPrefix(loginData.pid_prefix);
						M4399Wrapper.userType = loginData.user_type;
						// The null check comes first so that equals cannot throw; an empty pid
						// leaves mUserId unchanged.
						if(loginData.pid!=null && !loginData.pid.equals("") && !loginData.pid.isEmpty()) {
							mUserId = loginData.pid;
						}
						callback.onSuccessed(2, loginData.toString());
					} else {
						sIsLogined = false;
						callback.onFailed(6,"login fail");
					}
				}
				
				@Override
				public void onError() {
					M4399Wrapper.LogD("getAccessToken onError");
					sIsLogined = false;
					callback.onFailed(6, "getAccessToken onError");
				}
			});
		}
		
		public static String getPluginId() {
			return M4399Wrapper.PLUGIN_ID;
		}

		public static String getPluginVersion() {
			return M4399Wrapper.PLUGIN_VERSION;
		}

		public static String getSDKVersion() {
			return M4399Wrapper.SDK_VERSION;
		}
		public static String getUserID(){
			return mUserId;
		}
		
		public static boolean ismIsToolBar() {
			return mIsToolBar;
		}

		public static void setmIsToolBar(boolean mIsToolBar) {
			M4399Wrapper.mIsToolBar = mIsToolBar;
		}

		public static boolean initSDK(final Activity context,Hashtable<String, String> cpInfo, final ILoginCallback iLoginCallback){
			//防止调用两次initSDK
			if (mIsInited == true) {
				iLoginCallback.onSuccessed(0, "INIT_SUCCESS");
				return true;
			} else {
				mActivity = context;
				String APPKEY=cpInfo.get("APPKEY");
				String Orientation=cpInfo.get("Orientation");
				String PopLogoStyle = cpInfo.get("PopLogoStyle");
				String PopWinPosition = cpInfo.get("PopWinPosition");
				// Read before the required-key check, but it is not one of the required keys.
				M4399Wrapper.mAuthLoginServer = cpInfo.get("oauthLoginServer");
				// Any missing required key fails with code 0 and leaves mIsInited false, so
				// initSDK can be called again.
				if(null==APPKEY||null==PopLogoStyle||null==Orientation||null==PopWinPosition){
					Log.e("M4399","DeveloperInfo something is null.");
					iLoginCallback.onFailed(0,"INIT_FAIL DeveloperInfo something is null");
					mIsInited = false;
					return mIsInited;
				}
				// Registered before the SDK is created; its only active hook destroys the
				// OperateCenter singleton in onDestroy.
				setActivityCallback();
				// 0 为横屏，1 为竖屏
				int orientation = 1;
				// The match is case-sensitive: only "LANDSCAPE" gives 0, and "landscape" or any
				// other text gives portrait, 1.
				if ("LANDSCAPE".equals(Orientation)) {
					orientation = 0;
				} else {
					orientation = 1;
				}
				// Unmatched values fall back to defaults: a PopLogoStyle of "FIVE" stays
				// POPLOGOSTYLE_ONE, and below, an unknown PopWinPosition stays POS_LEFT.
				OperateCenterConfig.PopLogoStyle popLogoStyle = OperateCenterConfig.PopLogoStyle.POPLOGOSTYLE_ONE;
				if ("TWO".equals(PopLogoStyle)) {
					popLogoStyle = OperateCenterConfig.PopLogoStyle.POPLOGOSTYLE_TWO;
				}else if("THREE".equals(PopLogoStyle)){
					popLogoStyle = OperateCenterConfig.PopLogoStyle.POPLOGOSTYLE_THREE;
				}else if("FOUR".equals(PopLogoStyle)){
					popLogoStyle = OperateCenterConfig.PopLogoStyle.POPLOGOSTYLE_FOUR;
				}
				OperateCenterConfig.PopWinPosition popWinPosition = OperateCenterConfig.PopWinPosition.POS_LEFT;
				if("BOTTOM".equals(PopWinPosition)){
					popWinPosition = OperateCenterConfig.PopWinPosition.POS_BOTTOM;
				}else if("RIGHT".equals(PopWinPosition)){
					popWinPosition = OperateCenterConfig.PopWinPosition.POS_RIGHT;
				}else if("TOP".equals(PopWinPosition)){
					popWinPosition = OperateCenterConfig.PopWinPosition.POS_TOP;
				}
				mOpeCenter = OperateCenter.getInstance();
				
				mOpeConfig = new OperateCenterConfig.Builder(mActivity)
						.setGameKey(APPKEY)
						.setDebugEnabled(false)
						//设置游戏是否为横屏:ScreenOrientation
						.setOrientation(orientation) 
						//是否支持不足提醒
						.setSupportExcess(false)
						//对外部开放平台的优惠悬浮窗样式
						.setPopLogoStyle(popLogoStyle) 
						//对外部开放平台的优惠悬浮窗位置
						.setPopWinPosition(popWinPosition)
						.build();
				mOpeCenter.setConfig(mOpeConfig);
				
				//调用初始化接口，完成初始化过程
				mOpeCenter.init(mActivity, new OperateCenter.OnInitGloabListener() {
					@Override
					public void onInitFinished(boolean haslogined, User user) {
						//验证是否登录
						if(haslogined == mOpeCenter.isLogin()){
							iLoginCallback.onSuccessed(0,"INIT_SUCCESS");
						}else{
							iLoginCallback.onFailed(1,"INIT_FAIL");
						}
					}
					@Override
					public void onUserAccountLogout(boolean fromUserCenter, int resultCode) {
						System.out.println("fromUserCenter:"+fromUserCenter);
						UserM4399.actionResult(15, "logout success");
						sIsLogined = false;
					}

					// 切换账号成功回调
					@Override
					public void onSwitchUserAccountFinished(final User user) {
						System.out.println("userInfo:"+user);
						// Marks the session as logged out until the server verifies a new login.
						isfromswitch = true;
						M4399Wrapper.setLogined(false);
						// After 200 ms a simulated back key is sent, and 500 ms later code 15 is
						// reported on the UI thread, so the switch result arrives at least 700 ms
						// after this callback.
						final Timer mTimer = new Timer();
						TimerTask mTimerTask = new TimerTask() {
							
							@Override
							public void run() {
								// 模拟按下返回键
								new Thread(new Runnable() {
									@Override 
									public void run() { 
									Instrumentation inst=new Instrumentation(); 
									inst.sendKeyDownUpSync(KeyEvent.KEYCODE_BACK); 
									} 
									}).start(); 
									
								mActivity.runOnUiThread(new Runnable() {
									@Override
									public void run() {
										 // Created inside runOnUiThread so that it binds to the
										 // main looper; the timer thread has no Looper, and new
										 // Handler() there would throw.
										 Handler handler = new Handler();
										 handler.postDelayed(new Runnable() {

										      @Override
										      public void run() {
										    	  UserM4399.actionResult(15, "ACCOUNTSWITCH SUCCESS");
										      }

										 }, 500);
										
									}
								});
								// Cancelling the one-shot timer after its single run ends the
								// timer's background thread.
								mTimer.cancel();
							}
						};
						mTimer.schedule(mTimerTask, 200);
					}
				});
				// Set as soon as init is requested, before onInitFinished fires, so later calls
				// take the early-return path whatever the asynchronous result turns out to be.
				M4399Wrapper.mIsInited=true;
				return M4399Wrapper.mIsInited;
			}
		}
		
		public static boolean isInited(){
			return M4399Wrapper.mIsInited;
		}
		
		public static boolean isLogined() {
			return M4399Wrapper.sIsLogined;
		}
		public static boolean networkReachable(Context context) {
			boolean bIsReachable = false;
			try {
				// Returns false when there is no active network, or when any exception is thrown,
				// for example from a null context; the exception is logged through LogE.
				ConnectivityManager manager = (ConnectivityManager) context
						.getSystemService(Context.CONNECTIVITY_SERVICE);
				NetworkInfo networkinfo = manager.getActiveNetworkInfo();
				if (networkinfo != null)
					bIsReachable = networkinfo.isAvailable();
			} catch (Exception e) {
				LogE("netWork error", e);
			}
			return bIsReachable;
		}


		private static void setActivityCallback() {
			PluginWrapper.setActivityCallback(new IActivityCallback() {
				
				@Override
				public void onStop() {
					
				}
				
				@Override
				public void onStart() {
					
				}
				
				@Override
				public void onResume() {
					
				}
				
				@Override
				public void onRestart() {
					
				}
				
				@Override
				public void onPause() {
					
				}
				
				@Override
				public void onNewIntent(Intent newIntent) {
					
				}
				
				@Override
				public void onDestroy() {
					// The only hook with a body: destroying the activity releases the SDK
					// singleton.
					OperateCenter.getInstance().destroy();
				}
				
				@Override
				public void onCreate(Bundle bundle) {
					
				}
				
				@Override
				public void onConfigurationChanged(Configuration arg0) {
					
				}
				
				@Override
				public void onBackPressed() {
					
				}
				
				@Override
				public void onActivityResult(int requestCode, int resultCode, Intent data) {
					
				}
				
				@Override
				public void onWindowFocusChanged(boolean hasFocus) {
					
				}
				
				@Override
				public void onSaveInstanceState(Bundle arg0) {
					
				}
			});
		}
		
		public static void setDebugMode(boolean pIsDebugMode){
			M4399Wrapper.mDebug = pIsDebugMode;
		}
		
		public static void setLogined(boolean log){
			sIsLogined=log;
		}
		
		/**
		 * Requires initSDK first, because mOpeCenter is assigned only there; calling this earlier
		 * throws NullPointerException.
		 */
		public static void userLogin(final Activity context,ILoginCallback iLoginCallback){
			M4399Wrapper.mActivity = context;
			// Replaces any earlier callback, so an earlier login that is still pending reports its
			// result to this one.
			mILoginCallback = iLoginCallback;
			
			mOpeCenter.login(M4399Wrapper.mActivity, new OperateCenter.OnLoginFinishedListener() {
				 @Override
	                public void onLoginFinished(boolean success, int resultCode, User userInfo) {
	                    if (success) {
	                    	// The uid and state become r_pid and r_token, which getAccessToken
	                    	// forwards for verification by the server.
	                    	M4399Wrapper.r_pid = userInfo.getUid();
	                    	M4399Wrapper.r_token = userInfo.getState();
	                    	// 需要通知CP的服务器以确保session的合法性
	                        // 合法性验证可使用用户信息中的uid和state进行验证
	                        // 切勿将uid和state的验证过程放在客户端，否则将失去验证之意义
	                    	M4399Wrapper.getAccessToken(context,mILoginCallback);
	                    } else {
	                    	// An SDK failure uses code 6, the same as the server path, with the
	                    	// SDK's result code appended to the message.
	                    	mILoginCallback.onFailed(6 ,"login fail code :"+resultCode);
	                    }
	                }
	            });
		}
		public static void showToolBar() {
			// Only sets the flag that ismIsToolBar returns; no SDK call is made here.
			M4399Wrapper.mIsToolBar = true;
		}
		
		public static void closeToolBar() {
			M4399Wrapper.mIsToolBar = false;
		}
}
