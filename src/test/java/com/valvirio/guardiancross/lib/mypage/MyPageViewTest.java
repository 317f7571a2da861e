/*
 * Opens my page from the hub after login.play and checks the invite code, name and area. In
 * settings it taps the BGM slider and the scope switch and closes the dialog, and the new values
 * must persist. To check that, the test overwrites bgmVolume and scope in memory, reloads the
 * config from the app context, and expects the saved values back. Last, the serial dialog must
 * ignore send while its field is empty and show the redeemed notice once a code is typed and
 * entered.
 */
package com.valvirio.guardiancross.lib.mypage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.valvirio.guardiancross.lib.ability.GameDataManager;

import host.Player;
import jp.co.fentevan.payment.RootViewController;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MyPageViewTest {

    /** My page shows the player and the invite code; settings are saved and read back; a serial code is sent only once typed. */
    @Test
    public void myPageSettingsAndSerialCode() throws Exception {
        Player player = Player.launch();
        try {
            player.runFile("stubs/host/scripts/login.play");
            player.run("tap 715 498");
            player.waitFor(2500);
            assertTrue(RootViewController.getInstance().getCurrentView() instanceof MyPageView);
            String text = player.text();
            assertTrue(text, text.contains("GC100001"));
            assertTrue(text, text.contains("旅人甲"));
            assertTrue(text, text.contains("Verdant Plains"));

            // settings: the BGM slider near its left end, scope reverse, close (saves)
            GameDataManager data = GameDataManager.getInstance();
            player.run("tap 874 489");
            player.waitFor(1000);
            player.run("tap 200 249");
            player.run("tap 700 445");
            player.run("tap 779 53");
            player.waitFor(1000);
            // The value is whatever the slider tap produced; only a bound below 20 is asserted, so
            // the exact slider mapping can change without breaking the test.
            int bgm = data.bgmVolume;
            assertTrue(String.valueOf(bgm), bgm < 20);
            assertTrue(data.scopeFlag);
            // Overwriting the values in memory first means equal values after loadConfig can only
            // come from what was saved when the dialog closed.
            data.setBgmVolume(100);
            data.setScope(false);
            data.loadConfig(RootViewController.getAppContext());
            assertEquals(bgm, data.bgmVolume);
            assertTrue(data.scopeFlag);

            // serial code: send does nothing while the field is empty
            player.run("tap 81 489");
            player.waitFor(1500);
            player.run("tap 479 405");
            player.waitFor(1000);
            // This check runs after a send tap made before anything was typed.
            assertFalse(player.text().contains("序列码已兑换"));
            player.run("tap 480 278");
            player.run("text SPRING2024");
            // Enter closes the text entry before send is tapped with the code in the field.
            player.run("key enter");
            player.run("tap 479 405");
            player.waitFor(1500);
            assertTrue(player.text().contains("序列码已兑换，奖励已发送到礼物箱。"));
        } finally {
            player.close();
        }
    }
}
