/*
 * A GL renderer that lays out the book as a row of pages side by side, each holding ten
 * BookCardView slots, and scrolls them horizontally through a TouchScrollController. setScroller
 * must be called before initScene, and setCallback too if the initial reports are wanted.
 * initScene loads BookModel, builds the layer tree, binds the cards and reports the first page and
 * collection totals. Each update applies a pending flick, advances the scroller, pulls finished
 * bitmaps from the model and shifts the card layer by the scroll offset. drawForeground draws only
 * the visible pages, then the binder overlay and the scroll bar.
 */
package jp.co.bellatix.book;

import android.content.Context;
import android.graphics.Point;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.RectF;
import android.text.TextUtils;

import com.valvirio.guardiancross.lib.Android.model.CardStatus;
import com.valvirio.guardiancross.lib.ui.LayoutBuilder;
import com.valvirio.guardiancross.lib.ui.ScrollFrame;

import java.io.IOException;

import jp.co.fentevan.payment.RootViewController;
import jp.co.bellatix.gl.AbstractGLShader;
import jp.co.bellatix.gl.BaseGLView;
import jp.co.bellatix.gl.GLRenderer;
import jp.co.bellatix.gl.GLSprite;
import jp.co.bellatix.gl.GLView;
import jp.co.bellatix.gl.Recyclable;
import jp.co.bellatix.gl.ScrollIndicator;
import jp.co.bellatix.log.GlUtils;
import jp.co.bellatix.scroll.EaseOutCubic;
import jp.co.bellatix.scroll.ScrollControllerListener;
import jp.co.bellatix.scroll.TouchScrollController;

/**
 * バインダー風スクロールビューです。
 *
 */
final class BookView extends GLRenderer implements Recyclable{
	Rect viewport;
	TouchScrollController scroller;
	BookCallback callback;

	//スクロール要素用パラメータ
	private int pageCount = 0;
	/**
	 * Width of one page in content units; page i starts at pageWidth * i.
	 */
	private int pageWidth;
	/**
	 * 0 means no frame has run yet, so the first update reports an elapsed time of 0.
	 */
	private long lastTime = 0;
	private ScrollControllerListener scrollListener;
	//フリックイベント要素
	String pendingFlick = "";

	// カード領域タッチ対策用パラメータ
	Point touchPoint = new Point(0, 0);

	//描画・アップデートに主に使用するParamereter
	private BookModel model;

	/**
	 * Drops the scroller and callback; the model, and through it the bitmap factory and its timer,
	 * is released asynchronously.
	 */
	@Override public void release() {
		this.scroller = null;
		this.callback = null;
		GlUtils.collectGarbageAsync(this.model);
		super.release();
	}

