/*
 * Callback interface through which a button reports that it was clicked, passing itself as the
 * view.
 */
package com.valvirio.guardiancross.lib.ui;

import android.view.View;

public interface ButtonDelegate
{
	// ボタンクリックの通知
    public void onButtonClicked(View v);
}
