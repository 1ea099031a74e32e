/*
 * Stand-in for the 4399 channel SDK (a sign-in and billing service, not to be had here). It signs a
 * player in with a uid it makes and a state derived from the uid and the game key, which the game's
 * server checks; it tells the init listener of a logout and, when a test fires it, of an account
 * switch; recharges answer unpaid unless a test's own call set them paid; the quit prompt answers
 * "stay". Only the members the project calls, plus the two a test calls.
 */
package cn.m4399.operate;

import android.content.Context;

public class OperateCenter {
	public interface OnInitGloabListener {
		void onInitFinished(boolean isLogin, User user);

		void onUserAccountLogout(boolean fromUserCenter, int resultCode);

		void onSwitchUserAccountFinished(User user);
	}

	public interface OnLoginFinishedListener {
		void onLoginFinished(boolean success, int resultCode, User user);
	}

	public interface OnRechargeFinishedListener {
		void onRechargeFinished(boolean success, int resultCode, String msg);
	}

	public interface OnQuitGameListener {
		void onQuitGame(boolean shouldQuit);
	}

	private static OperateCenter sInstance;
	private static int sLastUid = 10000;
	private static boolean sPaid = false;

	private OperateCenterConfig config;
	private OnInitGloabListener initListener;
	private User user;
	private String server;

	public static synchronized OperateCenter getInstance() {
		if (sInstance == null) {
			sInstance = new OperateCenter();
		}
		return sInstance;
	}

	/** For tests only: whether the player pays the recharges that follow. */
	public static void setPaid(boolean paid) {
		sPaid = paid;
	}

	/** For tests only: the player switches to a new account in the SDK's user center. */
	public void switchAccount() {
		user = newUser();
		initListener.onSwitchUserAccountFinished(user);
	}

	public void setConfig(OperateCenterConfig config) {
		this.config = config;
	}

	public void init(Context context, OnInitGloabListener listener) {
		initListener = listener;
		listener.onInitFinished(isLogin(), user);
	}

	public boolean isLogin() {
		return user != null;
	}

	public void login(Context context, OnLoginFinishedListener listener) {
		if (config == null || config.gameKey == null) {
			listener.onLoginFinished(false, 1, null);
			return;
		}
		user = newUser();
		listener.onLoginFinished(true, 0, user);
	}

	private User newUser() {
		String uid = String.valueOf(++sLastUid);
		return new User(uid, Integer.toHexString((uid + config.gameKey).hashCode()));
	}

	public void logout() {
		user = null;
		if (initListener != null) {
			initListener.onUserAccountLogout(false, 0);
		}
	}

	public void setServer(String server) {
		this.server = server;
	}

	public void recharge(Context context, int amount, String orderId, String subject,
			OnRechargeFinishedListener listener) {
		if (user == null) {
			listener.onRechargeFinished(false, 2, "not logged in");
		} else if (sPaid) {
			listener.onRechargeFinished(true, 0, user.getUid() + " paid " + amount + " for " + subject + ", order "
					+ orderId + " on server " + server);
		} else {
			listener.onRechargeFinished(false, 1, "order " + orderId + " not paid");
		}
	}

	public void shouldQuitGame(Context context, OnQuitGameListener listener) {
		listener.onQuitGame(false);
	}

	/** Ends this SDK session: the next getInstance() starts a new one. */
	public void destroy() {
		synchronized (OperateCenter.class) {
			if (sInstance == this) {
				sInstance = null;
			}
		}
	}
}
