/*
 * Implemented by the pay plug-ins; each reports its results, init included, through
 * IAPWrapper.onPayResult.
 */
package com.peltetra.framework;

import java.util.Hashtable;

/**
 * A pay plug-in. Results go to IAPWrapper.
 */
public interface InterfaceIAP {
	String getPluginId();

	String getPluginVersion();

	String getSDKVersion();

	/**
	 * In the tests IAPOnlineM4399 keeps the server's order id here even when the recharge was not
	 * paid.
	 */
	String getOrderId();

	void payForProduct(Hashtable<String, String> productInfo);

	void setDebugMode(boolean debug);
}
