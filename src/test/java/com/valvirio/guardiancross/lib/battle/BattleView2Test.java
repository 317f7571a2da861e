/*
 * Drives a signed-in session through a fixed series of taps into a colosseum battle, then polls
 * the front window until a BattleView2 appears with five player cards against one enemy card. It
 * then waits for turnStep to reach 9 and asserts a player win with the enemy at zero hp. After
 * that it waits for GAColosseumWin to become 1 and keeps tapping until ColosseumScreen is back,
 * showing the one-win record. Each wait is a bounded polling loop, so a stalled screen ends in a
 * failed assertion instead of a hung test.
 */
package com.valvirio.guardiancross.lib.battle;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;

import com.valvirio.guardiancross.lib.ability.GameDataManager;
import com.valvirio.guardiancross.lib.charchange.ColosseumScreen;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import host.Player;

import static host.Player.find;

/** A colosseum battle from the hub plays its turns to the result and returns. */
@RunWith(RobolectricTestRunner.class)
public class BattleView2Test {
	private Player player;

	@After
	public void close() {
		player.close();
	}

	@Test
	public void colosseumBattlePlaysToItsResultAndReturns() throws Exception {
		player = Player.launch();
		player.runFile("stubs/host/scripts/login.play");
		for (String line : new String[] {"tap 240 498", "wait 3000", "tap 897 228", "wait 1000",
				"tap 378 354", "wait 4000", "tap 852 199"}) {
			player.run(line);
		}
		BattleView2 battle = null;
		// Polls at most 20 times with half a second between tries, about ten seconds, and stops as
		// soon as find returns a view.
		for (int t = 0; t < 20 && battle == null; t++) {
			player.run("wait 500");
			battle = find(player.frontWindow(), BattleView2.class);
		}
		assertNotNull(battle);
		assertEquals(5, battle.playerCards.size());
		assertEquals(1, battle.enemyCards.size());
		// Up to 90 one-second waits give the battle time to play its turns by itself; 9 is the
		// step the later asserts treat as the finished battle.
		for (int t = 0; t < 90 && battle.turnStep != 9; t++) {
			player.run("wait 1000");
		}
		assertEquals(9, battle.turnStep);
		assertTrue(battle.playerWon);
		assertEquals(0, battle.enemyCards.get(0)._hp);
		// the colosseum result counts the win, then its next button returns to the match list
		GameDataManager data = GameDataManager.getInstance();
		for (int t = 0; t < 30 && data.getIntVariable("GAColosseumWin") == 0; t++) {
			player.run("wait 1000");
		}
		assertEquals(1, data.getIntVariable("GAColosseumWin"));
		// Each pass taps once and then waits two seconds, so up to ten taps are allowed before the
		// match list must be showing.
		for (int t = 0; t < 10 && find(player.frontWindow(), ColosseumScreen.class) == null; t++) {
			player.run("tap 480 486");
			player.run("wait 2000");
		}
		assertNotNull(find(player.frontWindow(), ColosseumScreen.class));
		assertTrue(player.text().contains("1胜0败"));
	}
}
