/*
 * Draws a horizontal strip of card sprites and ties it to a touch scroll controller. Each update
 * measures elapsed time, starts any snap that a touch-up or a finished fling asked for, and
 * advances the scroll. It then works out which card sits in the focus slot, stores it in
 * CardStateManager and reports it to the listener. drawForeground lays the cards out from the
 * scroll offset and enlarges the ones near the focus slot toward the focus frame size.
 */
package jp.co.bellatix.cardview;

import android.content.Context;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.RectF;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;

import com.valvirio.guardiancross.lib.Android.model.CardStatus;
import com.valvirio.guardiancross.lib.cardcombine.CardStateManager;
import com.valvirio.guardiancross.lib.ui.LayoutBuilder;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;

import jp.co.bellatix.gl.AbstractGLShader;
import jp.co.bellatix.gl.GLRenderer;
import jp.co.bellatix.gl.Recyclable;
import jp.co.bellatix.log.GlUtils;
import jp.co.bellatix.scroll.ScrollControllerListener;
import jp.co.bellatix.scroll.TouchScrollController;

final class CardRenderer extends GLRenderer implements Recyclable, ScrollControllerListener
{
    private TouchScrollController touchController;    // スクロールコントローラ
    private CardRendererListener listener = null;    // スクロール状態用リスナー
    private CardResource resource;                    // リソースマネージャ
    /**
     * Every loop over this list holds its monitor. resetCards refills it in place, so the same
     * list object stays shared with the resource.
     */
    private ArrayList<CardStatus> cards = new ArrayList<CardStatus>();    // カードデータ
    /**
     * One sprite per card, keyed by HashMap equality, so cards that compare equal share one entry.
     */
    private HashMap<CardStatus, CardSprite> cardViews = new HashMap<CardStatus, CardSprite>(); // カードの画像
    private int layer;
    /**
     * Starts at -1, so the next updateFocusIndex sees any non-negative index as a change.
     */
    private int focusIndex = -1; // フォーカスが当たっているカードのインデックス
    /**
     * Set to TOUCH_UP or FLICK_FINISHED by touch callbacks, then consumed and cleared by
     * settleScroll on the next update.
     */
    private String pendingAction = ""; // 実行待ちの処理を示す文字列
    
    private RectF cardRect = new RectF();    // 描画用に使う矩形
    private RectF hitRect = new RectF();    // 当たり判定のための矩形
    
    private boolean tradeMode = false;

    private String csvName = "";
    
	private long lastTime;
	/**
	 * Makes the first updateFocusIndex use the index stored in CardStateManager instead of the
	 * scroll position.
	 */
	private boolean needsRestore = true;    // 選択中のカードを復元するフラグ

	private PointF touchOffset = new PointF();
	private final RectF tmpRect = new RectF();

    /**
     * コンストラクタ
     * @param context コンテキスト
     * @param scroll スクロールコントローラ
     */
    public CardRenderer(final Context context, final Rect rect, final TouchScrollController scroll, final CardRendererListener listener, final String csvName) {
        super(context, rect);
        
        // スクロールコントローラを設定します
        touchController = scroll;
        touchController.setListener(this);
        
        this.listener = listener;

        // リソースを生成します
        resource = new CardResource(this);
        
        // A null or empty name falls back to i_card_sell.csv. initScene uses the name both for the
        // layout and for choosing the selection frame.
        if(csvName != null && !csvName.equals("")) {
        	this.csvName = csvName;
        } else {
        	this.csvName = "i_card_sell.csv";
        }

    }

    // リソースを開放します
    @Override
    public void release() {
        touchController = null;
        listener = null;
        
        for (final CardStatus card : cardViews.keySet()) {
            GlUtils.disposeSafely(cardViews.get(card));
        }
        
        synchronized (cards) { cards.clear(); }
        cardViews.clear();
        GlUtils.collectGarbageAsync(resource);
        super.release();
    }

