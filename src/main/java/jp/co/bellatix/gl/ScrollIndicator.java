/*
 * Draws thin scroll bars over a scroll view and moves them as the content scrolls. The constructor
 * copies the content and viewport rectangles and calls updateBar for each requested axis.
 * updateBar renders a rounded-rect bitmap sized by viewport/content, adds it as a child under
 * "vertical" or "horizontal", and sets that axis's bit in visibleFlags. setScroll then positions
 * and stretches only the axes whose bit is set. Bars start transparent unless pinned: a touch move
 * shows them, and touch end, cancel or play arm a daemon Timer that runs HideIndicatorTask 500 ms
 * later to set unpinned bars to alpha 0.
 */
package jp.co.bellatix.gl;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.RectF;
import android.view.MotionEvent;

import java.math.BigDecimal;
import java.util.Timer;

import com.valvirio.guardiancross.lib.ui.ResourceCache;
import jp.co.fentevan.payment.RootViewController;
import jp.co.bellatix.log.GlUtils;

/**
 * 垂直・水平インジケータークラス
 */
public class ScrollIndicator extends GLSprite {

    /**
     * Keys under which updateBar adds each bar as a child view; HideIndicatorTask looks the bars
     * up with the same literal strings.
     */
    private final String   verticalKey   = "vertical";
    private final String   horizontalKey = "horizontal";

    /** インジケータを隠すまでの遅延時間（ミリ秒） */
    private final long hideDelayMillis = 500;

    /** 表示フラグ 1 = 縦方向のみ, 2 = 横方向のみ, 3 = 縦横両方 */
    private int            visibleFlags     = 0;

    /** インジケーター色 */
    private int            barColor         = Color.argb(80, 0, 0, 0);

    /** スクロールコンテンツの長方形 */
    private RectF          bounds12         = null;

    /** GLScrollViewの表示領域 */
    private RectF          viewport         = null;

    /** スクロールバーの縮小率 */
    private PointF         scale            = null;

    /** 進行方向のスクロールバー座標 */
    private PointF         barOffset        = null;

    /** スクロールバー横幅 */
    private float          barWidth         = 0f;

    /** スクロールバー縦幅 */
    private float          barHeight        = 0f;

    /** バーのX座標 */
    private float          barX             = 0f;

    /** バーのY座標 */
    private float          barY             = 0f;

    /**
     * A pinned axis gets a new bar at full alpha in updateBar, and HideIndicatorTask leaves it
     * visible; HideIndicatorTask reads these fields directly.
     */
    boolean verticalPinned   = false;
    boolean horizontalPinned = false;

    /**
     * Set only by onTouchMove. Touch end, touch cancel and play arm the hide timer only while it
     * is set and then clear it, so a second end event does not reschedule.
     */
    private boolean touching = false;

    /**
     * The pending hide timer, or null; scheduleHide replaces it and cancelHide cancels and clears
     * it.
     */
    private Timer hideTimer = null;

    /**
     * コンストラクター
     *
     * @param bounds スクロールコンテンツ矩形
     * @param inner スクロールビュー領域　矩形
     * @param flags 表示する軸の指定 1 = 縦方向のみ, 2 = 横方向のみ, 3 = 縦横両方
     */
    public ScrollIndicator(RectF bounds, RectF inner, int flags) {
        super();
        // The RectF copies keep later changes to the caller's rectangles from altering the bar
        // sizes computed from these.
        bounds12 = new RectF(bounds);
        viewport = new RectF(inner);
        scale = new PointF(1.0f, 1.0f);
        barOffset = new PointF(0.0f, 0.0f);
        // The indicator covers the viewport, so bar coordinates computed later are relative to the
        // viewport's top-left corner.
        setPositionAndSize(inner.left, inner.top, inner.width(), inner.height());

        // Only the requested axes get a bar, and updateBar still leaves an axis off when its
        // content fits.
        if ((flags & 1) > 0) {
            updateBar(true);
        }

        if ((flags & 2) > 0) {
            updateBar(false);
        }
    }

    @Override
    public void release() {
        bounds12 = null;
        viewport = null;
        scale = null;
        barOffset = null;
        // Cancelling the timer stops HideIndicatorTask from touching the child views after they
        // are released.
        cancelHide();
        super.release();
    }

    @Override
    protected void advanceAnimation(long timeElapsed) {
        super.advanceAnimation(timeElapsed);
    }

    @Override
    public void drawWithShader(TextureShader shader, float[] projection, float alpha) {
        super.drawWithShader(shader, projection, alpha);
    }

    @Override
    public void onTouchMove(MotionEvent event) {
        super.onTouchMove(event);
        // Unless both axes are pinned, a move shows both bars at full alpha and drops any pending
        // hide, so the bars stay visible for the whole drag.
        if (!verticalPinned || !horizontalPinned) {
            touching = true;
            cancelHide();

            // インジケーターの表示状態を変更する
            GLView vertical = (GLView) getView(verticalKey);
            if (vertical != null) {
                vertical.setAlpha(1.0f);
            }

            GLView horizontal = (GLView) getView(horizontalKey);
            if (horizontal != null) {
                horizontal.setAlpha(1.0f);
            }
        }
    }

