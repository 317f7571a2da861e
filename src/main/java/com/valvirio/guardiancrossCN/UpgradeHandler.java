/*
 * Handles the upgrade flow's messages for SQMKActivity on the thread it was created on. A delayed
 * 2120 shows the checking dialog while no required update is known. A 2121 carries the update
 * level and either opens the game or shows a prompt to update.
 */
package com.valvirio.guardiancrossCN;

import android.app.AlertDialog;
import android.os.Handler;
import android.os.Message;

class UpgradeHandler extends Handler
{
    final SQMKActivity activity;
    
    UpgradeHandler(SQMKActivity activity)
    {
        this.activity = activity;
    }
    
    @Override
    public void handleMessage(Message msg)
    {
        activity.checkingDialog.dismiss();
        switch (msg.what)
        {
            case 2120:  // check timeout
                if (activity.checkingDialog != null && !activity.isUpdateRequired())
                {
                    activity.checkingDialog.show();
                }
                break;
            case 2121:  // upgrade info result
                // Levels outside 1 to 2, such as 0, go straight to the game; a level of 1 or 2
                // keeps the user on this screen.
                if (msg.arg1 < 1 || msg.arg1 > 2)
                {
                    activity.exitToGame();
                }
                else
                {
                    activity.backgroundLayout.setBackgroundResource(R.drawable.title_bg);
                    // Recording the level makes isUpdateRequired true, so a late 2120 no longer
                    // shows the checking dialog and Back now cancels the update.
                    activity.updateLevel = msg.arg1;
                    UpgradeDialogListener callback = new UpgradeDialogListener(this);
                    new AlertDialog.Builder(activity)
                        .setTitle(activity.getApplicationInfo().loadLabel(activity.getPackageManager()).toString())
                        .setMessage("发现新版本，请更新。")
                        .setPositiveButton("确定", callback).show();
                }
                break;
            default:
                break;
        }
        super.handleMessage(msg);
    }
}
