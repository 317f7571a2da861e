/*
 * Scroll view that holds DropdownView's list: every row added to it goes into one FrameLayout
 * content child, and setContentHeight sizes that child through its margins. The selected flag
 * picks the mode. While true (list expanded), the view scrolls normally, drags past the touch slop
 * go to ScrollView, and each scroll change is reported to the listener. While false, the content
 * is shifted with offsetTopAndBottom so one row shows in the collapsed frame, and touches never
 * reach ScrollView. A touch released without dragging becomes a tap whose content-space point goes
 * to the listener, and a position asked for before the content has a height is kept and applied in
 * onLayout.
 */
package com.valvirio.guardiancross.lib.ui;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.PointF;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ScrollView;

import jp.co.bellatix.log.GlUtils;

class DropdownScrollView extends ScrollView {
    /**
     * The only real child of this view; every row lives inside it, so ScrollView's one-child rule
     * holds.
     */
    private ViewGroup content;
    final DropdownView owner;
    /**
     * True while the list is expanded, when scrolling uses scrollTo and touches reach ScrollView;
     * false means the content is offset instead and ScrollView sees no touches. DropdownView sets
     * it directly.
     */
    public boolean selected = false;
    /**
     * Receives taps and scroll changes; DropdownView registers itself here.
     */
    public ScrollCallback listener;
    private int touchSlop;
    /**
     * Y of the last down event; a move that drifts touchSlop or more from it turns the gesture
     * into a drag, so its release is not a tap.
     */
    private float touchDownY;
    private boolean dragging;
    /**
     * Last position set while collapsed or before the content had a height; onLayout applies it
     * again.
     */
    private Point pendingScroll = null;
    /**
     * Scroll Y at the last listener report, so computeScroll reports only changes.
     */
    private int lastScrollY;

    public DropdownScrollView(DropdownView owner, Context context) {
        super(context);
        this.owner = owner;
        this.setFocusable(true);
        this.setDescendantFocusability(FOCUS_AFTER_DESCENDANTS);
        this.setWillNotDraw(false);
        this.touchSlop = ViewConfiguration.get(this.getContext()).getScaledTouchSlop();
        this.dragging = false;
        this.selected = false;
        this.content = new FrameLayout(context);
        this.content.setBackgroundColor(Color.TRANSPARENT);
        this.lastScrollY = 0;
        this.content.setClipChildren(true);
        this.setClipChildren(true);
        // Goes to super directly, past the addView override that would otherwise try to put the
        // content inside itself.
        super.addView(this.content);
    }

    /**
     * After this the remove overrides do nothing, and addView adds nothing because the content
     * child is already present.
     */
    public void release() {
        this.listener = null;
        this.content = null;
    }

