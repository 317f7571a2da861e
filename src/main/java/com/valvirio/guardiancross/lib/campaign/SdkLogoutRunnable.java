/*
 * Runs the owner's login check on the handler thread after logout, leaving the running flag as it
 * is.
 */
package com.valvirio.guardiancross.lib.campaign;

class SdkLogoutRunnable implements Runnable {
    SdkLogoutRunnable(SdkLogoutCallback outer)
    {
        this.outer = outer;
    }


    final SdkLogoutCallback outer;


    @Override
    public void run()
    {
        this.outer.owner.checkLogin();
    }
}