    // アセットをロードします
    @Override
    public void initScene() {
        super.initScene();

         // 可変画像をすべて読み込みます
    	try {
			// A failed image load is only logged, so the scene is still built. The scroll setup
			// below is skipped whenever resource.cardFrame is null.
			resource.loadImages();
		} catch (final IOException e) {
			GlUtils.logException(getClass().getSimpleName(), e);
		}

    	LayoutBuilder builder = new LayoutBuilder(csvName);
        getScene().beginOpacityMode();
        addView(builder.createGLImageView("bg"));
        if(csvName.equals("i_card_combine.csv")) {
        	addView(builder.createGLImageView("sub_selectframe"));
        } else {
        	addView(builder.createGLImageView("card_selectframe"));
        }
        getScene().endOpacityMode();
        builder.release();
        
        
        synchronized (cards) {
        	if(resource.cardFrame != null) {
	            touchController.stopAnimations();
	            // The content rect is one card wide and the viewport is one card width per card.
	            // For example, 200 px cards and 5 cards give a 1000 px viewport.
	            touchController.setContentRect(new RectF(0, 0, resource.cardFrame.width(), resource.cardFrame.height()));
	            touchController.setViewportRect(new RectF(0, 0, resource.cardFrame.width() * cards.size(), resource.cardFrame.height()));
	            touchController.setContentOffset(0, resource.cardFrame.top);
        	}
        }
        listener.onReady();
    }

    // スクロールの状態を更新します
    @Override
    public void update() {
        super.update();
        
        long current = System.currentTimeMillis();
        // On the first frame lastTime is zero, so delta comes out as zero rather than the whole
        // clock value.
        if(lastTime == 0) lastTime = current;
        long delta = current - lastTime;

    	lastTime = current;
        
        // Runs before updateScroll, so a snap started here is already advanced by this frame's
        // updateScroll.
        settleScroll();
        
        if (touchController != null)
        	touchController.updateScroll(delta);
        
        if(resource != null) resource.update(delta);

        updateFocusIndex();
    }

    /** 座標 (x, y) にあるカードを返します */
    private CardStatus cardAt(float x, float y) {
        // Returns the first card, in list order, whose sprite position plus bounds contains the
        // point. Returns null when no sprite is hit.
        synchronized (cards) {
            for (int i = 0; i < cards.size(); ++i) {
            	CardSprite v = cardViews.get(cards.get(i));
                if(v != null) {
                	touchOffset.set(v.getPosition());
                    
                    hitRect.set(touchOffset.x, touchOffset.y, touchOffset.x + v.getBounds().width(), touchOffset.y + v.getBounds().height());
                    
                    if (hitRect.contains(x, y)) {
                        return cards.get(i);
                    }
                }
            }
        }
        return null;
    }

    /**
     * Reshapes a slot rect from drawForeground according to how far its left edge lies left of
     * zero, in card widths. Within one width it grows up and left toward the focus frame size.
     * Between one and two widths it shifts left by the size difference and shrinks back. Up to
     * three widths it only shifts. Beyond that it is sent far off the left. Slots starting right
     * of zero are unchanged.
     */
    private void clampScroll(RectF info) {
    	Rect scrollR = resource.focusFrame;
    	Rect cardR = resource.cardFrame;
    	
    	tmpRect.set(info.left, info.top, info.right, info.bottom);

    	// １枚目
    	if(cardRect.left <= 0) {
    		float remain = Math.abs(-tmpRect.left);
    		if(remain < cardR.width()) {
    			// Example with a 200 x 300 card frame and a 240 x 360 focus frame: remain 100
    			// gives s = 0.5, dw 20 and dh 30. The rect becomes 220 x 330, anchored at its
    			// bottom right, and rises by 60 * 0.5 / 30 = 1.
    			float s = remain / (float)cardR.width();

    			float dw = (scrollR.width() - cardR.width()) * s;
				float dh = (scrollR.height() - cardR.height()) * s;
				tmpRect.left = tmpRect.right - (tmpRect.width() + dw);
				tmpRect.top = tmpRect.bottom - (tmpRect.height() + dh);
	            float moveY =((float)scrollR.height() - (float)cardR.height()) * s / 30;
	            tmpRect.offset(0, -moveY);
    		} else if(remain < cardR.width() * 2) {
	            tmpRect.offset(-(scrollR.width() - cardR.width()), 0);

	            // s falls from 1 at one width to 0 at two. So, with the frames above, the slot
	            // exactly one width left of zero shifts left 40 and grows right to the full 240 x
	            // 360.
	            float s = 1.0f - ((remain - (float)cardR.width()) / (float)cardR.width() );

    			float dw = (scrollR.width() - cardR.width()) * s;
				float dh = (scrollR.height() - cardR.height()) * s;
				float moveY =((float)scrollR.height() - (float)cardR.height()) * s / 30;
				
				tmpRect.right = tmpRect.left + (tmpRect.width() + dw);
				tmpRect.top = tmpRect.bottom - (tmpRect.height() + dh);
	            tmpRect.offset(0, -moveY);
	            
    		} else if (remain < cardR.width() * 3) {
	            // The card keeps its size but shifts by the same difference, so it stays flush
	            // against the enlarged card.
	            tmpRect.offset(-(scrollR.width() - cardR.width()), 0);
    		} else if (-((float)cardR.width()) * 2 >= tmpRect.left) {
	            tmpRect.set(-Integer.MAX_VALUE, tmpRect.top, -Integer.MAX_VALUE, tmpRect.bottom);
    		}
    	}
    	
        info.set(tmpRect.left, tmpRect.top, tmpRect.right, tmpRect.bottom);
    }

