/*
 * DebugWrapper reports init as 0 and login as 2 here, and failures as 5 for an empty field and 6
 * for cancel.
 */
package com.peltetra.framework;

/**
 * Outcome of an SDK init or login step, with a result code and a message.
 */
public interface ILoginCallback {
	void onSuccessed(int code, String msg);

	void onFailed(int code, String msg);
}
