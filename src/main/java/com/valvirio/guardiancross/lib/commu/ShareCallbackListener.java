/*
 * Shows a long toast after a share finishes. Code 0 gives the success message and any other code
 * gives the failure message. Both use the app context cast to an Activity, so that context must be
 * an Activity.
 */
package com.valvirio.guardiancross.lib.commu;

import android.app.Activity;
import android.widget.Toast;

import com.belvatro.android.gt.sdk.share.api.ISdgShareApi;

import jp.co.fentevan.payment.RootViewController;
import jp.co.fentevan.payment.StringIds;

class ShareCallbackListener implements ISdgShareApi.HandShareListener {
    final InviteActivityView owner;

    ShareCallbackListener(final InviteActivityView view) {
        this.owner = view;
    }

    @Override
    public void onShareCallback(final int code, final String msg) {
        if (code == 0) {
            final Activity activity = (Activity) RootViewController.getAppContext();
            Toast.makeText(activity, StringIds.sharesdk_message_success, Toast.LENGTH_LONG).show();
        } else {
            final Activity activity = (Activity) RootViewController.getAppContext();
            Toast.makeText(activity, StringIds.sharesdk_message_fail, Toast.LENGTH_LONG).show();
        }
    }
}
