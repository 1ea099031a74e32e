/*
 * Simulates an in-app payment plugin: it validates product data, asks the user to log in or
 * confirm, and reports each outcome as a numeric code. The constructor registers the instance as
 * its own adapter and starts SDK setup through DebugWrapper. payForProduct checks setup and
 * network state, then getPayOrderId cleans up the product table and reports it. Nested listeners
 * handle HTTP replies and dialog buttons, and the static fields mInited, mServerUrl, mAppKey,
 * mAppSecret and mProductInfo are shared by every instance. Nearly every result goes through
 * payResult to IAPWrapper.onPayResult.
 */
package com.peltetra.framework;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.EditText;

import com.peltetra.Util.SdkHttpListener;

import java.text.DecimalFormat;
import java.util.Hashtable;

import org.json.JSONException;
import org.json.JSONObject;

public class IAPDebug implements InterfaceIAP
{

    private static final String LOG_TAG = "IAPDebug";
    /**
     * Holds this instance. It is passed to initSDK and to IAPWrapper.onPayResult, so results are
     * reported against this plugin.
     */
    private InterfaceIAP mAdapter;
    private Context mContext;
    /**
     * Stays null until OrderIdHttpListener reads an order response whose status is "ok".
     */
    private String mOrderId;

    // Simulated SDK state filled in by the delayed init
    private static boolean mInited;
    /**
     * Filled by DelayedInitRunnable from the developer info keys server_url, uapi_key and
     * uapi_secret. UserLoginHttpListener copies them into the token request.
     */
    private static String mServerUrl;
    private static String mAppKey;
    private static String mAppSecret;
    // Product info to resume paying with after a login
    private static Hashtable<String, String> mProductInfo;

    /**
     * mAdapter must be assigned before configDeveloperInfo, because the queued runnable passes it
     * to initSDK. Init codes 5 or 6 can therefore reach payResult before any payment is started.
     */
    public IAPDebug(Context context)
    {
        mContext = context;
        mAdapter = this;
        // The table must not be null, because configDeveloperInfo calls toString on it for its log
        // line.
        Hashtable<String, String> cpInfo = Wrapper.getDeveloperInfo();
        configDeveloperInfo(cpInfo);
    }

    public String getOrderId()
    {
        return mOrderId;
    }

    public String getPluginId()
    {
        LogD("getPluginId() invoked!");
        return DebugWrapper.getInstance().getPluginId();
    }

    public String getPluginVersion()
    {
        LogD("getPluginVersion() invoked!");
        return DebugWrapper.getInstance().getPluginVersion();
    }

    public String getSDKVersion()
    {
        LogD("getSDKVersion() invoked!");
        return DebugWrapper.getInstance().getSDKVersion();
    }

    /**
     * info must not be null, since it is logged with toString. The checks run inside the queued
     * Runnable, so the result arrives later. Init is checked before network, so an uninitialised
     * plugin reports code 1 even when offline.
     */
    public void payForProduct(final Hashtable<String, String> info)
    {
        LogD("payForProduct(" + info.toString() + ")invoked!");
        PluginWrapper.runOnMainThread(new Runnable()
        {

            public void run()
            {
                if (!DebugWrapper.getInstance().isInited())
                {
                    payResult(1, "init fail");
                    return;
                }
                if (!DebugWrapper.getInstance().networkReachable(mContext))
                {
                    payResult(3, "Network not available!");
                    return;
                } else
                {
                    // From here, validation and the final code 0 or 4 report come from
                    // getPayOrderId.
                    getPayOrderId(info);
                    return;
                }
            }
        });
    }

    public void setDebugMode(boolean flag)
    {
    	// The flag is only logged and changes nothing.
    	LogD("setDebugMode(" + flag + ") invoked! it is not used.");
    }

    /**
     * The listener maps init success to code 5 and failure to code 6. When initSDK returns false,
     * code 6 "initSDK false" is reported directly, separately from the listener.
     */
    private void configDeveloperInfo(final Hashtable<String, String> cpInfo)
    {
        LogD("configDeveloperInfo(" + cpInfo.toString() + ")invoked!");
        PluginWrapper.runOnMainThread(new Runnable()
        {

            public void run()
            {
                ILoginCallback listener = new ILoginCallback()
                {

                    public void onFailed(int i, String msg)
                    {
                        payResult(6, msg);
                    }

                    public void onSuccessed(int i, String msg)
                    {
                        payResult(5, msg);
                    }
                };
                if (!DebugWrapper.getInstance().initSDK(mContext, cpInfo, mAdapter, listener))
                    payResult(6, "initSDK false");
            }
        });
    }

