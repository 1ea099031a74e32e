/*
 * Called synchronously by Wrapper.onResult, on whichever thread the plug-in reported from.
 */
package com.peltetra.framework;

/**
 * The game's listener: every result a plug-in reports reaches it with the plug-in that sent it.
 */
public interface ResultListener {
	void onResult(Object plugin, int code, String msg);
}
