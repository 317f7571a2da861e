package jp.co.bellatix.cardview;

import android.graphics.Rect;

import com.valvirio.guardiancross.lib.Android.model.CardStatus;

import jp.co.bellatix.gl.AbstractGLShader;
import jp.co.bellatix.gl.GLSprite;
import jp.co.bellatix.gl.GLView;
import jp.co.bellatix.gl.TextureShader;

/**
 * One card of the strip: the card's image stretched over this sprite's bounds, with the
 * selection mark and, in trade mode, the comment on top. The renderer sets the bounds every frame.
 */
final class CardSprite extends GLSprite {

	private CardStatus card;
	private CardResource resource;
	private boolean selected = false;
	private boolean commentVisible = false;

	/**
	 * layer is the value CardView.resetCards was given (CardArrayView passes its cursor index);
	 * the sprite does not use it.
	 */
	CardSprite(CardStatus card, int layer, CardResource resource) {
		this.card = card;
		this.resource = resource;
		Rect rect = resource.cardFrame;
		if (rect != null) {
			setPositionAndSize(rect.left, rect.top, rect.width(), rect.height());
		}
	}

	@Override public void release() {
		card = null;
		resource = null;
		super.release();
	}

	/**
	 * 選択マークの表示を切り替えます
	 */
	void setSelected(boolean selected) {
		this.selected = selected;
	}

	/**
	 * トレードモード: トレードできないカードにコメントを表示します
	 */
	void setComment() {
		commentVisible = card != null && !card.isTrade;
	}

	/**
	 * このビューを描画します。
	 */
	@Override public void drawWithShader(TextureShader shader, float[] parentLocalTransform, float parentOpacity) {
		super.drawWithShader(shader, parentLocalTransform, parentOpacity);
		if (card == null || resource == null) return;

		Rect rect = getBounds();
		// Until the resource has built the card's image, nothing is drawn for it.
		GLSprite image = resource.getCardImage(card);
		if (image != null) {
			image.setPositionAndSize(0, 0, rect.width(), rect.height());
			image.draw((AbstractGLShader) shader, getBaseMatrix(), parentOpacity);
		}
		if (selected) {
			drawMark(resource.checkImage, resource.checkFrame, rect, shader, parentOpacity);
		}
		if (commentVisible) {
			drawMark(resource.commentImage, resource.commentFrame, rect, shader, parentOpacity);
		}
	}

	/**
	 * Places a mark where the layout puts it on a card of cardFrame size, scaled with this card.
	 */
	private void drawMark(GLView mark, Rect markFrame, Rect rect, TextureShader shader, float opacity) {
		Rect cardFrame = resource.cardFrame;
		if (mark == null || markFrame == null || cardFrame == null || cardFrame.width() == 0) return;
		float scale = (float) rect.width() / (float) cardFrame.width();
		mark.setPositionAndSize((markFrame.left - cardFrame.left) * scale, (markFrame.top - cardFrame.top) * scale,
				markFrame.width() * scale, markFrame.height() * scale);
		mark.draw((AbstractGLShader) shader, getBaseMatrix(), opacity);
	}
}
