/*
 * One typing tick, run on a Timer thread. While characters remain, it sets feedState to 1,
 * advances charIndex, posts MessageTypeRunner to update the label, and replaces feedTimer with a
 * new one-shot Timer for the next tick after charDelay ms. Once the whole buffer is shown and
 * feedState is below 2, it sets feedState to 2 and schedules MessageHideTask after 2000 ms.
 */
package com.valvirio.guardiancross.lib.ui;

import java.util.Timer;
import java.util.TimerTask;

class MessageTypeTask extends TimerTask {
	
	final MessageWindow owner;
	
	MessageTypeTask( MessageWindow window ) {
		super();
		this.owner = window;
	}
	
	@Override
	public void run() {
		
		final CharSequence buffer = owner.messageBuffer;
		// For example, with the buffer "Hi", ticks take charIndex from 0 to 1 to 2. The third tick
		// finds 2 is not below 2 and enters the finish branch.
		if ( buffer != null && owner.charIndex < buffer.length() ) {
			owner.feedState = 1;
			++owner.charIndex;
			if ( owner.handler != null ) {
				owner.handler.post( new MessageTypeRunner( this ) );
				if ( owner.feedTimer != null ) {
					owner.feedTimer.cancel();
					owner.feedTimer = null;
				}
				
				// 次回分をスケジュール
				owner.feedTimer = new Timer();
				owner.feedTimer.schedule( new MessageTypeTask( owner ), owner.charDelay );
			}
			
		} else if ( owner.feedState < 2 ) {
			// 文章の流し込みが終了
			if ( owner.feedTimer != null ) {
				owner.feedTimer.cancel();
				owner.feedTimer = null;
			}
			
			// 表示完了後の待ちタイマーを生成
			owner.feedState = 2;
			owner.feedTimer = new Timer();
			owner.feedTimer.schedule( new MessageHideTask( owner ), 2000 );
		}
	}
}
