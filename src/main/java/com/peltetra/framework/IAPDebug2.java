/*
 * Debug payment plug-in that reports each payment and SDK-init outcome as an integer code through
 * payResult to IAPWrapper.onPayResult. Construction stores the context, makes this the static live
 * instance and starts SDK init on the main thread, which reports code 5 or 6. payForProduct checks
 * init, network and login on the main thread. Without a login it stores the product in a static
 * pending slot and asks DebugWrapper to log in. getPayOrderId checks the required keys, normalises
 * count and price back into the same table and reports code 0. Static helpers give the login and
 * dialog classes the live instance's context, result reporting and pending product, so a deferred
 * payment can resume.
 */
package com.peltetra.framework;

import android.content.Context;
import android.util.Log;

import java.text.DecimalFormat;
import java.util.Hashtable;

public class IAPDebug2 implements InterfaceIAP {
    private static final String LOG_TAG = "IAPDebug2";

    /**
     * Used for the network check and SDK init, and handed out by the static getContext to the
     * dialog classes.
     */
    private Context mContext = null;

    /**
     * Always this instance; it is the plug-in identity given to initSDK and to
     * IAPWrapper.onPayResult.
     */
    private InterfaceIAP mAdapter = null;

    private String mOrderId;

    // The live plug-in, and the product that waits for a login before it is paid
    private static IAPDebug2 sLive = null;
    /**
     * Replaced by each payForProduct call that needs a login, so only the latest waiting product
     * is kept.
     */
    private static Hashtable<String, String> sPendingProductInfo = null;

    public IAPDebug2(Context context) {
        mContext = context;
        mAdapter = this;
        // Each new instance replaces the live one, so the static helpers act on the most recent
        // instance and need at least one to exist.
        sLive = this;

        // Runs after the fields are set, because the posted runnable reads mContext and mAdapter.
        initDeveloperInfo(Wrapper.getDeveloperInfo());
    }

    @Override
    public String getOrderId() {
        return mOrderId;
    }

    @Override
    public String getPluginId() {
        LogD("getPluginId() invoked!");
        return "0001";
    }

    @Override
    public String getPluginVersion() {
        LogD("getPluginVersion() invoked!");

        return DebugWrapper.getInstance().getPluginVersion();
    }

    @Override
    public String getSDKVersion() {
        LogD("getSDKVersion() invoked!");

        return DebugWrapper.getInstance().getSDKVersion();
    }

    @Override
    public void payForProduct(final Hashtable<String, String> cpInfo) {
        LogD("payForProduct(" + cpInfo.toString() + ")invoked!");

        // The checks run later on the main thread, so this method returns before any result is
        // reported.
        PluginWrapper.runOnMainThread(new Runnable() {
            public void run() {
                // The checks run in order: init failure reports 1, a missing network reports 3,
                // and only then is the login state checked.
                if (!DebugWrapper.getInstance().isInited()) {
                    payResult(1, "init fail");
                    return;
                }
                if (!DebugWrapper.getInstance().networkReachable(mContext)) {
                    payResult(3,
                            "Network not available!");
                    return;
                }

                if (DebugWrapper.getInstance().isLogined()) {
                    getPayOrderId(cpInfo);
                } else {
                    // Kept so LoginResultCallback can resume this product through
                    // startPendingPayment after a dialog login.
                    sPendingProductInfo = cpInfo;
                    DebugWrapper.getInstance().userLogin(new ILoginCallback() {

                        @Override
                        public void onSuccessed(int errorcode, String msg) {
                            getPayOrderId(cpInfo);
                        }

                        @Override
                        public void onFailed(int errorcode, String msg) {
                            payResult(1,
                                    "login fail,msg:" + msg);
                        }
                    });
                }

            }
        });
    }

    @Override
    public void setDebugMode(boolean bDebug) {
    	LogD("setDebugMode(" + bDebug + ") invoked! it is not used.");
    }

