/*
 * Handles the buttons of the debug login dialog. The positive button reads the username and
 * password fields from the dialog's view, looked up by resource name, and either starts a
 * credential login whose outcome LoginDialogResultCallback reports or reports code 5 when a field
 * is empty. The negative button clears the logged-in flag and reports code 6.
 */
package com.peltetra.framework;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.EditText;

class LoginDialogListener implements DialogInterface.OnClickListener {

    final UserDebug2 owner;
    private final View view;

    LoginDialogListener(UserDebug2 debug, View view) {

        owner = debug;

        this.view = view;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        switch (which)
        {
        case AlertDialog.BUTTON_POSITIVE:

            EditText usernameText = view.findViewById(UserDebug2.getResourceId("rsdk_txt_username", "id"));
            EditText passwordText = view.findViewById(UserDebug2.getResourceId("rsdk_txt_password", "id"));

            // Both fields must be non-empty, but text made only of spaces still passes.
            if (!usernameText.getText().toString().isEmpty()
                    && !passwordText.getText().toString().isEmpty()) {

                owner.userLogin(usernameText.getText().toString(), passwordText.getText().toString(),
                        new LoginDialogResultCallback(this));
            }
            else {

                UserDebug2.userResult(5, "username or password is empty");
            }

            break;

        case AlertDialog.BUTTON_NEGATIVE:

            UserDebug2.setLogined(false);

            UserDebug2.userResult(6, "the login has been canceled");
        default:
            break;
        }
    }
}
