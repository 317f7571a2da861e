package com.valvirio.guardiancross.lib.commu;

import android.view.View;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Callbacks from SendInputView to this screen. The item variants pass the chosen items as a list
 * of maps.
 */
public interface FriendDetailListener {
	public void onAction(View view, String title, String message);
	public void onActionWithItems(View view, String title, String message, ArrayList<HashMap<String,Object>> items);
	public void onDismiss();
	public void onCancelAction(View view, String title, String message);
	public void onCancelActionWithItems(View view, String title, String message, ArrayList<HashMap<String,Object>> items);
}
