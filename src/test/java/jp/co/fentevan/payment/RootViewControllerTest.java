/*
 * Drives one RootViewController session through host.Player commands in a fixed order: the loading
 * screen first, two back presses, a ringing then idle call, then a wait until some window other
 * than the activity's own decor view is in front.
 */
package jp.co.fentevan.payment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import com.valvirio.guardiancross.lib.campaign.LoadingView;
import com.valvirio.guardiancross.lib.ui.StringTable;

import host.Player;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The game's one activity hosts the screens, the back key and a phone call. */
@RunWith(RobolectricTestRunner.class)
public class RootViewControllerTest {

    @Test
    public void startsOnTheLoadingScreenAsksBeforeQuittingPausesOnACallThenOpensTheLogin() {
        Player player = Player.launch();
        RootViewController root = (RootViewController) player.activity();
        assertTrue(root.getCurrentView() instanceof LoadingView);

        player.run("key back");
        assertTrue(player.text().contains(StringTable.translate("root_view_dialog_close")));
        // A second back press while the quit dialog is shown must not finish the activity either.
        player.run("key back");
        assertFalse(root.isFinishing());

        player.run("call ring");
        assertTrue(root.isPaused());
        player.run("call idle");
        assertFalse(root.isPaused());

        // loaded: the channel's login dialog opens over the loading screen
        player.waitFor(6000);
        // The activity stays the same, and the front window differs from its decor view, which is
        // how the test detects the dialog.
        assertEquals(root, player.activity());
        assertNotEquals(root.getWindow().getDecorView(), player.frontWindow());
        player.close();
    }
}
