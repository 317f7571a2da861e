/*
 * An image button that acts as one member of a group in which a single member stays pressed.
 * Pressing it sets its touchCount to 1, sets every other group member's touchCount to 0 and
 * redraws it, then tells the delegate. This happens on touch down when pressMode is 1, or on a
 * release inside the view when pressMode is 0. The selected flag records whether the view was
 * already pressed when the touch began, so a cancelled touch or a release outside leaves an
 * earlier press in place. select() gives the same result from code.
 */
package com.valvirio.guardiancross.lib.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.view.MotionEvent;
import android.view.animation.AnimationUtils;
import android.view.animation.ScaleAnimation;

import java.util.ArrayList;
import java.util.Iterator;

import jp.co.fentevan.payment.EventScriptView;
import jp.co.fentevan.payment.RootViewController;

public class SelectableItemView extends ImageButtonView {
    /**
     * Members of the group, possibly including this view, which updateGroup skips; setGroupViews
     * appends to it.
     */
    public ArrayList<SelectableItemView> groupViews;
    /**
     * Whether touchCount was already 1 when the current touch began.
     */
    private boolean selected;

    public SelectableItemView(Context context, Bitmap bitmap, Bitmap bitmap2) {
        super(context, bitmap, bitmap2);
    }

    // Clears the pressed state of the other views in the group and notifies the delegate.
    private void updateGroup(boolean flag) {
        if(this.groupViews != null) {
            Iterator i = this.groupViews.iterator();

            while(i.hasNext()) {
                SelectableItemView imagebuttonview = (SelectableItemView) i.next();
                // This view is skipped, so it keeps its own touchCount.
                if(this != imagebuttonview) {
                    imagebuttonview.touchCount = 0;
                    imagebuttonview.invalidate();
                }
            }
        }

        if(this.delegate != null) {
            this.delegate.onButtonClicked(this);
        }

    }

    @Override
    public void onTouchBegan(MotionEvent motionevent) {
        if(!this.isInputBlocked()) {
            this.capturePointer();
            // Proceeds when multi-touch is allowed or no multi-touch is pending.
            if(this.multiTouchAllowed || this.multiTouchPending != true) {
                // Records whether this view was already pressed before this touch.
                if(this.touchCount == 1) {
                    this.selected = true;
                } else {
                    this.selected = false;
                }

                this.touchCount = 1;
                // In press mode 1 the group updates on touch down, and only while no view change
                // is under way.
                if(this.delegate != null && this.pressMode == 1 && RootViewController.isNotViewChanging()) {
                    this.updateGroup(true);
                }

                this.invalidate();
            }
        }

    }

    @Override
    public void onTouchEnded(MotionEvent motionevent) {
        // Released before the input check, so a blocked release still frees the pointer.
        this.releasePointer();
        if(!this.isInputBlocked()) {
            if(this.multiTouchAllowed || this.multiTouchPending != true) {
                this.invalidate();
                Rect rect = new Rect();
                // Raw screen coordinates are compared with the view's visible rectangle on screen,
                // so only a release over the view counts.
                this.getGlobalVisibleRect(rect);
                if(rect.contains((int)motionevent.getRawX(), (int)motionevent.getRawY())) {
                    if(this.delegate != null && this.pressMode == 0) {
                        if(RootViewController.isNotViewChanging()) {
                            // When this button's tutorialKey matches the active key, the tutorial
                            // resumes before the group is updated.
                            if (ImageButtonView.getActiveKey() != null && ImageButtonView.getActiveKey().equals(this.tutorialKey)) {
                                EventScriptView.getInstance().resumeFromTutorial();
                            }
                            this.updateGroup(true);
                        } else if(!this.selected) {
                            this.touchCount = 0;
                        }
                    }
                } else if(!this.selected) {
                    // Released outside the view: the press is undone unless it existed before the
                    // touch.
                    this.touchCount = 0;
                }
            }

        }
    }

    @Override
    public void onTouchCancelled(MotionEvent motionevent) {
        this.releasePointer();
        // A cancelled touch keeps a press only if one existed before it.
        if(!this.selected) {
            this.touchCount = 0;
        }

        this.invalidate();
    }

    @Override
    public void release() {
        // The group list is cleared and dropped before ImageButtonView's own release.
        if(this.groupViews != null) {
            this.groupViews.clear();
        }

        this.groupViews = null;
        super.release();
    }

    public void select() {
        // Clears the others and notifies the delegate before marking this view pressed; selected
        // is left as it was.
        this.updateGroup(false);
        this.touchCount = 1;
        this.invalidate();
    }

    public void setGroupViews(ArrayList<SelectableItemView> arraylist) {
        // Non-null views are appended; a null list is ignored, and existing members and duplicates
        // are kept.
        if(arraylist != null) {
            if(this.groupViews == null) {
                this.groupViews = new ArrayList<SelectableItemView>();
            }

            for(int i = 0; i < arraylist.size(); i++) {
                SelectableItemView imagebuttonview = arraylist.get(i);
                if(imagebuttonview != null) {
                    this.groupViews.add(imagebuttonview);
                }
            }

        }
    }

    @Override
    public boolean isSelected() {
        return this.selected;
    }

    public void enlarge() {
        long l = AnimationUtils.currentAnimationTimeMillis();
        // Pivot type 1 is Animation.RELATIVE_TO_SELF, so 0.5, 0.5 scales about the center;
        // fillAfter keeps the 1.2 scale after the 200 ms run.
        ScaleAnimation scaleanimation = new ScaleAnimation(1.0F, 1.2F, 1.0F, 1.2F, 1, 0.5F, 1, 0.5F);
        scaleanimation.setFillAfter(true);
        scaleanimation.setDuration(200L);
        scaleanimation.setStartTime(l);
        startAnimation(scaleanimation);
    }

    public void shrink() {
        long l = AnimationUtils.currentAnimationTimeMillis();
        // The reverse of enlarge: back to normal size about the center over 200 ms.
        ScaleAnimation scaleanimation = new ScaleAnimation(1.2F, 1.0F, 1.2F, 1.0F, 1, 0.5F, 1, 0.5F);
        scaleanimation.setFillAfter(true);
        scaleanimation.setDuration(200L);
        scaleanimation.setStartTime(l);
        startAnimation(scaleanimation);
    }
}
