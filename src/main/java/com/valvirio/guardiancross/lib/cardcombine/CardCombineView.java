/*
 * Full-screen card-combine screen. The constructor builds the effect renderer from the main card
 * and sub cards, and logOnCreate later stacks a GL view for that renderer under a transparent
 * button the size of the screen. A tap on that button first tries to skip the running effect. Only
 * when no skip is possible does it notify the listener with "card_combine" and reset
 * CardStateManager to the combine state, with the resulting card selected and an empty primary
 * list. The result getters read from the renderer and return null once release has cleared it.
 */
package com.valvirio.guardiancross.lib.cardcombine;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Rect;
import android.view.View;
import android.widget.FrameLayout;

import com.valvirio.guardiancross.lib.Android.AndroidUtil;
import com.valvirio.guardiancross.lib.Android.BaseLayout;
import com.valvirio.guardiancross.lib.Android.model.CardStatus;
import com.valvirio.guardiancross.lib.effect.overlay.OnCompleteListener;
import com.valvirio.guardiancross.lib.ui.ButtonDelegate;
import com.valvirio.guardiancross.lib.ui.ImageButtonView;

import java.util.ArrayList;
import java.util.List;

import jp.co.fentevan.payment.RootViewController;

/**
 * カード合成のビュー
 */
@SuppressLint("ViewConstructor")
public class CardCombineView extends BaseLayout implements ButtonDelegate {
	/// カード合成のエフェクト画面
    private BattleGLView effectView;
    private CardCombineEffectRenderer combineState;
    /// 透明用のUI
	private ImageButtonView closeButton;
	private OnCompleteListener selectionDelegate;

    public CardCombineView(Context context, CardStatus main, ArrayList<CardStatus> sub, Rect visibleRect) {
        super(context);    
        // The renderer is created here, before logOnCreate hands it to the GL view, so the result
        // getters work from construction on.
        combineState = new CardCombineEffectRenderer(context, RootViewController.getVisibleRect(), main, sub, visibleRect);
    }	/// ctor
    
    public void setEffectViewDelegate(OnCompleteListener delegate) {
    	this.selectionDelegate = delegate;
    }
    
    @Override
    public void logOnCreate() {
		super.logOnCreate();
        Rect visibleRect = RootViewController.getVisibleRect();
        setLayoutParams(AndroidUtil.toLayoutParams(visibleRect));
        setBackgroundColor(0xFF000000);
        Context context = RootViewController.getAppContext();
        effectView = new BattleGLView(context, combineState);
        addView(effectView);
        closeButton = new ImageButtonView(context);
        // The button starts at 0,0 and spans the whole visible area, so any tap on the screen
        // reaches onButtonClicked.
        closeButton.setLayoutParams(AndroidUtil.createLayoutParams(0, 0, visibleRect.width(), visibleRect.height()));
        closeButton.touchScale = 1f;	/// スケールしない
        closeButton.delegate = this;
        // Added after the GL view, so it lies on top and receives the touches.
        addView(closeButton);
    }	/// logOnCreate
    
    @Override
    public void onAttachedToWindow() {
    	super.onAttachedToWindow();
    	/// 戦闘エフェクトのビューのレイアウトをアタッチ時に修正する
    	FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) getLayoutParams();
        /// レイアウトを修正する
    	params.setMargins(0, 0, 0, 0);
        setLayoutParams(params);
    }	/// onAttachedToWindow
    
	@Override
	public void release() {
		if (effectView != null) {
			effectView.release();
			effectView = null;
		}
		combineState= null;
		selectionDelegate = null;
		if (closeButton != null) {
			closeButton.release();
			closeButton = null;
		}
		super.release();
	}	/// release

	@Override
	public void onButtonClicked(View view) {
		if (closeButton == view) {
			// handleBack returns true when a skip was queued, and then this tap does nothing more.
			// A later tap, once skipping is no longer possible, closes the screen.
			if (!effectView.handleBack()) {
				if (selectionDelegate != null) {
					selectionDelegate.onComplete("card_combine");
				}
				/// ステートを戻す
				CardStateManager.getInstance().selectState("combine");
				CardStateManager.getInstance().setSelectedCard(combineState.getAfterCard());
				CardStateManager.getInstance().setPrimaryCards(new ArrayList<CardStatus>());
			}
		}
	}	/// onButtonClicked
	
	public CardStatus getAfterStatusCard() {
		return combineState != null ? combineState.getAfterCard() : null;
	}	/// 合成後のカードを返す

	public List<CardStatus> getCombinedCards() {
		return combineState != null ? combineState.getCombinedCards() : null;
	}	/// getCombinedCards
	
	public List<String> getCombinedMonsters() {
		if (combineState != null) {
			final List<CardStatus> cards = combineState.getCombinedCards();
			// One oid per combined card, in the renderer's order.
			List<String> oids = new ArrayList<String>(cards.size());
			for (CardStatus c : cards) {
				oids.add(c.oid);
			}
			return oids;
		}
		return null;
	}	/// getCombinedMonsters
}
