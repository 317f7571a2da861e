package com.valvirio.guardiancrossCN;

import android.os.AsyncTask;
import android.util.Log;

import com.google.android.vending.expansion.downloader.main.Helpers;

/**
 * Checks off the UI thread that every recorded expansion file is present with its size. When they
 * all are, the file info is saved and the game starts; otherwise the activity stays, and its
 * timeout alert closes it.
 */
class ValidateFilesTask extends AsyncTask<Object, Void, Boolean>
{
    final APKExpansionFilesDownloaderActivity activity;
    
    ValidateFilesTask(APKExpansionFilesDownloaderActivity activity)
    {
        this.activity = activity;
    }
    
    @Override
    protected Boolean doInBackground(Object... params)
    {
        ExpansionFileInfo[] files = APKExpansionFilesDownloaderActivity.expansionFiles;
        if (files == null)
        {
            return true;
        }
        for (ExpansionFileInfo file : files)
        {
            if (activity.isDestroyed)
            {
                return false;
            }
            // A slot stays null for a download that did not succeed.
            if (file == null)
            {
                return false;
            }
            String fileName = Helpers.getExpansionAPKFileName(activity, file.isMainFile, file.fileVersion);
            if (! Helpers.doesFileExist(activity, fileName, file.fileSize, false))
            {
                Log.e("L_VLDow_nloader", "expansion file not valid: " + fileName);
                return false;
            }
        }
        return true;
    }
    
    @Override
    protected void onPostExecute(Boolean result)
    {
        if (result && ! activity.isDestroyed)
        {
            activity.saveExpansionFileInfo();
            activity.launchGame();
        }
    }
}
