package com.valvirio.guardiancross.lib.campaign;

import java.util.Map;

/**
 * User/ticketをUIThreadで受け取ったあとの処理
 */
class SdkUserRunnable implements Runnable{
    final SdkUserCallback outer;
    private final int code;
    private final Map params;


    SdkUserRunnable(SdkUserCallback outer, int code, Map params)
    {
        this.outer = outer;
        this.code = code;
        this.params = params;
    }

    @Override
    public void run()
    {
        // Only code 0 stores the values. A missing key leaves userId or ticket null before the
        // server list is asked for; the game login follows the server choice and its notice.
        if (this.code == 0) {
            // success
            this.outer.owner.userId = (String) this.params.get("userid");
            this.outer.owner.ticket = (String) this.params.get("ticket");
            this.outer.owner.requestDlcServer();
        }
    }
}
