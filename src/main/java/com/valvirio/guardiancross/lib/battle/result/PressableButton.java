/*
 * Base for a GL button that grows to 1.3x while a finger is on it and runs its action on release.
 * handleTouch takes raw MotionEvents: a press or drag inside the child view's bounds enlarges the
 * view, and leaving shrinks it back. A release inside calls play, while a release outside calls
 * startAnimation with the target timer if one was given. Subclasses supply view, play,
 * startAnimation and onHold.
 */
package com.valvirio.guardiancross.lib.battle.result;

import android.graphics.PointF;
import android.graphics.Rect;
import android.view.MotionEvent;

import com.valvirio.guardiancross.lib.Android.HandlerTimer;
import com.valvirio.guardiancross.lib.battle.Playable;
import com.valvirio.guardiancross.lib.effect.overlay.OnCompleteListener;

import jp.co.bellatix.gl.GLAnimation;
import jp.co.bellatix.gl.GLScaleAnimation;
import jp.co.bellatix.gl.GLView;

public abstract class PressableButton extends GLView {
    public OnCompleteListener content = null;
    protected GLView view;
    protected Playable context = null;
    protected float scale = 1f;
    private boolean enlarged = false;
    protected HandlerTimer target = null;

    public PressableButton(Rect bounds, HandlerTimer target, Playable context) {
        super(bounds);
        enlarged = false;
        this.target = target;
        this.context = context;
    }

    public void handleTouch(MotionEvent event) {
        // Masking drops the pointer index bits so only the action type is compared;
        // secondary-pointer actions fall through to default.
        switch(event.getAction() & MotionEvent.ACTION_MASK) {
        case MotionEvent.ACTION_DOWN:
            if(isHit(event.getX(), event.getY())) {
                enlarge();
            }
            break;
        case MotionEvent.ACTION_UP:
            // The button shrinks first, so it returns to normal size whether or not the release
            // counts as a click.
            restore();
            if(isHit(event.getX(), event.getY())) {
                play();
            }
            else if(target != null) {
                startAnimation(target);
            }
            break;
        case MotionEvent.ACTION_MOVE:
            if(isHit(event.getX(), event.getY())) {
                enlarge();
            }
            else {
                restore();
            }
            break;
        case MotionEvent.ACTION_CANCEL:
            restore();
            break;
        default:
            break;
        }
    }

    private boolean isHit(float x, float y) {
        // Only a non-null view on layer 0 counts, and coordinates are rounded up, so a touch at x
        // 10.2 is tested as 11.
        if(view != null &&
           view.getLayerId() == 0 &&
           view.getBounds().contains((int)Math.ceil(x), (int)Math.ceil(y))) {
            return true;
        }
        return false;
    }

    private void enlarge() {
        // The flag stops each ACTION_MOVE inside the button from restarting the grow animation.
        // view is non-null here because enlarge runs only after isHit succeeds.
        if(!enlarged) {
            GLAnimation anim = view.getAnimation();
            PointF beforeScale;
            // Starting from the current animation's scale keeps the size continuous if a shrink is
            // still running.
            if(anim != null) {
                beforeScale = anim.getScale();
            }
            else {
                beforeScale = new PointF(1f, 1f);
            }

            GLScaleAnimation scale = new GLScaleAnimation(
                    beforeScale.x, 1.3f, beforeScale.y, 1.3f,
                    view.getBounds().width() /2,
                    view.getBounds().height()/2);
            scale.setDuration(100);
            scale.setHoldAtEnd(true);
            view.startAnimation(scale);
            enlarged = true;
        }
    }

    private void restore() {
        // restore does anything only after enlarge has run, and enlarge required view to be set.
        if(enlarged) {
            GLAnimation anim = view.getAnimation();
            PointF beforeScale;
            if(anim != null) {
                beforeScale = anim.getScale();
            }
            else {
                // With no animation to read from, the view is taken to be at the enlarged 1.3
                // scale.
                beforeScale = new PointF(1.3f, 1.3f);
            }

            GLScaleAnimation scale = new GLScaleAnimation(
                    beforeScale.x, 1f, beforeScale.y, 1f,
                    view.getBounds().width() /2,
                    view.getBounds().height()/2);
            scale.setDuration(100);
            scale.setHoldAtEnd(true);
            view.startAnimation(scale);
            enlarged = false;
        }
    }

    public abstract void play();
    public abstract void startAnimation(HandlerTimer target);
    public abstract void onHold(HandlerTimer target);
}
