/*
 * Holds what the book screen shares across card slots: layout rectangles, paints, the base and
 * silhouette images, the cards of each page and the generated card images keyed by card id. load
 * must run once, after construction with a renderer and before release. It reads the layout,
 * builds the pages, tallies collected cards and then hands the pages to CardBitmapFactory. On each
 * frame, createBitmaps turns whatever bitmaps the factory finished since the last call into
 * GLViews in cardImages.
 */
package jp.co.bellatix.book;

import android.graphics.Bitmap;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.SparseArray;

import com.valvirio.guardiancross.lib.Android.model.CardStatus;
import com.valvirio.guardiancross.lib.Android.model.SimpleCardStatus;
import com.valvirio.guardiancross.lib.ui.ImageSubView;
import com.valvirio.guardiancross.lib.ui.LayoutBuilder;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import jp.co.bellatix.gl.GLRenderer;
import jp.co.bellatix.gl.GLView;
import jp.co.bellatix.gl.Recyclable;
import jp.co.bellatix.log.GlUtils;

final class BookModel implements Recyclable {
	/**
	 * One list per book page in page order; index 0 holds page 1.
	 */
	ArrayList<ArrayList<SimpleCardStatus>> pages = new ArrayList<ArrayList<SimpleCardStatus>>();
	/**
	 * Parallel to pages: the number of uncollected cards on each page.
	 */
	ArrayList<Integer> pageRemaining = new ArrayList<Integer>();;
	/**
	 * Ten slot rectangles, indexed by BookCardView's kindId.
	 */
	ArrayList<Rect> cardBaseRects = new ArrayList<Rect>();
	/**
	 * Indexed by silhouette number and may contain null entries.
	 */
	ArrayList<GLView> silhouetteImages = new ArrayList<GLView>();
	GLView cardBaseImage;
	Rect silhouetteFrame;
	Rect cardFrame;
	Paint numberPaint;
	Rect numberLabelFrame;
	Paint areaPaint;
	Rect areaLabelFrame;

	/**
	 * Filled a few entries at a time by createBitmaps; a missing key means the bitmap is not ready
	 * yet or the card is not collected.
	 */
	SparseArray<GLView> cardImages = new SparseArray<GLView>();

	/**
	 * 1-based numbers of pages whose cards are all collected; a page with no cards also counts,
	 * since 0 equals 0.
	 */
	List<Integer> completedPages = new ArrayList<Integer>();

	public int collectedCount = 0;

	private GLRenderer host=null;

	private CardBitmapFactory bitmapFactory = new CardBitmapFactory();

