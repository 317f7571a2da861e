package com.valvirio.guardiancross.lib.charchange;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;

import com.valvirio.guardiancross.lib.ability.GameDataManager;
import com.valvirio.guardiancross.lib.battle.BattleView2;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import host.Player;

import static host.Player.find;

/** The colosseum from the hub and the deck's back: entry conditions, joining, the match list, the run's result. */
@RunWith(RobolectricTestRunner.class)
public class ColosseumScreenTest {
	private Player player;

	@After
	public void close() {
		player.close();
	}

	private void play(String... lines) {
		for (String line : lines) {
			player.run(line);
		}
	}

	private boolean shows(Class<? extends View> type) {
		return find(player.frontWindow(), type) != null;
	}

	@Test
	public void conditionsJoinListAndRunResult() throws Exception {
		player = Player.launch();
		player.runFile("stubs/host/scripts/login.play");
		// through the party change's deck and its back, which opens a new class list
		play("tap 240 498", "wait 3000", "tap 213 505", "wait 3000", "tap 50 30", "wait 3000");
		// class 3 asks for player level 10: the entry is refused
		play("tap 897 525", "wait 1000");
		assertTrue(player.text().contains("卡组不符合该斗技场的参加条件。"));
		// class 1: the ticket dialog, then the match list of three opponents
		play("tap 480 340", "wait 1000", "tap 897 228", "wait 1000");
		assertTrue(player.text().contains("消耗1张斗技场门票参加吗？"));
		play("tap 378 354", "wait 4000");
		String list = player.text();
		assertTrue(list.contains("0胜0败"));
		assertTrue(list.contains("剩余3战"));
		assertTrue(list.contains("暗夜军团"));
		assertTrue(GameDataManager.getInstance().getIntVariable("ColosseumTicket") == 2);
		// the strongest opponent: the battle is lost, and being the run's third it ends in the result
		play("tap 852 387");
		BattleView2 battle = null;
		for (int t = 0; t < 20 && battle == null; t++) {
			play("wait 500");
			battle = find(player.frontWindow(), BattleView2.class);
		}
		for (int t = 0; t < 90 && battle.isInteractive(); t++) {
			play("wait 1000");
		}
		assertFalse(battle.isInteractive());
		assertFalse(shows(ColosseumResultView.class));
		for (int t = 0; t < 15 && !shows(ColosseumResultView.class); t++) {
			play("wait 2000", "tap 480 486");
		}
		play("wait 2000");
		assertTrue(shows(ColosseumResultView.class));
		// two pages, then back to the class list
		for (int t = 0; t < 6 && !shows(ColosseumScreen.class); t++) {
			play("tap 480 507", "wait 3000");
		}
		assertTrue(shows(ColosseumScreen.class));
	}
}