    private void initDeveloperInfo(final Hashtable<String, String> cpInfo) {
        LogD("configDeveloperInfo(" + cpInfo.toString() + ")invoked!");

        PluginWrapper.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                // Asynchronous init success maps to 5 and failure to 6; a false return from
                // initSDK also reports 6.
                ILoginCallback listener = new ILoginCallback() {
                    @Override
                    public void onSuccessed(int errorcode, String msg) {
                        payResult(5, msg);
                    }

                    @Override
                    public void onFailed(int errorcode, String msg) {
                        payResult(6, msg);
                    }

                };

                if (!DebugWrapper.getInstance().initSDK(mContext, cpInfo,
                        mAdapter, listener)) {
                    payResult(6,
                            "initSDK false");
                }
            }
        });
    }

    static Context getContext() {
        return sLive.mContext;
    }

    static int getResourceId(String name, String type) {
        return DebugWrapper.getInstance().getResourceId(name, type);
    }

    static void reportPayResult(int resultCode, String msg) {
        sLive.payResult(resultCode, msg);
    }

    static Hashtable<String, String> getPendingProductInfo() {
        return sPendingProductInfo;
    }

    static void startPendingPayment(Hashtable<String, String> productInfo) {
        // Resumes on the live instance and skips the init and network checks that payForProduct
        // makes.
        sLive.getPayOrderId(productInfo);
    }

    /**
     * Reports code 0 with the normalised table's toString as its message; it makes no call to a
     * server.
     */
    private void getPayOrderId(Hashtable<String, String> cpInfo) {
        String productId = cpInfo.get("Product_Id");
        String productName = cpInfo.get("Product_Name");
        String productPrice = cpInfo.get("Product_Price");
        String productCount = cpInfo.get("Product_Count");
        String roleId = cpInfo.get("Role_Id");
        String roleName = cpInfo.get("Role_Name");
        String zoneId = cpInfo.get("Server_Id");
        String productType = cpInfo.get("Product_Type");
        String goldNum = cpInfo.get("Coin_Num");
        String cpOrder = cpInfo.get("EXT");

        // Product_Type, Coin_Num and EXT are optional; any other missing key reports code 4 and
        // leaves the table unchanged.
        if (productId == null || productName == null || productPrice == null
                || productCount == null || roleId == null
                || roleName == null || zoneId == null) {
            LogD("something is null");
            payResult(4,
                    "something is null");
            return;
        }
        if (cpOrder == null) {
            cpOrder = "";
        }
        int count;
        float price;
        try {
            count = Integer.parseInt(productCount);
            // Count is clamped to at least 1 and unit price to at least 0.01, then multiplied:
            // count "0" and price "2.5" give 2.5, while count "3" and price "0.333" give about
            // 0.999, which formats as "1.00".
            if (count < 1) {
                count = 1;
            }
            price = Float.parseFloat(productPrice);
            if (price < 0.01f) {
                price = 0.01f;
            }
            price = price * count;
        } catch (NumberFormatException e) {
            payResult(1, "Product_Count or Product_Price is not a number");
            return;
        }

        // Always two decimals; the decimal separator follows the default locale's symbols.
        DecimalFormat decimalFormat = new DecimalFormat("0.00");
        productPrice = decimalFormat.format(price);

        productCount = String.valueOf(count);
        // Written back into the caller's table, so Product_Price now holds the total rather than
        // the unit price.
        cpInfo.put("Product_Price", productPrice);
        cpInfo.put("Product_Count", productCount);
        cpInfo.put("EXT", cpOrder);

        payResult(0, cpInfo.toString());
    }

    private void payInSDK(Hashtable<String, String> returnValue) {
        try {
        	Wrapper.getSDKParm_r_nofify_url(DebugWrapper.getInstance().getSDKServerName());
            LogD("pay params:");

            PluginWrapper.runOnMainThread(new Runnable() {
				@Override
				public void run() {
				}
            });

        } catch (Exception e) {
            LogE("payInSDK error", e);
            payResult(1, "payInSDK error");
            return;
        }
    }

    // 打支付日志
    protected void LogE(String msg, Exception e) {
        // A null exception is logged as the message alone.
        if (e == null) {
            Log.e(LOG_TAG, msg);
        } else {
            Log.e(LOG_TAG, msg, e);
        }
    }

    protected void LogD(String msg) {
        try {
            Log.d(LOG_TAG, msg);
        } catch (Exception e) {
            LogE("LogD error", e);
        }
    }

    public void payResult(int resultCode, String msg) {
        LogD("payResult( " + resultCode + ", " + msg + ") invoked!");
        IAPWrapper.onPayResult(mAdapter, resultCode, msg);
    }

}
