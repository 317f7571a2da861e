/*
 * Positive button of the new-version prompt: it starts the library download with the activity's
 * callback, whose progress dialog then takes over.
 */
package com.valvirio.guardiancrossCN;

import android.content.DialogInterface;

class UpgradeDialogListener implements DialogInterface.OnClickListener
{
    final UpgradeHandler handler;
    
    UpgradeDialogListener(UpgradeHandler handler)
    {
        this.handler = handler;
    }
    
    @Override
    public void onClick(DialogInterface dialog, int which)
    {
        handler.activity.upgradeUtility.startUpdate(handler.activity.upgradeCallback);
    }
}
