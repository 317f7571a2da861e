/*
 * Acts on confirmation of InboxView notice modals, using the Integer tag on the confirming view to
 * choose the follow-up. Most tags reset listMode to 0 and refresh the tab. Tag 103 first chains a
 * new modal tagged 301, which opens the input dialog, and tag 108 asks the inbox controller to
 * reject the current trade and reconnect. Dismissing clears needsRefresh.
 */
package com.valvirio.guardiancross.lib.invite;

import android.view.View;

import com.valvirio.guardiancross.lib.ui.ModalViewDelegate;
import com.valvirio.guardiancross.lib.ui.StringTable;

import java.util.HashMap;

import jp.co.bellatix.log.GlUtils;

class TagClickListener implements ModalViewDelegate{
			private final InboxView owner;

			TagClickListener(InboxView prr){
				this.owner = prr;
			}

			@Override
			public void onConfirmed(View sender){
				// The tag must be an Integer; a null or otherwise typed tag throws here, and
				// unknown values fall through the switch doing nothing.
				int tr = (Integer)sender.getTag();
				
				switch (tr) {
		        case 102:
		        	this.owner.listMode = 0;
		            this.owner.refreshList(this.owner.tabType, true);
		            break;
		        case 103:
		        	// The text is the current item's sender followed by a translated suffix, so
		        	// currentItem must hold a sender string.
		        	String txt =  GlUtils.formatLocalized("%s%s",(String) this.owner.currentItem.get("sender"), StringTable.translate("friend_modal1"));
		            HashMap newMap = new HashMap();
		            newMap.put("text", txt);
		            newMap.put("tag",GlUtils.formatLocalized("%d", 301));
		            // The chained modal uses tag 301, which is handled below by opening the input
		            // dialog.
		            this.owner.showModal(newMap);
		                
		            this.owner.listMode = 0;
		            this.owner.refreshList(this.owner.tabType, true);

		        	break;
		        case 104:
		        	this.owner.listMode = 0;
		        	this.owner.refreshList(this.owner.tabType, true);

		        	break;
		        case 105:
		            this.owner.listMode = 0;
		            this.owner.refreshList(this.owner.tabType, true);

		            break;
		        case 106:
		        	this.owner.listMode = 0;
		            this.owner.refreshList(this.owner.tabType, true);

		            break;
		        case 107:
		        	this.owner.listMode = 0;
		            this.owner.refreshList(this.owner.tabType, true);

		            break;
		        case 108:
		            // Rejects by the current item's oid and listMode, then sets needsRefresh,
		            // which blocks row taps in ViewClickListener until a response or dismissal
		            // clears it.
		            this.owner.inboxController.requestTradeReject((String) this.owner.currentItem.get("oid"), this.owner.listMode);
		            this.owner.inboxController.reconnect();
		            this.owner.needsRefresh = true;

		            break;
		        case 301:
		            this.owner.openInputDialog(this.owner.tabType, this.owner.selectedOid);
		            break;
				}
			}
			
			@Override
			public void onModalClosed(View sender){
				
			}
			
			@Override
			public void onDismissed(View sender){
				this.owner.needsRefresh = false;
			}
		}
