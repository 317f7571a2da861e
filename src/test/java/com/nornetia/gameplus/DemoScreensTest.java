package com.nornetia.gameplus;

import static org.junit.Assert.assertEquals;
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

    /** Job 23: the GamePlus demo screen opens with start; its buttons call the SDK (device id, login dialog). */
    @Test
    public void gamePlusDemoButtonsCallTheSdk() {
        Player player = Player.launch();
        try {
            player.waitFor(1000);
            player.start(DemoActivity.class.getName());
            Activity demo = player.activity();
            assertTrue(demo instanceof DemoActivity);
            tap(player, demo, "gl_btn_getDeviceId");
            assertTrue(ShadowToast.getTextOfLatestToast(), ShadowToast.getTextOfLatestToast().startsWith(Device.DEVICE_ID));
            tap(player, demo, "gl_btn_login");
            assertTrue(player.text(), player.text().contains("注册新账号"));
        } finally {
            player.close();
        }
    }

    private static void tap(Player player, Activity activity, String id) {
        View button = activity.findViewById(ResourceUtil.getId(activity, id));
        int[] at = new int[2];
        button.getLocationOnScreen(at);
        player.tap(at[0] + button.getWidth() / 2f, at[1] + button.getHeight() / 2f);
        player.waitFor(200);
    }
}
