/*
 * Mirrors the Activity lifecycle calls a plug-in can receive; PluginWrapper holds one
 * implementation at a time and forwards onDestroy to it.
 */
package com.peltetra.framework;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;

/**
 * Lifecycle of the game's Activity, as a plug-in sees it through PluginWrapper.
 */
public interface IActivityCallback {
	void onCreate(Bundle bundle);

	void onStart();

	void onRestart();

	void onResume();

	void onPause();

	void onStop();

	void onDestroy();

	void onNewIntent(Intent newIntent);

	void onConfigurationChanged(Configuration newConfig);

	void onBackPressed();

	void onActivityResult(int requestCode, int resultCode, Intent data);

	void onWindowFocusChanged(boolean hasFocus);

	void onSaveInstanceState(Bundle outState);
}
