/*
 * Runs BattleView2.simulateWin on teams built by cards() and a fixed list of rolls fed to
 * GameDataManager, so each battle's outcome repeats on every run. The list is set right before
 * each battle; the last test sets it again before its second battle so that both start from the
 * same rolls.
 */
package com.valvirio.guardiancross.lib.battle;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.valvirio.guardiancross.lib.Android.model.CardStatus;
import com.valvirio.guardiancross.lib.ability.GameDataManager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import host.Player;

/** The turn machine's outcome from the server's seeds (BattleView2.simulateWin). */
@RunWith(RobolectricTestRunner.class)
public class BattleRulesTest {
	/**
	 * Twenty fixed rolls, used in order as the battle's random values.
	 */
	static final List<Integer> SEEDS = Arrays.asList(37, 82, 15, 64, 9, 91, 28, 73, 50, 6, 44, 87, 19, 62, 31, 98, 3, 56, 77, 12);
	private Player player;

	@Before
	public void launch() {
		player = Player.launch();
	}

	@After
	public void close() {
		player.close();
	}

	/**
	 * Builds one card per id, all at the same level and named "c" followed by the id.
	 */
	static List<CardStatus> cards(int level, int... ids) {
		List<CardStatus> list = new ArrayList<CardStatus>();
		for (int id : ids) {
			list.add(CardStatus.cardID(id, "c" + id, level));
		}
		return list;
	}

	@Test
	public void deckWinsAgainstWeakEnemies() {
		GameDataManager.getInstance().setRandomSequence(SEEDS);
		List<CardStatus> deck = cards(5, 1, 2, 3, 4, 5);
		List<CardStatus> enemies = cards(1, 6, 7);
		assertTrue(BattleView2.simulateWin(deck, enemies, 0));
		// The win leaves the second, last enemy at 0 HP.
		assertEquals(0, enemies.get(1)._hp);
	}

	@Test
	public void deckLosesAgainstStrongEnemies() {
		GameDataManager.getInstance().setRandomSequence(SEEDS);
		List<CardStatus> deck = cards(5, 1, 2, 3, 4, 5);
		assertFalse(BattleView2.simulateWin(deck, cards(40, 10, 9, 4), 0));
		for (CardStatus card : deck) {
			// In the loss every deck card ends at 0 HP.
			assertEquals(0, card._hp);
		}
	}

	@Test
	public void enemiesCountedDeadAtTheStartDoNotFight() {
		// Two level-40 enemies come first in the list, followed by one level-1 enemy.
		List<CardStatus> enemies = cards(40, 10, 9);
		enemies.addAll(cards(1, 7));
		GameDataManager.getInstance().setRandomSequence(SEEDS);
		// Counting no enemies dead, the single level-10 card loses. Counting 2 dead, the two
		// strong ones at the front sit out and the same card wins.
		assertFalse(BattleView2.simulateWin(cards(10, 1), enemies, 0));
		GameDataManager.getInstance().setRandomSequence(SEEDS);
		assertTrue(BattleView2.simulateWin(cards(10, 1), enemies, 2));
	}
}
