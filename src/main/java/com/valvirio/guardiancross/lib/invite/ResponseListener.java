/*
 * Reacts to finished GameConnection requests for an InboxView, choosing what to do by request
 * code. On success it may refresh the list, or mark the selected item read and update the unread
 * count, or show a notice modal. The modal's tag values match cases in
 * TagClickListener.onConfirmed. On failure it closes the detail overlay and requests the tab
 * again, puts attachments back for code 50, or leaves for MainView. Both paths end by clearing the
 * owner's needsRefresh flag, and all state lives in the owner's fields.
 */
package com.valvirio.guardiancross.lib.invite;

import com.valvirio.guardiancross.lib.Android.AndroidUtil;
import com.valvirio.guardiancross.lib.Android.model.CardStatus;
import com.valvirio.guardiancross.lib.Android.model.InvitedFriendResponseModel;
import com.valvirio.guardiancross.lib.ability.GameConnection;
import com.valvirio.guardiancross.lib.ability.GameDataManager;
import com.valvirio.guardiancross.lib.ability.MaterialItem;
import com.valvirio.guardiancross.lib.ability.ResultListener;
import com.valvirio.guardiancross.lib.ui.ModalView;
import com.valvirio.guardiancross.lib.ui.StringTable;

import java.util.HashMap;

import jp.co.fentevan.payment.RootViewController;

import jp.co.bellatix.log.GlUtils;

final class ResponseListener implements ResultListener {
	private final InboxView owner;

	ResponseListener(InboxView prr){
		this.owner = prr;
	}
	
	@Override
	public void onSuccess(GameConnection sender) {
		// One map serves every branch that shows a modal; it carries the translated text and a tag
		// formatted as a decimal string.
		HashMap newMap = new HashMap();
		switch (sender.requestCode) {
        case 50:
            // For code 50 only ret 0 and 1056 act; any other ret changes nothing but the
            // needsRefresh reset at the end.
            if (sender.response.ret == 0) {
                this.owner.pendingAction = 2;
                this.owner.refreshList(this.owner.tabType, false);
            }
            else if (sender.response.ret == 1056) {
                newMap.put("text", StringTable.translate("notice_refuse"));
                newMap.put("tag", GlUtils.formatLocalized("%d",108));
                this.owner.showModal(newMap);
            }

            break;

		// Codes 27, 39 and 54 share one pattern: mark the selected item as no longer new, rebuild
		// currentItem from it, show a counter and remove the item's new mark. They differ in the
		// counter read, FriendNumber, MessageNumber or TradeNumber, and 54 casts to
		// GiftReceiveInfo.
		case 27: 
			if (this.owner.itemInfos.get(this.owner.selectedOid) != null) {
				this.owner.currentItem = null;
	
				InvitedFriendResponseModel.InviteFriendInfo curItem = (InvitedFriendResponseModel.InviteFriendInfo) this.owner.itemInfos.get(this.owner.selectedOid);
				curItem.isNew = false;
				this.owner.currentItem = curItem.makeMap();
			}
		
			// The counter is printed with a trailing space; an oid missing from itemInfos still
			// updates the label and new mark.
			this.owner.unreadCountLabel.setText(GlUtils.formatLocalized("%d ",GameDataManager.getInstance().getIntVariable("FriendNumber")));
		
			this.owner.removeNewMark(this.owner.tabType, this.owner.selectedOid);

	    	break;
	    case 24:
	    	newMap.put("text", StringTable.translate("notice_deny"));
            newMap.put("tag", GlUtils.formatLocalized("%d",104));
            this.owner.showModal(newMap);
            break;
	    case 23:
	    	// Code 23 tests isSuccess rather than ret; ret 1047 shows the same text and tag 104 as
	    	// code 19's.
	    	if (sender.isSuccess()) {
	            newMap.put("text", StringTable.translate("notice_allow"));
	            newMap.put("tag", GlUtils.formatLocalized("%d",103));
	            this.owner.showModal(newMap);
            }
            else if (sender.response.ret == 1047) {
                newMap.put("text", StringTable.translate("commuFriend_result1"));
                newMap.put("tag", GlUtils.formatLocalized("%d",104));
                this.owner.showModal(newMap);
            }
	        break;
	    case 38:
	        // Code 38 sets pendingAction to 1 and adds a plain message to the owner, choosing the
	        // sent text when ret is 0 and the failure text otherwise.
	        this.owner.pendingAction = 1;
	        new ModalView(this.owner.getContext());
	        ModalView success;
	        if(sender.response.ret==0){
	        	success = ModalView.showMessage(StringTable.translate("notice_sent"));	
	        }else{
	        	success = ModalView.showMessage(StringTable.translate("commuFriend_result3"));	
	        }
	        
	        this.owner.addView(success);
	        break;
	    // Codes 48, 47 and 37 only call refreshList for the current tab with false.
	    case 48:
	        this.owner.refreshList(this.owner.tabType, false);
	        break;
	    case 40:
	        newMap.put("text", StringTable.translate("notice_delete"));
	        newMap.put("tag", GlUtils.formatLocalized("%d",102));
	        this.owner.showModal(newMap);
	        break;
	    case 39:
	    	// Same steps as code 27, but the counter comes from MessageNumber.
	    	if (this.owner.itemInfos.get(this.owner.selectedOid) != null) {
	    		this.owner.currentItem = null;
	    		
	    		InvitedFriendResponseModel.InviteFriendInfo curItem = (InvitedFriendResponseModel.InviteFriendInfo) this.owner.itemInfos
	    				.get(this.owner.selectedOid);
	    		curItem.isNew = false;
	    		this.owner.currentItem = curItem.makeMap();
	    	}
	
	    	this.owner.unreadCountLabel.setText(GlUtils.formatLocalized("%d ",GameDataManager
	    			.getInstance().getIntVariable("MessageNumber")));
	
	    	this.owner.removeNewMark(this.owner.tabType, this.owner.selectedOid);
	    	break;
	    // Codes 53 and 52 show the same refusal text with tag 107.
	    case 53:
	    	newMap.put("text", StringTable.translate("notice_refuse"));
	        newMap.put("tag", GlUtils.formatLocalized("%d",107));
	        this.owner.showModal(newMap);
	        break;
	    case 54:
	    	// Same steps as code 27, with a GiftReceiveInfo item and the TradeNumber counter.
	    	if (this.owner.itemInfos.get(this.owner.selectedOid) != null) {
				this.owner.currentItem = null;
				
				InvitedFriendResponseModel.GiftReceiveInfo curItem = (InvitedFriendResponseModel.GiftReceiveInfo) this.owner.itemInfos.get(this.owner.selectedOid);
				curItem.isNew = false;
				this.owner.currentItem = curItem.makeMap();
			}
	
	    	this.owner.unreadCountLabel.setText(GlUtils.formatLocalized("%d ",GameDataManager
					.getInstance().getIntVariable("TradeNumber")));
	
	        this.owner.removeNewMark(this.owner.tabType, this.owner.selectedOid);
	        break;
	    case 47:
	    	this.owner.refreshList(this.owner.tabType, false);
	    	break;
	    case 51:
	    	newMap.put("text", StringTable.translate("notice_accept"));
	        newMap.put("tag", GlUtils.formatLocalized("%d",106));
	        this.owner.showModal(newMap);
	        break;
	    case 19: 
	    	// Code 19 refreshes on success and reports ret 1047 with tag 104; other failures show
	    	// nothing.
	    	if (sender.isSuccess()) {
	        	this.owner.refreshList(this.owner.tabType, false);
	        } else if (sender.response.ret == 1047) {
	        	newMap.put("text", StringTable.translate("commuFriend_result1"));
	            newMap.put("tag", GlUtils.formatLocalized("%d",104));
	            this.owner.showModal(newMap);
	        }
	    	break;
	    case 52:
	    	newMap.put("text", StringTable.translate("notice_refuse"));
	        newMap.put("tag", GlUtils.formatLocalized("%d",107));
	        this.owner.showModal(newMap);
	        break;
	    case 37:
	        this.owner.refreshList(this.owner.tabType, false);
	        break;
	    }
	
		// Cleared after every code, including unlisted ones, so list taps in ViewClickListener are
		// no longer blocked.
		this.owner.needsRefresh = false;
		
	}

