/*
 * An image view loaded from the "hunt_mirage" layout entry that starts hidden at layer 8. fadeIn
 * shows it at layer 0 and runs a 400 ms fade from full to zero alpha after a 1600 ms delay,
 * holding the end value.
 */
package jp.co.bellatix.hunt;

import android.graphics.Rect;

import com.valvirio.guardiancross.lib.ui.LayoutBuilder;

import jp.co.bellatix.gl.AlphaFade;
import jp.co.bellatix.gl.GLView;

/**
 * 「ミラージュ」ビュー
 */
public class MirageView extends GLView {

	/**
	 * コンストラクタ
	 */
	public MirageView(LayoutBuilder system) {
		super(new Rect(0, 0, 0, 0));
		setLayerId(8);
		
		// Any failure while loading the bitmap or bounds is swallowed, which leaves the empty rect
		// from the super call.
		try {
			setBitmap(system.loadButtonBitmap("hunt_mirage"), true);
			setBoundsFromRect(system.getRectRounded("hunt_mirage"));
		} catch (Exception e) {
		}
	}

	/**
	 * 表示してアルファのアニメーションを再生する
	 * @param onRepeat アニメーションのリスナーから実行するアクション (null可)
	 */
	public void fadeIn(Runnable onRepeat) {
		AlphaFade af = new AlphaFade(1.0f, 0.0f);
		af.setStartOffset(1600);
		af.setDuration(400);
		af.setHoldAtEnd(true);
		// A listener is attached only for a non-null action, because RunnableAnimListener runs its
		// action without checking for null.
		if (onRepeat != null) {
			af.setListener(new RunnableAnimListener(this, onRepeat));
		}
		startAnimation(af);
		setLayerId(0);
	}
}
