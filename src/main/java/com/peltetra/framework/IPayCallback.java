/*
 * Same shape as ILoginCallback, kept as its own type for pay steps.
 */
package com.peltetra.framework;

/**
 * Outcome of a pay step, with a result code and a message.
 */
public interface IPayCallback {
	void onSuccessed(int code, String msg);

	void onFailed(int code, String msg);
}
