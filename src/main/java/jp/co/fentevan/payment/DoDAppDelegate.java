/*
 * Launch activity that sets up the payment configuration and forwards to RootViewController.
 * Volume keys drive the music stream, the language comes from an integer resource, and
 * RootViewController starts with type set to execute().
 */
package jp.co.fentevan.payment;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Resources;
import android.media.AudioManager;
import android.os.Bundle;

public class DoDAppDelegate extends Activity {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setVolumeControlStream(AudioManager.STREAM_MUSIC);
        startPayment();
    }

    /**
     * 言語設定を読み込み、RootViewControllerを起動する
     */
    public void startPayment() {
    	
    	Resources resources = getResources();
    	
    	PaymentConfig.label = "";
		PaymentConfig.language = resources.getInteger(IntegerIds.LANGUAGE);
		
        Intent intent = new Intent(DoDAppDelegate.this, RootViewController.class);
        intent.putExtra("type", "execute()");
        startActivity(intent);
        // Finishing removes this activity from the back stack.
        finish();
    }

    
}
