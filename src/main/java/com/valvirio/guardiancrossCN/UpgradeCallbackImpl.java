/*
 * Receives the upgrade library's events for SQMKActivity. The version check result is forwarded as
 * message 2121 to the activity's handler. Download and checksum events drive a single progress
 * dialog, which closes and finishes the activity when the download finishes, the checksum passes
 * or an error occurs, while a failed checksum restarts the download.
 */
package com.valvirio.guardiancrossCN;

import android.app.ProgressDialog;
import android.os.Handler;
import android.os.Message;

import com.nornetia.gameplus.upgrade.UpgradeCallback;

public class UpgradeCallbackImpl implements UpgradeCallback
{
    private Handler messageHandler;
    private SQMKActivity activity;
    private ProgressDialog progressDialog;
    /**
     * Starts at -1 so that the first report, even 0 percent, updates the bar.
     */
    private int currentPercent = -1;

    public UpgradeCallbackImpl(SQMKActivity activity)
    {
        this.activity = activity;
        // The dialog is created here but shown only in onDownloadStart.
        progressDialog = new ProgressDialog(this.activity);
        progressDialog.setCanceledOnTouchOutside(false);
    }

    public void setHandler(Handler messageHandler)
    {
        this.messageHandler = messageHandler;
    }

    @Override
    public void onDownloadCancel()
    {
    }

    @Override
    public void onDownloadChange(int downloadedSize, int size)
    {
        // The percent only rises: 512 of 2048 bytes gives 25. Computed in long so large files do
        // not wrap; an unknown size (0) leaves the bar as it is.
        if (size > 0 && (int) ((long) downloadedSize * 100 / size) > currentPercent)
        {
            currentPercent = (int) ((long) downloadedSize * 100 / size);
            progressDialog.setProgress(currentPercent);
        }
    }

    @Override
    public void onDownloadFinish(boolean result, String errMsg)
    {
        progressDialog.setMessage("文件下载完成");
        progressDialog.dismiss();
        activity.finish();
    }

    @Override
    public void onDownloadStart()
    {
        progressDialog.setMax(100);
        progressDialog.setTitle("版本升级");
        progressDialog.setMessage("下载进度");
        progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        progressDialog.setIndeterminate(false);
        progressDialog.show();
    }

    @Override
    public void onError(String errMsg)
    {
        progressDialog.dismiss();
        activity.finish();
    }

    @Override
    public void onMD5CheckFinish(boolean result, String errMsg)
    {
        if (result)
        {
            progressDialog.setMessage("文件校验完成");
            progressDialog.dismiss();
            activity.finish();
        }
        else
        {
            activity.startUpgrade();
        }
    }

    @Override
    public void onMD5CheckStart()
    {
        progressDialog.setMessage("文件校验中...");
    }

    @Override
    public void onUpgradeInfoResult(int updateLevel, String errMsg)
    {
        // With no handler set, the result is dropped.
        if (messageHandler != null)
        {
            // Sent through the handler so the result is handled on the handler's thread, the main
            // thread it was created on, where dialogs and the activity can be touched.
            Message msg = Message.obtain();
            msg.what = 2121;
            msg.arg1 = updateLevel;
            messageHandler.sendMessage(msg);
        }
    }
}
