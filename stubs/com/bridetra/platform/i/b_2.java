// Stand-in for part of the DuoKu channel SDK (com.bridetra.platform; no public registry serves it).
// Network state, under its shrunk name: b() is true when a network is connected.
package com.bridetra.platform.i;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.bridetra.platform.DkPlatform;

public class b_2 {

	public static boolean b() {
		Context context = DkPlatform.getInstance().getApplicationContext();
		if (context == null) {
			return false;
		}
		ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
		return info != null && info.isConnected();
	}
}
