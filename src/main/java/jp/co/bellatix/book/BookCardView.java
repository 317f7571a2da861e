/*
 * A GL sprite that draws one card slot of a book page. It is sized from the model's per-slot
 * rectangle and has two child text sprites for the card number and the area name. bind fetches a
 * card from BookModel and sets a dirty flag, and advanceAnimation consumes that flag on the next
 * frame to refresh the labels. Drawing shows the shared base image plus either the card's
 * silhouette (not collected) or its generated card image (collected). hitTest counts only
 * collected cards, while hitTestAll counts any slot.
 */
package jp.co.bellatix.book;

import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.RectF;
import android.view.Gravity;

import com.valvirio.guardiancross.lib.Android.model.SimpleCardStatus;
import com.valvirio.guardiancross.lib.ui.StringTable;

import jp.co.fentevan.payment.RootViewController;
import jp.co.fentevan.payment.StoreChannel;
import jp.co.bellatix.gl.AbstractGLShader;
import jp.co.bellatix.gl.GLSprite;
import jp.co.bellatix.gl.GLView;
import jp.co.bellatix.gl.TextSprite;
import jp.co.bellatix.gl.TextureShader;
import jp.co.bellatix.log.GlUtils;

/**
 * BookViewの一つのカードを
 * 表すビューです。
 *
 */
final class BookCardView extends GLSprite {

	/**
	 * 当ViewのModel
	 */
	private BookModel bookModel;

	/**
	 * ビューが表すカードのModel.
	 */
	private SimpleCardStatus card;

	public BookCardView(BookModel bookModel, int kindId) {
		this.bookModel = bookModel;
		// kindId indexes the ten slot rectangles that BookModel.load adds, so it must be 0 to 9
		// and load must have run first.
		Rect rect = this.bookModel.cardBaseRects.get(kindId);
		this.setPositionAndSize(rect.left, rect.top, rect.width(), rect.height());

		TextSprite numberLabelSprite = new TextSprite(RootViewController.getAppContext());
		numberLabelSprite.setPaint(bookModel.numberPaint);
		numberLabelSprite.setGravity(Gravity.CENTER);
		Rect boundsNumber = bookModel.numberLabelFrame;
		numberLabelSprite.setBoundsFromRect(boundsNumber);
		// advanceAnimation looks these children up by the keys number_label and area_label, so the
		// keys here and there must match.
		addView(numberLabelSprite, "number_label");

		TextSprite areaLabelSprite = new TextSprite(RootViewController.getAppContext());
		areaLabelSprite.setPaint(bookModel.areaPaint);
		areaLabelSprite.setGravity(Gravity.CENTER);
		Rect boundsArea = bookModel.areaLabelFrame;
		areaLabelSprite.setBoundsFromRect(boundsArea);
		addView(areaLabelSprite, "area_label");

	}

	/**
	 * Clears only this view's references; the shared BookModel is released by BookView, not here.
	 */
	@Override public void release() {
		this.bookModel = null;
		this.card = null;
		super.release();
	}

	/**
	 * このビューを描画します。
	 */
	@Override public void drawWithShader(TextureShader shader, float[] parentLocalTransform, float parentOpacity) {

		super.drawWithShader(shader, parentLocalTransform, parentOpacity);
		Rect rect = this.getBounds();

		// An unbound slot (bind not yet called, or a page with fewer than ten cards) draws nothing
		// beyond the base sprite.
		if (card == null)
		{
			// カードがnullの場合
			return;
		}

		if (!hasCard())
		{
			// カードを所持していないの場合
			bookModel.cardBaseImage.setDefaultSize(rect.width(), rect.height());
			bookModel.cardBaseImage.draw((AbstractGLShader) shader, this.getBaseMatrix(), parentOpacity);

			// The card's silhouette value is used directly as an index into the list built in
			// BookModel.load, where entries 0 and 5 and any image that failed to load hold null.
			GLView silhouetteImage = bookModel.silhouetteImages.get(this.card.silhouette);

			silhouetteImage.setDefaultSize(bookModel.silhouetteFrame.width(), bookModel.silhouetteFrame.height());
			silhouetteImage.draw((AbstractGLShader) shader, this.getBaseMatrix(), parentOpacity);
		}
		else
		{
			// カードを所持している場合
			bookModel.cardBaseImage.setDefaultSize(rect.width(), rect.height());
			bookModel.cardBaseImage.draw((AbstractGLShader) shader, this.getBaseMatrix(), parentOpacity);

			// The image stays null until CardBitmapFactory has produced this card's bitmap and
			// BookModel.createBitmaps has wrapped it, so for the first frames a collected card
			// shows only the base image.
			GLView cardImage = bookModel.getCardImage(this.card.id);
			if (cardImage != null) {
				Rect cardFrame = bookModel.cardFrame;
				// One GLView per card id, placed at the model's common cardFrame relative to this
				// slot's base matrix.
				cardImage.setPositionAndSize(cardFrame.left, cardFrame.top, cardFrame.width(), cardFrame.height());
				cardImage.draw((AbstractGLShader) shader, this.getBaseMatrix(), parentOpacity);
			}
		}
	}


