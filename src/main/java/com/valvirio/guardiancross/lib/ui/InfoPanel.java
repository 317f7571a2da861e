/*
 * Shows a one-line scrolling ticker: a background image, a mark, and a text view clipped inside a
 * mask layout, all placed from "i_info.csv". setText and restartScroll measure the text. If the
 * text is wider than the mask, they start a HandlerTimer whose InfoAnimStarter creates
 * hideHandler, which calls setAnimation to loop a delay, a fade-in and a leftward scroll. Text
 * that fits is shown still. hideHandler is set to null before each timer start so the starter
 * builds a new one. release stops the timer and frees the bitmap, the mark and the CSV.
 */
package com.valvirio.guardiancross.lib.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Rect;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.valvirio.guardiancross.lib.Android.AnimationQueue;
import com.valvirio.guardiancross.lib.Android.AndroidUtil;
import com.valvirio.guardiancross.lib.Android.HandlerTimer;

@SuppressWarnings("deprecation")
public class InfoPanel extends ImageSubView {

	/**
	 * Starts empty, so the first setText with a non-empty string passes the change check.
	 */
	private String       text = "";
	private ImageView    bgView;    // BG
	private ImageSubView markView;  // マーク
	private FrameLayout  maskLayout;
	private TextView     textView;  // テキスト

	private Bitmap       background;
	private boolean      mainInfo = true;
	private int          textWidth;
	/**
	 * Duration in ms of one scroll pass, scaled to the text width.
	 */
	private long         scrollDuration;//スクロール速度

	private HandlerTimer          timer;
	/**
	 * Package-visible so that InfoAnimStarter can create and assign it.
	 */
	InfoAnimHandler hideHandler;
	private float                 textSize;

	public void setMainInfo( boolean isMain ) {
		mainInfo = isMain;
	}

	// ---------------------------
	// コンストラクタ
	// ---------------------------
	public InfoPanel( Context context ) {
		super( context );

		LayoutBuilder builder = new LayoutBuilder( "i_info.csv" );
		{
			Rect frame = builder.getRect("info_bg");
			/** インフォBGフィールを作成 */
			withRect(frame);
			background = builder.getContentsImage("info_bg");
			bgView = new ImageView(context);
			bgView.setImageBitmap(background);
			bgView.setScaleType(ImageView.ScaleType.FIT_XY);
			
			addView(bgView, new FrameLayout.LayoutParams(frame.width(), frame.height()));

			markView = (ImageSubView)builder.createView("info_mark");
			addView(markView);
			
			maskLayout = (FrameLayout)builder.createView("info_mask");
			// Clipping keeps the scrolling text inside the mask bounds.
			maskLayout.setClipChildren(true);
			addView(maskLayout);

			textView = new TextView(context);
			textView.setGravity( Gravity.LEFT );
			textView.setBackgroundColor( Color.TRANSPARENT );
			textView.setTextColor( Color.argb( 0xff, 255, 255, 255  ) );
			// Text size is in pixels, taken as a scaled value from the info_mask entry.
			textSize = builder.getScaledFloat("info_mask");
			textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
	
			textView.setMaxLines(1);
			maskLayout.addView( textView );
		}
		builder.release();
	}
	
	@Override
	public void release() {
		// The timer is stopped first so that no starter runs after the views are cleared.
		if(timer != null) {
			timer.stop();
			timer = null;
		}
		
		if( hideHandler != null ) {
			hideHandler = null;
		}
		
		if( textView != null ) {
			textView.clearAnimation();
			textView = null;
		}
		
		if(background != null) {
			background.recycle();
		}

		if(markView != null) {
			markView.release();
		}
		
		bgView     = null;
		background = null;
		markView   = null;
		maskLayout = null;
		text = null;
		
		CsvLoader.releaseFile("i_info.csv");
		
		AndroidUtil.recycleChildViews(this);
		super.release();
	}
	
	// ----------------
	// タッチイベント
	// ----------------
	@Override
	public boolean onTouchEvent(MotionEvent event) {		
		// タッチはすべてここで消費する
		return true;
	}
	
