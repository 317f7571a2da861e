/*
 * Logs hunt trigger messages under the TRIGGER tag and keeps a static origin point at zero.
 */
package jp.co.bellatix.hunt;

import android.graphics.PointF;

import jp.co.bellatix.log.GlUtils;

/**
 * ハントに対するトリガーを表現するクラス
 */
public final class HuntTrigger {
	
	private static PointF origin = new PointF(0, 0);
	
	public static void logTrigger(String message) {
		GlUtils.logInfo("TRIGGER", message);
	}
}
