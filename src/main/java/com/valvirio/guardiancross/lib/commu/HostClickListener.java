/*
 * Reacts to the confirmation and dismissal of modals shown over a FriendDetailView host.
 */
package com.valvirio.guardiancross.lib.commu;

import android.view.View;

import com.valvirio.guardiancross.lib.ui.ModalViewDelegate;

import jp.co.fentevan.payment.RootViewController;

class HostClickListener implements ModalViewDelegate
{
	final FriendDetailView host;

	HostClickListener( FriendDetailView widget )
	{
		host = widget;
	}

	@Override
	public void onConfirmed (View v) {
		// Views are compared by identity: only the host's own modal sends a friend-add request for
		// friendData's "id"; any other confirmed modal opens the friend list in list mode 0.
		if ( v == host.modal) {
			host.request.requestFriendAddRequest((String)host.friendData.get ("id"));
			host.request.reconnect();
		} else {
			CommuFriendView friendView = new CommuFriendView( host.getContext() ).setListMode( 0 );
			RootViewController.getSceneCallback().showItem(friendView);
		}
	}
	@Override
	public void onModalClosed (View v) {}
	/**
	 * Any dismissal clears host.isProcessing.
	 */
	@Override
	public void onDismissed (View v) { host.isProcessing = false; }

}
