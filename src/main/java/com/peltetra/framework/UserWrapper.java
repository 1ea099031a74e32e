/*
 * Gives user plug-ins three steps for checking a login with the game's server:
 * formatLoginRequestData names the login fields, getAccessToken POSTs them, and
 * handlerLoginDataFromServer turns the answer into a LoginCallbackDataInfo or null. Results go
 * straight to Wrapper's result listener.
 */
package com.peltetra.framework;

import android.content.Context;

import com.peltetra.Util.SdkHttpListener;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Hashtable;

/**
 * Carries user plug-in results to the game and login checks to the game's server.
 */
public class UserWrapper {
	/**
	 * Same order as formatLoginRequestData's parameters, because Wrapper.formatRequestData pairs
	 * them by position.
	 */
	private static final String[] LOGIN_FIELDS = { "r_sdkserver_name", "r_token", "r_refresh_token", "r_pid",
			"r_nickname", "r_userType", "r_customData", "r_login_time", "r_sign", "r_platform_sdk_data", "r_ext1",
			"r_ext2", "r_ext3" };

	public static void onActionResult(InterfaceUser plugin, int code, String msg) {
		Wrapper.onResult(plugin, code, msg);
	}

	public static Hashtable<String, String> formatLoginRequestData(String sdkServerName, String token,
			String refreshToken, String pid, String nickname, String userType, String customData, String loginTime,
			String sign, String platformSdkData, String ext1, String ext2, String ext3) {
		return Wrapper.formatRequestData(LOGIN_FIELDS, sdkServerName, token, refreshToken, pid, nickname, userType,
				customData, loginTime, sign, platformSdkData, ext1, ext2, ext3);
	}

	/**
	 * POSTs the login info to its "server_url".
	 */
	public static void getAccessToken(Context context, Hashtable<String, String> info, SdkHttpListener listener) {
		// The target comes from the map itself, so a caller must put "server_url" in it; without
		// it Wrapper.post fails and calls onError.
		Wrapper.post(info.get("server_url"), info, listener);
	}

	/**
	 * Reads {"status":"ok","data":{"pid","pid_prefix","user_type"}}; any other answer gives null.
	 */
	public static LoginCallbackDataInfo handlerLoginDataFromServer(String json, ILoginCallback callback) {
		try {
			JSONObject answer = new JSONObject(json);
			// {"status":"ok","data":{"pid":"10001"}} gives pid "10001" with an empty pid_prefix
			// and user_type; {"status":"fail"} gives null.
			if (!"ok".equals(answer.optString("status"))) {
				return null;
			}
			JSONObject data = answer.getJSONObject("data");
			LoginCallbackDataInfo info = new LoginCallbackDataInfo();
			// A missing pid or data object throws JSONException and ends in null below.
			info.pid = data.getString("pid");
			info.pid_prefix = data.optString("pid_prefix");
			info.user_type = data.optString("user_type");
			return info;
		} catch (JSONException e) {
			return null;
		}
	}
}
