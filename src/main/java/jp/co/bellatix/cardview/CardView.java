/*
 * Android view that hosts the card surface and connects it to the app. The constructor builds the
 * scroll controller, a CardRenderer sized to the visible screen rect, and the surface. Touch
 * events go to the controller, and public calls are forwarded to the surface. Renderer callbacks
 * reach viewListener through CardEventDispatcher and the handler created here.
 */
package jp.co.bellatix.cardview;

import android.content.Context;
import android.os.Handler;
import android.view.MotionEvent;
import android.widget.FrameLayout;

import com.valvirio.guardiancross.lib.Android.model.CardStatus;

import java.util.ArrayList;

import jp.co.fentevan.payment.RootViewController;
import jp.co.bellatix.gl.Recyclable;
import jp.co.bellatix.log.GlUtils;
import jp.co.bellatix.scroll.TouchScrollController;

public final class CardView extends FrameLayout implements Recyclable {

	private CardSurface surface;
	private TouchScrollController touchController;
	/**
	 * Created during field initialization, so the dispatcher holds this view before the
	 * constructor body runs.
	 */
	private CardRendererListener rendererListener = new CardEventDispatcher(this);
	/**
	 * The no-argument Handler binds to the looper of the thread that constructs the view, so
	 * listener callbacks run on that thread.
	 */
	Handler handler = new Handler();    // 通知用ハンドラ
    GLCardViewListener viewListener;    // 通知用リスナー

    public CardView(Context context, final String csvName) {
        super(context);

        touchController = new CardScrollController(context);
        touchController.setMinFlingVelocity(40);

        CardRenderer renderer = new CardRenderer(
        		getContext(),  // コンテキスト
        		RootViewController.getVisibleRect(), // 画面サイズ
        		touchController,
        		rendererListener,
        		csvName);
        surface = new CardSurface(getContext(), renderer);
        addView(surface);
    }

    @Override
    public void release() {
        // Clearing the listener first makes deliveries still queued on the handler drop silently.
        viewListener = null;
        GlUtils.disposeSafely(touchController);
        GlUtils.disposeSafely(surface);
    }

	@Override
    public boolean onTouchEvent(MotionEvent event) {
		if (touchController != null) touchController.onTouchEvent(event);
		super.onTouchEvent(event);
		// Always claims the event, so the rest of the gesture keeps arriving at this view.
		return true;
	}

    /** カードをリセットします */
    public void resetCards(ArrayList<CardStatus> cards, int layer) {
    	if (surface != null) surface.resetCards(cards, layer);
    }

    /** 選択したカードの表示を更新します */
    public void updateSelectedCards(ArrayList<CardStatus> cards) {
    	if (surface != null) surface.updateSelectedCards(cards);
    }

    /** カードを選択したときに呼び出します */
    public void selectCard(CardStatus card, boolean isFlick) {
    	if (surface != null) surface.selectCard(card, isFlick);
    }

    // View → Activity に対するリスナーを設定します.
    public void setGLCardViewListener(GLCardViewListener listener) {
        // A null argument is ignored, so only release clears the listener.
        if (listener != null) viewListener = listener;
    }
    
    /** トレードモード時に呼び出します */
    public void setTradeMode(boolean tradeMode) {
    	surface.setTradeMode(tradeMode);
    }

}
