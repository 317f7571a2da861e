/*
 * Orders CardStatus objects by the one field chosen by the sort code passed to the constructor.
 * compare returns r2 - r, so cases that put a's value in r sort larger values first, and cases
 * that swap a and b sort smaller values first.
 */
package com.valvirio.guardiancross.lib.Android.model;

import java.util.Comparator;

class CardSortComparator implements Comparator<CardStatus> {
	int order = -1;

	public CardSortComparator(int sort) {
		this.order = sort;
	}

	@Override
	public int compare(CardStatus a, CardStatus b) {
		int r, r2;
		switch (this.order) {
		case CardStatus.CardSortRareD:
			r = a.rare;
			r2 = b.rare;
			break;
		case CardStatus.CardSortRareS:
			r = b.rare;
			r2 = a.rare;
			break;
		case CardStatus.CardSortNewD:
		case CardStatus.CardSortPlace:
			r = b.place;
			r2 = a.place;
			break;
		case CardStatus.CardSortNewS:
			r = a.place;
			r2 = b.place;
			break;
		case CardStatus.CardSortLvD:
			r = a.lvl;
			r2 = b.lvl;
			break;
		case CardStatus.CardSortLvS:
			r = b.lvl;
			r2 = a.lvl;
			break;
		case CardStatus.CardSortHpD:
			r = a.maxHp;
			r2 = b.maxHp;
			break;
		case CardStatus.CardSortHpS:
			r = b.maxHp;
			r2 = a.maxHp;
			break;
		case CardStatus.CardSortAtkD:
			r = a._atk;
			r2 = b._atk;
			break;
		case CardStatus.CardSortAtkS:
			r = b._atk;
			r2 = a._atk;
			break;
		case CardStatus.CardSortDefD:
			r = a._def;
			r2 = b._def;
			break;
		case CardStatus.CardSortDefS:
			r = b._def;
			r2 = a._def;
			break;
		case CardStatus.CardSortAuto:
			r = a.totalPoint;
			r2 = b.totalPoint;
			break;
		case CardStatus.CardSortID:
			r = a.cardID;
			r2 = b.cardID;
			break;
		default:
			// An unknown code makes every pair compare equal, so the stable Collections.sort
			// leaves the list in its input order.
			r = r2 = (-1);
			break;
		}
		return r2 - r;
	}

}