    /**
     * Lays out, clamps and offsets each card slot, marks the sprites that isVisible accepts as
     * VISIBLE, and then draws them in list order, all under the cards lock.
     */
    @Override
    public void drawForeground(AbstractGLShader shader, float[] transform, float opacity) {

        // 一旦すべて非表示にします
        synchronized (cards) {
        	// Every sprite is first parked far left as GONE, so only cards laid out in this frame
        	// get drawn.
        	for (int i = 0, n = cards.size(); i < n; ++i) {
        		CardSprite v = cardViews.get(cards.get(i));
        		if(v != null) {
        			 v.setPositionAndSize(-Integer.MAX_VALUE, hitRect.top, hitRect.width(), hitRect.height());
            		 v.setLayerId(View.GONE);
        		}
        	}

        // カードを描画します
        	
        	// 表示されないカードを処理から外します
            int startIndex = (int)(touchController.getContentRect().left / resource.cardFrame.width() ) - 2;
            // Slot i starts at (i - 1) card widths minus the offset. With 200 px cards and offset
            // 400, startIndex is 0 and card 2 lands at -200, which is the slot clampScroll draws
            // at focus size.
            cardRect.set(0, 0, resource.cardFrame.width(), resource.cardFrame.height());
            cardRect.offset(-(touchController.getContentRect().left + resource.cardFrame.width()), 0);
            cardRect.offset(startIndex * cardRect.width(), 0);
	            
	        for(int i = startIndex; i < cards.size(); i++) {
	        	// startIndex can be negative. Those iterations draw nothing but still advance
	        	// cardRect, which keeps the later slots aligned.
	        	if(i >= 0 && i < cards.size() ) {
		        	CardSprite v = cardViews.get(cards.get(i));
		            if (v != null) {
		            	hitRect.set(cardRect.left, cardRect.top, cardRect.right, cardRect.bottom);
		                clampScroll(hitRect);
		                hitRect.offset(resource.cardFrame.left, resource.cardFrame.top);
		                
		                if (isVisible(hitRect)) {
		                	v.setLayerId(View.VISIBLE);
		                	v.setPositionAndSize(hitRect.left, hitRect.top, hitRect.width(), hitRect.height());
		                }
		            }
	        	}
	            cardRect.offset(cardRect.width(), 0);
	        }
	        for (int i = 0, n = cards.size(); i < n; ++i) {
            	CardSprite v = cardViews.get(cards.get(i));
        		if(v!=null && v.getLayerId() == View.VISIBLE) {
        			v.draw(shader, transform, opacity);
        		}
            }

        }
    }
    // カードをリセットします
    public synchronized void resetCards(ArrayList<CardStatus> data, int layer) {
    	
    	this.layer = layer;

        // Moves the scroll back to x 0 and sizes the viewport for data.size().
        if(resource.cardFrame != null) {
            touchController.stopAnimations();
            touchController.setContentRect(new RectF(0, 0, resource.cardFrame.width(), resource.cardFrame.height()));
            touchController.setViewportRect(new RectF(0, 0, resource.cardFrame.width() * data.size(), resource.cardFrame.height()));
            touchController.setContentOffset(0, resource.cardFrame.top);
    	}
        
        synchronized (cards) {
        	// Refills the list and hands it to the resource under a single lock, so drawForeground
        	// never walks a half-filled list.
        	cards.clear();
            for (CardStatus card : data) {
            	cards.add(card);
            }
            resource.setCards(cards);
        }

        // Old sprites are disposed, then one new sprite is built per card with the current trade
        // mode applied.
        for (CardStatus card : cardViews.keySet()) {
        	GlUtils.logInfo("GLCardRenderer", card.toString());
        	GlUtils.logInfo("GLCardRenderer", cardViews.get(card).toString());
            GlUtils.disposeSafely(cardViews.get(card));
        }
        cardViews.clear();

        synchronized (cards) {
        	for (CardStatus card : cards) {
                CardSprite sprite = new CardSprite(card, layer, resource);
	        	if(tradeMode) sprite.setComment();
	            cardViews.put(card, sprite);
	        }
        }

        focusIndex = -1;
    }

