/*
 * Activity that hands its launching intent, and any later one, to the share SDK API built from the
 * RootViewController instance, then finishes itself. The SDK reports back through the shared
 * listener. An app callback shows the extra and opens RootViewController. A share callback shows a
 * success or failure message and then finishes the activity.
 */
package com.valvirio.guardiancrossCN.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Toast;

import com.belvatro.android.gt.sdk.share.Share;
import com.belvatro.android.gt.sdk.share.api.ISdgShareApi;
import com.belvatro.android.gt.sdk.share.api.ISdgShareApi.HandleAppListener;

import jp.co.fentevan.payment.RootViewController;
import jp.co.fentevan.payment.StringIds;

public class WXEntryActivity extends Activity {
    private ISdgShareApi api;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        api = Share.getApiInstance(RootViewController.getInstance());
        // listener is a field initializer, so it is already set when onCreate runs.
        api.handleAppIntent(getIntent(), listener);
        if (!isFinishing()) {
            finish();
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Relies on api having been set in onCreate.
        api.handleAppIntent(intent, listener);
    }

    private HandleAppListener listener = new HandleAppListener() {

        @Override
        public void onAppCallback(String extra) {
            Toast.makeText(WXEntryActivity.this, "receive:extra" + extra,
                    Toast.LENGTH_LONG).show();
            Intent intent = new Intent(WXEntryActivity.this, RootViewController.class);
            startActivity(intent);
        }

        @Override
        public void onShareCallback(int resultCode, String resultStr) {
            // Only result code 0 counts as success; any other code shows the failure message.
            if (resultCode == 0) {
                Toast.makeText(
                        WXEntryActivity.this,
                        StringIds.sharesdk_message_success,
                        Toast.LENGTH_LONG).show();
            } else {
                Toast.makeText(WXEntryActivity.this, StringIds.sharesdk_message_fail,
                        Toast.LENGTH_LONG).show();
            }
            if (!isFinishing()) {
                finish();
            }
        }
    };
}
