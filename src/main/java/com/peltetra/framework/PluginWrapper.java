/*
 * Gives plug-ins a way to run work on the main thread, and a single hook for the game Activity's
 * lifecycle.
 */
package com.peltetra.framework;

import android.os.Handler;
import android.os.Looper;

/**
 * Runs plug-in work on the main thread and carries the game Activity's lifecycle to the plug-ins.
 */
public class PluginWrapper {
	/**
	 * One callback at a time: a later setActivityCallback replaces the earlier one.
	 */
	private static IActivityCallback sActivityCallback;

	public static void runOnMainThread(Runnable runnable) {
		// The runnable runs later, when the main looper gets to it, even if the caller is already
		// on the main thread.
		new Handler(Looper.getMainLooper()).post(runnable);
	}

	public static void setActivityCallback(IActivityCallback callback) {
		sActivityCallback = callback;
	}

	/**
	 * The game calls this from its Activity's onDestroy.
	 */
	public static void onDestroy() {
		if (sActivityCallback != null) {
			sActivityCallback.onDestroy();
		}
	}
}
