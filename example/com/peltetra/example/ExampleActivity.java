/*
 * Builds the developer info from the server base passed in the launch intent, registers a listener
 * that prints each plug-in result, then constructs the user, pay and push plug-ins, which report
 * their init results through that listener. On destroy it hands the lifecycle to PluginWrapper
 * before the framework tears the Activity down.
 */
package com.peltetra.example;

import android.app.Activity;
import android.os.Bundle;

import com.peltetra.framework.IAPDebug;
import com.peltetra.framework.IAPDebug2;
import com.peltetra.framework.IAPOnlineM4399;
import com.peltetra.framework.PluginWrapper;
import com.peltetra.framework.PushDebug;
import com.peltetra.framework.UserDebug2;
import com.peltetra.framework.UserM4399;
import com.peltetra.framework.Wrapper;

import java.util.Hashtable;

/**
 * The game's part: hands over the developer info, sets the listener that prints every result,
 * creates the plug-ins and forwards onDestroy.
 */
public class ExampleActivity extends Activity {
	/** The key the game was given for the 4399 SDK; its server knows it too. */
	public static final String APPKEY = "example-game-key";
	/** Intent extra: the base address of the game's server. */
	public static final String EXTRA_SERVER = "server";

	UserDebug2 userDebug;
	IAPDebug iapDebug;
	IAPDebug2 iapDebug2;
	UserM4399 userM4399;
	IAPOnlineM4399 iapM4399;
	PushDebug pushDebug;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Null when the intent has no such extra, in which case the two URLs below become
		// "null/login" and "null/order".
		String server = getIntent().getStringExtra(EXTRA_SERVER);
		Hashtable<String, String> developerInfo = new Hashtable<String, String>();
		developerInfo.put("APPKEY", APPKEY);
		developerInfo.put("Orientation", "LANDSCAPE");
		developerInfo.put("PopLogoStyle", "ONE");
		developerInfo.put("PopWinPosition", "LEFT");
		developerInfo.put("oauthLoginServer", server + "/login");
		developerInfo.put("r_order_url", server + "/order");
		// Both calls come before the plug-ins are constructed, since constructing a plug-in
		// already reports its init result.
		Wrapper.setDeveloperInfo(developerInfo);
		Wrapper.setResultListener((plugin, code, msg) -> System.out
				.println(plugin.getClass().getSimpleName() + " reports " + code + ": " + msg));

		userDebug = new UserDebug2(this);
		iapDebug = new IAPDebug(this);
		iapDebug2 = new IAPDebug2(this);
		userM4399 = new UserM4399(this);
		iapM4399 = new IAPOnlineM4399(this);
		pushDebug = new PushDebug(this);
	}

	@Override
	protected void onDestroy() {
		// Runs before super.onDestroy, so the plug-ins hear of the end while the Activity still
		// exists.
		PluginWrapper.onDestroy();
		super.onDestroy();
	}
}
