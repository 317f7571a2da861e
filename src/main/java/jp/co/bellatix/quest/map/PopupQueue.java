/*
 * Feeds popup entries to the screen one at a time. A daemon timer calls tick every 100 ms, and
 * while no entry is active, tick promotes one waiting entry, preferring those inside the visible
 * area. takeReady hands over and empties the active list, which lets the next tick promote
 * another. List access is synchronized because tick runs on the timer thread.
 */
package jp.co.bellatix.quest.map;

import android.graphics.RectF;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.Timer;

import jp.co.bellatix.gl.Recyclable;

/**
 * 画面上のポップアップ表示を補助するキュー．
 *
 */
public final class PopupQueue implements Recyclable {
	private RectF visibleArea;

	private Timer timer;
	private ArrayList<PopupEntry> waiting = new ArrayList<PopupEntry>();
	private ArrayList<PopupEntry> active = new ArrayList<PopupEntry>();

	/**
	 * コンストラクタ．
	 */
	public PopupQueue() {
		timer = new Timer(true);
		timer.schedule(new TickTask(this), 100, 100);
	}

	@Override
	public synchronized void release() {
		if (timer != null) {
			timer.cancel();
			timer = null;
		}
	}

	/**
	 * ポップアップに表示する文言をキューに登録する．
	 *
	 * @param title
	 *            文言
	 * @param x
	 *            座標
	 * @param y
	 *            座標
	 * @param w
	 *            矩形サイズ
	 * @param h
	 *            矩形サイズ
	 */
	public synchronized void enqueue(String title, float x, float y, float w, float h, int kind,
			int visibility) {
		// Duplicates are checked only against waiting entries, so a title that is already active
		// can be queued again.
		boolean found = false;
		Iterator<PopupEntry> iterator = waiting.iterator();
		while (iterator.hasNext()) {
			if (iterator.next().title.equals(title)) {
				found = true;
				break;
			}
		}
		if (!found) {
			PopupEntry entry = new PopupEntry(this, title, x, y, w, h, kind, visibility);
			waiting.add(entry);
		}
	}

	/**
	 * アクティブとなった文言の配列を読み出す．
	 *
	 * @return 文言配列
	 */
	public synchronized ArrayList<PopupEntry> takeReady() {
		ArrayList<PopupEntry> v = active;
		active = new ArrayList<PopupEntry>();
		return v;
	}

	/**
	 * アクティブな文言が無いかを返す．
	 *
	 * @return アクティブな文言が無ければ true
	 */
	public synchronized boolean isIdle() {
		return active.size() == 0;
	}

	/**
	 * キューをクリアする．
	 */
	public synchronized void clear() {
		active.clear();
		waiting.clear();
	}

	/**
	 * キュー内文言を一段階更新する．
	 */
	final synchronized void tick() {
		if (waiting.size() != 0 && active.size() == 0) {
			sortByVisibility();

			PopupEntry entry = waiting.get(0);
			waiting.remove(0);
			active.add(entry);
		}
	}

	/**
	 * 有効領域を設定する．
	 *
	 * @param bounds
	 *            有効領域
	 */
	public void setVisibleArea(RectF bounds) {
		visibleArea = bounds;
	}

	/**
	 * 画面内文言エントリを並び替える．
	 */
	private void sortByVisibility() {
		// visibleArea must be set before any tick finds waiting entries, as it is read here
		// without a null check.
		ArrayList<PopupEntry> candidates = new ArrayList<PopupEntry>();
		for (PopupEntry entry : waiting) {
			if (visibleArea.intersects(entry.x, entry.y, entry.x + entry.width,
					entry.y + entry.height))
			{
				candidates.add(entry);
			}
		}

		// Each visible entry moves to index 0 in turn, which reverses their order: [A, B, C] with
		// A and C visible becomes [C, A, B], so C is promoted.
		for (PopupEntry entry : candidates) {
			int idx = waiting.indexOf(entry);
			if (idx != -1) {
				waiting.remove(idx);
				waiting.add(0, entry);
			}
		}
	}
}
