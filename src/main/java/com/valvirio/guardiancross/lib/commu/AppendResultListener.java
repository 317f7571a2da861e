/*
 * Handles the send actions of a friend detail screen for its FriendDetailView host. Each send
 * method first checks the message with TextFilter. A flagged message shows a translated warning
 * modal on the host and sends nothing. An accepted message calls the matching request method on
 * host.request with host.friendId, then host.request.reconnect(). The gift and trade paths also
 * keep copies of the attached items in host.rewardItems, and on rejection pass each attachment to
 * its add method. onClose restarts the scrolling of the host's title label.
 */
package com.valvirio.guardiancross.lib.commu;

import android.view.View;

import com.valvirio.guardiancross.lib.Android.model.CardStatus;
import com.valvirio.guardiancross.lib.ability.MaterialItem;
import com.valvirio.guardiancross.lib.ui.ModalView;
import com.valvirio.guardiancross.lib.ui.StringTable;
import com.valvirio.guardiancross.lib.ui.TextFilter;

import jp.co.bellatix.log.GlUtils;

import java.util.ArrayList;
import java.util.HashMap;

class AppendResultListener implements FriendDetailListener
{
	/**
	 * Shared view whose request, friendId, rewardItems, titleLabel and addView the callbacks use.
	 */
	final FriendDetailView host;

	AppendResultListener( FriendDetailView widget )
	{
		host = widget;
	}

	@Override
	public void onSendPresent (View v, String subject, String message, ArrayList<HashMap<String, Object>> appendItems) {

		GlUtils.logInfo("DEBUG", GlUtils.formatLocalized("s:%s", subject));
		GlUtils.logInfo("DEBUG", GlUtils.formatLocalized("m:%s", message));
		GlUtils.logInfo("DEBUG", GlUtils.formatLocalized("a:%s", appendItems));
		if( TextFilter.isFiltered( message ) )
		{	
			// On rejection each attached map is passed on by its "material" entry, or, if that is
			// null, by its "card" entry; a map with neither is skipped, and no request is made.
			for (HashMap<String, Object> rss : appendItems) {
				if (rss.get("material") != null) {
					MaterialItem.addToInventory ((MaterialItem)rss.get("material"));
				} else if (rss.get("card") != null) {
					CardStatus.addCard((CardStatus)rss.get("card"));
				}
			}

			ModalView modal = ModalView.showMessage (StringTable.translate("input_ngtext"));
			host.addView (modal);
			return;
		}
		
		host.rewardItems = null;
		host.rewardItems = new ArrayList<HashMap<String, Object>>();
		for (HashMap<String, Object> rss : appendItems) {
			// Each map is copied shallowly, so later changes to the caller's maps don't alter
			// rewardItems, but the item objects inside are shared.
			host.rewardItems.add(new HashMap<String, Object>(rss));
		}
		
		GlUtils.logDebug("appendItems_2 = " + String.valueOf(host.rewardItems));
		
		// The request gets the caller's original appendItems, not the copies.
		host.request.requestGiftSend(host.friendId, subject, message, appendItems);
		host.request.reconnect();
	}
	
	@Override
	public void onSendTrade (View v, String subject, String message, ArrayList<HashMap<String, Object>> appendItems)
	{		
		GlUtils.logInfo("DEBUG", GlUtils.formatLocalized("s:%s", subject));
		GlUtils.logInfo("DEBUG", GlUtils.formatLocalized("m:%s", message));
		GlUtils.logInfo("DEBUG", GlUtils.formatLocalized("a:%s", appendItems));
		if( TextFilter.isFiltered( message ) )
		{
			for (HashMap<String, Object> rss : appendItems) {
				if (rss.get("material") != null) {
					MaterialItem.addToInventory ((MaterialItem)rss.get("material"));
				} else if (rss.get("card") != null) {
					CardStatus.addCard ((CardStatus)rss.get("card"));
				}
			}

			ModalView modal = ModalView.showMessage( StringTable.translate("input_ngtext") );
			host.addView (modal);
			return;
		}
		
		// Unlike the gift path, the old list is emptied before it is dropped, so anything still
		// holding that list sees it empty.
		if (host.rewardItems != null) {
			host.rewardItems.clear();
			host.rewardItems = null;
		}
		host.rewardItems = new ArrayList<HashMap<String, Object>>();
		for (HashMap<String, Object> rss : appendItems) {
			host.rewardItems.add(new HashMap<String, Object>(rss));
		}
		
		host.request.requestTradeSend(host.friendId, subject,  message, appendItems);
		host.request.reconnect();
	}
	
	@Override
	public void onSend (View v, String subject, String message)
	{
		GlUtils.logInfo("DEBUG", GlUtils.formatLocalized("s:%s", subject));
		GlUtils.logInfo("DEBUG", GlUtils.formatLocalized("m:%s", message));
		if( TextFilter.isFiltered( message ) )
		{
			// Friend applications and plain mail carry no attachments, so a rejected message only
			// shows the warning.
			ModalView modal = ModalView.showMessage( StringTable.translate("input_ngtext") );
			host.addView (modal);
		}
		else
		{
			host.request.requestFriendApply(host.friendId, subject,  message);
			host.request.reconnect();
		}
	}
	
	@Override
	public void onSendMessage (View v, String subject, String message)
	{

		GlUtils.logInfo("DEBUG", GlUtils.formatLocalized("s:%s", subject));
		GlUtils.logInfo("DEBUG", GlUtils.formatLocalized("m:%s", message));
		if( TextFilter.isFiltered( message ) )
		{
			ModalView modal = ModalView.showMessage( StringTable.translate("input_ngtext") );
			host.addView (modal);
		}
		else
		{
			host.request.requestMailSend(host.friendId, subject,  message);
			host.request.reconnect();
		}
	}

	@Override
	public void onClose() {
		host.titleLabel.restartScroll();
	}
}
