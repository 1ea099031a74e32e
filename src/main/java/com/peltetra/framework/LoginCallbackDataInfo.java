/*
 * Filled by UserWrapper.handlerLoginDataFromServer from the data object of an ok answer.
 */
package com.peltetra.framework;

/**
 * The game's server's answer to a verified login.
 */
public class LoginCallbackDataInfo {
	public String pid;
	/**
	 * This field and user_type are empty when the server leaves them out; pid is required.
	 */
	public String pid_prefix;
	public String user_type;

	@Override
	public String toString() {
		return "pid=" + pid + ", pid_prefix=" + pid_prefix + ", user_type=" + user_type;
	}
}
