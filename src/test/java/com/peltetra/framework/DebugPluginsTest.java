/*
 * Drives the debug user, pay and push plug-ins through a Game helper and checks the sequence of
 * result codes each one reports. Init is reported on construction; later codes follow from dialog
 * clicks, missing fields, bad counts and a lost network. Dialogs are answered with
 * Game.loginDialog, or by clicking the latest dialog's buttons after idling the main looper.
 */
package com.peltetra.framework;

import static android.content.DialogInterface.BUTTON_NEGATIVE;
import static android.content.DialogInterface.BUTTON_POSITIVE;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.os.Looper;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

/**
 * The debug plug-ins as a game joins them.
 */
@RunWith(RobolectricTestRunner.class)
public class DebugPluginsTest {
	private Game game;

	@Before
	public void logOut() {
		// Gives the developer info {server_url=unused} and installs a fresh listener, so no result
		// leaks between tests.
		game = new Game("server_url", "unused");
		// DebugWrapper is a singleton whose login state can outlive a test, so each test starts
		// logged out.
		DebugWrapper.getInstance().setLogined(false);
	}

	@Test
	public void userDebug2LogsInThroughTheDialog() throws Exception {
		UserDebug2 user = new UserDebug2(game.activity);
		// Constructing the plug-in already reports init as 0.
		game.expect(user, 0);

		user.login();
		Game.loginDialog("alice", "secret", BUTTON_POSITIVE);
		game.expect(user, 2);
		assertTrue(user.isLogined());
		assertEquals("alice", user.getUserID());

		user.logout();
		game.expect(user, 7);

		user.accountSwitch();
		// The switch only shows the dialog; nothing is reported until a button is clicked.
		game.expectNothing();
		Game.loginDialog("bob", "", BUTTON_POSITIVE);
		game.expect(user, 5);

		user.login();
		Game.loginDialog("bob", "pw", BUTTON_NEGATIVE);
		// Cancel reports 6 and leaves the user logged out.
		game.expect(user, 6);
		assertFalse(user.isLogined());

		assertTrue(user.isSupportFunction("logout"));
		assertFalse(user.isSupportFunction("fly"));
	}

	@Test
	public void userDebug2ExitCancelKeepsTheGame() throws Exception {
		UserDebug2 user = new UserDebug2(game.activity);
		game.expect(user, 0);
		user.exit();
		shadowOf(Looper.getMainLooper()).idle();
		AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
		assertEquals("Exit the game?", shadowOf(dialog).getTitle().toString());
		assertEquals("Exit", dialog.getButton(BUTTON_POSITIVE).getText().toString());
		// Choosing to stay neither reports a result nor finishes the Activity.
		dialog.getButton(BUTTON_NEGATIVE).performClick();
		game.expectNothing();
		assertFalse(game.activity.isFinishing());
	}

	@Test
	public void iapDebugPaysTheNormalizedProduct() throws Exception {
		IAPDebug iap = new IAPDebug(game.activity);
		// The pay plug-in reports 5 for init, unlike the user plug-in's 0.
		game.expect(iap, 5);

		iap.payForProduct(Game.product());
		String paid = game.expect(iap, 0);
		// Product() has price 2.5 and count 3, so the reported price is the total, 7.50.
		assertTrue(paid, paid.contains("Product_Price=7.50") && paid.contains("Product_Count=3"));

		java.util.Hashtable<String, String> free = Game.product();
		free.put("Product_Price", "0");
		free.put("Product_Count", "0");
		iap.payForProduct(free);
		paid = game.expect(iap, 0);
		// A zero price and a zero count are raised to the minimums 0.01 and 1.
		assertTrue(paid, paid.contains("Product_Price=0.01") && paid.contains("Product_Count=1"));

		iap.payForProduct(Game.product("Role_Id"));
		game.expect(iap, 4);

		java.util.Hashtable<String, String> decimal = Game.product();
		decimal.put("Product_Count", "1.5");
		iap.payForProduct(decimal);
		// A fractional count reports 1.
		game.expect(iap, 1);

		game.dropNetwork();
		iap.payForProduct(Game.product());
		game.expect(iap, 3);
	}

	@Test
	public void iapDebug2LogsInBeforePaying() throws Exception {
		IAPDebug2 iap = new IAPDebug2(game.activity);
		game.expect(iap, 5);

		iap.payForProduct(Game.product());
		// Paying while logged out shows the login dialog first; a failed login ends the pay with 1
		// and the login message.
		Game.loginDialog("alice", "", BUTTON_POSITIVE);
		assertTrue(game.expect(iap, 1).contains("username or password is empty"));

		iap.payForProduct(Game.product());
		Game.loginDialog("alice", "pw", BUTTON_NEGATIVE);
		game.expect(iap, 1);

		iap.payForProduct(Game.product());
		Game.loginDialog("alice", "pw", BUTTON_POSITIVE);
		assertTrue(game.expect(iap, 0).contains("Product_Price=7.50"));

		// Now logged in, so this pay and the next one report without a dialog.
		iap.payForProduct(Game.product("Server_Id"));
		game.expect(iap, 4);

		java.util.Hashtable<String, String> decimal = Game.product();
		decimal.put("Product_Count", "1.5");
		iap.payForProduct(decimal);
		game.expect(iap, 1);
	}

	@Test
	public void pushDebugDeletesTags() throws Exception {
		PushDebug push = new PushDebug(game.activity);
		push.deleteTags(Arrays.asList("vip"));
		game.expect(push, 0);
		// Deleting tags shows this toast and reports 0.
		assertEquals("success to delete tags", ShadowToast.getTextOfLatestToast());
	}
}
