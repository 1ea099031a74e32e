/*
 * Wrapper.post calls exactly one of these, once, on its own worker thread rather than the main
 * thread.
 */
package com.peltetra.Util;

/**
 * Answer of an HTTP call to the game's server: the response body, or an error.
 */
public interface SdkHttpListener {
	void onResponse(String response);

	void onError();
}
