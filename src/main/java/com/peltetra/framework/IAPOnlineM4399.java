/*
 * Payment plug-in that charges through the 4399 OperateCenter SDK. Construction stores the
 * activity and this instance in static fields, then starts M4399Wrapper init on the main thread,
 * which reports code 5 or 6. payForProduct checks init, network and login, logging in first if
 * needed. addPayment then builds a request with IAPWrapper.formatPayRequestData and asks the
 * server for an order id through IAPWrapper.getPayOrderId. A non-empty id leads to payOnline,
 * which calls OperateCenter recharge with a whole-number amount. Every result goes through
 * payResult to IAPWrapper.onPayResult.
 */
package com.peltetra.framework;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import cn.m4399.operate.OperateCenter;

import com.peltetra.Util.SdkHttpListener;

import java.util.Hashtable;

public class IAPOnlineM4399 implements InterfaceIAP {
	private static final String LOG_TAG = "IAPOnlinem4399";

	/**
	 * Shared by all instances, so a new instance replaces the activity and the reporting instance;
	 * the context must be an Activity or the constructor throws ClassCastException.
	 */
	private static Activity mActivity = null;
	private static InterfaceIAP mIAPOnline = null;
	private static String mOrderId = "";
	/**
	 * Gates only LogD; LogE always logs.
	 */
	private static boolean mDebug = false;

	public IAPOnlineM4399(Context context) {
		mActivity = (Activity) context;
		mIAPOnline = this;

		initDeveloperInfo(Wrapper.getDeveloperInfo());
	}

	private static void LogD(String msg) {
		if (mDebug) {
			Log.d(LOG_TAG, msg);
		}
	}

	private static void LogE(String msg, Exception e) {
		Log.e(LOG_TAG, msg, e);
		e.printStackTrace();
	}

	private void addPayment(Hashtable<String, String> curCPInfo) {
		try {
			LogD("productInfo==>" + curCPInfo.toString());
			System.out.println("productInfo==>" + curCPInfo.toString());

			String productId = curCPInfo.get("Product_Id");
			String productName = curCPInfo.get("Product_Name");
			String productPrice = curCPInfo.get("Product_Price");
			String productCount = curCPInfo.get("Product_Count");
			String roleId = curCPInfo.get("Role_Id");
			String roleName = curCPInfo.get("Role_Name");
			String zoneId = curCPInfo.get("Server_Id");
			String productType = curCPInfo.get("Product_Type");
			String goldNum = curCPInfo.get("Coin_Num");
			String cpOrder = curCPInfo.get("EXT");
			// Product_Count is not in this check; a null count makes Integer.parseInt throw
			// NumberFormatException, and the outer catch reports code 1.
			if (productId == null || productName == null
					|| productPrice == null || roleId == null
					|| roleName == null || zoneId == null
					|| productType == null) {

				payResult(4,
						"something is null");
				return;
			}

			if (cpOrder == null) {
				cpOrder = "";
			}

			int count;
			// Any count of 1 or less, including 0 or negatives, becomes 1; "3" stays 3.
			if (Integer.parseInt(productCount) > 1) {
				count = Integer.parseInt(productCount);
			} else {
				count = 1;
			}
			// Total price as a float: unit "9.99" with count 3 gives about 29.97, which is sent as
			// its String.valueOf text.
			final float price = Float.parseFloat(productPrice) * count;
			Hashtable<String, String> params = IAPWrapper
					.formatPayRequestData(String.valueOf(price),
							roleId, zoneId, roleId, productId, productName,
							goldNum, productType, productCount, cpOrder);
			// The order URL comes from the SDK server name and rides along with the request
			// parameters.
			params.put("r_order_url",
					Wrapper.getSDKParm_r_order_url(M4399Wrapper
							.getSDKServerName()));

			SdkHttpListener listener = new SdkHttpListener() {

				@Override
				public void onError() {
					payResult(1, "getPayOrderId->onError");
				}

				public void onResponse(String response) {

					Log.d(LOG_TAG, "getOrderIdResponse==>" + response);

					try {

						GetOrderIdCallbackDataInfo getOrderIdCallback = IAPWrapper.handlerGetOrderIdDataFromServer(response, new IPayCallback() {
							
							@Override
							public void onSuccessed(int code, String msg) { }
							
							@Override
							public void onFailed(int code, String msg) { }
						});						
						
						// The order id is kept in the shared static field that getOrderId returns,
						// and this order's own copy is recharged. An empty id counts as failure.
						final String orderId = getOrderIdCallback.orderId;
						mOrderId = orderId;
						// The id check and recharge run on the main thread; an empty id reports
						// code 1 instead of recharging.
						Runnable runnable = new Runnable() {
							public void run() {
								if (!orderId.equals("")) {
									payOnline(price, productName, orderId);
								} else {
									payResult(1,
											"getPayOrderId faild");
								}
							}
						};
						PluginWrapper.runOnMainThread(runnable);

					} catch (Exception e) {
						LogE("Error during payment", e);
						payResult(1,
								"getPayOrderId faild " + e.toString());
					}
				}
			};

			IAPWrapper.getPayOrderId(mActivity, params,
					listener);

		} catch (Exception e) {
			LogE("Error during payment", e);
			payResult(1,
					"getPayOrderId faild " + e.toString());
		}
	}

