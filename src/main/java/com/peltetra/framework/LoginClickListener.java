/*
 * Dialog button handler that, on the positive button, reads username and password from its view
 * and logs in through UserDebug2. It passes a LoginResultCallback so a successful login can resume
 * the pending payment. An empty field reports code 1 through IAPDebug2, and other buttons do
 * nothing.
 */
package com.peltetra.framework;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.EditText;

///
/// LoginClickListener
///
class LoginClickListener implements DialogInterface.OnClickListener
{
    /// The owner
    final IAPDebug2 owner;
    /// The view
    private final View view;
    
    ///
    /// Constructor
    ///
    /// @param owner
    /// @param view
    ///
    LoginClickListener(final IAPDebug2 owner, final View view)
    {
        this.owner = owner;
        this.view = view;
    }
    
    @Override
    public void onClick(final DialogInterface dialog, final int which)
    {
        switch (which)
        {
            case AlertDialog.BUTTON_POSITIVE:
                // Ids are looked up by name at click time, so the view must contain both fields.
                final EditText txtLoginUser = view.findViewById(UserDebug2.getResourceId("txt_username", "id"));        
                final EditText txtLoginPwd = view.findViewById(UserDebug2.getResourceId("txt_password", "id"));
    
                if (!txtLoginUser.getText().toString().isEmpty() && !txtLoginPwd.getText().toString().isEmpty())
                {                       
                    // A new UserDebug2 is built on each click, using the live IAPDebug2 context.
                    UserDebug2 userDebug = new UserDebug2(IAPDebug2.getContext());
                    userDebug.userLogin(txtLoginUser.getText().toString(), txtLoginPwd.getText().toString(), new LoginResultCallback(this));
                }
                else
                {
                    IAPDebug2.reportPayResult(1, "username or password is empty");
                }
            break;
        };
    }

};
