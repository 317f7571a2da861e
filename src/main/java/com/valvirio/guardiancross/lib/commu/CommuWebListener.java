/*
 * Handles the fanzone web view's events for CommuScreen: closing the web view clears the screen's
 * busy flag so taps work again, and app links are ignored.
 */
package com.valvirio.guardiancross.lib.commu;

import android.view.View;

import com.valvirio.guardiancross.lib.campaign.TitleWebViewDelegate;

/**
 * ファンゾーンWebViewのイベントを実装するクラス
 */
class CommuWebListener implements TitleWebViewDelegate {
    
    final CommuScreen screen; // 画面
    
	/**
	 * コンストラクタ
	 */
    CommuWebListener(CommuScreen screen) {
    	this.screen = screen;
    }

    /**
     * 閉じる 
     */
	@Override
	public void onClose(View v) {
		this.screen.busy = false;
	}
	
	@Override
	public void onAppLink(String url) {
	}

}
