/*
 * Demo screen that drives the SDK from four buttons built in code: login, pay, logout and fetching
 * a login ticket. onCreate sets up a full-screen window with no title and sets DK logging and
 * environment. It then calls DK.my_initGame with the ids below and registers a logout listener,
 * and only after that builds the UI. Results come back through callbacks that show toasts.
 * Pressing back finishes the screen, and onDestroy calls DK.my_exitDKSDK with this activity.
 */
package com.nornetia.gameplus.dk;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.ScrollView;
import android.widget.Toast;

import com.bridetra.platform.DkPlatformSettings;
import com.nornetia.gameplus.GamePlus;
import com.nornetia.gameplus.callback.GetTicketCallback;
import com.nornetia.gameplus.callback.LoginCallback;
import com.nornetia.gameplus.callback.LogoutCallback;
import com.nornetia.gameplus.callback.PayCallback;
import com.belvatro.android.gt.sdk.push.util.ToastUtil;

import java.util.Map;

/**
 * 合作SDK的演示Activity
 */
public class MYDKSDKActivity extends Activity
{
    protected LinearLayout mLinearLayout;

    protected ScrollView mScroll;

    protected Button mLogin;

    protected Button mLogout;

    protected Button mPay;

    protected Button mGetTicket;

    /**
     * Passed together with appKey_DkDemo and gplusGameId to DK.my_initGame. gplusGameId is also
     * the game id sent with each ticket request.
     */
    public final static String appId_DkDemo = "YOUR_DK_APP_ID";

    public final static String appKey_DkDemo = "YOUR_DK_APP_KEY";

    private final static String gplusGameId = "YOUR_GPLUS_GAME_ID";
    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // Window features must be requested before any content is set, which holds because
        // setContentView runs only in initUI at the end of onCreate.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        DK.setReleaseEnvironment(true);
        DK.setLogEnabled(true);

        // Runs before initUI creates the buttons, so no button can start an SDK call before this
        // one has been made.
        DK.my_initGame(this, gplusGameId, DkPlatformSettings.GameCategory.ONLINE_Game, appId_DkDemo, appKey_DkDemo,
            DkPlatformSettings.SCREEN_ORIENTATION_LANDSCAPE);
        System.out.println("init");
        DK.my_setOnUserLogoutListener(new LogoutCallback()
        {
            @Override
            public void callback(int code, String message, Map<String, String> extras)
            {
                System.out.println("用户已注销");
                ToastUtil.showMessage(MYDKSDKActivity.this, "用户已注销");
            }
        });
        initUI();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event)
    {
        // Back closes the screen directly and returns true so the default handling does not also
        // run; other keys go to the superclass.
        if (keyCode == KeyEvent.KEYCODE_BACK){
            this.finish();
            return true;
        }else{
            return super.onKeyDown(keyCode, event);
        }
    }
    @Override
    protected void onDestroy()
    {
        super.onDestroy();
        DK.my_exitDKSDK(this);
    }

    protected void initUI()
    {
        mScroll = new ScrollView(this);
        mScroll.setBackgroundColor(Color.WHITE);
        mLinearLayout = new LinearLayout(this);
        mLinearLayout.setOrientation(LinearLayout.VERTICAL);
        mLinearLayout.setBackgroundColor(Color.WHITE);
        // Padding is in pixels, 50 on each side.
        mLinearLayout.setPadding(50, 50, 50, 50);

        // One params object is shared by all four buttons: full width, with height fitting the
        // text.
        LayoutParams p = new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);

        mLogin = new Button(this);
        mLogin.setText("账号登录 ");
        mLogin.setOnClickListener(new OnClickListener()
        {

            @Override
            public void onClick(View v)
            {
                DK.my_loginView(MYDKSDKActivity.this, new LoginCallback()
                {
                    @Override
                    public void callback(int code, String message, Map<String, String> extras)
                    {
                    }
                });
            }
        });

        mPay = new Button(this);
        mPay.setText("多酷支付");
        mPay.setOnClickListener(new OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // Going by the parameter names in Unity3d.pay, the arguments are order id "10mc",
                // area id "1", product id "p0001" and an empty extend value.
                DK.my_payInGame(MYDKSDKActivity.this, "10mc", "1", "p0001", "", new MyPayCallback(MYDKSDKActivity.this));
            }
        });

        mLogout = new Button(this);
        mLogout.setText("多酷账号登出");
        mLogout.setOnClickListener(new OnClickListener()
        {

            @Override
            public void onClick(View v)
            {
                // Passes null as the logout callback, so this button reports nothing itself.
                DK.my_logout(MYDKSDKActivity.this, null);
            }
        });

        mGetTicket = new Button(this);
        mGetTicket.setText("获取登录票据");
        mGetTicket.setOnClickListener(new OnClickListener()
        {

            @Override
            public void onClick(View v)
            {
                GamePlus.my_getTicket(MYDKSDKActivity.this, gplusGameId, "1", new GetTicketCallback()
                {

                    @Override
                    public void callback(int returnCode, String description, Map<String, String> extInfo)
                    {
                        // Code 0 with extras shows the "ticket" entry, which prints as null if the
                        // key is absent. Code 0 with null extras shows nothing, and any other code
                        // shows the failure toast.
                        if (returnCode == 0)
                        {
                            if (extInfo != null)
                            {
                                String ticket = extInfo.get("ticket");
                                ToastUtil.showMessage(MYDKSDKActivity.this, "获取票据成功:ticket=" + ticket);
                            }
                        }
                        else
                        {
                            ToastUtil.showMessage(MYDKSDKActivity.this, "获取票据失败");
                        }
                    }
                });
            }
        });

        // Added in this order, so the buttons appear top to bottom as login, pay, logout, ticket.
        mLinearLayout.addView(mLogin, p);
        mLinearLayout.addView(mPay, p);
        mLinearLayout.addView(mLogout, p);
        mLinearLayout.addView(mGetTicket, p);

        // The ScrollView wraps the button list so it can scroll when the screen is too short to
        // show it all.
        mScroll.addView(mLinearLayout);
        setContentView(mScroll);
    }

    /**
     * Holds the activity for its toast. Only code 0 gives feedback; every other code passes
     * silently.
     */
    class MyPayCallback implements PayCallback
    {
        private final MYDKSDKActivity activity;

        MyPayCallback(MYDKSDKActivity activity)
        {
            this.activity = activity;
        }

        public void callback(int code, String message, Map<String, String> dkCode)
        {
            if (code == 0)
            {
                Toast.makeText(activity, "购买成功。", Toast.LENGTH_SHORT).show();
            }
        }
    }
}
