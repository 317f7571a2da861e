/*
 * Builds a full-screen, title-less screen of five buttons stacked in a white scroll view, and
 * exposes the buttons as protected fields for a subclass to attach click handlers to. onCreate
 * asks for the no-title feature before initUI sets the content view. A subclass that calls
 * super.onCreate first finds every button field already set.
 */
package com.nornetia.gameplus.qihoo;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.ScrollView;

public class BaseActivity extends Activity {

	
	protected Button mLogin;
	protected Button mPay;
	protected Button mLogout;
	protected Button mSetting;
	protected Button mGetTicket;

	protected ScrollView mScroll;
	protected LinearLayout mLinearLayout;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// requestWindowFeature has to run before setContentView in initUI, because Android throws
		// once content has been set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,   
                WindowManager.LayoutParams.FLAG_FULLSCREEN); 
		
		initUI();
	}

	/**
	 * A subclass that overrides this without assigning the button fields leaves them null for its
	 * own handlers.
	 */
	protected void initUI(){
		mScroll = new ScrollView(this);
		mScroll.setBackgroundColor(Color.WHITE);
		
		mLinearLayout = new LinearLayout(this);
		mLinearLayout.setOrientation(LinearLayout.VERTICAL);
		mLinearLayout.setBackgroundColor(Color.WHITE);
		mLinearLayout.setPadding(50, 50, 50, 50);
		
		// All five buttons share one params object, so each fills the width and takes its own
		// height.
		LinearLayout.LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		
		mLogin = new Button(this);
		mLogin.setText("360账号登 录 ");
		
		mPay = new Button(this);
		mPay.setText("360支付");
		
		mLogout = new Button(this);
		mLogout.setText("换号登录");
		
		mSetting = new Button(this);
		mSetting.setText("悬浮窗设置");
		
		mGetTicket = new Button(this);
		mGetTicket.setText("GetTicket");
		
		mLinearLayout.addView(mLogin, params);
		mLinearLayout.addView(mPay, params);
		mLinearLayout.addView(mLogout, params);
		mLinearLayout.addView(mSetting, params);
		mLinearLayout.addView(mGetTicket, params);
		
		// A ScrollView takes only one direct child, so the buttons go into the linear layout,
		// which is then wrapped.
		mScroll.addView(mLinearLayout);
		
		setContentView(mScroll);
	}
	
}
