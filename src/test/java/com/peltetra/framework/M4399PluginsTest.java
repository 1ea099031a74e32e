/*
 * Runs the 4399 user and pay plug-ins against OperateCenter and a local GameServer. It checks the
 * result codes for a login that passes the server's check, logout and account switches, exit,
 * session teardown, a failed init, rejected logins, and orders paid or unpaid. Each test resets
 * the wrapper's init flag and the SDK session, so results do not depend on test order.
 */
package com.peltetra.framework;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;


import cn.m4399.operate.OperateCenter;

import gameserver.GameServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The 4399 plug-ins on the SDK stand-in and the game's server on 127.0.0.1.
 */
@RunWith(RobolectricTestRunner.class)
public class M4399PluginsTest {
	private GameServer server;

	@Before
	public void freshSdk() throws Exception {
		// The wrapper inits once a process: each test starts as a newly started game.
		java.lang.reflect.Field inited = M4399Wrapper.class.getDeclaredField("mIsInited");
		inited.setAccessible(true);
		// The field is static, so the target object is null.
		inited.set(null, false);
		M4399Wrapper.setLogined(false);
		// Drops the SDK session, so getInstance builds a new one with no user.
		OperateCenter.getInstance().destroy();
		OperateCenter.setPaid(false);
		server = new GameServer("key-1");
	}

	@After
	public void stopServer() {
		server.stop();
	}

	/**
	 * Full developer info, with the login and order URLs pointing at this test's server.
	 */
	private Game game(String appKey) {
		return new Game("APPKEY", appKey, "Orientation", "LANDSCAPE", "PopLogoStyle", "TWO", "PopWinPosition",
				"TOP", "oauthLoginServer", server.url("/login"), "r_order_url", server.url("/order"));
	}

	@Test
	public void userM4399LogsInThroughTheGameServer() throws Exception {
		Game game = game("key-1");
		UserM4399 user = new UserM4399(game.activity);
		game.expect(user, 0);

		user.login();
		game.expect(user, 2);
		assertTrue(user.isLogined());
		assertEquals("m4399_" + user.getUserID(), user.getUserIDWithPrefix());
		assertTrue(user.getUserID().matches("\\d+"));

		user.logout();
		// Logout reports two results: 15 and then 7.
		game.expect(user, 15);
		game.expect(user, 7);
		assertFalse(user.isLogined());
		assertFalse(OperateCenter.getInstance().isLogin());

		user.accountSwitch();
		game.expect(user, 15);
		OperateCenter.getInstance().switchAccount();
		// A switch started in the SDK's user center also reports 15.
		game.expect(user, 15);

		user.exit();
		// The SDK's quit prompt answers stay, so exit reports nothing and the Activity keeps
		// running.
		game.expectNothing();
		assertFalse(game.activity.isFinishing());

		OperateCenter sdk = OperateCenter.getInstance();
		PluginWrapper.onDestroy();
		// Destroying through PluginWrapper ends the SDK session, so getInstance returns a new one;
		// user.destroy does the same.
		assertNotSame(sdk, OperateCenter.getInstance());
		sdk = OperateCenter.getInstance();
		user.destroy();
		assertNotSame(sdk, OperateCenter.getInstance());
	}

	@Test
	public void userM4399FailsWithoutDeveloperKeyOrVerifiedLogin() throws Exception {
		// This info lacks PopWinPosition and both server URLs, and init reports 1.
		Game game = new Game("APPKEY", "key-1", "Orientation", "LANDSCAPE", "PopLogoStyle", "ONE");
		UserM4399 user = new UserM4399(game.activity);
		game.expect(user, 1);

		game = game("key-2");
		user = new UserM4399(game.activity);
		game.expect(user, 0);
		user.login();
		// key-2 differs from the server's key-1, so the login the SDK signs fails the server's
		// check and reports 6.
		game.expect(user, 6);
		assertFalse(user.isLogined());
		IAPOnlineM4399 iap = new IAPOnlineM4399(game.activity);
		game.expect(iap, 5);
		OperateCenter.setPaid(true);
		iap.payForProduct(Game.product());
		// Paying after that failed login reports 1 with "Login failed", even though the recharge
		// would be paid.
		assertEquals("Login failed", game.expect(iap, 1));

		server.stop();
		user.login();
		// With the server stopped the POST fails, and login reports 6 with this message.
		assertEquals("getAccessToken onError", game.expect(user, 6));
	}

	@Test
	public void iapOnlineM4399PaysAnOrderOfTheGameServer() throws Exception {
		Game game = game("key-1");
		IAPOnlineM4399 iap = new IAPOnlineM4399(game.activity);
		game.expect(iap, 5);

		iap.payForProduct(Game.product());
		game.expect(iap, 1);
		// The recharge was unpaid, yet the plug-in keeps the order id the server gave.
		assertEquals("7-1", iap.getOrderId());

		OperateCenter.setPaid(true);
		iap.payForProduct(Game.product());
		assertTrue(game.expect(iap, 0).contains("7-2"));
		assertEquals("7-2", iap.getOrderId());

		iap.payForProduct(Game.product("Product_Type"));
		game.expect(iap, 4);

		game.dropNetwork();
		iap.payForProduct(Game.product());
		game.expect(iap, 3);
	}

	@Test
	public void iapOnlineM4399ReportsAFailedInit() throws Exception {
		Game game = new Game("Orientation", "LANDSCAPE", "PopLogoStyle", "ONE", "PopWinPosition", "LEFT");
		IAPOnlineM4399 iap = new IAPOnlineM4399(game.activity);
		// Without an APPKEY, init reports 6, and a later pay reports 6 too.
		game.expect(iap, 6);
		iap.payForProduct(Game.product());
		game.expect(iap, 6);
	}
}