	private void initDeveloperInfo(final Hashtable<String, String> cpInfo) {
		LogD("initDeveloperInfo invoked " + cpInfo.toString());

		PluginWrapper.runOnMainThread(new Runnable() {
			@Override
			public void run() {
				ILoginCallback listener = new ILoginCallback() {
					@Override
					public void onSuccessed(int errorcode, String msg) {
						payResult(5, msg);
					}

					@Override
					public void onFailed(int errorcode, String msg) {
						payResult(6,
								"initSDK failed! " + msg);
					}
				};

				// A false return from initSDK reports 6 at once; otherwise the listener reports 5
				// or 6 later.
				if (!M4399Wrapper.initSDK(mActivity, cpInfo,
						listener)) {
					payResult(6,
							"m4399Wrapper.initSDK false");
				}
			}
		});
	}

	private void payOnline(float price, String productName, String orderId) {
		// The cast truncates toward zero, so 29.97 becomes 29 and 0.5 becomes 0, which is then
		// raised to 1.
		int amount = (int) price;
		if (amount < 1) {
			amount = 1;
		}
		Wrapper.getSDKParm_r_nofify_url(M4399Wrapper.getSDKServerName());
		OperateCenter.getInstance().recharge(mActivity, amount, orderId,
				productName, new OperateCenter.OnRechargeFinishedListener() {

					@Override
					public void onRechargeFinished(boolean success, int code,
							String result) {

						// Success reports 0 with the SDK's result text; anything else reports 1.
						if (success) {

							payResult(0, result);
						} else {
							payResult(1, result);
						}
					}
				});
	}

	private void payResult(int resultCode, String msg) {
		IAPWrapper.onPayResult(mIAPOnline, resultCode, msg);
		LogD("payResult: " + resultCode + " msg : " + msg);
	}

	@Override
	public String getOrderId() {
		return mOrderId;
	}

	@Override
	public String getPluginId() {
		return M4399Wrapper.getPluginId();
	}

	@Override
	public String getPluginVersion() {
		return M4399Wrapper.getPluginVersion();
	}

	@Override
	public String getSDKVersion() {
		return M4399Wrapper.getSDKVersion();
	}

	@Override
	public void payForProduct(final Hashtable<String, String> productInfo) {
		LogD("ProductInfo==>" + productInfo.toString());

		PluginWrapper.runOnMainThread(new Runnable() {
			public void run() {

				if (!M4399Wrapper.isInited()) {
					payResult(6,
							"inited fialed!");
					return;
				}
				if (!M4399Wrapper.networkReachable(mActivity)) {
					payResult(3,
							"Network not available!");
					return;
				}

				if (M4399Wrapper.isLogined()) {
					addPayment(productInfo);
				} else {
					// A failed login reports code 1 and no payment request is sent.
					M4399Wrapper.userLogin(mActivity, new ILoginCallback() {

						@Override
						public void onSuccessed(int code, String msg) {
							addPayment(productInfo);
						}

						@Override
						public void onFailed(int code, String msg) {

							payResult(1,
									"Login failed");
						}
					});
				}
			}
		});
	}

	@Override
	public void setDebugMode(boolean bDebug) {
		// The flag is also forwarded to M4399Wrapper.
		mDebug = bDebug;
		M4399Wrapper.setDebugMode(mDebug);
	}

}
