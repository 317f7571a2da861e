package jp.co.bellatix.cardview;

import android.graphics.Rect;

import com.valvirio.guardiancross.lib.Android.model.CardStatus;
import com.valvirio.guardiancross.lib.ui.LayoutBuilder;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

import jp.co.bellatix.gl.GLRestoredBitmap;
import jp.co.bellatix.gl.GLSprite;
import jp.co.bellatix.gl.GLView;
import jp.co.bellatix.log.GlUtils;

/**
 * The card strip's shared frames and images, and the GL image of each card. Card images are built
 * on the GL thread, one per update, in list order, so a long list fills in over several frames.
 */
final class CardResource {
	private static final String TAG = CardResource.class.getSimpleName();

	Rect cardFrame;      // 並んでいるカードの枠
	Rect focusFrame;     // フォーカスが当たったカードの枠
	Rect checkFrame;     // 選択マークの枠
	Rect commentFrame;   // トレード不可コメントの枠
	GLView checkImage;   // 選択マーク
	GLView commentImage; // トレード不可コメント

	private CardRenderer renderer;
	private ArrayList<CardStatus> pendingCards = new ArrayList<CardStatus>();
	private HashMap<CardStatus, GLRestoredBitmap> cardImages = new HashMap<CardStatus, GLRestoredBitmap>();

	CardResource(CardRenderer renderer) {
		this.renderer = renderer;
	}

	/**
	 * Reads the frames and the mark images from the card array layout. Runs on the GL thread.
	 */
	void loadImages() throws IOException {
		LayoutBuilder builder = new LayoutBuilder("i_card_array.csv");
		cardFrame = builder.getRect("card_array");
		focusFrame = builder.getRect("card_select");
		checkFrame = builder.getRect("card_check");
		commentFrame = builder.getRect("card_comment");
		renderer.getScene().beginOpacityMode();
		checkImage = builder.createGLImageView("card_check");
		commentImage = builder.createGLImageView("card_comment");
		renderer.getScene().endOpacityMode();
		builder.release();
	}

	/**
	 * The cards to show. Images of cards no longer listed are released, and the listed cards
	 * without an image are queued for update().
	 */
	synchronized void setCards(ArrayList<CardStatus> cards) {
		Iterator<CardStatus> it = cardImages.keySet().iterator();
		while (it.hasNext()) {
			CardStatus card = it.next();
			if (!cards.contains(card)) {
				GlUtils.disposeSafely(cardImages.get(card));
				it.remove();
			}
		}
		pendingCards.clear();
		for (CardStatus card : cards) {
			if (!cardImages.containsKey(card)) {
				pendingCards.add(card);
			}
		}
	}

	/**
	 * Builds the image of the next queued card. Runs on the GL thread once per frame.
	 */
	synchronized void update(long deltaMs) {
		if (pendingCards.size() == 0 || focusFrame == null) return;
		CardStatus card = pendingCards.remove(0);
		renderer.getScene().beginOpacityMode();
		// The card restores its own small image when the GL context is recreated.
		GLRestoredBitmap image = new GLRestoredBitmap(card, new Rect(0, 0, focusFrame.width(), focusFrame.height()));
		renderer.getScene().endOpacityMode();
		GlUtils.logInfo(TAG, "card image " + card.cardID);
		cardImages.put(card, image);
	}

	/**
	 * The card's image, or null while it is not built yet.
	 */
	synchronized GLSprite getCardImage(CardStatus card) {
		return cardImages.get(card);
	}
}
