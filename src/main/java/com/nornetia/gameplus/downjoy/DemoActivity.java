/*
 * Demo screen for DownjoyApi. onCreate removes the title bar, goes fullscreen, configures and
 * initializes the SDK with fixed id strings, and then builds three buttons in code. The login, pay
 * and logout buttons forward to DownjoyApi and show a toast only when the callback code is 0.
 * onResume, onPause and onDestroy forward to my_resume, my_pause and my_exit.
 */
package com.nornetia.gameplus.downjoy;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.Toast;

import com.nornetia.gameplus.callback.LoginCallback;
import com.nornetia.gameplus.callback.LogoutCallback;
import com.nornetia.gameplus.callback.PayCallback;
import com.belvatro.android.gt.sdk.push.util.ToastUtil;

import java.util.Map;

public class DemoActivity extends Activity
{
  protected ScrollView mScroll;
  protected LinearLayout mLinearLayout;
  protected Button mLogin;
  protected Button mPay;
  protected Button mLogout;

  public void onCreate(Bundle savedInstanceState)
  {
    super.onCreate(savedInstanceState);

    // Feature 1 is Window.FEATURE_NO_TITLE; it must be requested before setContentView, which runs
    // later in initUI.
    requestWindowFeature(1);

    // 1024 is WindowManager.LayoutParams.FLAG_FULLSCREEN, set with the same value as its mask.
    getWindow().setFlags(1024, 1024);

    DownjoyApi.setReleaseEnvironment(true);

    DownjoyApi.setLogEnabled(true);

    DownjoyApi.my_initGame(this, "YOUR_ID", "YOUR_APP_ID", "YOUR_GAME_ID", "1", "YOUR_APP_KEY");

    initUI();
  }

  public void onDestroy()
  {
    super.onDestroy();

    DownjoyApi.my_exit();
  }

  protected void initUI()
  {
    mScroll = new ScrollView(this);
    // -1 is the ARGB int 0xFFFFFFFF, which is opaque white.
    mScroll.setBackgroundColor(-1);
    mLinearLayout = new LinearLayout(this);
    // 1 is LinearLayout.VERTICAL, so the buttons stack top to bottom.
    mLinearLayout.setOrientation(1);
    mLinearLayout.setBackgroundColor(-1);
    mLinearLayout.setPadding(50, 50, 50, 50);

    // Width -1 is MATCH_PARENT and height -2 is WRAP_CONTENT, so each button spans the full width.
    LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(-1, -2);

    mLogin = new Button(this);
    mLogin.setText("login");
    mLogin.setOnClickListener(new View.OnClickListener()
    {
      public void onClick(View view)
      {
        DownjoyApi.my_loginView(DemoActivity.this, new LoginCallback()
        {
          public void callback(int code, String msg, Map<String, String> data)
          {
            // A nonzero code is ignored without any message to the user.
            if (code == 0)
            {
              System.out.println("userid=" + data.get("userid"));
              System.out.println("ticket=" + data.get("ticket"));
              ToastUtil.showMessage(DemoActivity.this, "登录成功。");
            }
          }
        });
      }
    });
    mPay = new Button(this);
    mPay.setText("pay");
    mPay.setOnClickListener(new View.OnClickListener()
    {
      public void onClick(View view)
      {
        DownjoyApi.my_payInGame(DemoActivity.this, "com.example.gc.100", "2", "com.example.gc.100", "", new DemoActivity.MyPayCallback(DemoActivity.this));
      }
    });
    mLogout = new Button(this);
    mLogout.setText("logout");
    mLogout.setOnClickListener(new View.OnClickListener()
    {
      public void onClick(View view)
      {
        DownjoyApi.my_logout(DemoActivity.this, new LogoutCallback()
        {
          public void callback(int code, String msg, Map<String, String> data)
          {
            if (code == 0)
              Toast.makeText(DemoActivity.this, "登出成功。", 0).show();
          }
        });
      }
    });
    mLinearLayout.addView(mLogin, layoutParams);
    mLinearLayout.addView(mPay, layoutParams);
    mLinearLayout.addView(mLogout, layoutParams);
    // A ScrollView takes a single child, so the buttons sit in the linear layout and that layout
    // is added here.
    mScroll.addView(mLinearLayout);
    setContentView(mScroll);
  }

  protected void onResume()
  {
    super.onResume();
    DownjoyApi.my_resume(this);
  }

  protected void onPause()
  {
    super.onPause();
    DownjoyApi.my_pause(this);
  }

  /**
   * Receives the pay result; only code 0 produces a toast, and every other code is ignored.
   */
  class MyPayCallback
    implements PayCallback
  {
    final DemoActivity activity;

    MyPayCallback(DemoActivity activity)
    {
      this.activity = activity;
    }

    public void callback(int code, String msg, Map<String, String> data)
    {
      if (code == 0)
        Toast.makeText(activity, "购买成功。", 0).show();
    }
  }
}
