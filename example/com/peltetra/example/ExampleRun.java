/*
 * Runs the example end to end in one test: it starts a GameServer for the example's key, launches
 * ExampleActivity with that server's base address, drains the main looper so the plug-ins' posted
 * work and results run, then destroys the Activity and stops the server.
 */
package com.peltetra.example;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import gameserver.GameServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/**
 * Starts the example game under Robolectric with the game's server on 127.0.0.1, lets the
 * plug-ins report, then closes the game. Run it with the README's start command.
 */
@RunWith(RobolectricTestRunner.class)
public class ExampleRun {
	@Test
	public void run() throws Exception {
		GameServer server = new GameServer(ExampleActivity.APPKEY);
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), ExampleActivity.class)
				.putExtra(ExampleActivity.EXTRA_SERVER, server.url(""));
		ActivityController<ExampleActivity> game = Robolectric.buildActivity(ExampleActivity.class, intent).setup();
		// Plug-ins post their work to the main looper, so without this idle their results would
		// never print.
		shadowOf(Looper.getMainLooper()).idle();
		game.pause().stop().destroy();
		server.stop();
	}
}