	/**
	 * フレームアニメーション処理を行います。
	 *
	 * @param	elapsedTime	前回呼び出しから経過した時間(ミリ秒単位)
	 */
	@Override
	protected void advanceAnimation(long elapsedTime) {
		super.advanceAnimation(elapsedTime);

		// Labels are rebuilt once per bind: bind sets dirty and this clears it.
		if (!this.dirty) return;
		this.dirty = false;

		// clear label
		if (this.card == null || hasCard()) {
			TextSprite numberTextSprite = (TextSprite)this.getView("number_label");
			TextSprite areaTextSprite = (TextSprite)this.getView("area_label");
			numberTextSprite.setText("", null);
			areaTextSprite.setText("", null);
		} else {
			if (this.getView("number_label") != null && this.card != null) {
				TextSprite numberTextSprite = (TextSprite)this.getView("number_label");
				// For card id 42 this gives the translated prefix followed by 000042.
				numberTextSprite.setText(	GlUtils.formatLocalized("%s%06d",StringTable.translate("book_cardNumber"), this.card.id), null);
				String locale = StoreChannel.getCurrentStoreCode();
				// For store code GPEN the first space in the area name becomes a line break and -1
				// is passed to setWrappedText; other stores pass 6.
				if("GPEN".equals(locale)){
					TextSprite areaTextSprite = (TextSprite)this.getView("area_label");
					areaTextSprite.setWrappedText(this.card.areaName.replaceFirst (" ", "\n"), null, -1);
				}else{
					TextSprite areaTextSprite = (TextSprite)this.getView("area_label");
					areaTextSprite.setWrappedText(this.card.areaName, null, 6);
				}
			}
		}

	}

	// タッチ位置テスト用パラメータ
	private boolean dirty = false;
	/**
	 * Scratch objects reused by hitTest and hitTestAll, so each call overwrites them.
	 */
	private PointF tmpPoint = new PointF();
	private RectF tmpRect = new RectF();

	/**
	 * 指定コンテキストにカードをセットします。
	 *
	 * @param	pageIndex	ページ位置
	 * @param	cardIndex	カード位置
	 */
	public void bind(int pageIndex, int cardIndex)
	{
		// Out-of-range indices yield a null card, which blanks the labels and skips the card
		// drawing.
		this.card = this.bookModel.getCard(pageIndex, cardIndex);
		this.dirty = true;
	}

	/**
	 * タッチ位置がこのViewに含まれているかどうかを調べます。
	 *
	 * @param	touchX	タッチ位置のX座標
	 * @param	touchY	タッチ位置のY座標
	 * @return	含まれていれば true：含まれてなければ false
	 */
	public boolean hitTest(int touchX, int touchY)
	{
		// Empty and uncollected slots never report a hit, so findCardAtTouch passes over them.
		if (!this.hasCard()) return false;

		// accumulatePosition writes this view's accumulated position into tmpPoint, and the test
		// rectangle extends from there by the view's bounds size.
		this.accumulatePosition(tmpPoint);
		tmpRect.set(tmpPoint.x, tmpPoint.y,
				tmpPoint.x + this.getBounds().width(), tmpPoint.y + this.getBounds().height());
		return tmpRect.contains(touchX, touchY);
	}

	/**
	 * タッチ位置がこのViewに含まれているかどうかを調べます。
	 * （カードの所持に関係なく）
	 *
	 * @param	touchX	タッチ位置のX座標
	 * @param	touchY	タッチ位置のY座標
	 * @return	含まれていれば true, 含まれてなければ false
	 */
	public boolean hitTestAll(int touchX, int touchY)
	{
		this.accumulatePosition(tmpPoint);
		tmpRect.set(tmpPoint.x, tmpPoint.y,
				tmpPoint.x + this.getBounds().width(), tmpPoint.y + this.getBounds().height());
		return tmpRect.contains(touchX, touchY);
	}

	/**
	 * このカード表示して所持してるかどうかの判定を行います.
	 * 
	 * @return カードを所持している場合 true：カードを所持していない場合 false
	 */
	private boolean hasCard()
	{
		// A card counts as owned when its hunt total is positive; the same test decides which
		// bitmaps CardBitmapFactory renders and which pages BookModel marks complete.
		return this.card != null && this.card.getHuntTotal() > 0;
	}

	/**
	 * このビューが表すカードを返します。
	 *
	 * @return	カードのModel（未設定なら null）
	 */
	public SimpleCardStatus play() {
		// Returns the bound card, or null for an empty or unbound slot.
		return this.card;
	}
}
