/*
 * Builds the world boss result screen from the timer and effect data, stores it as the view's
 * effect layer and sets effectInfo as its completion listener. It then shows the unit and response
 * and adds the layer to the GL renderer under a fixed name. The layer is stored on the view before
 * the later steps, so if one of them throws, the layer stays assigned. The error is logged with
 * the Throwable given at construction.
 */
package jp.co.bellatix.hunt;

import com.valvirio.guardiancross.lib.Android.HandlerTimer;
import com.valvirio.guardiancross.lib.Android.model.HuntResultWorldBossResponse;
import com.valvirio.guardiancross.lib.battle.Playable;
import com.valvirio.guardiancross.lib.effect.overlay.OnCompleteListener;
import com.valvirio.guardiancross.lib.ui.LayoutBuilder;
import jp.co.bellatix.log.GlUtils;

class HuntEndEffectTask implements Runnable {

	final HuntView surfaceView;
	private final HandlerTimer listener;
	private final Playable effectData;
	private final OnCompleteListener effectInfo;
	private final LayoutBuilder unit;
	private final HuntResultWorldBossResponse response;
	private final Throwable error;

	HuntEndEffectTask(HuntView surfaceView, HandlerTimer listener, Playable effectData, OnCompleteListener effectInfo, LayoutBuilder unit,
				HuntResultWorldBossResponse response, Throwable e) {

		this.surfaceView = surfaceView;
		this.listener = listener;
		this.effectData = effectData;
		this.effectInfo = effectInfo;
		this.unit = unit;
		this.response = response;
		this.error = e;
	}

	/* (Non Javadoc)
	 * @see java.lang.Runnable#run() */
	public void run() {

		try {
			surfaceView.effectLayer = new WorldBossResultScreen(listener, effectData);
			// エフェクト終了通知
			surfaceView.effectLayer.content = effectInfo;
			// エフェクト開始
			surfaceView.effectLayer.showResult(unit, response);
			// レンダラーに追加
			surfaceView.getGLRenderer().addView(surfaceView.effectLayer, "hunt_end_effect_view");
		} catch (Exception e) {
			GlUtils.logVerboseThrowable(HuntView.class.getSimpleName(), "GLHuntSurfaceView.startHuntEndEffectByWorldBoss() : " + e.getMessage(), error);
		}
	}
}