	// ---------------------
	// テキストの追加
	// ---------------------
	public void setText( String value ) {
		
		// アニメーション中にも関わらず、違う文字をセットした場合は.
		// アニメーションを戻す（animを止める対応という意味です）
		if( !text.equals( value ) ) {
	
			// textViewのアニメ解除。
			textView.setVisibility( View.GONE );
			// The text stays hidden, with no animation, until either the scroll sequence makes it
			// visible or the branch for text that fits shows it.
			textView.clearAnimation();
			
			text = value;
			
			// Width is rounded to the nearest pixel; for example, a measured 123.6 gives 124. The
			// view is sized to exactly this width, so the scroll distance equals the text width.
			textWidth = (int)( textView.getPaint().measureText( value ) + 0.5f );
			FrameLayout.LayoutParams params = new FrameLayout.LayoutParams( textWidth, FrameLayout.LayoutParams.MATCH_PARENT );
			params.topMargin = -5;
			params.gravity = Gravity.LEFT;
			
			textView.setLayoutParams(params);
			
			textView.setSingleLine(); // 1行にする
			textView.setText( value );
			
			// アニメ
			if(maskLayout.getLayoutParams().width < (int)(textWidth + 0.5))
			{
				textView.setTextColor( Color.argb( 0xff, 255, 255, 255  ) );
				// Duration grows with the text width relative to the panel width. For example, 600
				// px of text in a 300 px panel gives 10000*600/300 = 20000 ms. Integer division
				// truncates.
				scrollDuration = 10000 * textWidth / getLayoutParams().width;// スクロール速度は同じなので文字ごとに求めてる
				
				// Clearing hideHandler lets the new InfoAnimStarter create a new handler and post
				// message 1.
				hideHandler = null;
				timer = new HandlerTimer();
				timer.start( new InfoAnimStarter( this ), 0 );
			}
			else{
				// Text that fits inside the mask is shown without animation.
				textView.setVisibility( View.VISIBLE );
			}
		}
	}
	
	/**
	 * Re-measures and relaunches from the stored text even when it has not changed, making the
	 * same choice between scrolling and showing still as setText.
	 */
	public void restartScroll(){
		textView.setVisibility( View.GONE );
		textView.clearAnimation();
		textWidth = (int)( textView.getPaint().measureText( text ) + 0.5f );
		FrameLayout.LayoutParams params = new FrameLayout.LayoutParams( textWidth, FrameLayout.LayoutParams.MATCH_PARENT );
		params.topMargin = -5;
		params.gravity = Gravity.LEFT;
		
		textView.setLayoutParams(params);
		
		textView.setSingleLine(); // 1行にする
		textView.setText( text );
		
		// アニメ
		if(maskLayout.getLayoutParams().width < (int)(textWidth + 0.5))
		{
			textView.setTextColor( Color.argb( 0xff, 255, 255, 255  ) );
			scrollDuration = 10000 * textWidth / getLayoutParams().width;// スクロール速度は同じなので文字ごとに求めてる
			
			hideHandler = null;
			timer = new HandlerTimer();
			timer.start( new InfoAnimStarter( this ), 0 );
		}
		else{
			textView.setVisibility( View.VISIBLE );
		}
	}
	
	/**
	 * Restarts the scroll timer with the current textWidth and scrollDuration, without measuring
	 * again. Any running timer is stopped first.
	 */
	public void startScroll(){
		if(timer != null){
			timer.stop();
			timer = null;
		}
		
		if(hideHandler != null){
			hideHandler = null;
		}
		timer = new HandlerTimer();
		timer.start( new InfoAnimStarter( this ), 0 );
	}
	public void stopScroll(){
		if(timer != null){
			timer.stop();
			timer = null;
		}
		
		if(hideHandler != null){
			hideHandler = null;
		}
	}
	//------------------------------
	// インフォメーションのアニメーション
	//------------------------------
	void setAnimation( double delay ) {

		// Does nothing once release has nulled textView.
		if( textView != null ) {
			// アニメをいったん初期化
			textView.clearAnimation();
			textView.setVisibility( View.VISIBLE );

			
			// Animations are added in order: an invisible hold for delay ms, a 500 ms fade-in,
			// then a linear move left by textWidth over scrollDuration. The whole queue repeats
			// indefinitely.
			AnimationQueue queue = new AnimationQueue( textView );
			
			// 表示開始までの待ち時間.
			AlphaAnimation alpha1 = new AlphaAnimation( 0f, 0f );
			alpha1.setDuration( (long)delay );
			alpha1.setFillAfter( true );

			 // ここで次にテキストに表示.
			AlphaAnimation alpha2 = new AlphaAnimation( 0f, 1f );
			alpha2.setDuration(500);
			alpha2.setFillAfter( true );

			// 移動.
			TranslateAnimation trans = new TranslateAnimation( 0f, -textWidth, 0f, 0f );

			trans.setInterpolator( new LinearInterpolator() );
			trans.setDuration( scrollDuration ); // スクロール速度

			queue.addAnimation( alpha1, 0 );// 移動前に: 遅延する
			queue.addAnimation( alpha2, 0 );// 表示表す: 遅延なし
			queue.addAnimation( trans, 0 ); // 移動する: 遅延無し

			queue.setRepeatCount( Animation.INFINITE );
			queue.startSequence();
		}
	}
}
