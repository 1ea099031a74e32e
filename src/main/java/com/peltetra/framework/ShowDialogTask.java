/*
 * Runnable that shows a one-button alert on the live IAPDebug2 context, with its title and message
 * looked up as string resources.
 */
package com.peltetra.framework;

import android.app.AlertDialog;

///
/// ShowDialogTask
///
class ShowDialogTask implements Runnable
{
    /// Cur title
    private final String curTitle;
    /// Cur msg
    private final String curMsg;
    
    ///
    /// Constructor
    ///
    /// @param title
    /// @param msg
    ///
    ShowDialogTask(final String title, final String msg)
    {
        this.curTitle = title;
        this.curMsg = msg;
    }
    
    @Override
    public final void run()
    {
        AlertDialog.Builder builder = new AlertDialog.Builder(IAPDebug2.getContext());
        // curTitle and curMsg are resource names of type "string", turned into ids through
        // IAPDebug2.getResourceId, not the text that is shown.
        builder.setTitle(IAPDebug2.getResourceId(curTitle, "string")).setMessage(IAPDebug2.getResourceId(curMsg, "string")).setPositiveButton("Ok", new OkClickListener(this)).create().show();
    }
    
};