	public void load(LayoutBuilder builder) throws IOException {
		// Image creation happens between begin and end of the host scene's opacity mode; host must
		// still be set, so load must come before release.
		host.getScene().beginOpacityMode();

		for (int i = 0; i < 10; i++) {
			// Layout keys book_card_base1 to book_card_base10 fill slots 0 to 9.
			cardBaseRects.add(builder.getRect(GlUtils.formatLocalized("book_card_base%d", i+1)));
		}

		try {
			// A failure here is only logged and leaves cardBaseImage null.
			cardBaseImage = new GLView("book_card_base.png");
		} catch (Exception e) {
			GlUtils.logException(getClass().getSimpleName(), e);
		}

		ImageSubView silhouetteView = (ImageSubView)builder.createView("book_silhouette1");
		silhouetteFrame = new Rect(silhouetteView.getRect());

		Rect cardFrame0 = builder.getRect("book_card1");
		cardFrame = new Rect(cardFrame0);
		// Bitmaps are rendered at the card frame size, so the factory gets it before setPages
		// starts its timer.
		bitmapFactory.setSize(cardFrame.width(), cardFrame.height());

		ArrayList<Integer> removeList = new ArrayList<Integer>();
		// Silhouette numbers 0 and 5 get a null placeholder so that the list index still equals
		// the silhouette number.
		removeList.add(0);
		removeList.add(5);

		int silhouetteCount = 16;

		for (int i = 0; i < silhouetteCount; i++) {
			if (removeList.indexOf(i) != -1) {
				silhouetteImages.add(null);
				continue;
			}

			GLView silhouette = null;
			try {
				String filename = GlUtils.formatLocalized("book_silhouette%d.png", i);
				silhouette = new GLView(filename);
				// Placed at the frame's corner but keeps the image's own size.
				silhouette.setPositionAndSize(silhouetteFrame.left, silhouetteFrame.top, silhouette.getBounds().width(), silhouette.getBounds().height());
			} catch (Exception e) {
				GlUtils.logException(getClass().getSimpleName(), e);
				silhouette = null;
			} finally {
				// The finally block adds null on failure too, keeping later indices aligned.
				silhouetteImages.add(silhouette);
			}
		}
		HashMap<String, String> numberLabelProperties = builder.getProperties("book_number_label1");
		// Builds a Rect from x, y, width and height: for x=10, y=20, width=100, height=30 this
		// gives (10,20)-(110,50). A missing or non-numeric property throws NumberFormatException.
		numberLabelFrame = new Rect(	Integer.valueOf(numberLabelProperties.get("x")),
				Integer.valueOf(numberLabelProperties.get("y")),
				Integer.valueOf(numberLabelProperties.get("x")) + Integer.valueOf(numberLabelProperties.get("width")),
				Integer.valueOf(numberLabelProperties.get("y")) + Integer.valueOf(numberLabelProperties.get("height")));
		numberPaint = builder.createTextPaint("book_number_label1");

		HashMap<String, String> areaLabelProperties = builder.getProperties("book_area_label1");
		areaLabelFrame = new Rect(	Integer.valueOf(areaLabelProperties.get("x")),
				Integer.valueOf(areaLabelProperties.get("y")),
				Integer.valueOf(areaLabelProperties.get("x")) + Integer.valueOf(areaLabelProperties.get("width")),
				Integer.valueOf(areaLabelProperties.get("y")) + Integer.valueOf(areaLabelProperties.get("height")));
		areaPaint = builder.createTextPaint("book_area_label1");

		int pageLength = CardStatus.getBookPageLength();
		ArrayList csv = CardStatus.getBookCSV();

		// Pages are requested 1-based from the CSV and stored 0-based.
		for(int i=1; i<=pageLength; i++) {
			ArrayList<SimpleCardStatus> page = SimpleCardStatus.getBookCardArrayForPageByCsv(i, csv);
			pages.add(page);
			int pageCount = page.size();
			int completeCount = 0;
			for (int j = 0; j < pageCount; j++) {
				if (page.get(j).getHuntTotal() > 0) {
					completeCount++;
					collectedCount++;
				}
			}
			if (pageCount == completeCount) {
				completedPages.add(i);
				GlUtils.logInfo("onBookComplete", "" + i);
			}
			pageRemaining.add(pageCount - completeCount);
		}
		// Queues every card in page order and starts the factory's background timer.
		bitmapFactory.setPages(pages);
		host.getScene().endOpacityMode();
	}

	@Override public void release() {
		// Releases the factory asynchronously and clears host, so load and createBitmaps must not
		// be called afterwards.
		GlUtils.collectGarbageAsync(bitmapFactory);
		host = null;
	}

	public BookModel(GLRenderer host) {
		this.host = host;
	}

	/**
	 * elapsedTime is not used; each call drains the bitmaps the factory finished since the
	 * previous call.
	 */
	public void createBitmaps(long elapsedTime) {
		host.getScene().beginOpacityMode();
		// takeBitmaps swaps in a fresh array, so each bitmap is handed over exactly once.
		SparseArray<Bitmap> bitmaps = bitmapFactory.takeBitmaps();
		int bitmapCount = bitmaps.size();

		for (int i = 0; i < bitmapCount; i++) {
			int card_id = bitmaps.keyAt(i);
			GlUtils.logInfo("BOOK_THREAD", "key = " + card_id);
			Bitmap bitmap = bitmaps.get(card_id);
			try {
				// If wrapping fails the error is logged and the card keeps no image, so its slot
				// shows only the base.
				cardImages.put(card_id, new GLView(bitmap));
			} catch (Exception e) {
				GlUtils.logInfo("BOOK_THREAD_Exception", "key=" + card_id);
				GlUtils.logException(getClass().getSimpleName(), e);
			}
		}
		host.getScene().endOpacityMode();
	}

	SimpleCardStatus getCard(int pageIndex, int cardIndex) {
		// An out-of-range page or card index returns null instead of throwing.
		if (pageIndex < 0 || pages.size() <= pageIndex) return null;
		if (cardIndex < 0 || pages.get(pageIndex).size() <= cardIndex) return null;

		return pages.get(pageIndex).get(cardIndex);
	}

	GLView getCardImage(int cardId) {
		return cardImages.get(cardId);
	}

}