    // 選択したカードの表示を更新します
    public synchronized void updateSelectedCards(ArrayList<CardStatus> data) {
    	// Unselects every sprite, then selects the sprite of each listed card. Listed cards
    	// without a sprite are ignored.
    	GlUtils.collectGarbageAsync(this);
    	for (CardStatus card : cardViews.keySet()) {
    		CardSprite v = cardViews.get(card);
        	v.setSelected(false);
    	}
        for (CardStatus card : data) {
        	CardSprite v = cardViews.get(card);
        	if(tradeMode && v != null) v.setComment();
        	if(v != null) v.setSelected(true);
        }
    }

    // カードを選択したときに実行されます
    public void selectCard(CardStatus card, boolean isFlick) {
        // Finds the card by reference, not by equals. If it is found, the offset jumps to index
        // card widths with no animation; for example, index 3 with 200 px cards gives 600.
        int index = 0;
        boolean found = false;
        
        synchronized (cards) {
        	for (CardStatus data : cards) {
	            if (card == data) {
	                found = true;
	                break;
	            }
	            ++index;
        	}
        }
        
        if(touchController != null && found){
	        if (touchController == null) {
	        	GlUtils.logInfo("GLCardRenderer", "_touch_controller == null");
	        } else if (resource == null) {
	        	GlUtils.logInfo("GLCardRenderer", "_resource == null");
	        } else if (resource.cardFrame == null) {
	        	GlUtils.logInfo("GLCardRenderer", "_rect == null");
	        } else {
	        	touchController.setContentOffset(resource.cardFrame.width() * index, resource.cardFrame.top);
	        }

        }

    }

    /**　最も至近距離にあるカードにアニメーションします */
    private void snapToNearest() {
    	
    	GlUtils.logWtf("GLCardRenderer");
    	
        if (touchController != null) {
            float point = touchController.getContentRect().left;
            // Rounds to the nearest card boundary. With 200 px cards, offset 450 (remainder 50)
            // goes to 400, and offset 520 (remainder 120) goes to 600.
            float delta = touchController.getContentRect().left % resource.cardFrame.width();
            float count = touchController.getContentRect().left / resource.cardFrame.width();
            if (resource.cardFrame.width() / 2 < delta) {
                point = (float)Math.ceil(count);
            } else {
                point = (float)Math.floor(count);
            }
            // The content rect is one card wide, so this turns the card count back into pixels.
            point *= touchController.getContentRect().width();
            if (point != touchController.getContentRect().left) {
                touchController.startScrollTo(point, touchController.getContentRect().top, 300);
            }
        }
    }

