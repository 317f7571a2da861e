/*
 * Handles the results of the friend detail input dialog for an InboxView. Trade and message
 * comments are checked with TextFilter. A filtered trade comment returns each attached material or
 * card to the inventory and shows an alert instead of sending, while a filtered message only shows
 * the alert. Accepted input goes to the owner's sendTrade or sendMessage, closing the dialog
 * restarts the info text scroll, and present and plain sends do nothing.
 */
package com.valvirio.guardiancross.lib.invite;

import android.view.View;

import com.valvirio.guardiancross.lib.Android.model.CardStatus;
import com.valvirio.guardiancross.lib.commu.FriendDetailListener;
import com.valvirio.guardiancross.lib.ability.MaterialItem;
import com.valvirio.guardiancross.lib.ui.ModalView;
import com.valvirio.guardiancross.lib.ui.StringTable;
import com.valvirio.guardiancross.lib.ui.TextFilter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

class InputListener implements FriendDetailListener {
		private final InboxView owner;

		InputListener(InboxView tr){
			this.owner = tr;
		}
		
		 @Override
		 public void onSendPresent(View sender,String title,String comment,ArrayList appendix) {
		        
		    }
		    
		    @Override
		    public void onSendTrade(View sender,String title,String comment,ArrayList<HashMap<String, Object>> appendix) {


		    	if (TextFilter.isFiltered(comment)) {
		    		// ngワードが含まれている場合は拒否,error message

		    		Iterator<HashMap<String, Object>> iterator = appendix.iterator();
		    		// Each entry is checked for a material first, then a card; an entry holding
		    		// neither is skipped.
		    		while (iterator.hasNext()) {
		    			HashMap<String, Object> map = iterator.next();
		    			if (map.get("material") != null) {
		    				MaterialItem.addToInventory((MaterialItem) map.get("material"));
		    			}
		    			else if (map.get("card") != null) {
		    				CardStatus.addCard((CardStatus) map.get("card"));
		    			}
		    		}

		    		// The alert is added to the owner, and the return keeps the refused trade from
		    		// reaching sendTrade.
		    		ModalView alert =  ModalView.showMessage(StringTable.translate("input_ngtext"));
		            this.owner.addView(alert);

		    		return;
		    	}

		        // The trade goes out under the current tab and selected item id, with the
		        // attachments unchanged.
		        this.owner.sendTrade(this.owner.tabType, this.owner.selectedOid, title, comment, appendix);
		    }
		    
		    @Override
		    public void onSendMessage(View sender,String title,String comment) {

		    	// ngワード送信禁止
		    	if (TextFilter.isFiltered(comment)) {
		    		ModalView alert =  ModalView.showMessage(StringTable.translate("input_ngtext"));
		            this.owner.addView(alert);
		    	} else {
		    		// The recipient id is the current item's from value, cast to Long and turned
		    		// into text.
		    		this.owner.sendMessage(String.valueOf((Long) this.owner.currentItem.get("from")), title, comment);
		    	}

		    }
		    
		    @Override
		    public void onSend(View sender,String title,String comment) {
		        
		    }
		    
            @Override
            public void onClose(){
		        // Closing the dialog resumes the info text box scrolling.
		        this.owner.infoTextBox.restartScroll();
		    }

	}
