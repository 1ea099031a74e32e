/*
 * Gives pay plug-ins three steps with the game's server: formatPayRequestData names the order
 * fields, getPayOrderId POSTs them, and handlerGetOrderIdDataFromServer reads the answer into an
 * order id. Results that a plug-in reports go straight to Wrapper's result listener.
 */
package com.peltetra.framework;

import android.content.Context;

import com.peltetra.Util.SdkHttpListener;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Hashtable;

/**
 * Carries pay plug-in results to the game and orders to the game's server.
 */
public class IAPWrapper {
	/**
	 * Must stay in the same order as formatPayRequestData's parameters, since
	 * Wrapper.formatRequestData pairs names with values by position.
	 */
	private static final String[] PAY_FIELDS = { "price", "role_id", "server_id", "user_id", "product_id",
			"product_name", "coin_num", "product_type", "product_count", "ext" };

	public static void onPayResult(InterfaceIAP plugin, int code, String msg) {
		Wrapper.onResult(plugin, code, msg);
	}

	public static Hashtable<String, String> formatPayRequestData(String price, String roleId, String serverId,
			String userId, String productId, String productName, String coinNum, String productType,
			String productCount, String ext) {
		return Wrapper.formatRequestData(PAY_FIELDS, price, roleId, serverId, userId, productId, productName, coinNum,
				productType, productCount, ext);
	}

	/**
	 * POSTs the order to its "r_order_url".
	 */
	public static void getPayOrderId(Context context, Hashtable<String, String> params, SdkHttpListener listener) {
		// A missing "r_order_url" makes the request fail inside Wrapper.post, so the listener gets
		// onError.
		Wrapper.post(params.get("r_order_url"), params, listener);
	}

	/**
	 * Reads {"status":"ok","data":{"order_id"}}; any other answer gives an empty orderId.
	 */
	public static GetOrderIdCallbackDataInfo handlerGetOrderIdDataFromServer(String json, IPayCallback callback) {
		GetOrderIdCallbackDataInfo info = new GetOrderIdCallbackDataInfo();
		try {
			JSONObject answer = new JSONObject(json);
			if ("ok".equals(answer.optString("status"))) {
				// For {"status":"ok","data":{"order_id":"7-1"}} this gives "7-1"; an ok answer
				// without data or order_id throws, and the catch leaves the id empty.
				info.orderId = answer.getJSONObject("data").getString("order_id");
			}
		} catch (JSONException e) {
			info.orderId = "";
		}
		return info;
	}
}