    /**
     * Seven keys are required. The table is then rewritten in place: Product_Price becomes the
     * two-decimal total, Product_Count the clamped count, and EXT a string. The whole table is
     * reported as code 0. The login callbacks call this method with the static mProductInfo.
     */
    private void getPayOrderId(Hashtable<String, String> info)
    {
        String product_id = info.get("Product_Id");
        String product_name = info.get("Product_Name");
        String product_price = info.get("Product_Price");
        String product_num = info.get("Product_Count");
        String role_id = info.get("Role_Id");
        String role_name = info.get("Role_Name");
        String server_id = info.get("Server_Id");
        String product_type = info.get("Product_Type");
        String coin_num = info.get("Coin_Num");
        String ext = info.get("EXT");
        // Any missing required key reports code 4. EXT, Product_Type and Coin_Num may be absent.
        if (product_id == null || product_name == null || product_price == null || product_num == null || role_id == null || role_name == null || server_id == null)
        {
        	LogD("something is null");
            payResult(4, "something is null");
            return;
        }
        		
        // A Hashtable rejects null values, so EXT must become a string before the put below.
        if (ext == null)
            ext = "";
        // A count or price that is not a number reports code 1.
        int count;
        float price;
        try
        {
            // Count is raised to at least 1 and price to at least 0.01, then price becomes the
            // total. For example, count "0" with price "2.5" gives 2.5, and count "3" with price
            // "0.001" gives 0.01 times 3, which is 0.03.
            count = Integer.parseInt(product_num);
            if (count < 1)
                count = 1;
            price = Float.parseFloat(product_price);
            if (price < 0.01F)
                price = 0.01F;
            price *= count;
        }
        catch (NumberFormatException e)
        {
            payResult(1, "Product_Count or Product_Price is not a number");
            return;
        }
        // The pattern "0.00" always prints two decimals and at least one integer digit, so a total
        // of 5 becomes "5.00" and 0.03 becomes "0.03".
        DecimalFormat fmt = new DecimalFormat("0.00");
        product_price = fmt.format(price);
        product_num = String.valueOf(count);
        // After this put, Product_Price holds the total rather than the unit price. Running this
        // method again on the same table would multiply by the count a second time.
        info.put("Product_Price", product_price);
        info.put("Product_Count", product_num);
        info.put("EXT", ext);
        payResult(0, info.toString());
    }

    private void payInSDK(Hashtable<String, String> info)
    {
    	try {
        // The return value is not kept. Any exception thrown here or while queuing reports code 1
        // "payInSDK error".
        Wrapper.getSDKParm_r_nofify_url(DebugWrapper.getInstance().getSDKServerName());
        LogD("pay params:");
        
        PluginWrapper.runOnMainThread(new Runnable()
        {

            public void run()
            {
            }
        });
    	} catch (Exception ex) {
    		LogE("payInSDK error", ex);
    		payResult(1, "payInSDK error");
    	}
    }

    // Shows the payment confirmation dialog for a fetched order
    private void addPayment(String orderId, int money)
    {
        // The int amount widens to float in the AddPaymentRunnable constructor.
        PluginWrapper.runOnMainThread(new AddPaymentRunnable(orderId, money));
    }

    // Continues a payment the user confirmed in the dialog
    private void addSdkPayment(String orderId, float money)
    {
        // Only the static mProductInfo is forwarded; orderId and money are not passed on.
        payInSDK(mProductInfo);
    }

    private void userLogin(String userName, String password, ILoginCallback callback)
    {
        // A new UserDebug2 is built for each login, using the stored context.
        new UserDebug2(mContext).userLogin(userName, password, callback);
    }

    static int getResourceId(String name, String type)
    {
        // Resolves a resource id by name and type. ShowDialogRunnable uses it for its string ids.
        return UserDebug2.getResourceId(name, type);
    }

    
    private class ConfigDeveloperInfoRunnable implements Runnable
    {

