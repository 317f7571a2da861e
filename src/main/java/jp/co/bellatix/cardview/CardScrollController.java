/*
 * Scroll controller for the card strip. It is inverted, and it turns a fling into a 300 ms scroll
 * whose distance grows with the square of the clamped speed. Each axis is capped at 3000; with vx
 * 2000 and vy 0, power is 0.1 and the target x moves by 200.
 */
package jp.co.bellatix.cardview;

import android.content.Context;

import jp.co.bellatix.scroll.TouchScrollController;

final class CardScrollController extends TouchScrollController {

    public CardScrollController(final Context context) {
        super(context);
        setInverted(true);
    }

    @Override
    protected void fling(float velocityX, float velocityY) {
        float maxVelocity = 3000f;
        velocityX = Math.min(Math.max(velocityX, -maxVelocity), maxVelocity);
        velocityY = Math.min(Math.max(velocityY, -maxVelocity), maxVelocity);
        float velocityFactor = 20000f;
        float velocity = Math.max(Math.abs(velocityX), Math.abs(velocityY));
        float power = velocity / velocityFactor;
        float newX = velocityX * power + getContentRect().left;
        float newY = velocityY * power + getContentRect().top;
        startScrollTo(newX, newY, 300);
    }

}
