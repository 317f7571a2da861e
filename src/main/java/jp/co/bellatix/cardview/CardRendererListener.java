/*
 * Callbacks that CardRenderer makes: ready after scene setup, card taps, focus changes, and scroll
 * start and end.
 */
package jp.co.bellatix.cardview;

import com.valvirio.guardiancross.lib.Android.model.CardStatus;

public interface CardRendererListener {
	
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
