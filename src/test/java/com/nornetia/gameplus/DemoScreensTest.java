/*
 * Drives the GamePlus demo screen through the host Player. After launch it starts DemoActivity,
 * taps its buttons at their on-screen centres and checks what comes back. The device id button
 * must raise a toast that starts with the host device's id, and the login button opens a dialog
 * that is filled in by raw screen taps until the page shows the logged-in user id.
 */
package com.nornetia.gameplus;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;

import com.belvatro.android.gt.sdk.push.util.ResourceUtil;

import host.Device;
import host.Player;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class DemoScreensTest {

    /** The GamePlus demo screen opens with start; its buttons call the SDK (device id, login through the account stand-in). */
    @Test
    public void gamePlusDemoButtonsCallTheSdk() {
        Player player = Player.launch();
        try {
            // Lets the launched game settle before the demo activity is started on top of it.
            player.waitFor(1000);
            player.start(DemoActivity.class.getName());
            Activity demo = player.activity();
            assertTrue(demo instanceof DemoActivity);
            tap(player, demo, "gl_btn_getDeviceId");
            assertTrue(ShadowToast.getTextOfLatestToast(), ShadowToast.getTextOfLatestToast().startsWith(Device.DEVICE_ID));
            tap(player, demo, "gl_btn_login");
            // the login dialog: phone, password, login
            player.run("tap 280 93");
            player.run("text 13800138000");
            player.run("tap 240 141");
            player.run("text secret1");
            player.run("tap 240 189");
            // The login reply arrives asynchronously, so this polls at most 60 times at 250 ms for
            // the user id text.
            for (int i = 0; i < 60 && !player.text().contains("userid：13800138000"); i++) {
                player.waitFor(250);
            }
            assertTrue(player.text(), player.text().contains("userid：13800138000"));
        } finally {
            player.close();
        }
    }

    /**
     * Taps the view's centre, computed from its on-screen position plus half its size. A 200 by 80
     * button at (100, 300) is tapped at (200, 340), and the 200 ms wait lets the click's effects
     * land.
     */
    private static void tap(Player player, Activity activity, String id) {
        View button = activity.findViewById(ResourceUtil.getId(activity, id));
        int[] at = new int[2];
        button.getLocationOnScreen(at);
        player.tap(at[0] + button.getWidth() / 2f, at[1] + button.getHeight() / 2f);
        player.waitFor(200);
    }
}
