/*
 * Stand-in for the 4399 channel SDK (a sign-in and billing service, not to be had here): the player
 * that OperateCenter signed in. Only the members the project calls.
 */
package cn.m4399.operate;

public class User {
	private final String uid;
	private final String state;

	User(String uid, String state) {
		this.uid = uid;
		this.state = state;
	}

	public String getUid() {
		return uid;
	}

	/** The session state that the game's server checks against the uid. */
	public String getState() {
		return state;
	}

	@Override
	public String toString() {
		return "User{uid=" + uid + ", state=" + state + "}";
	}
}
