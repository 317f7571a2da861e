package com.valvirio.guardiancrossCN.wxapi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.belvatro.android.gt.sdk.share.Share;

import host.Player;

import jp.co.fentevan.payment.RootViewController;
import jp.co.fentevan.payment.StringIds;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ShareReturnTest {

    /** Job 21: the share page's link back to the game gives the share result, or the shared extra, and closes. */
    @Test
    public void theReturnLinkReportsTheShareResultOrOpensTheGameWithItsExtra() {
        Player player = Player.launch();
        try {
            // what the invite share sets before it opens the share sheet
            Share.initShareConfig("guardiancross", "share", "http://share.example");
            player.run("view guardiancross://share?code=0");
            assertEquals(player.activity().getString(StringIds.sharesdk_message_success), ShadowToast.getTextOfLatestToast());
            assertTrue(player.activity() instanceof RootViewController);

            player.run("view guardiancross://share?code=-1");
            assertEquals(player.activity().getString(StringIds.sharesdk_message_fail), ShadowToast.getTextOfLatestToast());

            RootViewController game = (RootViewController) player.activity();
            player.run("view guardiancross://share?extra=card42");
            assertEquals("receive:extracard42", ShadowToast.getTextOfLatestToast());
            assertTrue(player.activity() instanceof RootViewController && player.activity() != game);
        } finally {
            player.close();
        }
    }
}
