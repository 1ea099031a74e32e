/*
 * Hands a push result to Wrapper.onResult, which drops it when the game set no listener.
 */
package com.peltetra.framework;

/**
 * Carries push plug-in results to the game.
 */
public class PushWrapper {
	public static void onActionResult(PushDebug plugin, int code, String msg) {
		Wrapper.onResult(plugin, code, msg);
	}
}
