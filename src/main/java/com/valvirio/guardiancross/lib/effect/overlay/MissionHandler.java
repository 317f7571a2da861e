/*
 * Forwards messages with what 1 to the owning MissionCompView's advance() on this handler's
 * thread, driving each animation step; other codes are ignored.
 */
package com.valvirio.guardiancross.lib.effect.overlay;

import android.os.Handler;
import android.os.Message;

/**
 * ミッションコンプリート演出のタイミング進行用ハンドラー
 */
public class MissionHandler extends Handler {
	/** 親 */
	final MissionCompView owner;
	
	/**
	 * コンストラクタ
	 * @param o
	 */
	public MissionHandler(MissionCompView o) {
		super();
		this.owner = o;
	}

	@Override
	public void handleMessage(Message e){
		if(e.what == 1) {
			this.owner.advance();
		}
	}
}
