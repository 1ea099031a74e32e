/*
 * Implements the user plug-in interface for debugging by delegating login state, IDs and versions
 * to the DebugWrapper singleton and reporting outcomes through UserWrapper.onActionResult.
 * Construction stores the instance in a static field, and the login dialog classes report through
 * the most recently constructed instance because they only call static methods. Construction also
 * starts SDK initialisation on the main thread, whose callback reports code 0 or 1. Logout, exit,
 * account switch and the toolbar calls are posted to the main thread; login is not. A simulated
 * user ID and session ID are kept in static fields for other code to read.
 */
package com.peltetra.framework;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.util.Log;

import java.lang.reflect.Method;
import java.util.Hashtable;

/**
 * 联调 UserAdapter类。
 *
 */
public class UserDebug2 implements InterfaceUser
{
    private static final String LOG_TAG = "UserDebug2";

    private Context mContext = null;
    private InterfaceUser mAdapter = null;

    // The live plug-in, and the simulated session of the debug account
    private static UserDebug2 sAdapter = null;
    private static String sSimUserId;
    private static String sSimSessionId;

    /**
     * An instance must be built before userResult or getAdapter is used, because both read
     * sAdapter, which stays null until then; each later instance replaces it.
     */
    public UserDebug2(Context context)
    {
        mContext = context;
        mAdapter = this;
        sAdapter = this;
        // Runs last so mContext and mAdapter are already set when the posted initialisation reads
        // them; a null developer-info table throws here, inside the toString call.
        configDeveloperInfo(Wrapper.getDeveloperInfo());
    }

    @Override
    public String getPluginId()
    {
        LogD("getPluginId() invoked!");
        // A fixed ID, unlike the other getters, which read from DebugWrapper.
        return "0001";
    }

    @Override
    public String getPluginVersion()
    {
        LogD("getPluginVersion() invoked!");
        return DebugWrapper.getInstance().getPluginVersion();
    }

    @Override
    public String getSDKVersion()
    {
        LogD("getSDKVersion() invoked!");
        return DebugWrapper.getInstance().getSDKVersion();
    }

    @Override
    public String getUserID()
    {
        LogD("getUserID() invoked!");
        return DebugWrapper.getInstance().getUserID();
    }

    @Override
    public boolean isLogined()
    {
        LogD("isLogined() invoked!");
        return DebugWrapper.getInstance().isLogined();
    }

    @Override
    public boolean isSupportFunction(String functionName)
    {
        LogD("isSupportFunction(" + functionName + ") invoked!");
        // getMethods returns every public method, inherited ones included, so both "logout" and
        // "toString" give true. Only names are compared, so parameter lists are ignored, and a
        // null name gives false.
        Method[] methods = UserDebug2.class.getMethods();
        for (int i = 0; i < methods.length; i++)
        {
            if (methods[i].getName().equals(functionName))
            {
                return true;
            }
        }
        return false;
    }

    @Override
    public void login()
    {
        LogD("login() invoked!");
        // Passes the code DebugWrapper reports through unchanged, unlike
        // LoginDialogResultCallback, which substitutes fixed codes.
        DebugWrapper.getInstance().userLogin(new ILoginCallback() {
            @Override
            public void onFailed(int ret, String msg) {
                actionResult(ret, msg);
            }

            @Override
            public void onSuccessed(int ret, String msg) {
                actionResult(ret, msg);
            }
        });
    }

    @Override
    public String getLoginUserType() {
        // None of these three getters supplies a value; each returns null, so callers must handle
        // null.
        return null;
    }

    @Override
    public String getUserIDPrefix() {
        return null;
    }

    @Override
    public String getUserIDWithPrefix() {
        return null;
    }

    @Override
    public void setGameUserInfo(GameUserInfo userInfo) {

    }

    @Override
    public void setDebugMode(boolean bDebug)
    {
        LogD("setDebugMode(" + bDebug + ") invoked! it is not used.");
    }

    /**
     * Posts initialisation so that construction returns before the SDK starts. The callback
     * reports 1 on failure and 0 on success, whatever ret it receives; a false return from initSDK
     * reports 1 with its own message.
     */
    private void configDeveloperInfo(final Hashtable<String, String> cpInfo)
    {
        LogD("configDeveloperInfo("+cpInfo.toString()+")invoked!");
        PluginWrapper.runOnMainThread(new Runnable()
        {
            @Override
            public void run()
            {
                ILoginCallback listener = new ILoginCallback() {
                    @Override
                    public void onFailed(int ret, String msg) {
                        actionResult(1,msg);
                    }

                    @Override
                    public void onSuccessed(int ret, String msg) {
                        actionResult(0,msg);
                    }
                };
                if(!DebugWrapper.getInstance().initSDK(mContext, cpInfo, mAdapter,listener))
                {
                    actionResult(1,"initSDK false");
                }
            }
        });
    }

    /**
     * 调用actionResult，进行回调。
     *
     * @param code 产生回调的类型
     * @param msg 回调信息
     */
    public void actionResult(int code,String msg)
    {
        LogD("actionResult( "+code+", "+msg+") invoked!");
        // mAdapter is this instance, set by the constructor, so every report names this plug-in.
        UserWrapper.onActionResult(mAdapter,code, msg);
    }

    /**
     * Returns the most recently constructed instance, which may not be the caller's; it is null
     * before any construction.
     */
    static InterfaceUser getAdapter()
    {
        return sAdapter;
    }

    /**
     * Reports through the live plug-in.
     */
    static void userResult(int code, String msg)
    {
        // Throws NullPointerException if no UserDebug2 has been constructed yet.
        sAdapter.actionResult(code, msg);
    }

