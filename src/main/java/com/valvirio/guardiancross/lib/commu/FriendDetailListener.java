/*
 * Declares five callbacks: four take the source view, a title and a message, two of them also a
 * list of item maps, and onClose takes no arguments.
 */
package com.valvirio.guardiancross.lib.commu;

import android.view.View;

import java.util.ArrayList;
import java.util.HashMap;

public interface FriendDetailListener {
	public void onSendMessage(View view, String title, String message);
	public void onSend(View view, String title, String message);
	public void onSendTrade(View view, String title, String message, ArrayList<HashMap<String,Object>> items);
	public void onSendPresent(View view, String title, String message, ArrayList<HashMap<String,Object>> items);
	public void onClose();
}
