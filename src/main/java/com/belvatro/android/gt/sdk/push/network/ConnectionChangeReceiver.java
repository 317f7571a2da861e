/*
 * Handles a broadcast by checking whether any network reported by ConnectivityManager is in the
 * CONNECTED state. The result goes into two public static flags that each branch sets to opposite
 * values. When a network is found, it also broadcasts a PUSH_QUICK_RESTART action carrying this
 * app's package name.
 */
package com.belvatro.android.gt.sdk.push.network;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.nornetia.gameplus.util.BroadcastUtil;

public class ConnectionChangeReceiver extends BroadcastReceiver {
    public static boolean isConnected = true;
    public static boolean isDisConnected = false;
    @Override
    public void onReceive(Context context, Intent intent) {
        ConnectivityManager manager = (ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE);
        boolean hasNetwork=false;

        // A null manager or a null network list counts as no network, so the flags switch to
        // disconnected.
        if (manager!=null) {
            NetworkInfo[] allNetworkInfo = manager.getAllNetworkInfo();
            if (allNetworkInfo!=null) {
                // The loop stops at the first connected network.
                for (int i=0; i<allNetworkInfo.length && !hasNetwork; i++) {
                    if (allNetworkInfo[i].getState()==NetworkInfo.State.CONNECTED) {
                        hasNetwork=true;
                    }
                }
            }

        }

        // The restart broadcast is sent every time a connection is found, not only after a change
        // from disconnected.
        if (hasNetwork) {
            isConnected=true;
            isDisConnected=false;
            Intent nIntent=new Intent("com.belvatro.android.gt.sdk.push.intent.action.PUSH_QUICK_RESTART");
            nIntent.putExtra("PUSH_TARGET_PACKAGE", context.getPackageName());
            BroadcastUtil.sendBroadcast(context, nIntent);
        } else {
            isConnected=false;
            isDisConnected=true;

        }
    }
}
