/*
 * Runs a task on this Handler's thread, either repeatedly with each delay shortened by how late
 * the previous tick fired, or once after a delay. The state field doubles as the message code a
 * tick must carry to be handled, so changing state makes ticks queued under another code do
 * nothing. suspendFor switches to code 1 and posts one message that restarts ticking.
 */
package com.valvirio.guardiancross.lib.Android;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import jp.co.bellatix.log.GlUtils;

public class HandlerTimer extends Handler {
	// 変数
	private long interval = 0;
	private Runnable task = null;
	/**
	 * Also the only message code handleMessage acts on; -1 matches no message this class sends.
	 */
	private int state = 0;	// (0:ready, 1:wait, -1:stop)
	private boolean fixedRate = true;
	private long lastTime = 0;

	// コンストラクタ
	public HandlerTimer() {
		super();
	}
	public HandlerTimer(Looper looper) {
		super(looper);
	}

	// ハンドル
	@Override
	public void handleMessage(Message message) {
		if (message.what == state) {
			if (fixedRate) {
				state = 0;
				long now = System.currentTimeMillis();
				long delay = interval;
				// Lateness is taken off the next delay: interval 100 with 130 ms elapsed gives 70,
				// and more than 200 ms elapsed gives a negative delay that is clamped to 0.
				if (interval < now - lastTime) {
					delay -= now - lastTime - interval;
				}
				scheduleTick(delay >= 0 ? delay : 0);
				lastTime = now;
				// The next tick is queued before the task runs, so a task that calls stop()
				// removes it.
				task.run();
			} else {
				task.run();
				stop();
			}
		}
	}

	// スタート
	public void start(Runnable task, long interval) {
		fixedRate = true;
		startWithOffset(task, interval, interval);
	}
	public void startWithOffset(Runnable task, long interval, long offset) {
		GlUtils.logInfo("TIMER", "TIMER START : " + interval);
		this.interval = interval;
		this.task = task;
		state = 0;
		lastTime = System.currentTimeMillis();

		// A zero or negative offset runs the first tick immediately on the calling thread instead
		// of the handler's.
		if (offset <= 0) {
			Message message = Message.obtain();
			message.what = 0;
			handleMessage(message);
		} else {
			sendEmptyMessageDelayed(0, offset);
		}
	}

	// スタート(補正無)
	public void startUncompensated(Runnable task, long interval) {
		fixedRate = false;
		startWithOffset(task, 0, interval);
	}

	// 再開
	public void resume() {
		state = 0;
		sendEmptyMessageDelayed(0, interval);
	}

	// サスペンド
	public void suspendFor(long interval) {
		if (state >= 0) {
			state = 1;
			removeMessages(0);
			removeMessages(1);
			sendEmptyMessageDelayed(1, interval);
		}
	}

	// タイマーセット
	private void scheduleTick(long interval) {
		removeMessages(0);
		sendMessageDelayed(obtainMessage(0), interval);
		sendEmptyMessageDelayed(0, interval);
	}

	// ストップ
	public void stop() {
		removeMessages(0);
		removeMessages(1);
		removeCallbacks(task);
		state = -1;
	}
}
