/*
 * Startup screen that asks the upgrade library whether a newer version exists before handing over
 * to the game. onCreate starts an asynchronous check whose result comes back as message 2121 on an
 * UpgradeHandler, and a delayed 2120 message shows the checking dialog if no required update is
 * known yet. When no update is needed, exitToGame opens DoDAppDelegate; a required update shows a
 * prompt whose button starts the download.
 */
package com.valvirio.guardiancrossCN;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.widget.FrameLayout;

import app.logging.Logger2;

import com.nornetia.gameplus.upgrade.UpgradeUtility;

import jp.co.fentevan.payment.DoDAppDelegate;

public class SQMKActivity extends Activity
{
    /**
     * Set by UpgradeHandler from the check result. Values 1 and 2 mean an update is required; the
     * field stays 0 until a result in that range arrives.
     */
    int updateLevel;
    ProgressDialog checkingDialog;
    FrameLayout backgroundLayout;
    UpgradeUtility upgradeUtility;
    UpgradeCallbackImpl upgradeCallback;
    private Handler handler;

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.main);
        backgroundLayout = (FrameLayout) findViewById(R.id.background);
        setVolumeControlStream(AudioManager.STREAM_MUSIC);
        initHandler();
        checkingDialog = new ProgressDialog(this);
        checkingDialog.setCanceledOnTouchOutside(false);
        checkingDialog.setMessage("版本更新检查...");
        // 2120: show the checking dialog if no upgrade result arrived yet
        handler.sendEmptyMessageDelayed(2120, 2000);
        // initHandler has to run before this, because startUpgradeCheck hands the handler to the
        // callback and the queued 2120 message needs it.
        startUpgradeCheck();
    }
    
    private void initHandler()
    {
        handler = new UpgradeHandler(this);
    }
    
    private void startUpgradeCheck()
    {
        upgradeUtility = new UpgradeUtility();
        upgradeCallback = new UpgradeCallbackImpl(this);
        upgradeCallback.setHandler(handler);
        upgradeUtility.InitUpgradeAsync(this, upgradeCallback);
    }

    /**
     * Called by the callback when the checksum check fails, which restarts the download. It does
     * nothing before the utility and callback exist.
     */
    public void startUpgrade()
    {
        if (upgradeUtility != null && upgradeCallback != null)
        {
            upgradeUtility.startUpdate(upgradeCallback);
        }
    }
    
    final boolean isUpdateRequired()
    {
        return updateLevel == 1 || updateLevel == 2; 
    }
    
    public void exitToGame()
    {
        Logger2.d("SampleActivity.onExecute");
        Intent intent = new Intent(this, DoDAppDelegate.class);
        startActivity(intent);
        // Removing the pending 2120 message keeps the checking dialog from appearing after the
        // game has been opened.
        if (handler != null)
        {
            handler.removeMessages(2120);
            handler = null;
        }
        finish();
    }
    
    @Override
    public void onDestroy()
    {
        super.onDestroy();
        if (handler != null)
        {
            handler.removeMessages(2120);
            handler = null;
        }
    }
    
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event)
    {
        if (KeyEvent.KEYCODE_BACK == keyCode)
        {
            if (upgradeUtility != null)
            {
                // Back cancels only while an update is required: it stops the update and finishes,
                // and the super call then handles the key as well.
                if (isUpdateRequired())
                {
                    upgradeUtility.stopUpdate();
                    finish();
                }
            }
        }
        return super.onKeyDown(keyCode, event);
    }
}