        public void run()
        {
            // mInited is set only inside the delayed task, so this guard stops further scheduling
            // only after that one-second delay has run.
            if (!mInited)
            {
                // The task is posted 1000 ms later on a Handler created with no Looper argument,
                // so the calling thread must have a Looper.
                class DelayedInitRunnable implements Runnable
                {


                    public void run()
                    {
                        mInited = true;
                        mServerUrl = Wrapper.getDeveloperInfo().get("server_url");
                        mAppKey = Wrapper.getDeveloperInfo().get("uapi_key");
                        mAppSecret = Wrapper.getDeveloperInfo().get("uapi_secret");
                        // Init succeeds (code 5) if any one of the four keys is present. Code 6 is
                        // reported only when all four are missing.
                        if(mServerUrl != null || mAppKey != null || mAppSecret != null || Wrapper.getDeveloperInfo().get("private_key") != null)
                        {
                            payResult(5, null);
                            return;
                        } else
                        {
                            payResult(6, "fail to  call init of AgentManager");
                            return;
                        }
                    }
                }

                (new Handler()).postDelayed(new DelayedInitRunnable(), 1000L);
            }
        }
    }

    /**
     * Expects a reply shaped like {"status":"ok","data":{"order_id":...}}. On "ok" it stores the
     * id and shows the confirm dialog with the amount. Any other status reports code 1, a network
     * error reports code 3, and a JSON error is only printed with no result reported.
     */
    private class OrderIdHttpListener
        implements SdkHttpListener
    {

        final int money;

        public final void onError()
        {
            payResult(3, null);
        }

        public final void onResponse(String responseOut)
        {
            LogD(responseOut);
            try
            {
                JSONObject jsonObj = new JSONObject(responseOut);
                // getString throws when the key is missing, which sends control to the catch block
                // below.
                String status = jsonObj.getString("status");
                if (status != null && status.equals("ok"))
                {
                	JSONObject jsonObjData = jsonObj.getJSONObject("data");
                    mOrderId = jsonObjData.getString("order_id");
                    addPayment(mOrderId, money);
                } else
                {
                	payResult(1, null);
                }
            }
            catch (JSONException e)
            {
                e.printStackTrace();
            }
        }

        OrderIdHttpListener(int money)
        {
            super();
            this.money = money;
        }
    }

    /**
     * view must be the inflated layout that holds txt_username and txt_password. The negative
     * button logs out and reports code 2. The positive button logs in and, on success, resumes the
     * order step with mProductInfo.
     */
    private class PayLoginDialogListener
    implements android.content.DialogInterface.OnClickListener
    {

        View view;

        public void onClick(DialogInterface dialog, int which)
        {
        // Any other button is ignored.
        switch (which)
        {
            default:
                return;

            case DialogInterface.BUTTON_NEGATIVE: 
                UserDebug2.setLogined(false);
                payResult(2, "");
                return;

            case DialogInterface.BUTTON_POSITIVE: 
                // Both fields are found by resource name, so the layout ids must match these
                // names.
                EditText editTextUserName = view.findViewById(UserDebug2.getResourceId("txt_username", "id"));
                EditText editTextPwd = view.findViewById(UserDebug2.getResourceId("txt_password", "id"));
                if (editTextUserName.getText().toString().isEmpty() || editTextPwd.getText().toString().isEmpty())
                {
                    payResult(1, "username or password is empty");
                    return;
                }
                class LoginCallbackImpl implements ILoginCallback
                {
                    public void onFailed(int code, String strMsg)
                    {
                        UserDebug2.setLogined(false);
                        payResult(1, strMsg);
                    }

                    public void onSuccessed(int code, String strMsg)
                    {
                        UserDebug2.setLogined(true);
                        getPayOrderId(mProductInfo);
                    }
                }
                userLogin(editTextUserName.getText().toString(), editTextPwd.getText().toString(), new LoginCallbackImpl());
                return;
            }
        }

        PayLoginDialogListener(View view)
        {
            super();
            this.view = view;
        }
    }