	/**
	 * 初期化処理を行います。
	 */
	@Override public void initScene() {
		super.initScene();
		LayoutBuilder builder = new LayoutBuilder("i_book.csv");

		try {
			// A layout read failure is logged and setup continues with whatever the model loaded.
			model.load(builder);

		} catch (IOException e) {
			GlUtils.logException(getClass().getSimpleName(), e);
		}

		// Taken from the model, so it is 0 if load failed before building any pages.
		this.pageCount = model.pages.size();

		this.getScene().beginOpacityMode();

		ScrollFrame scrollFrame = (ScrollFrame)builder.createView("book_scroll");
		// With a frame width of 720 and 5 pages, the content rect spans x 0 to 1440 (two pages)
		// and the viewport rect spans x -720 to 5040 (one page before page 0 through pageCount+2
		// pages).
		this.scroller.setInverted(true);
		this.scroller.setContentRect(new RectF(0, scrollFrame.getFrame().top, 
				scrollFrame.getFrame().width() + scrollFrame.getFrame().width(), 
				scrollFrame.getFrame().bottom));
		this.scroller.setViewportRect(new RectF(-scrollFrame.getFrame().width(), scrollFrame.getFrame().top, 
				(pageCount + 2) * scrollFrame.getFrame().width(), scrollFrame.getFrame().bottom));

		// Scroll events go to the listener created in the constructor.
		this.scroller.setListener(scrollListener);

		// each page width
		this.pageWidth = scrollFrame.getFrame().width();

		// 先頭ページへ
		this.scroller.setContentOffset(0, this.scroller.getContentRect().top);

		// bg
		this.addView(builder.createGLImageView("bg"), "bg");
		//backgrounsのバインダー
		this.addView(builder.createGLImageView("book_binder"), "book_binder");
		// book カード
		GLSprite bookCardLayer = new GLSprite();
		this.addView(bookCardLayer, "card_layer");
		// binder rect = page(0,0)
		Rect rect = new Rect(((GLSprite)this.getView("book_binder")).getBounds());
		// rect is the binder's bounds moved by the scroll frame's origin and serves as page 0's
		// frame; page i is shifted right by i page widths.
		rect.offset(scrollFrame.getFrame().left, scrollFrame.getFrame().top);

		GLSprite cardLayer = (GLSprite)this.getView("card_layer");
		// The card layer's bounds are three page widths wide, and drawForeground uses this size
		// for its visibility test.
		cardLayer.setBoundsFromRect(new Rect(0, 0, scrollFrame.getFrame().width() * 3, scrollFrame.getFrame().height()));

		for (int i = 0; i < this.pageCount; i++) {
			GLSprite page = new GLSprite();
			page.setPositionAndSize(rect.left + this.pageWidth * i, rect.top, rect.width(), rect.height());

			// Pages stay on layer 8; drawForeground switches a visible page to layer 0 only while
			// drawing it, then restores 8.
			page.setLayerId(8);
			// Ten slots per page, matching the ten base rects; bindCards and both touch lookups
			// rely on the keys card_view0 to card_view9.
			for (int j = 0; j < 10; j++) {
				BookCardView cardView = new BookCardView(this.model, j);
				page.addView(cardView, "card_view" + j);
			}
			cardLayer.addView(page, "page" + i);
		}

		//スクロールバーの設定
		this.addView(new ScrollIndicator(new RectF(0, scrollFrame.getFrame().top, 
				scrollFrame.getFrame().width() * pageCount, scrollFrame.getFrame().bottom), 
				new RectF(0, scrollFrame.getFrame().top, scrollFrame.getFrame().width(), 
						scrollFrame.getFrame().bottom), 2), "scroll_bar");

		this.addView(new GLSprite(new Rect(RootViewController.getVisibleRect())), "book_page_label");

		try {
			// A failure here is only printed, and drawForeground then finds no book_binder2 view
			// and skips it.
			GLView binderBase = new GLView("book_binder3.png");
			binderBase.setBoundsFromRect(new Rect(0, 0, RootViewController.getVisibleRect().width(), RootViewController.getVisibleRect().height()));
			this.addView(binderBase, "book_binder2");
			binderBase.setLayerId(8);
		} catch (Exception e) {
			e.printStackTrace();
		}

		// scrollbar position
		((GLSprite)this.getView("scroll_bar")).setPositionXY(rect.left, rect.top);
		this.getScene().endOpacityMode();
		builder.release();
		// Reports only when at least one page is loaded, because it reads pageRemaining at the current page.
		this.notifyPage(true);
		// Binding runs after the whole tree exists, because bindCards looks up every page and slot
		// by key.
		this.bindCards();
		// Reports the collected total and, when any page is complete, the list of 1-based complete
		// page numbers.
		if (callback != null) {
			callback.onClose(model.collectedCount);
		}

		if (model.completedPages.size() > 0 && callback != null) {
			callback.onGiftsReceived(model.completedPages);
		}
	}

	public BookView(Context context, Rect rect) {
		super(context, rect);
		this.scrollListener = new PageFlickHandler(this);
		// The model keeps this renderer as its host and uses its scene's opacity mode while
		// creating images.
		this.model = new BookModel(this);
	}

