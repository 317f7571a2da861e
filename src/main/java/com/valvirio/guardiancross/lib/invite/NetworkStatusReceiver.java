/*
 * Shows the device's active network state in the scene's netLabel. When the network is not
 * connected it shows the "network_err" string. A connected Wi-Fi network shows "network_wifi", and
 * any other connected network type shows "network_3g".
 */
package com.valvirio.guardiancross.lib.invite;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.valvirio.guardiancross.lib.ui.StringTable;

class NetworkStatusReceiver extends BroadcastReceiver {

	final MainView scene;

	NetworkStatusReceiver(MainView scene) {
		this.scene = scene;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		ConnectivityManager connMgr = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo activeInfo = connMgr.getActiveNetworkInfo();
		// With no active network, or before the scene has a label, the label keeps whatever text
		// it had.
		if (activeInfo != null && scene.netLabel != null) {
			if (!activeInfo.isConnected()) {
				scene.netLabel.setText(StringTable.translate("network_err"));
			} else {
				if (activeInfo.getType() == ConnectivityManager.TYPE_WIFI) {
					scene.netLabel.setText(StringTable.translate("network_wifi"));
				} else {
					scene.netLabel.setText(StringTable.translate("network_3g"));
				}
			}
		}
	}
}
