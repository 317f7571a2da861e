/*
 * Tests the launcher's update check against the update server. An unreachable server reports level
 * 0, and with no update the launch ends on RootViewController. With the play.update property at 2,
 * the prompt's positive button downloads a 24-byte package and leaves without the game, and any
 * partial file already under the package's name is replaced. With the property at 1, two back
 * presses finish the launcher without downloading anything.
 */
package com.valvirio.guardiancrossCN;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.nornetia.gameplus.upgrade.CommonUtility;
import com.nornetia.gameplus.upgrade.UpgradeUtility;

import host.Player;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import jp.co.fentevan.payment.RootViewController;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The launcher asks the update server; level 0 enters the game, 1 and 2 require the update. */
@RunWith(RobolectricTestRunner.class)
public class UpgradeTest {

    @After
    public void noUpdate() {
        // Clears the level so that it cannot carry over into the next test.
        System.clearProperty("play.update");
    }

    private static File[] packages() {
        // listFiles returns null if the directory is missing or cannot be read, so null is turned
        // into an empty array and length checks still work.
        File[] files = new File(CommonUtility.getStoreageDir()).listFiles((dir, name) -> name.endsWith(".apk"));
        return files == null ? new File[0] : files;
    }

    @Test
    public void anUnreachableUpdateServerMeansNoUpdate() throws InterruptedException {
        // nothing listens on port 1 of this machine
        System.setProperty("http.proxyHost", "127.0.0.1");
        // The proxy points at a local port nothing listens on, so the request fails and the
        // callback is expected to report level 0.
        System.setProperty("http.proxyPort", "1");
        // A one-element array lets the anonymous callback write the result; -1 means no result has
        // arrived yet.
        final int[] level = { -1 };
        new UpgradeUtility().InitUpgradeAsync(RuntimeEnvironment.getApplication(), new UpgradeCallbackImpl(
                Robolectric.buildActivity(SQMKActivity.class).get()) {
            @Override
            public void onUpgradeInfoResult(int updateLevel, String errMsg) {
                level[0] = updateLevel;
            }
        });
        // Polls at most 50 times at 100 ms, about five seconds in all, idling the main looper each
        // time so that a callback posted to the main thread can run.
        for (int i = 0; i < 50 && level[0] < 0; i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(0, level[0]);
    }

    @Test
    public void noUpdateEntersTheGame() {
        Player player = Player.launch();
        player.waitFor(500);
        assertTrue(player.activity() instanceof RootViewController);
        player.close();
    }

    @Test
    public void requiredUpdateDownloadsThePackageAndLeavesWithoutTheGame() {
        System.setProperty("play.update", "2");
        Player player = Player.launch();
        player.waitFor(500);
        assertTrue(player.text().contains("发现新版本，请更新。"));
        // button1 is the dialog's positive button.
        player.frontWindow().findViewById(android.R.id.button1).performClick();
        player.waitFor(1000);
        File[] packages = packages();
        assertEquals(1, packages.length);
        // A single package file of 24 bytes shows that the download finished.
        assertEquals(24, packages[0].length());
        assertEquals(null, player.activity());
        player.close();
    }

    @Test
    public void aPackageLeftPartByAnEarlierDownloadIsDownloadedAgain() throws Exception {
        File partial = new File(CommonUtility.getStoreageDir(), RuntimeEnvironment.getApplication().getPackageName()
                + "_" + CommonUtility.stringMD5("http://mobileupdate.example/update/package.apk") + ".apk");
        partial.getParentFile().mkdirs();
        Files.write(partial.toPath(), "stand-in".getBytes(StandardCharsets.UTF_8));
        System.setProperty("play.update", "2");
        Player player = Player.launch();
        player.waitFor(500);
        player.frontWindow().findViewById(android.R.id.button1).performClick();
        player.waitFor(1000);
        // The 8 bytes written above plus the 24 downloaded would make 32, so a length of 24 shows
        // the file was replaced rather than appended to.
        assertEquals(24, partial.length());
        player.close();
    }

    @Test
    public void backStopsARequiredUpdate() {
        System.setProperty("play.update", "1");
        Player player = Player.launch();
        player.waitFor(500);
        SQMKActivity launcher = (SQMKActivity) player.activity();
        player.run("key back");
        // Two back presses are needed before the launcher finishes.
        player.run("key back");
        assertTrue(launcher.isFinishing());
        assertEquals(null, player.activity());
        // No .apk file exists, so stopping the update started no download.
        assertEquals(0, packages().length);
        player.close();
    }
}
