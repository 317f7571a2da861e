/*
 * Shows the count of unique cards against the maximum stamina over a background image. The
 * constructor builds every view from the layout, fills in the maximum, then sets the first count.
 * setCount updates both the plain and the red number views and decides whether draw lays the red
 * one over the plain one.
 */
package jp.co.bellatix.hunt;

import android.graphics.PointF;

import com.valvirio.guardiancross.lib.ability.GameDataManager;
import com.valvirio.guardiancross.lib.ui.LayoutBuilder;
import jp.co.bellatix.gl.GLView;
import jp.co.bellatix.gl.Recyclable;
import jp.co.bellatix.gl.TextureShader;
import jp.co.bellatix.log.GlUtils;

/**
 * 守護者数表示のUI
 */
final class HuntGuardianCounter implements Recyclable {
	private GLView background;
	private PointF position; // release()したら参照外す
	private NumberImageView numberView;
	private NumberImageView redNumberView;
	private NumberImageView maxNumberView;
	private boolean nearLimit = false;
	
	public HuntGuardianCounter(LayoutBuilder layout) {
		background = layout.createGLImageView("hunt_guardian_bg");
		position = background.getPosition();
		numberView = layout.createNumberView("hunt_guardian_number");
		redNumberView = layout.createNumberView("hunt_guardian_number_red");
		maxNumberView = layout.createNumberView("hunt_guardian_max");
		maxNumberView.setNumber(GameDataManager.getInstance().maxStamina);
		
		setCount(GameDataManager.getInstance().getUniqueCards().size());
	}

	@Override
	public void release() {
		GlUtils.disposeSafely((Recyclable) background);
		GlUtils.disposeSafely(numberView);
		GlUtils.disposeSafely(redNumberView);
		GlUtils.disposeSafely(maxNumberView);
		position = null;
	}

	public void onUpdate(long timeMillis, long deltaTimeMillis) {
		// 特にやることなし
	}

	public void draw(TextureShader shader, float[] mtx, float alpha, int entrancePosition, int totalEntrance) {
		// 背景
		background.draw(shader, mtx, 1);
		// 数字
		numberView.draw(shader, (int)position.x, (int)position.y, mtx);
		// 赤フォントのものも重ねる
		if (nearLimit) {
			redNumberView.draw(shader, (int)position.x, (int)position.y, mtx);
		}
		// 最大数
		maxNumberView.draw(shader, (int)position.x, (int)position.y, mtx);
	}
	
	/**
	 * The count turns red when it is within 10 of the maximum: with maxStamina 100, a count of 90
	 * gives 100 >= 100 and turns red, while 89 gives 99 and stays plain. Both number views are
	 * always updated, so either can be drawn.
	 */
	public void setCount(int count) {
		// 最大数まで残りの数が10以内だったら赤フォントにする
		if (count + 10
				>= GameDataManager.getInstance().maxStamina) {
			nearLimit = true;
		} else {
			nearLimit = false;
		}
		
		redNumberView.setNumber(count);
		numberView.setNumber(count);
	}
}