    @Override
    public void onTouchEnd(MotionEvent event) {
        super.onTouchEnd(event);
        // Only a touch that produced a move arms the hide timer; the bars fade 500 ms later unless
        // another move cancels the timer first.
        if (touching) {
            touching = false;
            if (!verticalPinned || !horizontalPinned) {
                scheduleHide();
            }
        }
    }

    @Override
    public void onTouchCancel(MotionEvent event) {
        super.onTouchCancel(event);
        if (touching) {
            touching = false;
            if (!verticalPinned || !horizontalPinned) {
                scheduleHide();
            }
        }
    }

    /**
     * タッチ中であれば、インジケーターを隠す処理を予約する
     */
    public void play() {
        if (touching) {
            touching = false;
            if (!verticalPinned || !horizontalPinned) {
                scheduleHide();
            }
        }
    }

    /**
     * 縦軸横軸のままで表示状態を更新する(インジケータを書き換える)
     *
     * @param vertical true 縦方向なら true
     * @return true スクロール可能なら true
     */
    public boolean updateBar(boolean vertical) {
        // Each call renders a new bitmap and adds it under the axis key, in place of the axis's
        // earlier bar. When the content fits or rendering throws, it clears that axis bit and
        // returns false, so setScroll skips that axis.
        Bitmap mapBar;
        GLView bar;

        try {
            if (vertical) {
                // 縦軸処理
                if (bounds12.height() > viewport.height()) {
                    // renderBar also refreshes scale.y and barHeight, which setScroll relies on
                    // afterwards.
                    mapBar = renderBar(vertical);
                    bar = new GLView(mapBar);
                    // Right-aligns the bar: with a 720-wide viewport and a 16-pixel-thick bar,
                    // barX is 704.
                    barX = viewport.width() - bar.getRect().width();
                    bar.setPositionAndSize(barX, 0.0f, bar.getRect().width(), bar
                            .getRect().height());
                    // New bars start transparent, so they appear only on the next touch move
                    // unless the axis is pinned.
                    if (!verticalPinned) {
                        bar.setAlpha(0.0f);
                    }
                    // Removing first keeps one child per key when updateBar runs again for the
                    // same axis.
                    removeView(verticalKey);
                    addView(bar, verticalKey);
                    visibleFlags |= 1;
                    return true;
                } else {
                    // 縦方向にスクロールの必要なし
                    visibleFlags &= ~1;
                    return false;
                }
            } else {
                // 横軸処理
                if (bounds12.width() > viewport.width()) {
                    mapBar = renderBar(vertical);
                    bar = new GLView(mapBar);
                    // Raises the bar one fifth of its thickness above the bottom edge: a 16-pixel
                    // bar in a 1000-high viewport gets barY = 1000 − 19.2 = 980.8.
                    barY = viewport.height() - bar.getRect().height() * 1.2f;
                    bar.setPositionAndSize(0.0f, barY, bar.getRect().width(), bar.getRect().height());
                    if (!horizontalPinned) {
                        bar.setAlpha(0.0f);
                    }
                    removeView(horizontalKey);
                    addView(bar, horizontalKey);
                    visibleFlags |= 2;
                    return true;
                } else {
                    // 横方向にスクロールの必要なし
                    visibleFlags &= ~2;
                    return false;
                }
            }
        } catch (Exception e) {
            GlUtils.logInfo(getClass().getName(), e.getMessage());
            if (vertical) {
                visibleFlags &= ~1;
            } else {
                visibleFlags &= ~2;
            }
            return false;
        }
    }

    /**
     * インジケータを表すビットマップを塗りつぶす
     *
     * @param vertical true 縦ならtrue
     * @return ビットマップ
     */
    private Bitmap renderBar(boolean vertical) {
        Paint mapPaint = new Paint();
        mapPaint.setColor(barColor);
        mapPaint.setAntiAlias(true);

        // Bar thickness is 1.6% of screen height, e.g. 16 px on a 1000-px-high screen. It sets the
        // cross-axis size, and the along-axis size is replaced by the bar length below.
        float w = RootViewController.getScreenRect().height() * 0.016f;
        float h = w;

        BigDecimal fBounds1W = new BigDecimal(bounds12.width());
        BigDecimal fBounds1H = new BigDecimal(bounds12.height());
        BigDecimal fInnerW = new BigDecimal(viewport.width());
        BigDecimal fInnerH = new BigDecimal(viewport.height());

        if (vertical) {
            // 縦軸処理
            if (bounds12.height() > viewport.height()) {
                // scale is viewport/content rounded half-up to three decimals: a 500-high viewport
                // over 1500 of content gives 0.333, so barHeight is 500 × 0.333 = 166.5. When the
                // content fits, the previous scale (initially 1) is kept.
                scale.y = fInnerH.divide(fBounds1H, 3,
                        BigDecimal.ROUND_HALF_UP).floatValue();
            }
            barHeight = viewport.height() * scale.y;
            h = barHeight;
        } else {
            // 横軸処理
            if (bounds12.width() > viewport.width()) {
                scale.x = fInnerW.divide(fBounds1W, 3,
                        BigDecimal.ROUND_HALF_UP).floatValue();
            }
            barWidth = viewport.width() * scale.x;
            w = barWidth;
        }

        // スクロールバーを描画
        ResourceCache cache = new ResourceCache();
        // The (int) casts truncate, so a 166.5-long bar gets a 166-px bitmap; ARGB_4444 stores the
        // translucent bar colour at 4 bits per channel.
        Bitmap mapBar = cache.createBlankBitmap((int) w, (int) h, Bitmap.Config.ARGB_4444);
        Canvas canvas = new Canvas(mapBar);
        canvas.drawRoundRect(new RectF(0f, 0f, w, h), 9f, 9f, mapPaint);
        return mapBar;
    }