    /**
     * Resolves a resource ID from its name and type, the way the login dialog finds its fields.
     */
    static int getResourceId(String name, String type)
    {
        return DebugWrapper.getInstance().getResourceId(name, type);
    }

    static void setLogined(boolean logined)
    {
        DebugWrapper.getInstance().setLogined(logined);
    }

    /**
     * Logs the debug account in, as its login dialog does.
     */
    public void userLogin(String name, String password, ILoginCallback callback)
    {
        // A credential login, used by the dialog; login() instead calls the overload that takes no
        // credentials.
        DebugWrapper.getInstance().userLogin(name, password, callback);
    }

    /**
     * The values are only stored; in this class nothing reads them except the two getters below.
     */
    static void setSimUserInfo(String userId, String sessionId)
    {
        sSimUserId = userId;
        sSimSessionId = sessionId;
    }

    static String getSimUserId()
    {
        return sSimUserId;
    }

    static String getSimSessionId()
    {
        return sSimSessionId;
    }


    protected void LogE(String msg, Exception e) {
        // Chooses the overload so that a null exception logs the message alone.
        if (e == null) {
            Log.e(LOG_TAG, msg);
        } else {
            Log.e(LOG_TAG, msg, e);
        }
    }

    /**
     * Logs the message on the debug log level by the class tag.
     *
     * @param msg
     *            the message.
     */
    protected void LogD(String msg) {
        // Any exception thrown by Log.d is logged as an error through LogE instead of reaching the
        // caller.
        try
        {
            Log.d(LOG_TAG, msg);
        }
        catch (Exception e)
        {
            LogE("LogD error", e);
        }
    }

    public void logout() {
        LogD("logout() invoked!");
        PluginWrapper.runOnMainThread(new Runnable()
        {
            public void run()
            {
                // No SDK logout and no change to the logged-in flag happens here; only code 7 is
                // reported, on the main thread.
                actionResult(7, "登出成功");
            }
        });
    }

    public void exit()
    {
        LogD("exit() invoked!");
        PluginWrapper.runOnMainThread(new Runnable()
        {
            public void run()
            {
                // The dialog is built inside the posted runnable, so it is created on the main
                // thread.
                AlertDialog.Builder exitDialog = new AlertDialog.Builder(mContext);

                exitDialog.setTitle(DebugWrapper.getInstance().getResourceId("plugin_exit_title", "string"));

                exitDialog.setPositiveButton(DebugWrapper.getInstance().getResourceId("plugin_exit", "string"), new DialogInterface.OnClickListener()
                {
                    @Override
                    public void onClick(DialogInterface dialog, int which)
                    {
                        // Confirming ends the process with status 0 without reporting any result;
                        // the cancel button only logs.
                        System.exit(0);
                    }
                });

                exitDialog.setNegativeButton(DebugWrapper.getInstance().getResourceId("plugin_cancel", "string"), new DialogInterface.OnClickListener()
                {
                    @Override
                    public void onClick(DialogInterface dialog, int which)
                    {
                        LogD("exit cancel");
                    }
                });

                exitDialog.show();
            }
        });
    }

    /**
     * Only the log line has an effect; the posted runnable is empty, and the same holds for
     * hideToolBar.
     */
    public void showToolBar(int place)
    {
        LogD("showToolBar(" + place + ") invoked!");
        PluginWrapper.runOnMainThread(new Runnable()
        {
            public void run()
            {
            }
        });
    }

    public void hideToolBar()
    {
        LogD("hideToolBar() invoked!");
        PluginWrapper.runOnMainThread(new Runnable()
        {
            public void run()
            {
            }
        });
    }

    public void accountSwitch()
    {
        LogD("accountSwitch() invoked!");

        // Runs the credential-free login again on the main thread and passes its codes through
        // unchanged; the logged-in flag is not cleared first.
        PluginWrapper.runOnMainThread(new Runnable()
        {
            public void run()
            {
                DebugWrapper.getInstance().userLogin(new ILoginCallback() {
                    @Override
                    public void onFailed(int ret, String msg) {

                        actionResult(ret, msg);
                    }

                    @Override
                    public void onSuccessed(int ret, String msg) {

                        actionResult(ret, msg);
                    }
                });
            }
        });
    }

    /**
     * Builds an exit confirmation from resources found by name in the app's package, using
     * "plugin_exit" for both title and message. Only the positive button acts, reporting code 12
     * "exit" through mAdapter; the process does not exit here.
     */
    private class ExitRunnable implements Runnable
    {
        @Override
        public void run()
        {
            AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
            builder.setTitle(mContext.getResources().getIdentifier("plugin_exit", "string", mContext.getPackageName()));
            builder.setMessage(mContext.getResources().getIdentifier("plugin_exit", "string", mContext.getPackageName()));

            class ExitDialogListener implements DialogInterface.OnClickListener
            {
                @Override
                public void onClick(DialogInterface dialog, int which)
                {
                    switch (which)
                    {
                        case AlertDialog.BUTTON_POSITIVE:
                        UserWrapper.onActionResult(mAdapter, 12, "exit");
                        break;

                        case AlertDialog.BUTTON_NEGATIVE:
                        	break;

                        default:
                        	break;
                    }
                }
            }

            // One listener serves both buttons and tells them apart by the which argument.
            ExitDialogListener exitListener = new ExitDialogListener();

            builder.setPositiveButton(mContext.getResources().getIdentifier("plugin_sure", "string", mContext.getPackageName()), exitListener);
            builder.setNegativeButton(mContext.getResources().getIdentifier("plugin_cancel", "string", mContext.getPackageName()), exitListener).create();
            builder.show();
        }
    }

}