    /** タッチ終了時およびスクロールが終了した時の処理 */
    private void settleScroll() {
        // A touch release and a finished fling both snap. Clearing the action afterwards makes
        // each request snap only once.
        if (TextUtils.equals(pendingAction, "TOUCH_UP")) {
            snapToNearest();
        } else if (TextUtils.equals(pendingAction, "FLICK_FINISHED")) {
            snapToNearest();
        }
        pendingAction = "";
    }

    /** フォーカスが当たっているカードをチェックします */
    private void updateFocusIndex() {
        // Adding half a card before dividing rounds to the nearest card: offset 450 with 200 px
        // cards gives 550 / 200, which is index 2.
        int index = (int)((touchController.getContentRect().left + touchController.getContentRect().width() / 2) / touchController.getContentRect().width());
        
        // 選択中のカードを復元します
        if (needsRestore) {
        	index = CardStateManager.getInstance().getCurrentIndex();
        	needsRestore = false;
        }
        
        // Only a changed index is stored and reported. An index past the end is kept in focusIndex
        // but not reported.
        if (focusIndex != index) {
            focusIndex = index;
            synchronized (cards) {
	            if (focusIndex < cards.size()) {
					CardStateManager.getInstance().setCurrentCard(cards.get(focusIndex));
					CardStateManager.getInstance().setCurrentIndex(focusIndex);
					notifyCardState();
	            }
            }
        }
    }

    /** 選択状態の変更を通知します */
    private void notifyCardState() {
    	synchronized (cards) {
            // With 3 cards, index 2 reports hasPrevious true and hasNext false.
            if (listener != null)
                listener.onCardSelected(cards.get(focusIndex), focusIndex > 0, focusIndex < cards.size() - 1);
		}
    }

    // スクロール終了時に実行されます
    @Override
    public void onScrollFinished() {
        // Callbacks do nothing while surfaceReady is false. A finished fling reports the scroll
        // end and queues a snap.
        if (!surfaceReady) return;
        if(listener != null) listener.onScrollEnd();
        pendingAction = "FLICK_FINISHED";
    }

    // スクロール停止時に実行されます
    @Override
    public void onScrollStopped() {
        if (!surfaceReady) return;
    }

    // フリック時に実行されます
    @Override
    public void onFling(float velocityX, float velocityY) {
        if (!surfaceReady) return;
    }

    // ドラッグ開始時に実行されます
    @Override
    public void onTouchDown(MotionEvent event) {
        if (!surfaceReady) return;
        if(listener != null) listener.onScrollStart();
    }

    // マルチタッチができるようになったときに実行されます
    @Override
    public void onPointerDown(MotionEvent event) {
        if (!surfaceReady) return;
    }
    
    // ドラッグ中に実行されます
    @Override
    public void onTouchMove(MotionEvent event) {
        if (!surfaceReady) return;
    }

    // ドラッグ終了時に実行されます
    @Override
    public void onTouchEnd(MotionEvent event) {
        // Releasing the touch reports the scroll end and queues a snap, just as a finished fling
        // does.
        if (!surfaceReady) return;
        if(listener != null) listener.onScrollEnd();
        pendingAction = "TOUCH_UP";
    }

    // マルチタッチが終了したときに実行されます
    @Override
    public void onPointerUp(MotionEvent event) {
        if (!surfaceReady) return;
    }

    // タッチがキャンセルされたときに実行されます
    @Override
    public void onTouchCancel(MotionEvent event) {
        if (!surfaceReady) return;
    }

    /** タッチイベントを処理します */
    @Override
    public void onTap(MotionEvent event) {
        // Taps are not gated by surfaceReady. A tap that misses every card passes null.
        if(listener != null) {
        	GlUtils.logInfo(this.getClass().getSimpleName(), "eventX = " + event.getX() + ", eventY = " + event.getY());
        	listener.onCardTapped(cardAt(event.getX(), event.getY()));
        }
    }

	/**
	 * Only sprites built by resetCards or touched by updateSelectedCards later pick this flag up.
	 */
	public void setTradeMode(boolean tradeMode) {
		this.tradeMode = tradeMode;
	}
}