    /**
     * スクロールポジションはスクロールバーのオフセットに変換される
     *
     * @param x 横方向のスクロール位置
     * @param y 縦方向のスクロール位置
     */
    public void setScroll(float x, float y) {
        GLView bar;
        boolean overflow;
        float sp, over;

        // Only axes that got a bar from updateBar are moved; the scroll value for any other axis
        // is ignored.
        if ((visibleFlags & 1) > 0) {
            // 縦軸処理
            bar = (GLView) getView(verticalKey);
            overflow = false;

            // Proportional position: with scale 0.333, scrolling to y = 300 puts the bar's top at
            // 99.9.
            barOffset.y = scale.y * y;

            sp = y;
            over = 0f;
            // Past either end, the bar is clamped and shortened by the overscroll so one end stays
            // at the edge. Example with content 1500, viewport 500 and barHeight 166.5: y = −50
            // gives over −50, offset 0 and height 116. y = 1100 gives over −100, offset 333 and
            // height 66, then offset 433.5, so the bottom stays at 499.5.
            if (sp < 0.f) {
                over = sp;
                barOffset.y = 0.f;
                overflow = true;
            } else if (sp >= bounds12.height() - viewport.height()) {
                over = bounds12.height() - viewport.height() - sp;
                barOffset.y = (bounds12.height() - viewport.height()) * scale.y;
                overflow = true;
            }
            if (overflow) {
                // The shortened length is held at a quarter of barHeight, truncated: with 166.5
                // and 150 of overscroll, 16.5 is under 41.6, so the bar is 41 px.
                int sy = (barHeight + over > barHeight * 0.25f) ? ((int) (barHeight + over))
                        : ((int) (barHeight * 0.25f));
                bar.setCustomSize(bar.getRect().width(), sy);
                // Offset 0 is the top-overscroll case, where the bar stays anchored at the top.
                // Otherwise the bar moves down by the amount it shrank, so its bottom end stays
                // fixed.
                if (barOffset.y != 0.0f) {
                    barOffset.y += (barHeight - sy);
                }
            } else {
                bar.setCustomSize(bar.getRect().width(), (int) barHeight);
            }
            bar.setPositionXY(barX, barOffset.y);
        }

        if ((visibleFlags & 2) > 0) {
            // 横軸処理
            bar = (GLView) getView(horizontalKey);
            overflow = false;

            // The horizontal axis uses the same clamping and shrinking, with scale.x and barWidth
            // instead of the vertical values.
            barOffset.x = scale.x * x;

            sp = x;
            over = 0f;
            if (sp < 0.f) {
                over = sp;
                barOffset.x = 0.f;
                overflow = true;
            } else if (sp >= bounds12.width() - viewport.width()) {
                over = bounds12.width() - viewport.width() - sp;
                barOffset.x = (bounds12.width() - viewport.width()) * scale.x;
                overflow = true;
            }
            if (overflow) {
                int sx = (barWidth + over > barWidth * 0.25f) ? ((int) (barWidth + over))
                        : ((int) (barWidth * 0.25f));
                bar.setCustomSize(sx, bar.getRect().height());
                if (barOffset.x != 0.0f) {
                    barOffset.x += (barWidth - sx);
                }
            } else {
                // Restores the full length once a previous overscroll has changed it.
                if (bar.getRect().width() != barWidth) {
                    bar.setCustomSize((int) barWidth, bar.getRect().height());
                }
            }
            bar.setPositionXY(barOffset.x, barY);
        }
    }

    private void scheduleHide() {
        if (hideTimer != null) {
            cancelHide();
        }
        // Each schedule needs a fresh Timer because a cancelled java.util.Timer accepts no new
        // tasks. The daemon flag keeps the Timer's thread from holding the process open.
        hideTimer = new Timer(true);
        // HideIndicatorTask runs on the Timer's own thread, not the caller's, after
        // hideDelayMillis (500 ms).
        hideTimer.schedule(new HideIndicatorTask(this), hideDelayMillis);
    }

    private void cancelHide() {
        if (hideTimer != null) {
            // Timer.cancel discards a task that has not run yet; nulling the field lets
            // scheduleHide see that no hide is pending.
            hideTimer.cancel();
            hideTimer = null;
        }
    }
}