    @Override
    public void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        // A layout pass puts the content back at its laid-out top and drops any offset, so the
        // stored position is applied again afterwards.
        if(this.pendingScroll != null) {
            this.setScrollPosition(this.pendingScroll.y);
        }

    }

    // Children other than the content layout are added to the content layout.
    @Override
    public void addView(View child) {
        if(this.content != null && child != this.content) {
            this.content.addView(child);
        } else if(this.getChildCount() == 0) {
            // Reached for the content itself, or for any view after release; adding only when
            // empty keeps ScrollView to one child.
            super.addView(child);
        }

    }

    @Override
    public void addView(View child, int index) {
        if(this.content != null && child != this.content) {
            this.content.addView(child, index);
        } else if(this.getChildCount() == 0) {
            super.addView(child, index);
        }

    }

    @Override
    public void addView(View child, android.view.ViewGroup.LayoutParams params) {
        if(this.content != null && child != this.content) {
            this.content.addView(child, params);
        } else if(this.getChildCount() == 0) {
            super.addView(child, params);
        }

    }

    @Override
    public void addView(View child, int index, android.view.ViewGroup.LayoutParams params) {
        if(this.content != null && child != this.content) {
            this.content.addView(child, index, params);
        } else if(this.getChildCount() == 0) {
            super.addView(child, index, params);
        }

    }

    @Override
    public void removeView(View view) {
        // Removal always targets the content's rows, never the content itself; after release it
        // does nothing.
        if(this.content != null) {
            this.content.removeView(view);
        }

    }

    @Override
    public void removeViewInLayout(View view) {
        if(this.content != null) {
            this.content.removeViewInLayout(view);
        }

    }

    @Override
    public void removeViewsInLayout(int start, int count) {
        if(this.content != null) {
            this.content.removeViewsInLayout(start, count);
        }

    }

    @Override
    public void removeViewAt(int index) {
        if(this.content != null) {
            this.content.removeViewAt(index);
        }

    }

    @Override
    public void removeViews(int start, int count) {
        if(this.content != null) {
            this.content.removeViews(start, count);
        }

    }

    @Override
    public void removeAllViews() {
        if(this.content != null) {
            this.content.removeAllViews();
        }

    }

    @Override
    protected void measureChild(View child, int parentWidthMeasureSpec, int parentHeightMeasureSpec) {
        // Any child measured this way gets an exact 0 by 0 size.
        child.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(0, MeasureSpec.EXACTLY));
    }

    // The child's size is taken from the sum of its margins (see setContentHeight).
    @Override
    protected void measureChildWithMargins(View child, int parentWidthMeasureSpec, int widthUsed, int parentHeightMeasureSpec, int heightUsed) {
        // Example: setContentHeight(150) on a 200-wide frame gives margins right 200 and bottom
        // 150, so the content is measured exactly 200 by 150.
        MarginLayoutParams lp = (MarginLayoutParams) child.getLayoutParams();
        int widthMeasureSpec = MeasureSpec.makeMeasureSpec(lp.leftMargin + lp.rightMargin, MeasureSpec.EXACTLY);
        int topMargin = lp.topMargin;
        child.measure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(lp.bottomMargin + topMargin, MeasureSpec.EXACTLY));
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // After ScrollView measures, the child is measured again. An exact width or height keeps
        // the child's own measured size, and an AT_MOST one stretches a child smaller than this
        // view to this view's size minus padding; otherwise the parent's spec passes through
        // unchanged. Example: AT_MOST height, this view 90 high with no padding, child 60, so the
        // child is measured exactly 90.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        if(this.getChildCount() != 0) {
            int widthMode = MeasureSpec.getMode(widthMeasureSpec);
            int heightMode = MeasureSpec.getMode(heightMeasureSpec);
            View child = this.getChildAt(0);
            int t;
            if(widthMode == MeasureSpec.EXACTLY) {
                t = MeasureSpec.makeMeasureSpec(child.getMeasuredWidth(), MeasureSpec.EXACTLY);
                widthMeasureSpec = t;
            } else if(widthMode == MeasureSpec.AT_MOST) {
                int i = this.getMeasuredWidth();
                if(child.getMeasuredWidth() < i) {
                    t = MeasureSpec.makeMeasureSpec(i - this.getPaddingLeft() - this.getPaddingRight(), MeasureSpec.EXACTLY);
                    widthMeasureSpec = t;
                }
            }

            if(heightMode == MeasureSpec.EXACTLY) {
                heightMeasureSpec = MeasureSpec.makeMeasureSpec(child.getMeasuredHeight(), MeasureSpec.EXACTLY);
            } else if(heightMode == MeasureSpec.AT_MOST) {
                t = this.getMeasuredHeight();
                if(child.getMeasuredHeight() < t) {
                    heightMeasureSpec = MeasureSpec.makeMeasureSpec(t - this.getPaddingTop() - this.getPaddingBottom(), MeasureSpec.EXACTLY);
                }
            }

            child.measure(widthMeasureSpec, heightMeasureSpec);
        }
    }

    @Override
    protected int computeHorizontalScrollRange() {
        int count = this.getChildCount();
        int contentWidth = this.getWidth() - this.getPaddingLeft() - this.getPaddingRight();
        // The child's right edge, or the inner width when there is no child.
        return count == 0 ? contentWidth : this.getChildAt(0).getRight();
    }

    @Override
    protected int computeVerticalScrollRange() {
        int count = this.getChildCount();
        int contentHeight = this.getHeight() - this.getPaddingBottom() - this.getPaddingTop();
        // Reported for the scrollbar as the content's bottom edge, or the inner height when there
        // is no child.
        return count == 0 ? contentHeight : this.getChildAt(0).getBottom();
    }

    @Override
    protected int computeHorizontalScrollOffset() {
        // Negative scroll values are reported as 0.
        return Math.max(0, super.computeHorizontalScrollOffset());
    }

    @Override
    protected int computeVerticalScrollOffset() {
        return Math.max(0, super.computeVerticalScrollOffset());
    }

    @Override
    public void computeScroll() {
        super.computeScroll();
        // computeScroll runs on draw passes, flings included, but only real changes in scroll Y
        // are reported, and only while expanded.
        if(this.selected) {
            if(this.lastScrollY != this.getScrollY()) {
                this.lastScrollY = this.getScrollY();
                if(this.listener != null) {
                    this.listener.onScrollViewAttached(this);
                }
            }

        }
    }

    // While not selected the content is offset instead of scrolled; before layout the position is kept for onLayout.
    public void setScrollPosition(int position) {
        GlUtils.logWarning(this.getClass().getSimpleName());
        if(this.content != null && this.content.getHeight() > 0) {
            if(!this.selected) {
                GlUtils.logDebug("isSelect = false, " + position);
                // offsetTopAndBottom moves relative to the current top, so the current top is taken
                // off. Example: position 60 moves content from top 0, or from -120, to -60.
                this.content.offsetTopAndBottom(-position - this.content.getTop());
                this.pendingScroll = new Point(0, position);
                // Real scrolling is reset so that only the offset moves the rows.
                this.scrollTo(0, 0);
            } else {
                GlUtils.logDebug("else = getTop = " + this.content.getTop());
                // Expanded: any collapsed offset is removed before scrolling, so the two never add
                // up.
                this.content.offsetTopAndBottom(-this.content.getTop());
                this.scrollTo(0, position);
            }
        } else {
            GlUtils.logDebug("Attatch前");
            this.pendingScroll = new Point(0, position);
        }

    }

    public int getScrollPosition() {
        // Collapsed, this is the content's top, which setScrollPosition made the negative of the
        // position (-60 for 60); expanded, it is the scroll Y.
        return !this.selected?this.content.getTop():this.getScrollY();
    }

    public void setContentHeight(float height) {
        // The content's width follows this view's layout width, or 0 when it has none.
        ScrollView.LayoutParams params = (ScrollView.LayoutParams) this.getLayoutParams();
        int width = 0;
        if(params != null) {
            width = params.width;
        }

        ScrollView.LayoutParams contentParams = new ScrollView.LayoutParams(width, (int)height);
        // measureChildWithMargins sizes the content from these margins, so right and bottom carry
        // the width and height. Gravity 3 is Gravity.LEFT.
        contentParams.setMargins(0, 0, width, (int)height);
        contentParams.gravity = 3;
        this.content.setLayoutParams(contentParams);
    }

    public int getContentHeight() {
        if(this.content != null) {
            ScrollView.LayoutParams params = (ScrollView.LayoutParams) this.content.getLayoutParams();
            if(params != null) {
                return params.height;
            }
        }

        return 0;
    }

    public int getFrameHeight() {
        ScrollView.LayoutParams params = (ScrollView.LayoutParams) this.getLayoutParams();
        // This view's layout height, which DropdownView sets to the visible expanded list height;
        // 0 when unset.
        return params != null?params.height:0;
    }

    public void setInteractive(boolean interactive) {
        // Only the enabled flag changes; onTouchEvent itself checks selected, not this flag.
        this.setEnabled(interactive);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        boolean result = true;
        // The low byte is the action (ACTION_MASK): 0 down, 5 pointer down, 1 up, 6 pointer up, 2
        // move.
        switch(event.getAction() & 255) {
            case 0:
            case 5:
                this.dragging = false;
                this.touchDownY = event.getY();
                this.onTouchDown(event);
                break;
            case 1:
            case 6:
                if(!this.dragging) {
                    // A release without a drag is a tap, and it returns at once, so ScrollView
                    // never sees this up event.
                    this.onTapUp(event);
                    return result;
                }
                break;
            case 2:
                // Drags are tracked only while expanded; collapsed, every release counts as a tap.
                if(this.selected) {
                    if(!this.dragging) {
                        float dy = Math.abs(this.touchDownY - event.getY());
                        if(dy >= (float)this.touchSlop) {
                            this.dragging = true;
                        }
                    }
                }
                break;
            default:
                break;
        }

        // Collapsed, ScrollView gets no events, so the list cannot scroll, yet returning true
        // keeps the gesture with this view.
        if(this.selected) {
            result = super.onTouchEvent(event);
        }

        return result;
    }

    /**
     * Hook for a touch down; empty here.
     */
    public void onTouchDown(MotionEvent event) {
    }

    public void onTapUp(MotionEvent event) {
        // Adding the scroll offsets gives content coordinates. While expanded, the content offset
        // is 0, so the point matches the row margins DropdownView tests. While collapsed, scroll
        // is 0 and the point is in the view's own coordinates.
        PointF point = new PointF(this.getScrollX() + event.getX(), this.getScrollY() + event.getY());
        if(this.listener != null) {
            this.listener.onPointChanged(point);
        }

    }
}
