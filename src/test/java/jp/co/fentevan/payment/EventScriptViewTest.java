/*
 * Logs in, then plays event scripts through EventScriptView by tapping the screen and reading its
 * text. A story symbol's first visit adds 500 gold, sets MainQuest to 2 and SB2 to 1, and a second
 * visit takes the branch that gives nothing. Resetting MainQuest to 0 makes event.csv start the
 * tutorial, which sets MainQuest back to 1, and a battle symbol ends on BattleView2. The two
 * helpers tap with a bounded number of tries and assert their goal.
 */
package jp.co.fentevan.payment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.valvirio.guardiancross.lib.ability.GameDataManager;
import com.valvirio.guardiancross.lib.battle.BattleView2;

import host.Player;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class EventScriptViewTest {

    /** The story symbol's script talks, rewards, saves and exits; a second visit takes the other branch; event.csv starts the tutorial; a battle symbol hands over to the battle. */
    @Test
    public void storySymbolRunsItsScriptAndItsBranches() throws Exception {
        Player player = Player.launch();
        try {
            player.runFile("stubs/host/scripts/login.play");
            GameDataManager data = GameDataManager.getInstance();
            EventScriptView script = EventScriptView.getInstance();
            // Gold is read before the visit so that the checks are relative to it: the first visit
            // adds exactly 500.
            int gold = data.getIntVariable("GameMoney");
            player.run("tap 289 196");
            player.waitFor(1500);
            assertTrue(script.isEventMode());
            assertTrue(player.text().contains("The old well! You are level 1 now."));
            tapUntil(player, "You now hold " + (gold + 500) + " gold.");
            tapToTheEnd(player, script);
            assertEquals(gold + 500, data.getIntVariable("GameMoney"));
            assertEquals(2, data.getIntVariable("MainQuest"));
            assertEquals(1, data.getIntVariable("SB2"));

            // $VBIG: MainQuest 2 is above 1, so the second visit takes *AGAIN and gives nothing
            player.run("tap 289 196");
            player.waitFor(1500);
            tapUntil(player, "Good luck out there.");
            tapToTheEnd(player, script);
            // The gold is unchanged after the second visit, which shows the other branch ran.
            assertEquals(gold + 500, data.getIntVariable("GameMoney"));

            // event.csv: no row holds now; MainQuest 0 makes the tutorial's row hold
            assertFalse(script.tryStartDefaultEvent());
            // No event starts on request before this; after MainQuest is set to 0, the tutorial
            // starts on its own within the wait.
            data.setIntVariable("MainQuest", 0);
            player.waitFor(2500);
            assertTrue(script.isEventMode());
            assertTrue(player.text().contains("Long ago, guardians kept the land."));
            player.waitFor(3000);
            tapUntil(player, "Tap a quest symbol to start a quest.");
            // This tap answers the tutorial's prompt at 479,405 before the rest is tapped through.
            player.run("tap 479 405");
            player.waitFor(1000);
            tapToTheEnd(player, script);
            assertEquals(1, data.getIntVariable("MainQuest"));

            // $BTSTART: the Wolf Den's battle (bat112, bat212) hands the screen to the battle
            player.run("tap 672 308");
            player.waitFor(1500);
            tapUntil(player, "Wolves! Get ready to fight.");
            // At most 6 taps one second apart, stopping as soon as the battle view is current.
            for (int i = 0; i < 6 && !(RootViewController.getInstance().getCurrentView() instanceof BattleView2); i++) {
                player.run("tap 480 400");
                player.waitFor(1000);
            }
            assertTrue(RootViewController.getInstance().getCurrentView() instanceof BattleView2);
        } finally {
            player.close();
        }
    }

    /**
     * Taps up to 12 times, 300 ms apart, stopping once the text is shown; on failure the whole
     * screen text is the assertion message.
     */
    private static void tapUntil(Player player, String text) {
        for (int i = 0; i < 12 && !player.text().contains(text); i++) {
            player.run("tap 480 400");
            player.waitFor(300);
        }
        assertTrue(player.text(), player.text().contains(text));
    }

    /**
     * Taps up to 12 times, 500 ms apart, until event mode ends, and fails if the script is still
     * running.
     */
    private static void tapToTheEnd(Player player, EventScriptView script) {
        for (int i = 0; i < 12 && script.isEventMode(); i++) {
            player.run("tap 480 400");
            player.waitFor(500);
        }
        assertFalse(script.isEventMode());
    }
}