	/**
	 * フレームアニメーション更新処理を行います。
	 */
	@Override public void update() {
		super.update();
		// A flick recorded by the listener is handled once at the start of the next frame and then
		// cleared.
		if (!TextUtils.equals(this.pendingFlick, "")) {
			this.handleFlick();
			this.pendingFlick = "";
		}

		long currentTime = System.currentTimeMillis();
		// On the first frame the elapsed time is 0 rather than the time since the epoch.
		if (lastTime == 0) {
			lastTime = currentTime;
		}
		long elapsedTime = currentTime - lastTime;
		lastTime = currentTime;

		if (this.scroller != null) this.scroller.updateScroll(elapsedTime);

		// Bitmaps the factory has finished since the last frame become card images here.
		model.createBitmaps(elapsedTime);

		((GLSprite)this.getView("card_layer")).setPositionXY(-this.scroller.getContentRect().left, 0);

		((ScrollIndicator)this.getView("scroll_bar")).setScroll(this.scroller.getContentRect().left, 0);
	}

	/**
	 * このビューを描画します。
	 *
	 * @param	shader				シェーダ
	 * @param	parentTransform		親座標行列
	 * @param	parentOpacity		親の不透明度
	 */
	@Override public void drawForeground(AbstractGLShader shader, float[] parentTransform,
	        float parentOpacity) {
		PointF accPos = new PointF();
		RectF viewRect = new RectF();
		GLSprite cardLayer = (GLSprite)this.getView("card_layer");
		// Each page's accumulated position is combined with the card layer's size (three page
		// widths), not a single page's size, to build the visibility test.
		for (int i = 0; i < this.pageCount; i++) {
			((GLSprite)cardLayer.getView("page" + i)).accumulatePosition(accPos);
			viewRect.set(accPos.x, accPos.y,
					accPos.x + cardLayer.getBounds().width(), accPos.y + cardLayer.getBounds().height());
			if (this.isVisible(viewRect)) {
				cardLayer.getView("page" + i).setLayerId(0);
				cardLayer.getView("page" + i).draw(shader, cardLayer.getBaseMatrix(), parentOpacity);
				cardLayer.getView("page" + i).setLayerId(8);
			}
		}

		// binder の再描画
		BaseGLView binder = this.getView("book_binder2");
		// book_binder2 is on layer 8 like the pages, and it is drawn here after them so it sits on
		// top.
		if (binder != null) {
			binder.setLayerId(0);
			binder.draw(shader, parentTransform, parentOpacity);
			binder.setLayerId(8);
		}

		// The scroll bar is drawn last, above the pages and binder.
		this.getView("scroll_bar").draw(shader, parentTransform, parentOpacity);
	}

	/**
	 * スクロールコントローラを設定します。
	 *
	 * @param	scroller	スクロールコントローラ
	 */
	public void setScroller(TouchScrollController scroller) {
		this.scroller = scroller;
	}

	/**
	 * コールバックを設定します。
	 *
	 * @param	callback	コールバック
	 */
	public void setCallback(BookCallback callback) {
		this.callback = callback;
	}

	/**
	 * カードをBindします。
	 */
	private void bindCards() {
		BaseGLView cardLayer = this.getView("card_layer");
		for (int i = 0; i < this.pageCount; i++) {
			BaseGLView page = cardLayer.getView("page" + i);
			for (int j = 0; j < 10; j++) {
				BookCardView cardView = (BookCardView)page.getView("card_view" + j);
				// Slot j of page i gets the model's card at the same indices, or null when that
				// page has fewer cards.
				cardView.bind(i, j);
			}
		}
	}

	/**
	 * コールバック用のページ通知を行います。
	 */
	private void notifyPage(boolean flag) {
		// true reports the 1-based current page, the page count and that page's uncollected count;
		// false asks the callback to hide.
		if (flag) {
			int currentPage = this.currentPage();
			// pageCount > 0 keeps the pageRemaining lookup away from an empty book.
			if (this.callback != null && this.pageCount > 0) {
				this.callback.onPageUpdated(currentPage + 1, this.pageCount, model.pageRemaining.get(currentPage));
			}
		} else {
			if (this.callback != null) this.callback.onHideRequested();
		}
	}

