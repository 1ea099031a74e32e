/*
 * Turns the outcome of a dialog login into the logged-in flag and a report for the live UserDebug2
 * plug-in, with fixed codes: 5 on failure and 2 on success, whatever ret the login passed.
 */
package com.peltetra.framework;

class LoginDialogResultCallback implements ILoginCallback {

    final LoginDialogListener listener;

    LoginDialogResultCallback(LoginDialogListener login) {

        listener = login;
    }
    @Override
    public void onFailed(int ret, String msg) {

        UserDebug2.setLogined(false);

        UserWrapper.onActionResult(UserDebug2.getAdapter(), 5, msg);
    }

    @Override
    public void onSuccessed(int ret, String msg) {

        UserDebug2.setLogined(true);

        UserWrapper.onActionResult(UserDebug2.getAdapter(), 2, msg);
    }
}
