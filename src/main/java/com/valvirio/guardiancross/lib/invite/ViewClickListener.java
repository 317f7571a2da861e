/*
 * Routes each tap in an InboxView to the owner's actions, matching the sender by identity against
 * the owner's buttons and changing the owner's fields directly. Taps are ignored while a
 * CardStatusView is topmost. Otherwise the sender is disabled for the duration and enabled again,
 * unless the back button leaves for MainView. The three switches set tabType to 1, 2 or 3, reset
 * listMode and request that tab. While no refresh is pending, list rows load their item into
 * currentItem, show its detail and scroll to the row, and appendix buttons open a card view for
 * monsters.
 */
package com.valvirio.guardiancross.lib.invite;

import android.graphics.Point;
import android.view.View;
import android.widget.FrameLayout;

import com.valvirio.guardiancross.lib.Android.AndroidUtil;
import com.valvirio.guardiancross.lib.Android.model.CardStatus;
import com.valvirio.guardiancross.lib.Android.model.InvitedFriendResponseModel;
import com.valvirio.guardiancross.lib.cardcombine.CardStatusView;
import com.valvirio.guardiancross.lib.ui.ButtonDelegate;
import com.valvirio.guardiancross.lib.ui.ImageButtonView;
import com.valvirio.guardiancross.lib.ui.StringTable;

import java.util.List;

import jp.co.fentevan.payment.RootViewController;

import jp.co.bellatix.log.GlUtils;

class ViewClickListener implements ButtonDelegate {
		private final InboxView owner;

		ViewClickListener(InboxView prr){
			this.owner = prr;
		}
		
