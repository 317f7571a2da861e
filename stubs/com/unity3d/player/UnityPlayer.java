// Stand-in for the Unity engine's player (com.unity3d.player.UnityPlayer), which these machines
// lack. The GamePlus Unity3d bridges call UnitySendMessage by reflection to hand a reply to a
// method of a named game object; here each message is written to the log under the tag "Unity",
// where the scene's part (an example or a test) reads it.
package com.unity3d.player;

import android.util.Log;

public class UnityPlayer {

	public static void UnitySendMessage(String gameObject, String method, String message) {
		Log.i("Unity", gameObject + "." + method + " " + message);
	}
}
