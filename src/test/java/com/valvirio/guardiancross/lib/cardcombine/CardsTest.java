/*
 * Two card tests that sign in with login.play and record the player's money and cards. Each then
 * replays a card script from its first line equal to a marker, which skips that script's own login
 * lines. The combine test checks that c8, at level 3 beforehand, gained a level or experience, and
 * that one owned card and some money were spent. The rebirth test checks that c1 is reborn once at
 * level 1, that c4 is gone, and that money dropped by exactly tenseiCost. Each base CardStatus is
 * fetched before its script and read after it, so the checks expect the operation to update that
 * same object.
 */
package com.valvirio.guardiancross.lib.cardcombine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.valvirio.guardiancross.lib.Android.model.CardStatus;
import com.valvirio.guardiancross.lib.ability.GameDataManager;

import host.Player;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CardsTest {

    /** From the hub, the card list, a combine with one material, its effect skipped. */
    @Test
    public void combiningTheFrontCardWithOneMaterialLevelsItUpAndSpendsItsCost() throws Exception {
        Player player = Player.launch();
        try {
            player.runFile("stubs/host/scripts/login.play");
            GameDataManager data = GameDataManager.getInstance();
            int gp = data.getIntVariable("GameMoney");
            int owned = data.getCardList().size();
            CardStatus base = card("c8");
            assertEquals(3, base.lvl);
            int exp = base.exp;

            // the card steps of the runner's script, after its login lines
            play(player, "stubs/host/scripts/cards.play", "tap 557 498");
            // Either counts as a gain: a level above 3, or more experience than before the
            // combine.
            assertTrue("the base gains experience", base.lvl > 3 || base.exp > exp);
            // The count is compared with the size taken right after login, so exactly one card
            // must leave the list.
            assertEquals("the material is used up", owned - 1, data.getCardList().size());
            assertTrue(data.getIntVariable("GameMoney") < gp);
        } finally {
            player.close();
        }
    }

    /** A rebirth, refused while the other level-50 copy stands in a deck, is done once it is out. */
    @Test
    public void rebirthTakesTheCopyOutOfTheDeckAsSacrificeAndSpendsItsCost() throws Exception {
        Player player = Player.launch();
        try {
            player.runFile("stubs/host/scripts/login.play");
            GameDataManager data = GameDataManager.getInstance();
            int gp = data.getIntVariable("GameMoney");
            CardStatus base = card("c1");

            play(player, "stubs/host/scripts/card_rebirth.play", "tap 557 498");
            assertEquals(1, base.tensei);
            assertEquals(1, base.lvl);
            assertNull("the sacrifice is used up", card("c4"));
            assertEquals(gp - base.tenseiCost(), data.getIntVariable("GameMoney"));
        } finally {
            player.close();
        }
    }

    /** Plays a script from its first line equal to from. */
    static void play(Player player, String file, String from) throws Exception {
        List<String> lines = Files.readAllLines(Paths.get(file), StandardCharsets.UTF_8);
        // indexOf finds the first equal line. If from is absent, indexOf returns -1, subList
        // throws IndexOutOfBoundsException, and the test fails.
        for (String line : lines.subList(lines.indexOf(from), lines.size())) {
            player.run(line);
        }
    }

    /**
     * Returns null when no owned card has the oid, which is how the rebirth test shows that the
     * sacrifice is gone.
     */
    static CardStatus card(String oid) {
        for (CardStatus c : GameDataManager.getInstance().getCardList()) {
            if (oid.equals(c.oid)) return c;
        }
        return null;
    }
}
