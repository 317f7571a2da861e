/*
 * Drives the invite's share flow through the scripted player until the share page links back to
 * the game, then sends links to WXEntryActivity. A failed share, a successful share and a link
 * carrying an extra are each checked by their toast and by which RootViewController is in front.
 */
package com.valvirio.guardiancrossCN.wxapi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import host.Player;

import jp.co.fentevan.payment.RootViewController;
import jp.co.fentevan.payment.StringIds;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class ShareReturnTest {

    /** The invite's share page links back to the game, which gives the share result, or opens the game with its extra. */
    @Test
    public void theInviteShareReturnsThroughTheEntryActivityWithItsResult() throws Exception {
        Player player = Player.launch();
        try {
            player.runFile("stubs/host/scripts/login.play");
            // The game activity is kept so that each later check can tell whether it stayed in
            // front or was replaced.
            RootViewController game = (RootViewController) player.activity();
            // commu, the invite page, its share, Weibo: the stand-in refuses the sign-in and the page links back
            for (String line : new String[] {"tap 874 498", "wait 2000", "tap 480 300", "wait 500", "tap 480 300",
                    "wait 500", "tap 708 350", "wait 2500", "tap 793 481", "wait 4000", "tap 168 30", "wait 3000"}) {
                // The wait lines are commands too, so the taps and pauses run strictly in this
                // order.
                player.run(line);
            }
            assertEquals(game.getString(StringIds.sharesdk_message_fail), ShadowToast.getTextOfLatestToast());
            // The toast's context is read by reflection to show that the failure toast was shown
            // by WXEntryActivity.
            assertTrue(ReflectionHelpers.getField(ShadowToast.getLatestToast(), "mContext") instanceof WXEntryActivity);
            assertSame(game, player.activity());

            // The count taken before the link shows that a link with another scheme adds no toast.
            int toasts = ShadowToast.shownToastCount();
            player.run("view guardiancross://share?code=0");
            assertEquals("a link of another scheme is taken by nothing", toasts, ShadowToast.shownToastCount());

            // A code of 0 gives the success toast, and the same game instance stays in front.
            player.run("view YOUR_SC_APP_ID://?code=0");
            assertEquals(game.getString(StringIds.sharesdk_message_success), ShadowToast.getTextOfLatestToast());
            assertSame(game, player.activity());

            player.run("view YOUR_SC_APP_ID://?extra=card42");
            // The toast joins "receive:", the key extra and its value, and a new
            // RootViewController replaces the game.
            assertEquals("receive:extracard42", ShadowToast.getTextOfLatestToast());
            assertTrue(player.activity() instanceof RootViewController && player.activity() != game);
        } finally {
            player.close();
        }
    }
}
