/*
 * Tracks a 60-second hunt countdown and draws it as a shrinking bar with seconds and millisecond
 * digits. Each update subtracts the given delta unless the host has stopped time, clamps the
 * result at zero and refreshes the low-time flag. It then either fires the timeout listener once
 * or resizes the bar and text. addTime and setRemaining change the same guarded counter from
 * outside, while tickElapsed and resetTick give callers wall-clock deltas.
 */
package jp.co.bellatix.hunt;

import android.graphics.PointF;
import android.widget.FrameLayout;

import com.valvirio.guardiancross.lib.ui.LayoutBuilder;

import jp.co.bellatix.Accel.GuardedInt;
import jp.co.bellatix.gl.GLView;
import jp.co.bellatix.gl.Recyclable;
import jp.co.bellatix.gl.TextureShader;
import jp.co.bellatix.log.GlUtils;

/**
 * HuntRenderer が持つタイマーを保持する
 */
final class HuntTimer implements Recyclable {

	private HuntRenderer host;
	private GLView bgView;
	private GLView barView;
	private NumberImageView secondsText;
	private NumberImageView msecText;
	
	private long lastTickMs = 0;
	/**
	 * Remaining milliseconds, starting at 60000; addTime caps it at 60000, while setRemaining
	 * writes it directly without the cap.
	 */
	private GuardedInt remainingMs = new GuardedInt();
	/**
	 * Set on the first update that sees zero and never cleared, so onTimeout fires only once.
	 */
	private boolean expired = false;
	private boolean lowTime = false;

	private HuntTimeoutListener listener = null;

	private int barWidth, barHeight, barFullWidth, barFullHeight;
	
	public HuntTimer(HuntRenderer host, LayoutBuilder area, HuntTimeoutListener listener) {
		this.host = host;
		this.listener = listener;
		
		this.bgView = area.createGLImageView("hunt_time_bg");
		{
			FrameLayout g = (FrameLayout) area.createView("hunt_time_mask");
			FrameLayout.LayoutParams prm = (FrameLayout.LayoutParams) g.getLayoutParams();
			barView = area.createGLImageView("hunt_time_bar");
			// The bar's layout position is shifted by the mask's left and top margins when the
			// mask has FrameLayout params.
			PointF offs = barView.getPosition();
			if (prm != null) {
				offs.x += prm.leftMargin;
				offs.y += prm.topMargin;
			}
			barView.setPositionXY(offs.x, offs.y);
			// The active size scales the drawn width and the texture size bounds the crop; both
			// are taken at full time.
			barWidth = barView.getActiveSize().getWidth();
			barHeight = barView.getActiveSize().getHeight();
			barFullWidth = barView.getTextureSize().getWidth();
			barFullHeight = barView.getTextureSize().getHeight();
		}
		this.secondsText = area.createNumberView("hunt_time_sec");
		this.msecText = area.createNumberView("hunt_time_msec");
		remainingMs.setValue(60000);
	}
	
	/**
	 * 所有しているOpenGLリソースを破棄する
	 */
	@Override
	public void release() {

		GlUtils.disposeSafely(bgView);
		this.bgView = null;
		GlUtils.disposeSafely(barView);
		this.barView = null;
		GlUtils.collectGarbageAsync(this.secondsText);
		this.secondsText = null;
		GlUtils.collectGarbageAsync(this.msecText);
		this.msecText = null;
	}
	
	/**
	 * 定期的に呼び出して自己更新させる
	 * @param deltaTimeMillis 前回の update からの経過ミリ秒
	 */
	public void update(long deltaTimeMillis, long millis) {
		long delta = -deltaTimeMillis;
		// While time is stopped the remaining time stays fixed, but the bar and digits are still
		// redrawn.
		if (host.isTimeStopped()) delta = 0;
		addTime(delta);
		
		long valueMillis = remainingMs.getValue();
		if (valueMillis < 0) {
			valueMillis = 0;
			remainingMs.setValue(0);
		}
		// Low time includes 45000 itself, so the flag turns on at 45000 ms.
		lowTime = valueMillis <= 45000;
		if (valueMillis <= 0 && !isExpired()) {
			remainingMs.setValue(0);
			expired = true;
			if (listener != null) listener.onTimeout();
		} else {
			// Example: with 30000 ms left, a barFullWidth of 200 crops to 100 and a barWidth of
			// 300 draws the bar 150 wide.
			int widthToCrop = Math.round((valueMillis / 60000.0f)
					* barFullWidth);
			barView.setTextureRegion(0, 0, widthToCrop, barFullHeight);
			int markerToMoveX = Math.round((valueMillis / 60000.0f)
					* barWidth);
			barView.setDefaultSize(markerToMoveX, barHeight);
			// Example: 12345 ms shows 12 seconds and "345"; %03d keeps leading zeros, so 7 shows
			// as "007".
			int milliseconds = (int) (valueMillis % 1000);
			int seconds = (int) (valueMillis / 1000);
			secondsText.setNumber(seconds);
			msecText.setText(GlUtils.formatLocalized("%03d", (milliseconds)));
		}
		
	}

	public void draw(TextureShader shader, float[] baseModelViewMatrix, float forceZ, int x, int y) {
		bgView.drawWithShader(shader, baseModelViewMatrix, 1);
		this.barView.drawWithShader(shader, baseModelViewMatrix, 1);
		secondsText.draw(shader, 0, 0, baseModelViewMatrix);
		msecText.draw(shader, 0, 0, baseModelViewMatrix);
	}
	
	public boolean isExpired() {
		return expired;
	}
	
	public void addTime(long delta) {
		long next = remainingMs.getValue() + delta;
		// Only an upper cap is applied here, and update clamps negative results to zero.
		if (60000 < next) next = 60000;
		remainingMs.setValue((int) next);
	}
	
	public void setRemaining(long remainingMs) {
		this.remainingMs.setValue((int) remainingMs);
	}
	
	public int getRemaining() {
		return remainingMs.getValue();
	}
	
	/**
	 * 前回の呼び出しからの経過時間を求め、前回の呼び出しからの経過時間をカウントするトリガーとしても機能する
	 * @return ミリ秒
	 */
	public long tickElapsed() {
		long currentMillis = System.currentTimeMillis();
		// lastTickMs starts at 0, so the first call returns 0 instead of the whole clock value.
		if (lastTickMs == 0) lastTickMs = currentMillis;
		long deltaTime = currentMillis - lastTickMs;
		lastTickMs = currentMillis;
		return deltaTime;
	}
	
	/**
	 * elapsed のカウンタをリセットする
	 */
	public void resetTick() {
		lastTickMs = System.currentTimeMillis();
	}
	
	/**
	 * 低残り時間かを調べる
	 */
	public boolean isLowTime() {
		return lowTime;
	}
	
	public boolean hasRemainingAtMost(long remaining) {
		return (remainingMs != null) ? (remainingMs.getValue() <= remaining) : false;
	}

	
}
