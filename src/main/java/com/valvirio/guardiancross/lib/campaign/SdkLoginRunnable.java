/*
 * Marks the login flow as running and then runs the owner's login check on the handler thread. The
 * flag makes later successful login callbacks be ignored.
 */
package com.valvirio.guardiancross.lib.campaign;

import jp.co.fentevan.payment.RootViewController;

class SdkLoginRunnable implements Runnable
{

    final SdkLoginCallback callback;

    SdkLoginRunnable(SdkLoginCallback callback)
    {
        this.callback = callback;
    }


    @Override
    public void run()
    {
        RootViewController.isRunning = true;
        this.callback.owner.checkLogin();
    }
}
