/*
 * Runs on the window Handler thread and shows the first charIndex characters of messageBuffer in
 * the label.
 */
package com.valvirio.guardiancross.lib.ui;

class MessageTypeRunner implements Runnable {
	
	final MessageTypeTask task;
	
	MessageTypeRunner( MessageTypeTask task ) {
		this.task = task;
	}
	
	@Override
	public void run() {
		if ( task.owner.messageBuffer != null && task.owner.messageLabel != null ) {
			// charIndex can exceed the buffer length if the buffer is replaced with a shorter one
			// between the timer tick and this run. Clamping keeps substring in range.
			if ( task.owner.charIndex > task.owner.messageBuffer.length() ) {
				// 呼び出し時の一致と処理違いで、ここに来る可能性あり。
				task.owner.charIndex = task.owner.messageBuffer.length();
			}
			
			task.owner.messageLabel.setText( task.owner.messageBuffer.substring( 0, task.owner.charIndex ) );
		}
	}
}
