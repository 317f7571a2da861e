/*
 * Dispatches button clicks on the combine scene by comparing the clicked view with the scene's
 * buttons and rows. Back steps between scene states or leaves to the card list. The single and
 * multiple buttons set the selection mode and enter state 1. OK either opens a yes/no confirmation
 * or goes straight to state 3. A row click loads the matching selected card into the combine view.
 */
package com.valvirio.guardiancross.lib.cardcombine;

import android.view.View;

import com.valvirio.guardiancross.lib.Android.model.CardStatus;
import com.valvirio.guardiancross.lib.ui.ButtonDelegate;
import com.valvirio.guardiancross.lib.ui.ImageButtonView;
import com.valvirio.guardiancross.lib.ui.ModalView;
import com.valvirio.guardiancross.lib.ui.StringTable;

import java.util.ArrayList;

import jp.co.fentevan.payment.RootViewController;

class CombineButtonListener implements ButtonDelegate {
	final CombineSceneView owner;
	
	CombineButtonListener(CombineSceneView owner ) {
		this.owner = owner;
	}
	
	@Override
	public void onButtonClicked(View v) {
		
		if( owner.backButton == v ) {
			
			// While paymentEnabled is set, the back button does nothing.
			if (owner.paymentEnabled) {
				
				// 遷移制限中
				
			} else {
				
				switch (owner.currentState) {
				
				case 1:
					
					// 選択済みカードを再取得
					
					{
						owner.selectedCards = CardStateManager.getInstance().getPrimaryCards();
						
						// Goes to state 2 when cards are still selected, otherwise to state 0.
						if (owner.selectedCards != null && owner.selectedCards.size() > 0) {
							owner.setState(2);
						} else {
							owner.setState(0);
						}
						
					}
					
					break;
					
				case 3:
					
					// 終了
					RootViewController.getInstance().showCloseDialog();
					
					break;
					
				default:
					
					// カード選択画面に戻る
					CardStateManager.getInstance().setPrimaryCards(new ArrayList<CardStatus>());
					// Clears the primary cards, switches to the list state and hands combineCard
					// back before calling removeItem.
					CardStateManager.getInstance().selectState("list");
					CardStateManager.getInstance().setCurrentCard(owner.combineCard);

					{
						CardListView cv = new CardListView(RootViewController.getAppContext());
						RootViewController.getInstance().removeItem(cv, true);
					}
					
					break;
					
				}
			}
			
		} else if (owner.combineSingleButton == v) {
			
			// 単数選択
			owner.multipleSelect = false;
			owner.setState(1);
			
		} else if (owner.combineMultipleButton == v) {
			
			// 複数選択
			owner.multipleSelect = true;
			owner.setState(1);
			
		} else if (owner.mainOkButton == v) {
			
			// 決定ボタン
			
			if (owner.selectedCards != null && owner.selectedCards.size() > 0) {
				
				boolean high_rare = false;
				
				// Only multiple selection checks rarity; a single card with rare of 3 or more
				// triggers the confirmation.
				if (owner.multipleSelect) {
					
					for (CardStatus e : owner.selectedCards) {
						if (e.rare >= 3) {
							high_rare = true;
							break;
						}
					}
					
				}
				
				if (high_rare) {
					
					owner.mainOkButton.setEnabled(false);
					
					ModalView modalView = ModalView.showButtons(StringTable.translate("combine_modal"), "yes", "no" );
					// Tag 1 lets AbilitySlotListener recognise this modal; OK is disabled here and
					// re-enabled in its onDismissed.
					modalView.setTag(Integer.valueOf(1));
					modalView.setModalViewDelegate(owner.abilityListener);
					
					owner.addView(modalView);
					
				} else {
					owner.setState(3);
				}
				
			}
			
		} else {
			
			for (int i = 0; i < owner.combineRows.size(); i++) {
				
				if (owner.combineRows.get(i) == v) {
					
					if (owner.combineView != null) {
						
						if(owner.selectedCards != null) {
							// Row i maps to selectedCards index i, so the rows and the list must
							// be in the same order.
							CardStatus effectcard = owner.selectedCards.get(i);
							owner.combineView.setCombineCard(effectcard );
						}
						
						owner.setState(1);
					}
					
					return;
				}
				
			}
			
		}
		
	}
}
