/*
 * Warms image caches off the UI thread. For each deck type id passed to execute, it walks that
 * deck's cards in CardStatus, logs each card ID and loads the card's small and battle images. The
 * progress and completion hooks do nothing, so subclasses can override them.
 */
package com.valvirio.guardiancross.lib.cardcombine;

import android.os.AsyncTask;

import com.valvirio.guardiancross.lib.Android.model.CardStatus;
import jp.co.bellatix.log.GlUtils;

import java.util.List;

public class DeckImagePreloadTask extends AsyncTask<Integer, Integer, Integer>
{
	@Override
	protected Integer doInBackground(Integer... ids)
	{
		return loadImages(ids);
	}

	protected Integer loadImages(Integer... ids)
	{
		for (Integer id : ids)
		{
			List<CardStatus> cards = CardStatus.getDeck(id);
			if (cards != null)
			{
				for (CardStatus status : cards)
				{
					GlUtils.logInfo(this.getClass().getSimpleName(), "cache image in background. " + status.cardID);
					status.smallImage(true);
					status.battleImage();
				}
			}
		}
		// Always returns null, so onLoaded receives null.
		return null;
	}

	@Override
	protected void onPreExecute()
	{
		// Nothing
	}

	@Override
	protected void onProgressUpdate(Integer... ids)
	{
		onProgress(ids);
	}

	protected void onProgress(Integer... ids)
	{
		// Nothing
	}

	@Override
	protected void onPostExecute(Integer result)
	{
		onLoaded(result);
	}

	protected void onLoaded(Integer result)
	{
		// Nothing
	}
}
