/*
 * Message box that types a message one character at a time from timer threads and tells a delegate
 * when it is done. startTyping resets feedState and charIndex and schedules MessageTypeTask. Those
 * tasks chain themselves, post label updates through handler, and finally schedule
 * MessageHideTask, which sets feedState to 3 and calls the delegate. feedState is 0 at start, 1
 * while typing, 2 during the 2000 ms wait, and 3 once the message is finished. feedTimer,
 * charIndex and messageBuffer are package-visible because those tasks share them.
 */
package com.valvirio.guardiancross.lib.ui;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Handler;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;

import java.util.Timer;

import com.valvirio.guardiancross.lib.Android.AndroidUtil;
import com.valvirio.guardiancross.lib.ability.GameDataManager;

import jp.co.bellatix.log.GlUtils;

@SuppressWarnings("deprecation")
public class MessageWindow extends FrameLayout {
	
	private boolean drawing = false;
	private ImageSubView messageFrame;
	private TextView nameLabel;  // キャラクター名のラベル
	TextView   messageLabel;
	StringBuilder messageBuffer; // 表示するメッセージ
	
	/**
	 * Created on the constructing thread, so runners posted to it run on that thread's Looper. The
	 * timer tasks use it to touch views.
	 */
	Handler    handler        = new Handler();
	
	Timer      feedTimer;
	int        charIndex;   // 表示した文字の数
	int        feedState;
	/**
	 * Delay in ms between characters. It stays zero until a positive option speed is read.
	 */
	int        charDelay    = 0; // メッセージの表示速度
	
	MessageListener delegate;
	
	
	public void setDelegate(MessageListener delegate) {
		this.delegate = delegate;
	}
	
	/**
	 * 描画中を決定するBool
	 */
	public void setIsDrawing( boolean value ) {
		this.drawing = value;
	}
	
	public MessageWindow( Context context) {
		super( context );

		LayoutBuilder builder = new LayoutBuilder( "i_event.csv" );
		{
			messageFrame = (ImageSubView)builder.createView("message");
			Rect frame = new Rect(messageFrame.getRect());
			// The frame view sits at (0, 0) inside the window, and the window takes the frame's
			// rect, so the window matches the frame's size.
			messageFrame.setLayoutParams(AndroidUtil.createLayoutParams(0, 0, frame.width(), frame.height()));
			setLayoutParams(AndroidUtil.toLayoutParams(frame));
			setBackgroundColor(Color.TRANSPARENT);
			
			// ラベル取得しておく
			nameLabel = (TextView)builder.createView("name_label");
			nameLabel.setGravity( Gravity.LEFT | Gravity.CENTER_VERTICAL );
			nameLabel.setSingleLine( true );
			
			messageLabel = (TextView)builder.createView("message_label");
			messageLabel.setLayoutParams(AndroidUtil.toLayoutParams(builder.getRectRounded("message_label")));
			
			messageLabel.setGravity( Gravity.LEFT | Gravity.TOP );
			messageLabel.setLines( 3 );

			addView(messageFrame);
			addView(messageLabel);
			addView(nameLabel);
		}
	}
	
	public void onFinish() {
		
	}
	
	public void finishNow() {
		resetText();
	}
	
	//--------------------
	// メッセージウィンドウ削除
	//--------------------
	public void destroy() {
		
		// Children are removed before the frame is released, and the timer is cancelled so it
		// schedules no further ticks.
		AndroidUtil.removeAllChildren(this);
		if(messageFrame != null) {
			messageFrame.release();
			messageFrame = null;
		}
		if ( feedTimer != null ) {
			feedTimer.cancel();
			feedTimer = null;
		}
		
		delegate     = null;
		nameLabel    = null; // Viewを外すだけ
		messageLabel = null;
		messageBuffer= null;
		// With handler null, a task that still runs finds it null and posts nothing.
		handler      = null;
		
	}

	// ---------------
	// キャラクター名を設定
	// ---------------
	public void setName( String characterName ) {

		if ( nameLabel != null ) {
			nameLabel.setText( characterName);
		}
	}
	
	// ---------------------------------
	// 新しいメッセージを設定＆表示
	// ---------------------------------
	public void setMessage( String message ) {
		showMessage(message, true);
	}

	public void showMessage(String message, boolean startFeed) {
		// Null or empty messages are ignored, and the current text stays.
		if ( message != null && message.length() > 0 ) {
			messageBuffer = new StringBuilder(message);
			if(startFeed) {
				startTyping();
			} else {
				// 即表示
				if ( feedTimer != null ) {
					feedTimer.cancel();
					feedTimer = null;
				}
				// State 3 matches the state after the hide wait, so canAdvance returns false. No
				// delegate call happens on this path.
				feedState = 3; // 確認待ち状態にしておく。
				messageLabel.setText(messageBuffer);
			}
		}
	}

	//----------------------
	// メッセージを消去
	//----------------------
	public void clearMessage() {
		// A null buffer makes any later MessageTypeRunner skip its update.
		messageBuffer = null;
		messageLabel.setText(messageBuffer);
		if ( feedTimer != null ) {
			feedTimer.cancel();
			feedTimer = null;
		}
	}
	
	//-----------------------------------------------
	// メッセージ送りを試行
	// 送っていい場合だけYESを返し、その時に送りを実行
	//-----------------------------------------------
	public boolean canAdvance() {
		// Returns true only while typing (feedState 0 or 1) with a buffer set. It then sets
		// charIndex to length-1 so the next tick reaches the end. For example, "Hello" gives 4,
		// and the next tick shows all 5 characters and moves on to the wait.
		boolean result = false;
		
		do {
			if ( messageBuffer == null ) { break; }
			if ( feedState >= 2 ) {
				break;
			}
			
			// ここまで来たら送っていい
			GlUtils.logDebug( "_message_feed_step = " + feedState );
			
			charIndex = messageBuffer.length() - 1; // 次の送りで終端位置になる
			result    = true;
			
		} while (false);
		
		return result;
	}
	
	
	//---------------------
	// メッセージのフィード開始
	//---------------------
	public void startTyping() {
		
		// Cancels the timer that is running; a new one replaces it below.
		if ( feedTimer != null ) {
			feedTimer.cancel();
			feedTimer.purge();
		}
		
		int messageSpeed = GameDataManager.getInstance().messageSpeed; // オプションの文字速度を取り込み.
		// An option value of zero or less keeps the previous charDelay.
		if(messageSpeed > 0) {
			charDelay = messageSpeed;
		}
		feedState = 0;
		charIndex = 0;
		
		feedTimer = new Timer();
		// The first tick runs at once, so the first character appears without delay.
		feedTimer.schedule( new MessageTypeTask( this ), 0 );
	}
	
	//--------------------
	// フォントサイズ設定
	//--------------------
	public void setTextSize( float value ) {

		if ( messageLabel != null ) {
			messageLabel.setTextSize( TypedValue.COMPLEX_UNIT_PX, value );
		}
	}
	

	//--------------------------------
	// テキストをクリア、再描画.
	//--------------------------------
	public void resetText() {
		clearMessage();
		messageLabel.setText( messageBuffer );
	}
}
