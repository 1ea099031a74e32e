/*
 * Implemented by the user plug-ins; results from construction, login and logout reach the game
 * through UserWrapper.onActionResult.
 */
package com.peltetra.framework;

/**
 * A user plug-in: init, login and the logged-in player. Results go to UserWrapper.
 */
public interface InterfaceUser {
	String getPluginId();

	String getPluginVersion();

	String getSDKVersion();

	String getUserID();

	String getUserIDPrefix();

	/**
	 * In the tests UserM4399 gives "m4399_" followed by getUserID here.
	 */
	String getUserIDWithPrefix();

	String getLoginUserType();

	boolean isLogined();

	boolean isSupportFunction(String functionName);

	void login();

	void setGameUserInfo(GameUserInfo userInfo);

	void setDebugMode(boolean debug);
}