	/**
	 * フリックイベントへの対応を行います。
	 */
	private void handleFlick() {
		// FLICK_FINISHED snaps to the nearest page and reports it; any other value scrolls one
		// page left or right with an ease-out over a duration of 300.
		if (this.pendingFlick.equals("FLICK_FINISHED")) {
			// スナップコマンド
			this.snapToCurrent();
			this.notifyPage(true);
		} else {
			int currentPage = this.currentPage();
			if (this.pendingFlick.equals("FLICK_TO_LEFT")) {
				// ページ送りコマンド
				currentPage--;
			} else if (this.pendingFlick.equals("FLICK_TO_RIGHT")) {
				// ページ戻しコマンド
				currentPage++;
			}

			// A target past either end is pulled 80% of a page back: with pageWidth 720 and
			// currentPage -1, target is -720 + 576 = -144.
			int target = this.pageWidth * currentPage;
			if (currentPage < 0) {
				target += this.pageWidth * 0.8F;
			} else if (this.pageCount <= currentPage) {
				target -= this.pageWidth * 0.8F;
			}
			this.scroller.setInterpolator(new EaseOutCubic());
			this.scroller.startScrollTo(target, 0, 300L);
		}
	}

	/**
	 * 指定されたページにスクロールします。
	 *
	 * @param	page	ページ番号 (0 オリジン）
	 */
	public void scrollToPage(int page) {
		// Hides the page report and jumps with duration 0; no new page report is sent here.
		this.notifyPage(false);
		int target = this.pageWidth * page;
		this.scroller.startScrollTo(target, 0, 0);
	}

	/**
	 * 現在のページを取得します。
	 *
	 * @return	現在のページ
	 */
	private int currentPage() {
		// Picks the page whose left edge is nearest the scroll offset: with pageWidth 720 and
		// offset 1000, page 1 (distance 280) beats page 2 (distance 440). The strict < keeps the
		// lower page on a tie, and with no pages it returns 0.
		double pos = this.scroller.getContentRect().left;
		double lastDist = Double.MAX_VALUE;
		int page = 0;
		for (int i = 0; i < this.pageCount; i++) {
			if (Math.abs(pos - this.pageWidth * i) < lastDist) {
				lastDist = Math.abs(pos - this.pageWidth * i);
				page = i;
			}
		}
		return page;
	}

	/**
	 * スクロールコントローラを現在のページにスナップします。
	 */
	private void snapToCurrent() {
		int page = this.currentPage();
		this.scroller.setInterpolator(new EaseOutCubic());
		int target = page * this.pageWidth;
		// Skips the scroll when the offset already equals the target exactly.
		if (this.scroller.getContentRect().left != target)
			this.scroller.startScrollTo(target, 0, 300L);
	}

	/**
	 * タッチ位置にあるカードを取得します。
	 *
	 * @return	タッチ箇所にあるカードが存在しなければ null を, 存在すれば CardStatus
	 */
	final CardStatus findCardAtTouch() {
		BaseGLView cardLayer = this.getView("card_layer");
		for (int i = 0; i < this.pageCount; i++) {
			BaseGLView page = cardLayer.getView("page" + i);
			for (int j = 0; j < 10; j++) {
				BookCardView cardView = (BookCardView)page.getView("card_view" + j);
				// Only collected cards match, off-screen pages are searched too, and the first hit
				// in page then slot order wins; touchPoint must be set beforehand.
				if (cardView.hitTest(this.touchPoint.x, this.touchPoint.y)) {
					return CardStatus.cardId(cardView.play().id, null, cardView.play().level, false);
				}
			}
		}
		return null;
	}

	/**
	 * タッチ位置にあるカードViewを取得します。
	 * （カードの所持に関係なく）
	 *
	 * @return	カードViewが存在しなければ null を, 存在すれば BookCardView
	 */
	final BookCardView findCardViewAtTouch() {
		BaseGLView cardLayer = this.getView("card_layer");
		for (int i = 0; i < this.pageCount; i++) {
			BaseGLView page = cardLayer.getView("page" + i);
			for (int j = 0; j < 10; j++) {
				BookCardView cardView = (BookCardView)page.getView("card_view" + j);
				// Matches any slot, whether empty, uncollected or collected.
				if (cardView.hitTestAll(this.touchPoint.x, this.touchPoint.y)) {
					return cardView;
				}
			}
		}
		return null;
	}

	/**
	 * このビューの表示領域セット
	 * 
	 * @param viewport　表示領域Rect
	 */
	public void setViewport(Rect viewport) {
		this.viewport = viewport;
	}
}
