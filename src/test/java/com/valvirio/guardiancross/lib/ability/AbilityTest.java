/*
 * Checks Ability.load and execute against the game's ability, status and element tables. The cases
 * cover physical attack, element-scaled magic, counters chosen from GameDataManager's random
 * sequence, and healing with its MP cost. execute returns a string map: resultValue holds the
 * amount dealt, and for magic resultType tells a strong element match from a weak one.
 */
package com.valvirio.guardiancross.lib.ability;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.valvirio.guardiancross.lib.Android.model.CardStatus;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import host.Player;

/** The battle's damage rules on ability.csv, status.csv and element.csv. */
@RunWith(RobolectricTestRunner.class)
public class AbilityTest {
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
	public void attackTakesHalfTheDefenceOffTheAttack() {
		CardStatus salamander = CardStatus.cardID(1, "a", 5);
		CardStatus snake = CardStatus.cardID(6, "b", 1);
		// The third argument is the earlier hit's result, and there is none for a plain attack.
		Map<String, String> result = new Ability().load(1201).execute(salamander, snake, null);
		// atk 111 - def 78 / 2
		assertEquals("72", result.get("resultValue"));
		// The snake starts at full HP, so its HP drops by exactly the damage.
		assertEquals(snake.maxHp - 72, snake._hp);
	}

	@Test
	public void elementRateScalesMagicAndIsReported() {
		CardStatus salamander = CardStatus.cardID(1, "a", 5);
		// fire on wind: int 84 * 1.3 * 1.5 - 80 / 2
		Map<String, String> strong = new Ability().load(101).execute(salamander, CardStatus.cardID(5, "b", 1), null);
		// 84 × 1.3 × 1.5 = 163.8, and 163.8 − 40 = 123.8, reported as 123, so the fraction is
		// dropped.
		assertEquals("123", strong.get("resultValue"));
		// resultType is 1 here, for the element that has the advantage.
		assertEquals("1", strong.get("resultType"));
		// fire on water: int 84 * 1.3 * 0.5 - 68 / 2
		Map<String, String> weak = new Ability().load(101).execute(salamander, CardStatus.cardID(2, "c", 1), null);
		// 84 × 1.3 × 0.5 = 54.6, and 54.6 − 34 = 20.6, reported as 20. Here resultType is 2, for
		// the weak match.
		assertEquals("20", weak.get("resultValue"));
		assertEquals("2", weak.get("resultType"));
	}

	@Test
	public void counterFollowsTheSeedAndHitsBackWithHalfTheDamage() {
		CardStatus golem = CardStatus.cardID(3, "a", 5);
		Ability attack = new Ability().load(1201);
		// With the next roll 90 the golem does not counter, and with 10 it picks counter ability
		// 4001.
		GameDataManager.getInstance().setRandomSequence(Arrays.asList(90));
		assertNull(golem.selectAttackedUseAbilityForAbility(attack));
		GameDataManager.getInstance().setRandomSequence(Arrays.asList(10));
		Ability counter = golem.selectAttackedUseAbilityForAbility(attack);
		assertEquals(4001, counter.abilityId);
		HashMap<String, String> hit = new HashMap<String, String>();
		// The counter reads the attack's damage from this map and hits back with half of it, 72
		// giving 36.
		hit.put("resultValue", "72");
		CardStatus attacker = CardStatus.cardID(6, "b", 1);
		assertEquals("36", counter.execute(golem, attacker, hit).get("resultValue"));
	}

	@Test
	public void healRestoresItsShareOfMaxHpAndUsingCostsMp() {
		CardStatus spirit = CardStatus.cardID(2, "a", 5);
		// HP is set low so the heal is not cut short by the cap.
		spirit.setHp(10);
		Ability heal = new Ability().load(2101);
		// use charges the ability's MP cost, 15, and the two-argument execute heals 30 percent of
		// max HP with integer division; a max HP of 200 would heal 60.
		heal.use(spirit);
		heal.execute(spirit, spirit);
		assertEquals(10 + spirit.maxHp * 30 / 100, spirit._hp);
		assertEquals(spirit.maxMp - 15, spirit._mp);
	}
}
