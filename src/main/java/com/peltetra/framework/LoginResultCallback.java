/*
 * Login callback that records the login state in UserDebug2 and, on success, resumes the payment
 * that IAPDebug2 stored as pending.
 */
package com.peltetra.framework;

///
/// LoginResultCallback
///
class LoginResultCallback implements ILoginCallback
{
    /// The parent
    final LoginClickListener parent;
    
    ///
    /// Constructor
    ///
    /// @param parent
    ///
    LoginResultCallback(final LoginClickListener parent)
    {
        this.parent = parent;
    }
    
    @Override
    public void onFailed(int code, String msg)
    {
        UserDebug2.setLogined(false);
    }
    
    @Override
    public void onSuccessed(int code, String msg)
    {
        UserDebug2.setLogined(true);
        // The pending product is read when the callback fires, so it resumes whichever product the
        // latest payForProduct stored.
        IAPDebug2.startPendingPayment(IAPDebug2.getPendingProductInfo());
    }

};
