/*
 * Closes the note web view opened from the boss rare button: removes it from the modal, then sends
 * a friend-add request with the current monster's id on a new GameConnection.
 */
package com.valvirio.guardiancross.lib.hunt;

import android.view.View;

import com.valvirio.guardiancross.lib.ability.GameConnection;
import com.valvirio.guardiancross.lib.ability.GameDataManager;
import com.valvirio.guardiancross.lib.campaign.TitleWebViewDelegate;

class RemoveViewCallback implements TitleWebViewDelegate{
	 final HuntButtonListener listener;

	RemoveViewCallback(HuntButtonListener d){
		listener = d;
	}

	@Override
	public void onClose(View view) {
		listener.hunt.removeView(view);
		GameConnection conn = new GameConnection();
		conn.requestFriendAddRequest(String.valueOf(GameDataManager.getInstance().getCurrentMonster().id));
		conn.reconnect();
	}

	@Override
	public void onAppLink(String linkUrl) {
	}
}
