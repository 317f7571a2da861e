/*
 * Handles the button on the download message dialog, opening the game through launchGame.
 */
package com.valvirio.guardiancrossCN;

import android.content.DialogInterface;

class StartGameListener implements DialogInterface.OnClickListener
{
    final APKExpansionFilesDownloaderActivity activity;
    
    StartGameListener(APKExpansionFilesDownloaderActivity activity)
    {
        this.activity = activity;
    }
    
    @Override
    public void onClick(DialogInterface dialog, int which)
    {
        activity.launchGame();
    }
}