    /**
     * An errMsg of "success" reports code 0. Any other value, or malformed JSON, reports code 1,
     * and a network error reports code 3, all with empty messages.
     */
    private class PayHttpListener
        implements SdkHttpListener
    {

        public final void onError()
        {
        	payResult(3, "");
        }

        public final void onResponse(String response)
        {
            Log.d("onResponse", response);
            try
            {
                JSONObject json = new JSONObject(response);
                String status = json.getString("errMsg");
                if (status != null && status.equals("success"))
                	payResult(0, "");
                else
                	payResult(1, "");
            }
            catch (JSONException e)
            {
            	payResult(1, "");
            }
        }

        private PayHttpListener()
        {
            super();
        }
    }

    /**
     * Login happens in two requests: the login reply must carry errMsg "success" plus data.user_id
     * and data.session_id, and then an access token is requested. The token's ext reaches the
     * callback through onSuccessed(2, ext), and every failure calls onFailed(5, "").
     */
    private class UserLoginHttpListener
        implements SdkHttpListener
    {

        final ILoginCallback callback;

        public void onError()
        {
            callback.onFailed(5, "");
        }

        public void onResponse(String responseOut)
        {
            try
            {
                JSONObject json = new JSONObject(responseOut);
                String status = json.getString("errMsg");
                if (status != null && status.equals("success"))
                {
                    JSONObject data = json.getJSONObject("data");
                    Log.d("data", data.toString());
                    // The session must be stored first, because the token request below reads
                    // user_id and session_id back through the UserDebug2 getters.
                    UserDebug2.setSimUserInfo(data.getString("user_id"), data.getString("session_id"));
                    Hashtable<String, String> cpInfo = new Hashtable<String, String>();
                    // The token request carries channel "simsdk", the stored server URL and keys,
                    // and the session just saved.
                    cpInfo.put("channel", "simsdk");
                    cpInfo.put("server_url", mServerUrl);
                    cpInfo.put("session_id", UserDebug2.getSimSessionId());
                    cpInfo.put("user_id", UserDebug2.getSimUserId());
                    cpInfo.put("uapi_key", mAppKey);
                    cpInfo.put("uapi_secret", mAppSecret);
                    class TokenHttpListener
                        implements SdkHttpListener
                    {

                        public void onError()
                        {
                            callback.onFailed(5, "");
                        }

                        public void onResponse(String responseOut)
                        {
                            Log.d("onResponse", responseOut);
                            try
                            {
                                JSONObject jsonToken = new JSONObject(responseOut);
                                String token_status = jsonToken.getString("status");
                                if (token_status != null && token_status.equals("ok"))
                                {
                                    // optString yields an empty string when ext is absent, so the
                                    // callback always gets a non-null message.
                                    String ext = jsonToken.optString("ext");
                                    if (ext == null)
                                        ext = "";
                                    callback.onSuccessed(2, ext);
                                } else
                                {
                                    callback.onFailed(5, "");
                                }
                            }
                            catch (JSONException e)
                            {
                                callback.onFailed(5, "");
                            }
                        }
                    }

                    UserWrapper.getAccessToken(mContext, cpInfo, new TokenHttpListener());
                } else
                {
                    callback.onFailed(5, "");
                }
            }
            catch (JSONException e)
            {
                callback.onFailed(5, "");
            }
        }

        public UserLoginHttpListener(ILoginCallback callback)
        {
            super();
            this.callback = callback;
        }
    }
    
