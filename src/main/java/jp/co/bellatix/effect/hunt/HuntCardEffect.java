/*
 * Pairs a captured-card view with the hunt! effect. showCard puts the sprite on layer 0 at the
 * camera, stores the card, adds the card view on layer 8 and starts an EffectHuntGet. That
 * effect's callback, HuntCardListener, later reveals the card and sets lastGetTime. The sprite
 * follows the camera every frame, while callers poll play() and isCardFinished() for the card's
 * state.
 */
package jp.co.bellatix.effect.hunt;

import android.content.Context;
import android.graphics.PointF;
import android.graphics.Rect;

import com.valvirio.guardiancross.lib.Android.model.CardStatus;
import com.valvirio.guardiancross.lib.ui.LayoutBuilder;
import com.valvirio.guardiancross.lib.ui.ResultCallback;

import jp.co.bellatix.gl.GLRenderer;
import jp.co.bellatix.gl.GLSprite;
import jp.co.bellatix.gl.Recyclable;
import jp.co.bellatix.log.GlUtils;

/**
 * Hunt! + カードの+が出るエフェクト<br>
 * ＆カードの内容が出るエフェクト
 *
 */
public class HuntCardEffect extends GLSprite implements Recyclable {

	private Context context;
	private LayoutBuilder effectTable;
	
	public HuntCardEffect(Context context) {
		this.context = context;
		// Kept for the sprite's lifetime, because each playHuntEffect call builds a new
		// EffectHuntGet from it.
		effectTable = new LayoutBuilder("i_effect.csv");
	}

	/**
	 * 捕獲カードの内容を表示する
	 * @param context
	 * @param relativePosition
	 * @param cardStatus
	 */
	public void showCard(Context context, Rect relativePosition, CardStatus cardStatus) {
		setLayerId(0);
		PointF camPt = GLRenderer.getCameraPosition();
		setPositionXY(camPt.x, camPt.y);
		// Must be set before the effect starts, since the listener reads it when the effect
		// reports huntget.
		this.cardStatus = cardStatus;
		
		//エフェクトカード
		GLEffectHuntCardView hcv = new GLEffectHuntCardView(context, relativePosition);
		addView(hcv, "GLEffectHuntCardView");
		// The card is added hidden on layer 8 and stays out of view until the listener moves it to
		// layer 0.
		hcv.setLayerId(8);

		//hunt!エフェクト
		playHuntEffect();
	}
	//とったカードの情報を保存
	CardStatus cardStatus;
	
	@Override
	public void release() {
		super.release();
		GlUtils.logVerbose("GLEffectCardGet");
	}
	
	/**
	 * Created once per sprite and attached to every EffectHuntGet, so the callback always reaches
	 * this instance.
	 */
	private ResultCallback listener = new HuntCardListener(this);
	
	/**
	 * hunt!エフェクトを演出する
	 */
	private void playHuntEffect() {
		// Drops any earlier hunt! effect, so repeated calls leave one view under this name.
		removeView("EffectHuntGet");
		EffectHuntGet eh = new EffectHuntGet(context, effectTable);
		eh.listener = listener;
		eh.play();
		addView(eh, "EffectHuntGet");
	}
	
	/**
	 * Set by HuntCardListener when the card is revealed; at 0 the 1.2-second wait in play() is
	 * already over.
	 */
	long lastGetTime = 0;
	
	@Override
	protected void advanceAnimation(long week) {

		// カメラに追従
		PointF camPt = GLRenderer.getCameraPosition();
		setPositionXY(camPt.x, camPt.y);
	}

	public boolean play() {
		//エフェクトカードが表示中であり、前回のカードの回収から1.2秒より長く時間が経っている時のみtrueを返す
		if (getView("GLEffectHuntCardView") == null || 
				getView("GLEffectHuntCardView").getLayerId() != 0 || 
					Long.valueOf(1200) >= (System.currentTimeMillis() - lastGetTime)) {
			// Example: a reveal at t=5000 polled at t=6200 gives a difference of exactly 1200, so
			// false; at t=6201 it returns true.
			return false;
		}
		return true;
	}
	
	public boolean isCardFinished() {
		// With no card view, false is returned; otherwise the result comes from the view's
		// dismiss().
		if (getView("GLEffectHuntCardView") == null) {
			return false;
		}
		return ((GLEffectHuntCardView) getView("GLEffectHuntCardView")).dismiss();
	}
	
} // HuntCardEffect
