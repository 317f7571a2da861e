/*
 * Callback that the window invokes through MessageHideRunner when a message's wait ends.
 */
package com.valvirio.guardiancross.lib.ui;

public interface MessageListener {
	void onMessage( MessageWindow sender ); // 自分自身を渡す事にしてる
}
