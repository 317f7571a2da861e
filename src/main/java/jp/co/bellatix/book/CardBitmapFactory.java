/*
 * Generates card bitmaps in the background, one card per timer tick. setPages queues every
 * non-null card and starts a timer that posts a step through the Handler created with this
 * factory. stepBitmap renders the next queued card if it is collected and stores the bitmap by
 * card id, while takeBitmaps hands over and resets that store; both are synchronized on the
 * factory. When the queue runs out it is cleared and the step returns false, which cancels the
 * timer.
 */
package jp.co.bellatix.book;

import android.graphics.Bitmap;
import android.os.Handler;
import android.util.SparseArray;

import com.valvirio.guardiancross.lib.Android.model.SimpleCardStatus;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Timer;

import jp.co.bellatix.gl.Recyclable;
import jp.co.bellatix.log.GlUtils;

final class CardBitmapFactory implements Recyclable {
	/**
	 * Position of the next card to process in pendingCards.
	 */
	private int index = 0;
	private ArrayList<SimpleCardStatus> pendingCards = new ArrayList<SimpleCardStatus>();
	private SparseArray<Bitmap> bitmaps = new SparseArray<Bitmap>();
	private int cardWidth, cardHeight;
	private static final String TAG = CardBitmapFactory.class.getSimpleName();

	Timer timer = new Timer();
	Handler handler = new Handler();

	public void setPages(ArrayList<ArrayList<SimpleCardStatus>> pages) {
		int len = pages.size();
		for (int i = 0; i < len; i++) {
			for (int j = 0; j < pages.get(i).size(); j++) {
				GlUtils.logInfo("CardResource", "page=" + i + " index=" + j);
				if (pages.get(i).get(j) != null) {
					pendingCards.add(pages.get(i).get(j));
				}
			}
		}
		// Timer delays are in milliseconds: the first step comes 500 ms after setup, then one
		// every 100 ms.
		timer.schedule(new BitmapTickTask(this), 500, 100);
	}

	/**
	 * 一枚分のBitmapを用意する
	 * 生成するBitmapがあった場合 (pendingCards.size() > index), 
	 * trueを返す
	 */
	public synchronized boolean stepBitmap() throws IOException {
		boolean result = false;
		if (pendingCards == null) return result;
		// Past the last card the list is cleared and false is returned, which makes
		// BitmapTickRunnable cancel the timer; index is not reset, so later calls also return
		// false.
		if (pendingCards.size() <= index) {
			pendingCards.clear();
			return result;
		}
		int cardId = pendingCards.get(index).id;
		SimpleCardStatus card = pendingCards.get(index);
		// Uncollected cards produce no bitmap but still advance index and return true.
		if (card.getHuntTotal() > 0) {
			bitmaps.put(cardId, card.smallImageWithSize(cardWidth, cardHeight));
		}
		index++;
		GlUtils.logInfo(TAG, "card_id=" + cardId + "をBimap生成");
		result = true;

		return result;
	}

	/**
	 * 現在生成済みのBitmapを取得する
	 */
	public synchronized SparseArray<Bitmap> takeBitmaps() {
		// Swapping in a new array gives the caller the finished bitmaps while later steps fill a
		// fresh one.
		SparseArray<Bitmap> bitmaps = this.bitmaps;
		this.bitmaps = new SparseArray<Bitmap>();
		return bitmaps;
	}

	public void setSize(int width, int height) {
		cardWidth = width;
		cardHeight = height;
	}

	@Override
	public void release() {
		GlUtils.logInfo(TAG, "CardBitmapFactory");
		// A step that was already posted then finds pendingCards null and returns false, and its
		// timer check sees null.
		timer.cancel();
		timer = null;
		handler = null;
		if (pendingCards != null) {
			pendingCards.clear();
			pendingCards = null;
		}
		if (bitmaps != null) {
			for (int i = 0; i < bitmaps.size(); i++) {
				if (bitmaps.valueAt(i) != null && bitmaps.valueAt(i).isRecycled() == false) {
					bitmaps.valueAt(i).recycle();
				}
			}
			bitmaps.clear();
			bitmaps = null;
		}
	}
}
