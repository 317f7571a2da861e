/*
 * Callbacks the host receives from CardView on the handler's thread. onCardTapped gets null when a
 * tap misses every card.
 */
package jp.co.bellatix.cardview;

import com.valvirio.guardiancross.lib.Android.model.CardStatus;

/** スクロール状態用のリスナーインターフェース */
public interface GLCardViewListener {
	
	void onReady();
	
    /** カードをタップしたときに呼び出します */
    void onCardTapped(CardStatus card);
    
    /** カードを選択したときに呼び出します */
    void onCardSelected(CardStatus card, boolean hasPrevious, boolean hasNext);
    
    /** スクロールを開始したときに呼び出します */
    void onScrollStart();
    
    /** スクロールを終了したときに呼び出します */
    void onScrollEnd();
    
}
