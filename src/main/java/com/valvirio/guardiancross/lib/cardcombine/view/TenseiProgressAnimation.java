/*
 * A GLView that reveals its image left to right by widening a scissor rectangle over a set time.
 * The scissor starts empty and duration -1 keeps advanceAnimation idle. startSeconds or
 * setDuration then records the full size and resets elapsed.
 */
package com.valvirio.guardiancross.lib.cardcombine.view;

import android.graphics.PointF;

import com.valvirio.guardiancross.lib.ui.LayoutBuilder;

import jp.co.bellatix.gl.GLView;
import jp.co.bellatix.gl.Size;

public class TenseiProgressAnimation extends GLView {
	
	private Size progress;
	private long duration;
	private long elapsed;

	public TenseiProgressAnimation(LayoutBuilder lb, String key, String imageName) throws Exception {
		super(lb, key, imageName);
		
		// 全体のサイズをレイアウト定義から設定
		setBoundsFromRect(lb.getRectRounded(key));
		setScissorRect(0, 0, 0, 0);
		this.duration = -1;
	}
	
	@Override
	protected void advanceAnimation(long timeStep) {
		int scissorLen;
		if (duration > 0 && timeStep > 0) {
			elapsed += timeStep;
			// Width grows linearly with rounding. At 1000 ms of a 2000 ms run on a 300-pixel
			// image: 0.5 * 300 + 0.5 gives 150. At full width it is clamped and duration set to
			// -1, so growth stops.
			scissorLen = (int) ((float) elapsed / (float) duration * progress.getWidth() + 0.5f);
			PointF position = getPosition(); 
			if (scissorLen >= progress.getWidth()) {
				scissorLen = progress.getWidth();
				duration = -1;
			}
			setScissorRect((int)position.x, (int)position.y, scissorLen, progress.getHeight());
		}
		super.advanceAnimation(timeStep);
	}
	/**
	 * アニメーション時間を設定
	 * @param sec 秒
	 */
	public void startSeconds(float sec) {
		setDuration((long) (sec * 1000));
	}
	public void setDuration(long duration) {
		this.duration = duration;
		this.elapsed = 0;
		progress = new Size(getActiveSize());
	}
}
