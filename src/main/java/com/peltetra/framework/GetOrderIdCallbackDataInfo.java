/*
 * Filled by IAPWrapper.handlerGetOrderIdDataFromServer; orderId starts empty, so a refused order
 * needs no extra assignment.
 */
package com.peltetra.framework;

/**
 * The game's server's answer to an order: its id, empty when refused.
 */
public class GetOrderIdCallbackDataInfo {
	public String orderId = "";
}