    /**
     * Its run method does nothing.
     */
    private class EmptyRunnable
    implements Runnable
{

public void run()
{
}

}



/**
 * The dialog's title, message and button labels are looked up by name in the app's own package.
 * The positive button continues through addSdkPayment, the negative button reports code 2, and any
 * exception while building the dialog reports code 1 "Pay failed".
 */
private class AddPaymentRunnable
    implements Runnable
{

    final String orderId;
    final float money;

    public final void run()
    {
        try
        {
        	AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
			builder.setTitle(mContext.getResources().getIdentifier("plugin_pay", "string", mContext.getPackageName()));
			builder.setMessage(mContext.getResources().getIdentifier("plugin_pay_content", "string", mContext.getPackageName()));
			class PaymentDialogListener
			    implements android.content.DialogInterface.OnClickListener
			{

			    public void onClick(DialogInterface dialog, int which)
			    {
			        switch (which)
			        {
			        default:
			            break;

			        case DialogInterface.BUTTON_NEGATIVE: 
			        	payResult(2, "the pay has been canceled");
			            
			            break;

			        case DialogInterface.BUTTON_POSITIVE: 
			        	addSdkPayment(orderId, money);
			        	
			            break;
			        }
			    }

			    PaymentDialogListener()
			    {
			        super();
			    }
			}

			PaymentDialogListener paymentListener = new PaymentDialogListener();
			builder.setPositiveButton(mContext.getResources().getIdentifier("plugin_pay", "string", mContext.getPackageName()), paymentListener);
			// The dialog from create() is not kept. builder.show() below builds and shows its own
			// dialog.
			builder.setNegativeButton(mContext.getResources().getIdentifier("plugin_cancel", "string", mContext.getPackageName()), paymentListener).create();
			
			builder.show();
        }
        catch (Exception e)
        {
        	LogE("Error during payment", e);
        	payResult(1, "Pay failed");
        }
    }

    AddPaymentRunnable(String orderId, float money)
    {
        super();
        this.orderId = orderId;
        this.money = money;
    }
}

/**
 * The three-argument form is used only when an exception is given, so the stack trace is logged
 * when present.
 */
protected void LogE(String msg, Exception e) {
	if (e == null) {
		Log.e(LOG_TAG, msg);
	} else {
		Log.e(LOG_TAG, msg, e);
	}
}

/**
 * Any exception from Log.d is passed to LogE instead of reaching the caller.
 */
protected void LogD(String msg) {
{
	try
	{
		Log.d(LOG_TAG, msg);
	}
	catch (Exception e) {
		LogE("LogD error", e);
	}
}
}

/**
 * This is the common exit for results. Codes used here are 0 for success, 1 for failure, 2 for
 * cancel, 3 for network errors, 4 for missing fields, and 5 or 6 for init success or failure.
 */
public void payResult(int code, String msg)
{
	LogD("payResult( " + code + ", " + msg + ") invoked!");
	IAPWrapper.onPayResult(this.mAdapter, code, msg);
}

/**
 * A static class, so it holds the outer instance explicitly. Only the positive button is handled,
 * and unlike PayLoginDialogListener a negative press reports nothing.
 */
private static class LoginClickListener implements DialogInterface.OnClickListener {
	final IAPDebug iapDebug;
	private final View view;

	LoginClickListener(IAPDebug debug, View view) {
		super();
		iapDebug = debug;
		this.view = view;
	}

	public void onClick(DialogInterface dialog, int which) {
		switch (which) {
		case DialogInterface.BUTTON_POSITIVE:
			EditText editTextUserName = view.findViewById(UserDebug2.getResourceId("txt_username", "id"));
			EditText editTextPwd = view.findViewById(UserDebug2.getResourceId("txt_password", "id"));
			if (editTextUserName.getText().toString().isEmpty() || editTextPwd.getText().toString().isEmpty())
			{
				iapDebug.payResult(1, "username or password is empty");
				return;
			}

            UserDebug2 userDebug = new UserDebug2(iapDebug.mContext);
            userDebug.userLogin(editTextUserName.getText().toString(), editTextPwd.getText().toString(), new LoginResultCallback(this));
            break;
		}
	}
}

private static class LoginResultCallback implements ILoginCallback {
	final LoginClickListener loginClickListener;

	LoginResultCallback(LoginClickListener listener) {
		super();
		this.loginClickListener = listener;
	}

	/**
	 * A failed login here only clears the login flag and reports no result.
	 */
	public void onFailed(int code, String strMsg) {
		UserDebug2.setLogined(false);
	}

	public void onSuccessed(int code, String strMsg) {
		UserDebug2.setLogined(true);
		// mProductInfo is static, which is why this static nested class can pass it straight to
		// the outer instance.
		loginClickListener.iapDebug.getPayOrderId(mProductInfo);
	}
}

/**
 * title and message are resource names resolved to string ids through getResourceId. The Ok
 * handler is empty, so pressing it just closes the dialog.
 */
private class ShowDialogRunnable implements Runnable {

	private final String title;
	private final String message;

	ShowDialogRunnable(String title, String message) {
		super();
		this.title = title;
		this.message = message;
	}

	public final void run() {
		AlertDialog alertDialog = (new android.app.AlertDialog.Builder(mContext))
				.setTitle(IAPDebug.getResourceId(title, "string"))
				.setMessage(IAPDebug.getResourceId(message, "string"))
				.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
					}
				})
				.create();
		alertDialog.show();
	}
}

}
