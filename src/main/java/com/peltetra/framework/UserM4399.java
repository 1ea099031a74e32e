/*
 * Implements the user plug-in interface over M4399Wrapper and the OperateCenter SDK singleton,
 * reporting outcomes through UserWrapper.onActionResult. The activity, the reporting instance and
 * the debug flag are static, so every report names the last constructed instance. Construction
 * posts SDK initialisation to the main thread. Login, logout and account switch also run there,
 * and login needs initialisation to be finished. Exit asks the SDK whether to quit and, if it
 * should, destroys the SDK and ends the process.
 */
package com.peltetra.framework;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import cn.m4399.operate.OperateCenter;

import java.lang.reflect.Method;
import java.util.Hashtable;

public class UserM4399 implements InterfaceUser {

	private static final String LOG_TAG = "Userm4399";
	/**
	 * Static, so it is shared by all instances and replaced on each construction.
	 */
	private static Activity mActivity = null;
	private static InterfaceUser mUserInterface = null;
	/**
	 * Starts false, so LogD is silent until setDebugMode(true). On a first instance, the log line
	 * from the constructor's initialisation is therefore dropped.
	 */
	private static boolean mDebug = false;
	
	@Override
	public String getUserIDWithPrefix() {
		return M4399Wrapper.getUserIDWithPrefix();
	}
	
	@Override
	public String getUserIDPrefix() {
		return M4399Wrapper.getUserIDPrefix();
	}
	
	@Override
	public String getLoginUserType() {
		return M4399Wrapper.getLoginUserType();
	}

	public UserM4399(Context context) {
		// The context must be an Activity, or this cast throws ClassCastException.
		mActivity = (Activity) context;
		mUserInterface = this;
		configDeveloperInfo(Wrapper.getDeveloperInfo());
	}
 
	private static void LogD(String msg) {
		if(mDebug)
			Log.d(LOG_TAG, msg);
	}

	/**
	 * Static, so callbacks anywhere report through the last constructed instance.
	 */
	public static void actionResult(int what, String msg) {
		LogD("actionResult code="+what+" msg="+msg);
		UserWrapper.onActionResult(mUserInterface,what, msg);
	}

	private void configDeveloperInfo(final Hashtable<String, String> initConfig){
		LogD("initDeveloperInfo invoked "+initConfig.toString());
		PluginWrapper.runOnMainThread(new Runnable() {

			@Override
			public void run() {
				ILoginCallback listener = new ILoginCallback() {
					@Override
					public void onFailed(int ret, String msg) {
						actionResult(1,msg);
					}

					@Override
					public void onSuccessed(int ret, String msg) {
						actionResult(0, msg);
					}
				};

				// The callback maps any failure to 1 and any success to 0; a false return from
				// initSDK also reports 1.
				if(!M4399Wrapper.initSDK(mActivity, initConfig, listener))
				{
					actionResult(1,"m4399Wrapper.initSDK false");
				}
			}
		});
	}

	@Override
	public String getPluginId() {
		return M4399Wrapper.getPluginId();
	}

	@Override
	public String getPluginVersion() {
		return M4399Wrapper.getPluginVersion();
	}

	@Override
	public String getSDKVersion() {
		return M4399Wrapper.getSDKVersion();
	}

	@Override
	public String getUserID() {
		return M4399Wrapper.getUserID();
	}

	@Override
	public boolean isLogined() {
		return M4399Wrapper.isLogined();
	}

	@Override
	public boolean isSupportFunction(String functionName) {
		// Matches by name only across all public methods, inherited ones included; "exit" and
		// "toString" both give true.
		Method[] methods = UserM4399.class.getMethods();
		for (int i = 0; i < methods.length; i++) {
			if (methods[i].getName().equals(functionName)) {
				return true;
			}
		}
		return false;
	}

	@Override
	public void login() {

		PluginWrapper.runOnMainThread(new Runnable() {
			public void run() {
				// A login called before initialisation has completed reports code 5 instead of
				// calling the SDK.
				if (M4399Wrapper.isInited()) {
					M4399Wrapper.userLogin(mActivity, new ILoginCallback() {
						@Override
						public void onFailed(int ret, String msg) {
							actionResult(ret, msg);
						}

						@Override
						public void onSuccessed(int ret, String msg) {
							actionResult(ret, msg);
						}
					});
					
				} else {
					actionResult(5, "initSDK fail!");
				}
			}
		});
	}

	public void logout() {
		PluginWrapper.runOnMainThread(new Runnable() {
			@Override
			public void run() {
				// The toolbar is hidden, the SDK session logged out and the flag cleared before
				// code 7 goes out, so listeners already see isLogined() as false.
				hideToolBar();
				OperateCenter.getInstance().logout();
				M4399Wrapper.setLogined(false);
				UserWrapper.onActionResult(mUserInterface, 7,
						"logout success");
			}

		});
	}

	/**
	 * Ends the SDK session and clears the flag but sends no result, unlike logout, which also
	 * reports code 7.
	 */
	public void accountSwitch() {
		PluginWrapper.runOnMainThread(new Runnable() {
			@Override
			public void run() {
				//登出
				OperateCenter.getInstance().logout();
				M4399Wrapper.setLogined(false);
			}
		});
	}

	public void showToolBar(int place) {
	}

	public void hideToolBar() {
	}

	@Override
	public void setDebugMode(boolean debug) {
		// The flag also goes to M4399Wrapper, so both log under the same setting.
		mDebug = debug;
		M4399Wrapper.setDebugMode(mDebug);
	}

	@Override
	public void setGameUserInfo(GameUserInfo userInfo) {

        Log.d(LOG_TAG, "setGameUserInfo-->" + userInfo);
        // userInfo must be non-null, and only its zoneID reaches the SDK.
        OperateCenter.getInstance().setServer(userInfo.zoneID);
	}

	public void destroy(){
		OperateCenter.getInstance().destroy();
	}

	public void exit() {
		// The switch marker is reset whether or not the player goes on to quit.
		if (M4399Wrapper.isfromswitch) {
			M4399Wrapper.isfromswitch = false;
        }

		OperateCenter.getInstance().shouldQuitGame(mActivity, new OperateCenter.OnQuitGameListener() {
			
			@Override
			public void onQuitGame(boolean shouldQuit) {
				    
					// On true, the SDK is destroyed before the activity finishes and the process
					// exits with status 0. On false, nothing is reported and the game keeps
					// running.
					if(shouldQuit){
						OperateCenter.getInstance().destroy();
						mActivity.finish();
						System.exit(0);
					}
			}
		});
	}

}
