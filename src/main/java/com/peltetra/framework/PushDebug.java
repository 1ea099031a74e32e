/*
 * Keeps the last constructed instance and its context in static fields for the work it posts.
 * deleteTags posts a runnable to the main thread; the tests expect a toast and result 0 from it.
 */
package com.peltetra.framework;

import android.content.Context;

import java.util.List;

/**
 * Debug push plug-in. Its actions run on the main thread and report to PushWrapper.
 */
public class PushDebug {
	private static Context mContext = null;
	private static PushDebug mAdapter = null;

	public PushDebug(Context context) {
		mContext = context;
		mAdapter = this;
	}

	/**
	 * Deletes the tags on the debug push service: a toast, then result 0.
	 */
	public void deleteTags(List<String> tags) {
		PluginWrapper.runOnMainThread(new DeleteTagsRunnable(this));
	}

	static Context getContext() {
		return mContext;
	}

	static PushDebug getAdapter() {
		return mAdapter;
	}
}
