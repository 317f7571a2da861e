/*
 * Demo screen that drives the GHome singleton. onCreate turns on the release environment and
 * logging, starts initialization with an app id, then builds a scrolling column of buttons. Each
 * button runs one SDK call (login, pay, ticket fetch, logout, or hiding or showing the float icon)
 * and reports the callback through a toast, with status 0 handled as success. onResume and onPause
 * pass the activity lifecycle on to the SDK.
 */
package com.quararex.ghome.sdk;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.Toast;

import com.nornetia.gameplus.GamePlus;
import com.belvatro.android.gt.sdk.push.util.ToastUtil;
import com.quararex.ghome.sdk.common.IGHomeApi.Callback;

import java.util.Map;

public class GHomeSDKActivity extends Activity {

    /**
     * Set once in onCreate before initUI runs, so every click listener created there can use it.
     */
    protected GHome gHome;

    protected Button mLogin;
    protected Button mPay;
    protected Button mGetTicket;
    protected Button mLogout;
    protected Button mHide;
    protected Button mshow;
    protected LinearLayout mLinearLayout;
    protected ScrollView mScroll;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        
        
        gHome = GHome.getInstance();
        gHome.setReleaseEnvironment(true);
        //开启日志
        GamePlus.setLogEnabled(true);
        //游戏登陆之前必须先初始化
        gHome.initialize(this, "1000", new Callback(){

            @Override
            public void callback(int status, String msg, Map<String,String> extras) {
                //初始化是否成功：0成功；其他失败
                ToastUtil.showMessage(GHomeSDKActivity.this, msg + "(" + String.valueOf(status) + ")");
            }
        });
        // The UI does not depend on the status the init callback reports, so the buttons appear
        // whatever that status is.
        initUI();
    }

    protected void initUI() {
        mScroll = new ScrollView(this);
        mScroll.setBackgroundColor(Color.WHITE);
        mLinearLayout = new LinearLayout(this);
        mLinearLayout.setOrientation(LinearLayout.VERTICAL);
        mLinearLayout.setBackgroundColor(Color.WHITE);
        mLinearLayout.setPadding(50, 50, 50, 50);
        // Width fills the parent and height wraps the content. This one params object is shared by
        // every button added below, so each spans the padded column.
        LinearLayout.LayoutParams mLP = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.FILL_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);

        mLogin = new Button(this);
        mLogin.setText("360账号登录 ");
        mLogin.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                //360登录
                gHome.login(GHomeSDKActivity.this, new Callback() {

                    @Override
                    public void callback(int status, String msg,  Map<String,String> extras) {
                        // Only success is handled. The userid and ticket extras are printed to
                        // standard output, and a failure gives no feedback.
                        if (status == 0){
                            System.out.println("userid="+extras.get("userid"));
                            System.out.println("ticket="+extras.get("ticket"));
                            ToastUtil.showMessage(GHomeSDKActivity.this, "登录成功，可以开始支付。");
                        }

                    }
                });
            }
        });

        mPay = new Button(this);
        mPay.setText("360账号支付");
        mPay.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                //支付
            	gHome.pay(GHomeSDKActivity.this,"com.meiyugames.gc.100","1","p0001","",new MyPayCallback(GHomeSDKActivity.this));
            }

        });

        mGetTicket = new Button(this);
        mGetTicket.setText("GetTicket");
        mGetTicket.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
            	gHome.getTicket(GHomeSDKActivity.this, "1000", "1", new Callback() {
					
					@Override
					public void callback(final int status, final String statusMsg,
							final Map<String, String> extras) {
						// The ticket arrives on the SDK's request thread; the toast is shown on the
						// UI thread.
						runOnUiThread(new Runnable() {
							@Override
							public void run() {
						if(status == 0){
							// Defaults to empty, so a success without a ticket extra shows
							// "ticket=" and not "ticket=null".
							String ticket="";
							if(extras.get("ticket")!=null){
								ticket=extras.get("ticket").toString();
								
							}
						      Toast.makeText(GHomeSDKActivity.this, "ticket="+ticket, Toast.LENGTH_SHORT).show();
							
						}else{
							Toast.makeText(GHomeSDKActivity.this, statusMsg, Toast.LENGTH_SHORT).show();
						}
							}
						});
					}
				});
            }

        });

        mLogout = new Button(this);
        mLogout.setText("360账号登出");
        mLogout.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                gHome.logout(GHomeSDKActivity.this, new Callback() {

                    @Override
                    public void callback(int status, String msg, Map<String,String> extras) {

                        // Only status 0 shows a toast; any other logout status is ignored.
                        if (status == 0){
                            Toast.makeText(GHomeSDKActivity.this, "注销成功。", Toast.LENGTH_SHORT).show();
                        }
                    }
                });
            }
        });
        
        mHide = new Button(this);
        mHide.setText("360悬浮窗隐藏");
        mHide.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // The boolean picks hide (false) or show (true); both buttons pass 0 as the last
                // argument.
                gHome.showFloatIcon(GHomeSDKActivity.this, false,0);
            }
        });
        
        mshow = new Button(this);
        mshow.setText("360悬浮窗显示");
        mshow.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                gHome.showFloatIcon(GHomeSDKActivity.this, true, 0);
            }
        });

        // The order of these calls sets the on-screen order of the buttons. The column is placed
        // inside the ScrollView so it can scroll when it is taller than the screen.
        mLinearLayout.addView(mLogin, mLP);
        mLinearLayout.addView(mPay, mLP);
        mLinearLayout.addView(mGetTicket, mLP);
        mLinearLayout.addView(mLogout, mLP);
        mLinearLayout.addView(mHide,mLP);
        mLinearLayout.addView(mshow, mLP);
        mScroll.addView(mLinearLayout);
        setContentView(mScroll);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Forwards the resume to the SDK after the framework's own onResume has run.
        gHome.resume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        gHome.pause(this);
    }
    
    /**
     * Static nested class that holds the activity in an explicit field. Status 0 toasts a fixed
     * success text, and any other status toasts the message the SDK returned.
     */
    static class MyPayCallback implements Callback {

        final GHomeSDKActivity activity;

        MyPayCallback(GHomeSDKActivity activity) {
            this.activity = activity;
        }

        @Override
        public void callback(int status, String msg, Map<String,String> extras) {
            if (status == 0){
                Toast.makeText(activity, "购买成功。", Toast.LENGTH_SHORT).show();
            }
            else{
            	Toast.makeText(activity, msg, Toast.LENGTH_SHORT).show();
            }
        }
    }
}
