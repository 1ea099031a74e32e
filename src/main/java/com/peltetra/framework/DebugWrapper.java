/*
 * Keeps one process-wide debug SDK. initSDK stores the first context, which the resource lookups
 * and the login dialog rely on later. The login flow turns a dialog click into result codes on the
 * caller's ILoginCallback. Login state and user id live here, so every debug plug-in sees the same
 * account. The dialog's OK path ends in the two-argument userLogin, which a plug-in may also call
 * directly.
 */
package com.peltetra.framework;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;

import java.util.Hashtable;

/**
 * The debug SDK that the debug plug-ins share: a debug account typed into a login dialog.
 */
public class DebugWrapper {
	private static final DebugWrapper sInstance = new DebugWrapper();

	/**
	 * Null until the first initSDK, so getResourceId and the login dialog need initSDK to have run
	 * first.
	 */
	private Context mContext;
	private boolean mInited = false;
	private boolean mLogined = false;
	private String mUserId;

	public static DebugWrapper getInstance() {
		return sInstance;
	}

	/**
	 * Keeps the context and marks the SDK inited on the first call; reports success to each caller.
	 */
	public boolean initSDK(Context context, Hashtable<String, String> cpInfo, Object plugin,
			ILoginCallback callback) {
		// A later init keeps the first context even when it is given a new one.
		if (!mInited) {
			mContext = context;
			mInited = true;
		}
		callback.onSuccessed(0, "init success");
		return true;
	}

	public boolean isInited() {
		return mInited;
	}

	public boolean isLogined() {
		return mLogined;
	}

	/**
	 * Package-private; the tests call it so that each one starts logged out.
	 */
	void setLogined(boolean logined) {
		mLogined = logined;
	}

	public String getUserID() {
		return mUserId;
	}

	public boolean networkReachable(Context context) {
		return M4399Wrapper.networkReachable(context);
	}

	/**
	 * Looks the name up in the app's own package; Android returns 0 when no such resource exists.
	 */
	public int getResourceId(String name, String type) {
		return mContext.getResources().getIdentifier(name, type, mContext.getPackageName());
	}

	public String getPluginId() {
		return "0001";
	}

	public String getPluginVersion() {
		return "1.0.0_debug";
	}

	public String getSDKVersion() {
		return "debug";
	}

	public String getSDKServerName() {
		return "debug";
	}

	/**
	 * Shows the login dialog: OK with a name and a password logs that account in (2), an empty
	 * field fails with 5, cancel with 6.
	 */
	public void userLogin(final ILoginCallback callback) {
		final View view = LayoutInflater.from(mContext).inflate(getResourceId("plugin_login", "layout"), null);
		DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// The negative button lands here too, so cancel clears any earlier login.
				if (which != DialogInterface.BUTTON_POSITIVE) {
					mLogined = false;
					callback.onFailed(6, "the login has been canceled");
					return;
				}
				String name = ((EditText) view.findViewById(getResourceId("rsdk_txt_username", "id"))).getText()
						.toString();
				String password = ((EditText) view.findViewById(getResourceId("rsdk_txt_password", "id")))
						.getText().toString();
				// An empty field reports 5 and leaves the earlier login state as it was.
				if (name.isEmpty() || password.isEmpty()) {
					callback.onFailed(5, "username or password is empty");
				} else {
					userLogin(name, password, callback);
				}
			}
		};
		// Not cancelable, so the dialog closes only through a button and the callback always gets
		// an answer.
		new AlertDialog.Builder(mContext).setTitle(getResourceId("plugin_login", "string")).setView(view)
				.setPositiveButton(getResourceId("plugin_sure", "string"), listener)
				.setNegativeButton(getResourceId("plugin_cancel", "string"), listener).setCancelable(false).show();
	}

	/**
	 * The account step: any name with a password is a debug account, and it is now logged in.
	 */
	public void userLogin(String name, String password, ILoginCallback callback) {
		mUserId = name;
		mLogined = true;
		callback.onSuccessed(2, "login success: " + name);
	}
}
