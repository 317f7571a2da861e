/*
 * Surface that owns the CardRenderer and turns view calls into renderer work. Resetting, updating
 * the selection and selecting a card are wrapped in tasks and handed to queueEvent, so they run
 * later, not on the caller's thread. setTradeMode instead calls the renderer directly.
 */
package jp.co.bellatix.cardview;

import android.content.Context;

import com.valvirio.guardiancross.lib.Android.model.CardStatus;

import java.util.ArrayList;

import jp.co.bellatix.gl.BasicGLSurfaceView;
import jp.co.bellatix.gl.GLRenderer;
import jp.co.bellatix.gl.Recyclable;
import jp.co.bellatix.log.GlUtils;

// カード描画用SurfaceView
final class CardSurface extends BasicGLSurfaceView implements Recyclable {
    /**
     * コンストラクタ
     * @param context コンテキスト
     * @param renderer レンダラー
     */
    public CardSurface(final Context context, final GLRenderer renderer) {
        super(context, renderer);
    }

    // リソースを開放します
    @Override
    public synchronized void release() {
        super.release();
    }

    // カードをリセットします
    public void resetCards(final ArrayList<CardStatus> data, final int layer) {
        GlUtils.logInfo("CARDVIEW", "GLCardSurfaceView reset");
    	queueEvent(new CardResetTask(this, data, layer));
    }

    // 選択したカードの表示を更新します
    public void updateSelectedCards(final ArrayList<CardStatus> data) {
	    GlUtils.logInfo("CARDVIEW", "GLCardSurfaceView updateSelectedCards");
        queueEvent(new SelectedCardsUpdateTask(this, data));
    }
    
    /** トレードモード時に呼び出します */
    public void setTradeMode(boolean tradeMode) {
    	// The cast relies on the constructor having received a CardRenderer, which CardView always
    	// supplies.
    	CardRenderer renderer = (CardRenderer)getGLRenderer();
    	renderer.setTradeMode(tradeMode);
    }

    /** カードを選択したときに呼び出します */
    public void selectCard(CardStatus card, boolean isFlick) {
        queueEvent(new CardSelectionTask(this, card, isFlick));
    }
}