			@Override
			public void onButtonClicked(View sender) {					
				// The last child is the topmost view, so a CardStatusView there means a card popup
				// covers the inbox; the owner needs at least one child for this lookup.
				if (this.owner.getChildAt(this.owner.getChildCount() - 1).getClass()
						.equals(CardStatusView.class)) {
					return;
				}

				// Disabling here blocks repeat taps while the branch runs.
				sender.setEnabled(false);
				if (sender == this.owner.backButton) {
					// detailState 0 means the list is showing, so back leaves the inbox and
					// returns without re-enabling; 1 means the detail overlay is open and back
					// only closes it.
					if (this.owner.detailState == 0) {

						MainView mainView = new MainView(this.owner.getContext());
						RootViewController.getInstance().addItemAnimated(mainView, true);
						return;

					} else if (this.owner.detailState == 1) {
						this.owner.modalOverlay.setEnabled(false);
						AndroidUtil.removeFromParent(this.owner.modalOverlay);
						this.owner.detailState = 0;
					}	
				} else if (sender == this.owner.modalOverlay) {
					if (this.owner.detailState == 1) {
						this.owner.modalOverlay.setEnabled(false);
						AndroidUtil.removeFromParent(this.owner.modalOverlay);
						this.owner.detailState = 0;
					}	
				} else if (sender == this.owner.friendSwitch) {
					this.owner.tabType = 1;
					this.owner.infoTextBox.setText(StringTable.translate("info_message_box_friend"));
					this.owner.listMode = 0;
					// Each switch resets listMode to 0 so paging done on the previous tab does not
					// carry over.
					this.owner.requestAction(this.owner.tabType);
				} else if (sender == this.owner.messageSwitch) {
					this.owner.tabType = 2;
					this.owner.infoTextBox.setText(StringTable.translate("info_message_box_message"));
					this.owner.listMode = 0;
					this.owner.requestAction(this.owner.tabType);
				} else if (sender == this.owner.tradeSwitch) {
					this.owner.tabType = 3;
					this.owner.infoTextBox.setText(StringTable.translate("info_message_box_trade"));
					this.owner.listMode = 0;
					this.owner.requestAction(this.owner.tabType);
				} else if (sender == this.owner.replyButton) {
					this.owner.openInputDialog(this.owner.tabType, this.owner.selectedOid);
				} else if (sender == this.owner.deleteButton) {
					this.owner.approveFriend(this.owner.tabType, this.owner.selectedOid);
				} else if (sender == this.owner.backCenterButton) {					
					if (this.owner.detailState == 1) {
						this.owner.modalOverlay.setEnabled(false);
						AndroidUtil.removeFromParent(this.owner.modalOverlay);
						this.owner.detailState = 0;
					}
				} else if (sender == this.owner.approvalButton) {
					this.owner.acceptTrade(this.owner.tabType, this.owner.selectedOid);
				} else if (sender == this.owner.denyFriendButton) {
					this.owner.denyTradeRequest(this.owner.tabType, this.owner.selectedOid);
				} else if (sender == this.owner.acceptButton) {

					this.owner.openNameInput(this.owner.tabType, this.owner.selectedOid);
				} else if (sender == this.owner.tradeDenyButton) { 
					this.owner.completeTrade(this.owner.tabType, this.owner.selectedOid);
				} else if (sender == this.owner.tradeCompleteButton) {
					this.owner.cancelTrade(this.owner.tabType, this.owner.selectedOid);
				} else if (sender == this.owner.tradeCancelButton) {
					this.owner.rejectTrade(this.owner.tabType, this.owner.selectedOid);
				} else if (sender == this.owner.moreButton) {
			        // More raises listMode by one and requests the same tab again.
			        this.owner.listMode = this.owner.listMode + 1;
					this.owner.requestAction(this.owner.tabType);
				} else if (!this.owner.needsRefresh) {
					boolean pressedAppendix = false;
					for (int i = 0; i < this.owner.guardianStatusButtons.size(); i++) {
						ImageButtonView button = this.owner.guardianStatusButtons
								.get(i);
						if (sender == button) {
							pressedAppendix = true;
							// Appendix buttons carry an Integer tag indexing the appendix list in
							// currentItem, so currentItem must be set while they are shown.
							InvitedFriendResponseModel.GiftInfo iteminfo = ((List<InvitedFriendResponseModel.GiftInfo>) this.owner.currentItem
									.get("appendix")).get((Integer) button.getTag());
							if (iteminfo != null) {
								// Only an rtype exactly equal to Monster opens a CardStatusView; a
								// null entry or any other type does nothing.
								if (iteminfo.rtype.equals("Monster")) {
									CardStatus card = new CardStatus()
											.initWithDictionary(iteminfo.makeMap())
											.makeCardOtherFeatures(iteminfo.id);
									CardStatusView statusView = CardStatusView.create(this.owner.getContext(), card);
									this.owner.addView(statusView);
								}
						
							}
							break;
						}
					}
					if (!pressedAppendix) {
						// Rows carry their item oid as a String tag; a null tag skips the detail
						// but still scrolls to the row.
						String oid = (String) sender.getTag();

						// Tabs 1 and 2 read InviteFriendInfo and tab 3 reads GiftReceiveInfo; the
						// oid must be in itemInfos, since a missing entry fails at makeMap.
						switch (this.owner.tabType) {
						case 1:
							if (oid != null) {
								this.owner.currentItem = null;
								
								InvitedFriendResponseModel.InviteFriendInfo curItem = (InvitedFriendResponseModel.InviteFriendInfo) this.owner.itemInfos.get(oid);
								this.owner.currentItem = curItem.makeMap();

								//Do detail
								this.owner.selectedOid = (String) sender.getTag();
								this.owner.showDetail(this.owner.tabType, this.owner.currentItem);				
							}

							break;
						case 2:
							if (oid != null) {

								this.owner.currentItem = null;
								
								InvitedFriendResponseModel.InviteFriendInfo curItem = (InvitedFriendResponseModel.InviteFriendInfo) this.owner.itemInfos.get(oid);
								this.owner.currentItem = curItem.makeMap();

								//Do detail
								this.owner.selectedOid = (String) sender.getTag();
								this.owner.showDetail(this.owner.tabType,this.owner.currentItem);	
							}
				
							break;
						case 3:
							if (oid != null) {
								this.owner.currentItem = null;
								
								InvitedFriendResponseModel.GiftReceiveInfo curItem = (InvitedFriendResponseModel.GiftReceiveInfo) this.owner.itemInfos.get(oid);								
								this.owner.currentItem = curItem.makeMap();

								//Do detail
								this.owner.selectedOid = (String) sender.getTag();
 
								this.owner.showDetail(this.owner.tabType,this.owner.currentItem);
								GlUtils.logInfo(InboxView.LOG_TAG, GlUtils.formatLocalized("selected item:%s", this.owner.currentItem));
							}
							
							break;
						}
						
						// Uses the row's left and top margins as the target point for listScroll;
						// this also runs for a tabType outside 1 to 3.
						FrameLayout.LayoutParams climate = (FrameLayout.LayoutParams)sender.getLayoutParams();
						if(climate!=null){
							//Move the scroll bar
							this.owner.listScroll.scrollToPoint(new Point(climate.leftMargin,climate.topMargin),true);
						}
					}
				}
				
				// Re-enables the sender after every path except the back-to-MainView return.
				sender.setEnabled(true);
			}
		}
