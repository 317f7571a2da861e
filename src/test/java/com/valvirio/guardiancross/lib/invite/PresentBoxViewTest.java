/*
 * Signs in and records coins, money, potions and premium tickets, then opens the present box with
 * three gifts in giftsByOid. Receiving the first gift must add 100 coins, 500 money and 2 potions,
 * and remove that gift from the map. Receiving the 120-ticket gift must show the limit warning
 * built from 99 and leave the tickets unchanged. Receive-all must then add one card and stop with
 * one gift left. Each step reads the same GameDataManager and box object, so every count is
 * compared with a value captured before that step.
 */
package com.valvirio.guardiancross.lib.invite;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.valvirio.guardiancross.lib.ability.GameDataManager;
import com.valvirio.guardiancross.lib.ui.StringTable;

import host.Player;

import java.io.IOException;

import jp.co.bellatix.log.GlUtils;
import jp.co.fentevan.payment.RootViewController;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The present box from the hub, one gift received, one over its holding limit, the rest at once. */
@RunWith(RobolectricTestRunner.class)
public class PresentBoxViewTest {

    @Test
    public void receivesAGiftWholeRefusesOneOverTheLimitAndReceivesTheRestUntilThatOne() throws IOException {
        Player player = Player.launch();
        player.runFile("stubs/host/scripts/login.play");
        GameDataManager data = GameDataManager.getInstance();
        int coins = data.getIntVariable("GameCoin");
        int gp = data.getIntVariable("GameMoney");
        int potions = data.getIntVariable("BattlePotion");
        int tickets = data.getIntVariable("PremiumTicket");

        player.run("tap 912 287");
        player.run("wait 2000");
        PresentBoxView box = (PresentBoxView) ((RootViewController) player.activity()).getCurrentView();
        assertEquals(3, box.giftsByOid.size());

        // the starter pack: every attachment is granted
        player.run("tap 371 186");
        player.run("wait 800");
        assertTrue(player.text().contains("感谢游玩"));
        player.run("tap 362 490");
        player.run("wait 1500");
        // These deltas are measured from the values read right after login, before the box is
        // opened.
        assertEquals(coins + 100, data.getIntVariable("GameCoin"));
        assertEquals(gp + 500, data.getIntVariable("GameMoney"));
        assertEquals(potions + 2, data.getIntVariable("BattlePotion"));
        assertEquals(2, box.giftsByOid.size());
        assertTrue(player.text().contains(StringTable.translate("notice_get")));
        player.run("tap 479 354");
        player.run("wait 800");

        // 120 premium tickets pass the limit of 99: nothing is granted, the gift stays
        player.run("tap 371 273");
        player.run("wait 800");
        player.run("tap 362 490");
        player.run("wait 800");
        // The expected warning is built from the warning_present template with 99 and the ticket
        // label, both looked up through StringTable, so the check follows the current language.
        assertTrue(player.text().contains(GlUtils.formatLocalized(StringTable.translate("warning_present"), 99,
                StringTable.translate("present_ticket_num"))));
        // An unchanged ticket count shows that nothing from the refused gift was granted.
        assertEquals(tickets, data.getIntVariable("PremiumTicket"));
        player.run("tap 479 354");
        player.run("wait 500");
        player.run("tap 57 25");
        player.run("wait 500");

        // receive all: the friend's card comes, the refused gift ends the run
        int cards = data.getCardList().size();
        player.run("tap 844 500");
        player.run("wait 3000");
        assertEquals(cards + 1, data.getCardList().size());
        // Three gifts, less the starter pack and the friend's card, leave the refused ticket gift.
        assertEquals(1, box.giftsByOid.size());
        assertTrue(player.text().contains(StringTable.translate("notice_get_more")));
        player.close();
    }
}
