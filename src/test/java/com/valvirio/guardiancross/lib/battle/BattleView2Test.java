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

/** Job 8: a colosseum battle from the hub plays its turns to the result and returns. */
@RunWith(RobolectricTestRunner.class)
public class BattleView2Test {
	private Player player;

	@After
	public void close() {
		player.close();
	}

	static <T extends View> T find(View v, Class<T> type) {
		if (type.isInstance(v)) {
			return type.cast(v);
		}
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				T found = find(((ViewGroup) v).getChildAt(i), type);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	@Test
	public void colosseumBattlePlaysToItsResultAndReturns() throws Exception {
		player = Player.launch();
		player.runFile("stubs/host/scripts/login.play");
		for (String line : new String[] {"tap 240 498", "wait 3000", "tap 897 228", "wait 1000",
				"tap 378 354", "wait 4000", "tap 852 199", "wait 3000"}) {
			player.run(line);
		}
		BattleView2 battle = find(player.frontWindow(), BattleView2.class);
		assertNotNull(battle);
		assertEquals(5, battle.playerCards.size());
		assertEquals(1, battle.enemyCards.size());
		for (int t = 0; t < 60 && battle.turnStep != 9; t++) {
			player.run("wait 1000");
		}
		assertEquals(9, battle.turnStep);
		assertTrue(battle.playerWon);
		assertEquals(0, battle.enemyCards.get(0)._hp);
		player.run("wait 6000");
		assertEquals(1, GameDataManager.getInstance().getIntVariable("GAColosseumWin"));
		player.run("tap 480 486");
		player.run("wait 3000");
		assertNotNull(find(player.frontWindow(), ColosseumScreen.class));
		assertTrue(player.text().contains("1胜0败"));
	}
}
