/*
 * Tells the view's effect layer, if there is one, to hold with the given HandlerTimer. A failure
 * is logged with the Throwable passed in at construction, not with the exception that was caught.
 */
package jp.co.bellatix.hunt;

import com.valvirio.guardiancross.lib.Android.HandlerTimer;
import jp.co.bellatix.log.GlUtils;

class FriendEndEffectTask implements Runnable {

	final HuntView surfaceView;
	private final HandlerTimer hud;
	private final Throwable error;

	FriendEndEffectTask(HuntView surfaceView, HandlerTimer hud, Throwable e) {

		this.surfaceView = surfaceView;
		this.hud = hud;
		this.error = e;
	}

	/* (Non Javadoc)
	 * @see java.lang.Runnable#run() */
	public void run() {

		try {
			if (null != surfaceView.effectLayer) {
				surfaceView.effectLayer.onHold(hud);
			}
		} catch (Exception e) {
			GlUtils.logVerboseThrowable(HuntView.class.getSimpleName(), "BattleGLSurfaceView.startBattleEndEffectByFriend() : " + e.getMessage(), error);
		}
	}
}
