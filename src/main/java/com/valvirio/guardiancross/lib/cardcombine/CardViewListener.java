/*
 * Receives events from the GL card view and applies them to its CardArrayView. Taps toggle cards
 * in the owner's selectedCards list within the owner's limits. Focus changes update the index,
 * count and status labels and the arrow alpha, and scroll and ready events are passed on to the
 * owner's delegate. It keeps no state of its own and works on the owner's fields directly.
 */
package com.valvirio.guardiancross.lib.cardcombine;

import com.valvirio.guardiancross.lib.Android.model.CardStatus;

import jp.co.bellatix.cardview.GLCardViewListener;
import jp.co.bellatix.log.GlUtils;

class CardViewListener implements GLCardViewListener {
	final CardArrayView owner;
	CardViewListener(CardArrayView owner) {
		this.owner = owner;
	}

	@Override
	public void onReady() {
		if (owner.delegate != null) {
			// The ready event is reported to the delegate as onClose.
			owner.delegate.onClose();
		}
	}	/// onReady
	/**
	 * カードがタップされたことを検知する
	 * @param card
	 */
	@Override
    public void onCardTapped(CardStatus card) {
        GlUtils.logInfo("KAME_DEBUG", "onTouchSelectedCard");
        boolean tradeable = true;
		// Taps are ignored until selectedCards is set, for a null card, or while the owner is
		// disabled.
		if (owner.selectedCards == null || card == null || !owner.isEnabled()) {
			GlUtils.logInfo("CARDVIEW", "return 1");
			return;	/// 選択済みカードリストが設定前なら何もしない.
		}
		if (card.isDeck()) {
			/// デッキ中のカードは選択できない（はずし])
			if (!owner.canDeckSelect) {
				tradeable = false;
			}
		}
        else {
        	/// そのカードは使用可能か
        	if (16 == owner.selectType) {
        		if (card.isTrade == false) {
	        		tradeable = false;
	        	}
        	}
        }
        if (owner.selectLength <= 0 || tradeable == false) {
			GlUtils.logInfo("CARDVIEW", "return 2");
        	GlUtils.logInfo("CARDVIEW", "selectLength=" + owner.selectLength);
        	GlUtils.logInfo("CARDVIEW", "card.isDeck()=" + card.isDeck());
        	return;	/// 必要枚数が0 = 選択の必要がないとき
        }
        
        /// すでに選択済みの状態だったら...
        for (CardStatus current : owner.selectedCards) {
        	if (card == current) {
        		if (owner.restricted) {
        			/// 限定解除されていない場合、選択されているカードを外すことはできない
        			GlUtils.logInfo("CARDVIEW", "return 3");
        			return;
        		}
        		owner.selectedCards.remove(card);
        		if (owner.glCardView != null) owner.glCardView.updateSelectedCards(owner.selectedCards);
    			if (owner.delegate != null) {
    				owner.delegate.onCardSelected(owner, card);
    			}
    			GlUtils.logInfo("CARDVIEW", "return 4");
        		return;
        	}
        }
        
        // Below the limit the card is appended; at the limit the last selected card is replaced.
        // So with selectLength 1, each tap swaps the single selection.
        if (owner.selectLength > owner.selectedCards.size()) {
    		/// 必要枚数に達していない→足りない分追加する
        	owner.selectedCards.add(card);
        }
        else {
        	/// 古いのを削除して新しいのを追加
        	int index = owner.selectedCards.size() - 1; 
        	if (index >= 0) {
        		owner.selectedCards.remove(index);
        	}
        	owner.selectedCards.add(card);
        }
        GlUtils.logInfo("CARDVIEW", "onSelectCard card=" + card.name);
		GlUtils.logInfo("CARDVIEW", "this.delegate=" + String.valueOf(owner.delegate));
        
        /// デリゲートを呼び出す
		if (owner.delegate != null) {
			owner.delegate.onCardSelected(owner, card);
		}
        
        // Unlike the deselect path, this path updates the GL view only once the owner is
        // initialized.
        if (owner.glCardView != null && owner.initialized) {
        	owner.glCardView.updateSelectedCards(owner.selectedCards);
        }
    }	/// onCardTapped
	
	@Override
	public void onCardSelected(CardStatus card, boolean left, boolean right) {
		/// cardがcardListの何番目か見つける
		int index = 0;
		// Linear identity search. If the card is not in cardList, index ends at the list size and
		// the labels show 0 of 0.
		for (CardStatus cur : owner.cardList) {
			if (cur == card) break;
			index++;
		}
		if (owner.cardList.size() <= index) {
			owner.numberLabel.setText("0 ");
			owner.maxLabel.setText("/0");
			owner.updateStatus(null);
            return ;
		}
		owner.selectIndex = index;
		/// 番号と最大数を表示する
		owner.numberLabel.setText(String.valueOf(index + 1) + " ");
		owner.updateStatus(owner.cardList.get(index));
		owner.maxLabel.setText("/" + String.valueOf(owner.cardList.size()));
        if (owner.leftArrow != null) {
            if (!left) {
                // An arrow for a direction that cannot move is dimmed to alpha 76 of 255.
                owner.leftArrow.setAlpha(76);
            }
            else {
                owner.leftArrow.setAlpha(255);
            }
        }
        if (owner.rightArrow != null) {
            if (!right) {
                owner.rightArrow.setAlpha(76);
            }
            else {
                owner.rightArrow.setAlpha(255);
            }
        }
        
        owner.invalidate();
	}	/// onCardSelected
	
	@Override
	public void onScrollStart() {
		if (owner.delegate != null) {
			owner.delegate.onAttached(owner);
		}
	}	/// onScrollStart
	
	@Override
	public void onScrollEnd() {
		if (owner.delegate != null) {
			owner.delegate.onActivated(owner);
		}
	}	/// onScrollEnd
}
