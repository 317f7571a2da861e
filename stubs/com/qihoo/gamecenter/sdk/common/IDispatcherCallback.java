// Stand-in for the 360 game center SDK callback (no public registry serves it).
// Only the member that com.nornetia.gameplus.qihoo.Qihoo uses.
package com.qihoo.gamecenter.sdk.common;

public interface IDispatcherCallback {

	void onFinished(String data);
}
