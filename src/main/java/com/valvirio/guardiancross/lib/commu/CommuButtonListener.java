/*
 * Routes taps on the social main screen's buttons to their actions. The back button returns to the
 * main view. The friend, invite and exchange buttons open their screens through the scene
 * callback. The fanzone button opens a web view. The full-screen close button dismisses the intro
 * message once the message has finished. The listener tells buttons apart by comparing the tapped
 * view with the screen's package-private fields, and it shares the screen's busy flag with
 * CommuWebListener, which clears the flag when the web view closes. While busy is true, every tap
 * is ignored, the close button's included.
 */
package com.valvirio.guardiancross.lib.commu;

import android.content.Context;
import android.view.View;

import com.valvirio.guardiancross.lib.Android.AndroidUtil;
import com.valvirio.guardiancross.lib.ability.GameDataManager;
import com.valvirio.guardiancross.lib.campaign.TitleWebView;
import com.valvirio.guardiancross.lib.invite.MainView;
import com.valvirio.guardiancross.lib.ui.ButtonDelegate;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import jp.co.fentevan.payment.RootViewController;
import jp.co.bellatix.log.GlUtils;

/**
 * ソーシャルメイン画面のボタン押下を実装するクラス
 */
class CommuButtonListener implements ButtonDelegate {

    /**
     * Screen whose buttons, busy flag, dialog and web view listener this listener reads and
     * changes; a single instance serves all of its buttons.
     */
    final CommuScreen screen; // 画面
    
	/**
	 * ボタン押下を実装するクラスを初期化する
	 */
    CommuButtonListener(CommuScreen screen) {
    	this.screen = screen;
    }

    /**
     * ボタンが押下されたとき
     */
	@Override
	public void onButtonClicked(View view) {
    	// 画面のContextを取得する
    	Context context = this.screen.getContext();

    	// ボタンが押下された場合
    	if (!this.screen.busy) {
    		// 戻るボタンの場合
    		if (view == this.screen.backButton) {
    			// メイン画面へ切り替える
	    		MainView nextScreen = new MainView(context);
	    		// Back replaces the whole screen through changeViewAsync, while the other buttons
	    		// hand their next screen to the scene callback.
	    		RootViewController.getInstance().changeViewAsync(nextScreen, true);
    		// フレンドボタンの場合
    		} else if (view == this.screen.friendButton) {
    			// フレンド一覧へ切り替える
    			CommuFriendView nextScreen = new CommuFriendView(context).setListMode(0);

    			// setListMode(0) is chained on before handing the view over, so the friend list
    			// opens in mode 0.
    			RootViewController.getSceneCallback().hideItem(nextScreen);
    		// 仲間招待ボタンの場合
    		} else if (view == this.screen.inviteButton) {
    			// 招待画面を作成する
    			InviteActivityView nextScreen = new InviteActivityView(context);
    			RootViewController.getSceneCallback().hideItem(nextScreen);
    		// フレンドポイント交換ボタンの場合
    		} else if (view == this.screen.exchangeButton) {
    			// 交換画面を作成する
    			FriendPointScreen nextScreen = new FriendPointScreen(context);
    			RootViewController.getSceneCallback().hideItem(nextScreen);
    		// ファンゾーンボタンの場合
    		} else if (view == this.screen.fanzoneButton) {
				// When the screen skipped creating the fanzone button, that field is null and this
				// branch cannot match any tapped view.
				GameDataManager gdm = GameDataManager.getInstance();
    			String corpsId = gdm.getVariable("CorpsName");
    			String plain = corpsId + "YOUR_FANZONE_SALT";
				try {
		    		// The query carries the corps name URL-encoded as a, and as b the value
		    		// GlUtils.sha1Hex returns for the UTF-8 bytes of that name followed by a fixed
		    		// suffix.
		    		String url = "http://fanzone.portal.example/gate.php?a=" + URLEncoder.encode(String.valueOf(corpsId), "UTF-8") +"&b=" + GlUtils.sha1Hex(plain.getBytes("UTF-8"));
		
		    		// WebViewを展開
		    		TitleWebView webview = new TitleWebView(this.screen.getContext()).open(url);
		    		// The screen's CommuWebListener clears busy when this web view closes, which
		    		// lets the buttons respond again.
		    		webview.setTitlewebViewDelegate(this.screen.webViewListener);
		    		this.screen.addView(webview);
		    		
		    		// ビジーフラグをオン
		    		this.screen.busy = true;
	    		} catch (UnsupportedEncodingException e) {
					// An encoding failure only prints the trace, so no web view opens and busy
					// stays false.
					e.printStackTrace();
				}
    		}
	    	// 閉じるボタンの場合
	    	else if(this.screen.closeButton == view) {
				// モーダルが残っていたら閉じる
				if(this.screen.messageDialog.canAdvance() == false) {
					// メッセージ窓閉じて、メインビューをタッチ可能にする
					AndroidUtil.removeFromParent(this.screen.messageDialog);
	    			// Removing the overlay and the full-screen close button, not just the dialog,
	    			// is what lets taps reach the buttons underneath.
	    			AndroidUtil.removeFromParent(this.screen.overlay);
					AndroidUtil.removeFromParent(this.screen.closeButton);
				}
			}
		}
	}	

}
