/*
 * Scroll listener for the BookView controller that turns gestures into shared controller state and
 * feedback. Flick and touch-end events set the pendingFlick string, scroll and touch events are
 * forwarded to the "scroll_bar" indicator, and a single-finger touch down on a card enlarges that
 * card to 1.2 times over 200 ms. The enlargement is undone on fling, touch end, cancel or pointer
 * up. A tap on a card turns taps off and, when the card has hunts and a callback is set, asks for
 * its detail popup, whose close button turns taps back on.
 */
package jp.co.bellatix.book;

import android.view.MotionEvent;

import com.valvirio.guardiancross.lib.Android.model.CardStatus;

import jp.co.bellatix.gl.GLScaleAnimation;
import jp.co.bellatix.gl.ScrollIndicator;
import jp.co.bellatix.log.GlUtils;
import jp.co.bellatix.scroll.ScrollControllerListener;

/**
 * フリック処理と拡大表示処理★
 */
class PageFlickHandler implements ScrollControllerListener {
    final BookView controller;
    /**
     * Card view enlarged by the latest single-finger touch down; it is null when no card was under
     * the finger or after a fling.
     */
    private BookCardView currentAnimation;
    
    /**
     * コンストラクタ
     */
    PageFlickHandler(BookView controller) {
        this.controller = controller;
        currentAnimation = null;
    }
    
    /**
     * カードの拡大表示を元の大きさに戻す
     */
    private void playResetAnimation() {
        // Does nothing when no card is enlarged; otherwise it scales from 1.2 back to 1.0 about
        // the card's centre in 200 ms and holds the end state.
        if (currentAnimation != null) {
            GLScaleAnimation scale = new GLScaleAnimation(1.2f, 1.0f, 1.2f, 1.0f, GLScaleAnimation.relativeAnchor, 0.5f, GLScaleAnimation.relativeAnchor, 0.5f);
            scale.setDuration(200);
            scale.setHoldAtEnd(true);
            currentAnimation.startAnimation(scale);            
        }
    }

    @Override
    public void onScrollFinished() {
        // フリック終了
        controller.pendingFlick = "FLICK_FINISHED";
        ScrollIndicator bar = (ScrollIndicator)controller.getView("scroll_bar");
        bar.play();
    }

    @Override
    public void onFling(float vx, float vy) {
        // A negative horizontal speed means FLICK_TO_LEFT; zero or positive means FLICK_TO_RIGHT,
        // so vx = -300 flicks left and vx = 0 flicks right.
        if (vx < 0) {
            // 右通り(左送り) 
            controller.pendingFlick = "FLICK_TO_LEFT";
        } else {
            // 左通り(右送り)
            controller.pendingFlick = "FLICK_TO_RIGHT";
        }
        // The enlarged card is reset and then forgotten, so a later touch end or cancel does not
        // reset it again.
        playResetAnimation();
        currentAnimation = null;
    }

    @Override
    public void onTap(MotionEvent e) {
        // Only single-pointer taps are handled. The tap is converted to viewport coordinates: a
        // tap at (30,40) with the viewport at (50,120) gives (80,160).
        if (e.getPointerCount() < 2) {
            //１つ目のタッチポイントを保管
            controller.touchPoint.set((int)(e.getX() + controller.viewport.left), (int)(e.getY() + controller.viewport.top));
            
            GlUtils.logInfo("CardTouch", "touch_down=" + controller.touchPoint.toString());
            
            // どこにタッチが入ったかチェック
            CardStatus s = controller.findCardAtTouch();
            if (s != null) {
                // Taps are turned off as soon as a card is hit, before the hunt check; the popup
                // is requested only when a callback exists and the refreshed hunt total is above
                // zero.
                controller.scroller.setTapEnabled(false);
                s.cardParameterRefresh();
                if (controller.callback != null && s.getHuntTotal() > 0) {
                    controller.callback.onCardStatus(s);
                }
            }   
        }
    }

    @Override
    public void onScrollStopped() {
        // スクロール停止
    }

    @Override
    public void onTouchEnd(MotionEvent e) {
        // フリープレス(タップではない状態)終了
        controller.pendingFlick = "FLICK_FINISHED";
        ScrollIndicator bar = (ScrollIndicator)controller.getView("scroll_bar");
        bar.onTouchEnd(e);

        // The reset runs only when fewer than two pointers are reported, so a multi-touch release
        // leaves the card enlarged.
        if (e.getPointerCount() < 2) {
            playResetAnimation();
        }
    }

    @Override
    public void onTouchCancel(MotionEvent e) {
        controller.pendingFlick = "FLICK_FINISHED";
        ScrollIndicator bar = (ScrollIndicator)controller.getView("scroll_bar");
        bar.onTouchCancel(e);
        
        if (e.getPointerCount() < 2) {
            playResetAnimation();
        }
        
    }

    // ２本目以降
    @Override
    public void onPointerUp(MotionEvent e) {
        if (e.getPointerCount() < 2) {
            playResetAnimation();
        }
    }

    // １本目
    @Override
    public void onTouchDown(MotionEvent e) {
        // Stores the touch point in viewport coordinates the same way onTap does, then enlarges
        // the card under it from 1.0 to 1.2 about its centre, held at the end.
        if (e.getPointerCount() < 2) {
            controller.touchPoint.set((int)(e.getX() + controller.viewport.left), (int)(e.getY() + controller.viewport.top));
            currentAnimation = this.controller.findCardViewAtTouch();
            if (currentAnimation != null) {
                GLScaleAnimation scale = new GLScaleAnimation(1, 1.2f, 1, 1.2f, GLScaleAnimation.relativeAnchor, 0.5f, GLScaleAnimation.relativeAnchor, 0.5f);
                scale.setDuration(200);
                scale.setHoldAtEnd(true);
                currentAnimation.startAnimation(scale);
            }
        } 
    }

    @Override
    public void onTouchMove(MotionEvent e) {
        // Moves are passed only to the scroll indicator; the scrolling itself is left to the
        // gesture controller.
        ScrollIndicator bar = (ScrollIndicator)controller.getView("scroll_bar");
        bar.onTouchMove(e);
    }

    @Override
    public boolean onInterceptTouch(MotionEvent e) {
        return false;
    }

    @Override
    public void onPointerDown(MotionEvent e) {
        
    }
}
