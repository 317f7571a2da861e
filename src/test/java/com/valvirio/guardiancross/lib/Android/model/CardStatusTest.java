/*
 * Checks CardStatus stats and level-ups, and GameDataManager's player levelling, against the
 * game's data tables. Each test launches the game through Player beforehand and closes it
 * afterwards. Any card state or player variables a test sets start again from a fresh launch in
 * the next test.
 */
package com.valvirio.guardiancross.lib.Android.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.valvirio.guardiancross.lib.ability.GameDataManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import host.Player;

/** Card stats from status.csv and type.csv, card and player level-ups from level.csv. */
@RunWith(RobolectricTestRunner.class)
public class CardStatusTest {
	private Player player;

	@Before
	public void launch() {
		player = Player.launch();
	}

	@After
	public void close() {
		player.close();
	}

	@Test
	public void typeMultipliesTheLevelStats() {
		CardStatus plain = CardStatus.cardID(1, "a", 1);
		CardStatus strong = CardStatus.cardID(1, "b", 1);
		// The type is set on an existing card and cardParameterRefresh recomputes its stats. The
		// asserts show level-1 HP going from 210 to 252, a factor of 1.2.
		strong.type = 1;
		strong.cardParameterRefresh();
		assertEquals(210, plain.maxHp);
		assertEquals(252, strong.maxHp);
		assertEquals(57, strong.intelligence);
	}

	@Test
	public void expLevelsTheCardUpAndUnlocksItsAbility() {
		CardStatus card = CardStatus.cardID(1, "a", 4);
		int before = card.abilityArray.size();
		// A level-4 card given 130 exp ends at level 5 with 15 left over, so 115 went into the
		// level-up. Reaching level 5 appends one ability, id 1301, at the end of the list.
		card.setExp(130);
		assertEquals(5, card.lvl);
		assertEquals(15, card.exp);
		assertEquals(before + 1, card.abilityArray.size());
		assertEquals(1301, card.abilityArray.get(before).abilityId);
	}

	@Test
	public void playerLevelsUpAtTheLevelTableThreshold() {
		GameDataManager data = GameDataManager.getInstance();
		data.setIntVariable("PlayerLevel", 1);
		data.setIntVariable("PlayerExp", 0);
		// The level limits are refreshed after the level and exp are reset, so that the thresholds
		// used are level 1's.
		data.updateLevelLimits();
		// 99 exp stays short of the threshold. Adding 31 more makes 130, which levels up and
		// leaves 30, so the level-1 threshold is 100. The friend limit rises to 11 with the new
		// level.
		assertTrue(!data.addExperience(99));
		assertTrue(data.addExperience(31));
		assertEquals(2, data.getIntVariable("PlayerLevel"));
		assertEquals(30, data.getIntVariable("PlayerExp"));
		assertEquals(11, data.getIntVariable("FriendMax"));
	}
}
