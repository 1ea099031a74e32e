/*
 * Acts as the game's side. Its constructor installs developer info and a listener that queues
 * every plug-in result, then builds a plain Activity for the plug-ins. Tests take results in order
 * with next and expect, which pump Robolectric's main looper while they wait because plug-ins post
 * their work there. Helpers cut the network, build a product map and answer the login dialog.
 */
package com.peltetra.framework;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.widget.EditText;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.Hashtable;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

/**
 * The game's side in tests: an Activity, the developer info it hands over and the results it
 * receives, in order.
 */
class Game {
	record Result(Object plugin, int code, String msg) {
	}

	final Activity activity;
	/**
	 * Thread-safe because results can arrive from Wrapper.post's worker threads as well as from
	 * the main thread.
	 */
	private final LinkedBlockingQueue<Result> results = new LinkedBlockingQueue<>();

	Game(String... developerInfo) {
		Hashtable<String, String> info = new Hashtable<>();
		// Arguments are key, value pairs: Game("server_url", "unused") gives {server_url=unused};
		// an odd count throws.
		for (int i = 0; i < developerInfo.length; i += 2) {
			info.put(developerInfo[i], developerInfo[i + 1]);
		}
		Wrapper.setDeveloperInfo(info);
		// Replaces any listener from an earlier Game, so only this instance's queue receives
		// results.
		Wrapper.setResultListener((plugin, code, msg) -> results.add(new Result(plugin, code, msg)));
		activity = Robolectric.buildActivity(Activity.class).setup().get();
	}

	/** The next result, running the main thread's work (and its clock) while waiting. */
	Result next() throws InterruptedException {
		// Up to 200 rounds, each advancing the main looper's clock 20 ms and waiting 20 ms for a
		// result, so about 8 seconds pass before it gives up.
		for (int i = 0; i < 200; i++) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
			Result result = results.poll(20, TimeUnit.MILLISECONDS);
			if (result != null) {
				return result;
			}
		}
		throw new AssertionError("no result reached the game");
	}

	/** Asserts that the next result comes from plugin with code, and returns its message. */
	String expect(Object plugin, int code) throws InterruptedException {
		Result result = next();
		assertEquals(result.toString(), code, result.code());
		// The same object, not just the same class, must have sent the result.
		assertSame(plugin, result.plugin());
		return result.msg();
	}

	void expectNothing() throws InterruptedException {
		// Gives posted and delayed work 500 ms of looper time and background threads 300 ms to
		// report before it asserts that nothing arrived.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
		assertNull(results.poll(300, TimeUnit.MILLISECONDS));
	}

	void dropNetwork() {
		ConnectivityManager connectivity = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
		// With no active network, the pay tests then expect result 3.
		shadowOf(connectivity).setActiveNetworkInfo(null);
	}

	/**
	 * Takes the keys to leave out: product("Role_Id") gives the other eight entries.
	 */
	static Hashtable<String, String> product(String... without) {
		Hashtable<String, String> info = new Hashtable<>();
		String[] keys = { "Product_Id", "Product_Name", "Product_Price", "Product_Count", "Role_Id", "Role_Name",
				"Server_Id", "Product_Type", "Coin_Num" };
		String[] values = { "gem", "Gems", "2.5", "3", "r1", "Hero", "7", "1", "30" };
		for (int i = 0; i < keys.length; i++) {
			if (!java.util.Arrays.asList(without).contains(keys[i])) {
				info.put(keys[i], values[i]);
			}
		}
		return info;
	}

	/** Types into the shown login dialog and clicks one of its buttons. */
	static void loginDialog(String name, String password, int button) {
		// The dialog is shown by posted work, so the looper is idled before looking for it, and
		// again after the click so the callbacks run.
		shadowOf(Looper.getMainLooper()).idle();
		AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
		((EditText) dialog.findViewById(R.id.rsdk_txt_username)).setText(name);
		((EditText) dialog.findViewById(R.id.rsdk_txt_password)).setText(password);
		dialog.getButton(button).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}
}
