/*
 * Routes each tap in a PresentBoxView gift screen to the owner's actions, reading and writing the
 * owner's fields directly. A tap is ignored while foundReceivable is set or while a CardStatusView
 * is topmost. Otherwise the sender is made unclickable and matched by identity against the owner's
 * known buttons, and the matching owner method runs. A tap on none of those is checked against the
 * status buttons, which open a card view for monster attachments. Failing that, in screenMode 4,
 * it selects a gift by the sender's tag and shows its detail.
 */
package com.valvirio.guardiancross.lib.invite;

import android.view.View;

import com.valvirio.guardiancross.lib.Android.AndroidUtil;
import com.valvirio.guardiancross.lib.Android.model.CardStatus;
import com.valvirio.guardiancross.lib.Android.model.InvitedFriendResponseModel;
import com.valvirio.guardiancross.lib.cardcombine.CardStatusView;
import com.valvirio.guardiancross.lib.ui.ButtonDelegate;
import com.valvirio.guardiancross.lib.ui.ImageButtonView;

import jp.co.fentevan.payment.RootViewController;

class GiftClickListener implements ButtonDelegate {
		private final PresentBoxView owner;

		GiftClickListener(PresentBoxView prr) {
			this.owner = prr;
		}
            
        @Override
        public void onButtonClicked(View sender) {    
        	// While the owner reports a receivable gift being found, every tap is dropped before
        	// any state changes.
        	if (this.owner.foundReceivable) {
        		return;
        	}

            // The last child is the topmost view, so a CardStatusView there means a card popup
            // covers the screen and taps beneath it do nothing; the owner needs at least one child
            // for this lookup.
            if (this.owner.getChildAt(this.owner.getChildCount() - 1).getClass().equals(CardStatusView.class)) {
                return;
            }

            // Turned off before any branch runs; the early returns above leave the sender as it
            // was.
            sender.setClickable(false);
            
            boolean pressedStatus = false;
            
        	if (sender == this.owner.backButton) {
        		// STATE_HIDDEN leaves for MainView and returns early with the sender disabled.
        		// STATE_DETAIL only closes the detail overlay.
        		if (this.owner.overlayState == PresentBoxView.STATE_HIDDEN) {
        			sender.setEnabled(false);
        			MainView mainView = new MainView(this.owner.getContext());
        			RootViewController.getInstance().addItemAnimated(mainView, true);
        			return;
        		} else if (this.owner.overlayState == PresentBoxView.STATE_DETAIL) {
        			
        			this.owner.detailOverlay.setEnabled(false);
        			AndroidUtil.removeFromParent(this.owner.detailOverlay);
        			this.owner.overlayState = PresentBoxView.STATE_HIDDEN;
        		}
        	} else if (sender == this.owner.receiveAllButton) {
        		// Receive all needs no selection, unlike the two receive buttons below, which read
        		// selectedGift and giftId.
        		this.owner.getAllItem();
        	} else if (sender == this.owner.detailOverlay) {
        		if (this.owner.overlayState == PresentBoxView.STATE_DETAIL) {
        			this.owner.detailOverlay.setEnabled(false);
        			AndroidUtil.removeFromParent(this.owner.detailOverlay);
        			this.owner.overlayState = PresentBoxView.STATE_HIDDEN;
        		}
        	} else if (sender == this.owner.receiveButton) {
        		// Receiving proceeds only when tryClaimGifts accepts the selected gift's
        		// attachments; this button then calls receiveGift with the current mode and gift
        		// id.
        		if (this.owner.tryClaimGifts(this.owner.selectedGift.appendix)) {
        			this.owner.receiveGift(this.owner.screenMode, this.owner.giftId);
        		}
        	} else if (sender == this.owner.receiveCenterButton) {
        		// Same check as the receive button, but on success this one calls deleteGift with
        		// the same mode and id.
        		if (this.owner.tryClaimGifts(this.owner.selectedGift.appendix)) {
        			this.owner.deleteGift(this.owner.screenMode, this.owner.giftId);
        		}
        	} else if (sender == this.owner.returnButton) {
        		// Returning a gift skips the tryClaimGifts check and needs only the mode and
        		// giftId.
        		this.owner.returnGift(this.owner.screenMode, this.owner.giftId);            
        	} else if (sender == this.owner.moreButton) {
            	// More switches to screenMode 4 and advances boxOffset by one before reloading.
            	this.owner.screenMode = 4;
                this.owner.boxOffset = this.owner.boxOffset + 1;
                this.owner.loadPresents(this.owner.screenMode);
        	} else {
        		// Status buttons carry an Integer tag that indexes selectedGift.appendix, so
        		// selectedGift must be set while they are shown.
        		for (int j = 0; j < this.owner.statusButtons.size(); j++) {
        			ImageButtonView button = this.owner.statusButtons.get(j);
        			if (sender == button) {
        				pressedStatus = true;
        				InvitedFriendResponseModel.GiftInfo iteminfo = this.owner.selectedGift.appendix.get((Integer) button.getTag());
        				// endsWith accepts any rtype ending in Monster; other attachment types
        				// open nothing but still count as a status press.
        				if (iteminfo.rtype.endsWith("Monster")) {
        					CardStatus card = new CardStatus().initWithDictionary(iteminfo.makeMap()).makeCardOtherFeatures(iteminfo.id);
        					card.nowColiseum = card.nowColiseum;							
        					CardStatusView statusView = CardStatusView.create(this.owner.getContext(), card);
        					this.owner.addView(statusView);
        				}

        				break;
        			}
        		}

        		// Only screenMode 4 picks a gift from a tapped row; a tag absent from giftsByOid
        		// leaves the selection and detail unchanged.
        		if (!pressedStatus) {
        			switch (this.owner.screenMode) {
        			case 4:
        				if (this.owner.giftsByOid.get(sender.getTag()) != null) {
        					this.owner.selectedGift = null;
        					this.owner.selectedGift = this.owner.giftsByOid.get(sender.getTag());
        					this.owner.giftId = (String) sender.getTag();
        					this.owner.showDetail(this.owner.screenMode, this.owner.selectedGift);
        				}

        				break;
        			}
        		}
        	}
            
        	// Re-enables the sender after every path that did not return early.
        	sender.setEnabled(true);
        
        }
    }
