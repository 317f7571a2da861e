package com.valvirio.guardiancross.lib.invite;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.valvirio.guardiancross.lib.ui.StringTable;

import host.Player;

import java.io.IOException;

import jp.co.fentevan.payment.RootViewController;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The inbox from the hub: a message read and deleted, a friend request approved, a trade denied. */
@RunWith(RobolectricTestRunner.class)
public class InboxViewTest {

    @Test
    public void readsAndDeletesAMessageApprovesAFriendAndDeniesATrade() throws IOException {
        Player player = Player.launch();
        player.runFile("stubs/host/scripts/login.play");
        player.run("tap 912 365");
        player.run("wait 2000");
        InboxView inbox = (InboxView) ((RootViewController) player.activity()).getCurrentView();
        assertEquals(2, inbox.tabType);
        assertEquals(2, inbox.itemInfos.size());

        // the unread message opens and is marked read; delete drops its row once confirmed
        player.run("tap 371 186");
        player.run("wait 800");
        assertTrue(player.text().contains("明天一起去狩猎吧"));
        player.run("tap 596 490");
        player.run("wait 1000");
        assertTrue(player.text().contains(StringTable.translate("notice_delete")));
        player.run("tap 479 354");
        player.run("wait 800");
        assertEquals(1, inbox.itemInfos.size());
        assertFalse(inbox.itemInfos.containsKey("m1"));

        // friend requests: approving offers to write to the new friend
        player.run("tap 202 86");
        player.run("wait 1500");
        assertEquals(1, inbox.tabType);
        player.run("tap 371 186");
        player.run("wait 800");
        player.run("tap 362 490");
        player.run("wait 1000");
        assertTrue(player.text().contains(StringTable.translate("notice_allow")));
        player.run("tap 479 354");
        player.run("wait 800");
        assertTrue(player.text().contains("小美" + StringTable.translate("friend_modal1")));
        player.run("tap 580 354");
        player.run("wait 800");

        // trades: the offered stones show, deny refuses the trade
        player.run("tap 553 86");
        player.run("wait 1500");
        player.run("tap 371 186");
        player.run("wait 800");
        assertTrue(player.text().contains("生命之石"));
        player.run("tap 596 490");
        player.run("wait 1000");
        assertTrue(player.text().contains(StringTable.translate("notice_refuse")));
        player.close();
    }
}