	    @Override
	    public void onFailure(GameConnection sender) {

	    // These ten codes close an open detail overlay by moving detailState from 1 to 0, then
	    // request the current tab again.
	    switch (sender.requestCode) {
	    case 53:
	    case 38:
	    case 39:
	    case 54:
	    case 40:
	    case 24:
	    case 27:
	    case 23:
	    case 52:
	    case 51:
	        if (this.owner.detailState == 1) {
	        	this.owner.modalOverlay.setEnabled(false);
	        	AndroidUtil.removeFromParent(this.owner.modalOverlay);
	        	this.owner.detailState = 0;
	        }
	        
	        this.owner.requestAction(this.owner.tabType);
	        break;
	    case 50: 
	        // put the attached items back into the inventory
	        if (this.owner.appendixList != null) {
	            // Iterates over a toArray copy; every entry must be a HashMap, and material wins
	            // when both keys are present.
	            Object[]  objects= this.owner.appendixList.toArray();
	            for (Object item : objects) {
	            	HashMap map  = (HashMap)item;
	                if (map.containsKey("material")) {
	                	MaterialItem.addToInventory((MaterialItem)map.get("material"));
	                }
	                else if (map.containsKey("card")) {
	                	CardStatus.addCard((CardStatus) map.get("card"));
	                }
	            }
	
	            this.owner.appendixList.clear();
	            this.owner.appendixList = null;
	        }
	        break;
	    // Any other code, such as 48, 47, 37 or 19, leaves for MainView when no detail is open,
	    // and otherwise only closes the detail overlay.
	    default:
	    	if (this.owner.detailState == 0) {
	    		MainView mainView = new MainView(this.owner.getContext());
	    		RootViewController.getInstance().addItemAnimated(mainView, true);
	
	    	} else if (this.owner.detailState == 1) {
	    		this.owner.modalOverlay.setEnabled(false);
	    		AndroidUtil.removeFromParent(this.owner.modalOverlay);
	    		this.owner.detailState = 0;
	    	}
	        break;
	    }
	
	    // As in onSuccess, cleared on every path so a pending refresh never outlives its response.
	    this.owner.needsRefresh = false;
	}
	}
