package com.valvirio.guardiancross.lib.Android.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.Arrays;

import host.Player;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The card rules of the card screens (status.csv: maxLv 50, rarity 1 to 3, rebirth type 2). */
@RunWith(RobolectricTestRunner.class)
public class CardRulesTest {

    @Before
    public void start() {
        Player.launch();
    }

    /** Combine needs room to level; rebirth needs the cap and a free copy at the cap. */
    @Test
    public void combineAndRebirthEligibility() {
        CardStatus base = CardStatus.initWithID(1, "a", 50);
        CardStatus copy = CardStatus.initWithID(1, "b", 50);
        CardStatus young = CardStatus.initWithID(1, "c", 12);
        CardStatus other = CardStatus.initWithID(2, "d", 50);
        assertFalse(base.isCombine());
        assertTrue(young.isCombine());
        assertTrue(base.isTenseiCombine());
        assertFalse(young.isTenseiCombine());

        ArrayList<CardStatus> owned = new ArrayList<CardStatus>(Arrays.asList(base, copy, young, other));
        assertEquals(Arrays.asList(copy), base.selectTensei(owned));
        CardStatus.setDeck(0, 0, copy);
        assertTrue(copy.isDeck());
        assertTrue("a deck card is no sacrifice", base.selectTensei(owned).isEmpty());
    }

    /** Sale takes no deck card and no rarity above 2; multiple combine only fresh level-1 cards. */
    @Test
    public void saleAndMaterialChoices() {
        CardStatus common = CardStatus.initWithID(5, "a", 1);
        CardStatus rare = CardStatus.initWithID(9, "b", 1);
        CardStatus grown = CardStatus.initWithID(6, "c", 7);
        CardStatus inDeck = CardStatus.initWithID(7, "d", 1);
        CardStatus.setDeck(0, 0, inDeck);
        ArrayList<CardStatus> owned = new ArrayList<CardStatus>(Arrays.asList(common, rare, grown, inDeck));

        assertEquals(Arrays.asList(common, grown), CardStatus.select(owned, CardStatus.ElementSell));
        assertEquals(Arrays.asList(common, rare), CardStatus.select(owned, CardStatus.ElementCombineMultiple));
        assertEquals(Arrays.asList(common, rare, grown), CardStatus.select(owned, CardStatus.ElementCombineSingle));

        // a deck keeps one place per card: placing it again swaps, a new card replaces the slot
        CardStatus.setDeck(0, 1, common);
        CardStatus.setDeck(0, 1, inDeck);
        assertEquals(Arrays.asList(common, inDeck), CardStatus.getDeck(0));
        CardStatus.setDeck(0, 0, grown);
        assertEquals(Arrays.asList(grown, inDeck), CardStatus.getDeck(0));
        assertFalse(common.isDeck());
    }
}
