/*
 * Hunt target set up as the base class sets it up, except that it never reports itself inactive
 * and can never escape.
 */
package jp.co.bellatix.hunt;

import com.valvirio.guardiancross.lib.Android.model.HuntTargetResponse;

import java.util.List;

public class InertHuntSilhouette extends HuntTarget
{
	/**
	@inheritDoc
	*/
	@Override
	protected HuntTarget begin(int r, int s, int id, int card, int boss, List<HuntTargetResponse.CardIDForHunt> hunterCards)
	{
		return super.begin(r, s, id, card, boss, hunterCards);
	}

	/**
	@inheritDoc
	*/
	@Override
	public boolean isInactive()
	{
		return false;
	}

	/**
	@inheritDoc
	*/
	@Override
	public boolean canEscape()
	{
		return false;
	}
}
