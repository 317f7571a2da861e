/*
 * A dropdown that shows one row when collapsed and a taller, scrollable list when expanded.
 * setItems builds the rows inside a DropdownScrollView, asks the delegate for each label and
 * creates the two arrow images, so the delegate has to be set before setItems, and methods that
 * touch arrows or rows need setItems to have run. The scroll view reports taps through
 * onPointChanged and scroll changes through onScrollViewAttached. A tap on the collapsed control
 * expands it; a tap while expanded picks the row under it, colors it red, collapses the control
 * and shifts the list so that row fills the frame. selectItem and collapse reach the same states
 * from code.
 */
package com.valvirio.guardiancross.lib.ui;

import android.content.Context;
import android.graphics.Color;
import android.graphics.PointF;
import android.graphics.Rect;
import android.util.TypedValue;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import java.util.ArrayList;

import com.valvirio.guardiancross.lib.Android.AndroidUtil;
import jp.co.fentevan.payment.DrawableIds;

public class DropdownView extends FrameLayout implements ScrollCallback {
    private DropdownDelegate delegate;
    /**
     * Bounds of the collapsed, one-row control.
     */
    private Rect frame;
    /**
     * Bounds when expanded: same left, top and width, with the list height from setItems; equal to
     * frame until then.
     */
    private Rect expandedFrame;
    /**
     * Size of the whole list: frame width by row height times row count.
     */
    private Rect contentBounds;
    /**
     * A third of the row height; the arrow squares and their inset from the right edge are sized
     * from it.
     */
    private float arrowSize;
    private ImageSubView upperArrow;
    private ImageSubView lowerArrow;
    private float density;
    /**
     * Labels of the rows whose delegate text was not null, in row order.
     */
    private ArrayList<TextView> itemTexts;
    private DropdownScrollView scrollView;
    /**
     * One transparent container per row, placed by its margins inside the scroll content.
     */
    private ArrayList<FrameLayout> itemLayouts;
    /**
     * Row shown and highlighted; starts at 0 and is public, so readers check it against the list
     * sizes.
     */
    public int selectedIndex;
    private boolean expanded;

    public static DropdownView create(Context context, Rect frame) {
        return new DropdownView(context, frame);
    }

    public DropdownView(Context context, Rect frame) {
        super(context);
        // Fixed at 1, so the row inset and text size come out in raw pixels.
        this.density = 1.0F;
        this.setFrame(frame);
        this.setBackgroundResource(DrawableIds.select_shape);
        this.scrollView = new DropdownScrollView(this, context);
        this.scrollView.setLayoutParams(new ScrollView.LayoutParams(ScrollView.LayoutParams.MATCH_PARENT, ScrollView.LayoutParams.MATCH_PARENT));
        this.scrollView.listener = this;
        // The control starts collapsed, so the list is not interactive yet.
        this.scrollView.setInteractive(false);
        this.scrollView.setBackgroundColor(Color.TRANSPARENT);
        this.addView(this.scrollView);
        this.itemLayouts = null;
        this.selectedIndex = 0;
        this.expanded = false;
        this.setClipChildren(true);
    }

    public static int colorFor(boolean selected) {
        // Red (204, 0, 0) for the chosen row, black for the rest.
        return selected ? Color.argb(255, 204, 0, 0) : Color.BLACK;
    }

    public void setSelectViewDelegate(DropdownDelegate delegate) {
        this.delegate = delegate;
    }

    public void setFrame(Rect frame) {
        // A null frame is ignored, and the old bounds stay; expandedFrame falls back to the
        // one-row frame until setItems sets a list height.
        if(frame != null) {
            this.frame = frame;
            this.expandedFrame = frame;
            this.setLayoutParams(AndroidUtil.toLayoutParams(frame));
        }

    }

    public void release() {
        // Lists are cleared and the scroll view, arrows and lists dropped, and the delegate gets
        // no more callbacks.
        this.delegate = null;
        if(this.scrollView != null) {
            this.scrollView.release();
        }

        if(this.upperArrow != null) {
            this.upperArrow.release();
        }

        if(this.lowerArrow != null) {
            this.lowerArrow.release();
        }

        if(this.itemLayouts != null) {
            this.itemLayouts.clear();
        }

        if(this.itemTexts != null) {
            this.itemTexts.clear();
        }

        this.scrollView = null;
        this.upperArrow = null;
        this.lowerArrow = null;
        this.itemLayouts = null;
        this.itemTexts = null;
    }

    /**
     * Hidden arrows are INVISIBLE, so they keep their place. When
     * expanded, the upper arrow shows while the list is scrolled down from the top, and the lower
     * one shows while content remains below the frame. When collapsed, only the lower arrow shows,
     * because both arrows then sit on the same spot (see setItems).
     */
    public void updateArrows() {
        if(this.expanded) {
            if(this.scrollView.getScrollPosition() > 0) {
                if(this.upperArrow.getVisibility() != View.VISIBLE) {
                    this.upperArrow.setVisibility(View.VISIBLE);
                }
            } else if(this.upperArrow.getVisibility() != View.INVISIBLE) {
                this.upperArrow.setVisibility(View.INVISIBLE);
            }

            // Example: 5 rows of 30 give content 150 in a 90-high view; at scroll 40, 40 + 90 <
            // 150 shows the lower arrow, and at scroll 60 it hides.
            if(this.scrollView.getScrollPosition() + this.scrollView.getFrameHeight() < this.scrollView.getContentHeight()) {
                if(this.lowerArrow.getVisibility() != View.VISIBLE) {
                    this.lowerArrow.setVisibility(View.VISIBLE);
                }
            } else if(this.lowerArrow.getVisibility() != View.INVISIBLE) {
                this.lowerArrow.setVisibility(View.INVISIBLE);
            }
        } else {
            this.upperArrow.setVisibility(View.INVISIBLE);
            this.lowerArrow.setVisibility(View.VISIBLE);
        }

    }

    @Override
    public void onScrollViewAttached(ScrollView scrollView) {
        // Called by the scroll view whenever its scroll Y changes while expanded, so the arrows
        // track the scroll.
        this.updateArrows();
    }

    @Override
    public void onPointChanged(PointF firstPoint) {
        // Disabled controls ignore taps; a tap must also fall within the list's width and full
        // content height, in content coordinates.
        if(this.isEnabled()) {
            if(this.scrollView != null) {
                Rect selectTextRect = new Rect(0, 0, this.scrollView.getWidth(), this.scrollView.getContentHeight());
                if(AndroidUtil.containsPoint(selectTextRect, firstPoint)) {
                    this.expanded = !this.expanded;
                    TextView childSelectLayout;
                    View selectLayout;
                    float upArrowX;
                    float upArrowY;
                    float downArrowX;
                    float downArrowY;
                    if(this.expanded) {
                        if(this.expandedFrame != null && this.frame != null) {
                            // upArrowX and upArrowY hold the lower arrow's new spot, two arrow
                            // sizes in from the expanded frame's right and bottom edges. Example:
                            // expanded 200 by 90 with arrow 10 gives 180, 70.
                            upArrowX = (float)this.expandedFrame.width() - this.arrowSize * 2.0F;
                            upArrowY = (float)this.expandedFrame.height() - this.arrowSize * 2.0F;
                            downArrowX = this.scrollView.getScrollPosition();
                            downArrowY = downArrowX - (float)this.expandedFrame.height() + (float)this.frame.height();
                            // The starting scroll is clamped at 0.
                            if(downArrowY < 0.0F) {
                                downArrowY = 0.0F;
                            }
                        } else {
                            downArrowY = 0.0F;
                            upArrowX = 0.0F;
                            upArrowY = 0.0F;
                        }

                        this.scrollView.setInteractive(true);
                        // Switching to scroll mode before setScrollPosition makes it scroll
                        // instead of offset.
                        this.scrollView.selected = true;
                        this.scrollView.setScrollPosition((int)downArrowY);
                        FrameLayout.LayoutParams controlParams = (FrameLayout.LayoutParams)this.getLayoutParams();
                        // The control grows to the expanded height; setItems already gave the
                        // scroll view that height.
                        controlParams.height = this.expandedFrame.height();
                        this.setLayoutParams(controlParams);
                        if(this.lowerArrow != null) {
                            FrameLayout.LayoutParams lowerArrowParams = (FrameLayout.LayoutParams)this.lowerArrow.getLayoutParams();
                            lowerArrowParams.setMargins((int)upArrowX, (int)upArrowY, (int)(upArrowX + this.arrowSize), (int)(upArrowY + this.arrowSize));
                            this.lowerArrow.setLayoutParams(lowerArrowParams);
                        }

                        if(this.delegate != null) {
                            this.delegate.onExpanded(this);
                        }
                    } else if(this.frame != null) {
                        // The lower arrow's collapsed spot, two arrow sizes in from the one-row
                        // frame's right and bottom edges.
                        upArrowX = (float)this.frame.width() - this.arrowSize * 2.0F;
                        upArrowY = (float)this.frame.height() - this.arrowSize * 2.0F;
                        this.scrollView.setInteractive(false);
                        int hitIndex = -1;
                        int i;
                        if(this.itemLayouts != null) {
                            // The first row whose rectangle, built by AndroidUtil from its layout
                            // params, contains the tap wins; selectTextRect keeps the last
                            // rectangle tested, which after the break is the hit row's.
                            for(i = 0; i < this.itemLayouts.size(); ++i) {
                                selectLayout = this.itemLayouts.get(i);
                                if(selectLayout != null) {
                                    selectTextRect = AndroidUtil.toRect((ScrollView.LayoutParams)selectLayout.getLayoutParams());
                                    if(AndroidUtil.containsPoint(selectTextRect, firstPoint)) {
                                        hitIndex = i;
                                        break;
                                    }
                                }
                            }
                        }

                        if(this.itemTexts != null && this.itemTexts.size() > this.selectedIndex) {
                            // The old highlight is cleared before the new row is looked up; a
                            // selectedIndex with no text clears nothing.
                            childSelectLayout = this.itemTexts.get(this.selectedIndex);
                            if(childSelectLayout != null) {
                                childSelectLayout.setTextColor(Color.BLACK);
                            }
                        }

                        selectLayout = null;
                        childSelectLayout = null;
                        // A row counts only when both its container and its label exist at that
                        // index.
                        if(hitIndex >= 0) {
                            if(this.itemLayouts.size() > hitIndex) {
                                selectLayout = this.itemLayouts.get(hitIndex);
                            }

                            if(this.itemTexts.size() > hitIndex) {
                                childSelectLayout = this.itemTexts.get(hitIndex);
                            }
                        }

                        if(childSelectLayout != null && selectLayout != null) {
                            this.selectedIndex = hitIndex;
                            childSelectLayout.setTextColor(Color.argb(255, 204, 0, 0));
                            // Back to offset mode before setScrollPosition, so the chosen row's
                            // top is brought up to the frame's top. Example: rows 30 high, row 2
                            // has top 60, and the content moves to -60.
                            this.scrollView.selected = false;
                            this.scrollView.setScrollPosition(selectLayout.getTop());
                            ScrollView.LayoutParams controlParams = (ScrollView.LayoutParams)this.getLayoutParams();
                            // selectTextRect is the hit row's rectangle here, so the control
                            // shrinks to one row's height.
                            controlParams.height = selectTextRect.height();
                            this.setLayoutParams(controlParams);
                            if(this.lowerArrow != null) {
                                FrameLayout.LayoutParams lowerArrowParams = (FrameLayout.LayoutParams)this.lowerArrow.getLayoutParams();
                                lowerArrowParams.setMargins((int)upArrowX, (int)upArrowY, (int)(this.arrowSize + upArrowX), (int)(this.arrowSize + upArrowY));
                                this.lowerArrow.setLayoutParams(lowerArrowParams);
                            }

                            // Layout is reported before the selection.
                            this.notifyLayoutChanged();
                            if(this.delegate != null) {
                                this.delegate.onSelected(this, this.selectedIndex);
                            }
                        }
                    }

                    this.updateArrows();
                    this.invalidate();
                }

            }
        }
    }

    public void setItems(int itemNum, float contentHeight) {
        if(this.scrollView != null) {
            // The list height is capped at all rows shown, and zero or negative means all rows.
            // Example: frame height 30 and 5 items turn 200 or 0 into 150, while 90 stays and
            // shows three rows.
            if(this.frame != null && (contentHeight <= 0.0F || contentHeight > this.frame.height() * itemNum)) {
                contentHeight = this.frame.height() * itemNum;
            }

            Context context = this.getContext();
            ArrayList<FrameLayout> itemLayouts = new ArrayList<FrameLayout>();
            ArrayList<TextView> itemTexts = new ArrayList<TextView>();
            // Size and position come from the current layout params, which setFrame filled.
            ScrollView.LayoutParams params = (ScrollView.LayoutParams) this.getLayoutParams();
            float currentLeftMargin = 0.0F;
            float currentTopMargin = 0.0F;
            float currentWidth = 0.0F;
            float currentHeight = 0.0F;
            if(params != null) {
                currentLeftMargin = (float)params.leftMargin;
                currentTopMargin = (float)params.topMargin;
                currentWidth = (float)params.width;
                currentHeight = (float)params.height;
            }

            // Row height 30 gives arrows of 10.
            this.arrowSize = currentHeight / 3.0F;
            this.expandedFrame = new Rect((int)currentLeftMargin, (int)currentTopMargin, (int)(currentLeftMargin + currentWidth), (int)(currentTopMargin + contentHeight));
            this.contentBounds = new Rect(0, 0, (int)currentWidth, (int)(currentHeight * (float)itemNum));
            // Old rows are removed from the content before the new ones are added.
            this.scrollView.removeAllViews();

            ScrollView.LayoutParams itemLayoutParams;
            FrameLayout itemLayout;
            int itemText;
            for(int i = 0; i < itemNum; ++i) {
                itemLayoutParams = new ScrollView.LayoutParams((int)currentWidth, (int)currentHeight);
                itemLayoutParams.gravity = 3;
                // Row i spans i to i+1 row heights, inset 8 from the left; for example, row 2 of
                // 30-high rows runs from 60 to 90.
                itemLayoutParams.setMargins((int)(8.0F * this.density), (int)(currentHeight * (float)i), (int)currentWidth, (int)(currentHeight * (float)(i + 1)));
                itemLayout = new FrameLayout(context);
                itemLayout.setLayoutParams(itemLayoutParams);
                itemLayout.setBackgroundColor(Color.TRANSPARENT);
                itemLayout.setClipChildren(true);
                itemLayouts.add(itemLayout);
                this.scrollView.addView(itemLayout);
            }

            // The old lists are cleared only after the new rows exist.
            if(this.itemLayouts != null) {
                this.itemLayouts.clear();
            }

            this.itemLayouts = itemLayouts;
            itemLayoutParams = new ScrollView.LayoutParams((int)currentWidth, (int)contentHeight);
            itemLayoutParams.gravity = 3;
            // The scroll view is as tall as the visible expanded list, while setContentHeight
            // makes its content as tall as all rows, which is what gives it room to scroll.
            itemLayoutParams.setMargins(0, 0, (int)currentWidth, (int)contentHeight);
            this.scrollView.setLayoutParams(itemLayoutParams);
            this.scrollView.setContentHeight(this.contentBounds.height());
            // Scroll mode follows the current expanded state, and the list starts at the first
            // row.
            this.scrollView.selected = this.expanded;
            this.scrollView.setScrollPosition(0);
            // Labels are fetched only when a delegate is set; without one, no row gets text.
            if(this.delegate != null) {
                for(itemText = 0; itemText < itemNum; ++itemText) {
                    String itemName = this.delegate.getItemText(this, itemText);
                    itemLayout = itemLayouts.get(itemText);
                    if(itemLayout != null && itemName != null) {
                        TextView textView = new TextView(context);
                        // Gravity 19 is LEFT with CENTER_VERTICAL; the text is half the row
                        // height, in pixels.
                        textView.setGravity(19);
                        textView.setBackgroundColor(Color.alpha(0));
                        textView.setTextColor(Color.BLACK);
                        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, this.density * currentHeight * 0.5F);
                        textView.setLines(1);
                        textView.setEnabled(false);
                        textView.setText(itemName);
                        itemTexts.add(textView);
                        itemLayout.addView(textView);
                    }
                }
            }

            if(this.itemTexts != null) {
                this.itemTexts.clear();
            }

            this.itemTexts = itemTexts;
            // The upper arrow sits one arrow size below the top and one in from the right; the
            // lower sits one above the collapsed row's bottom. With width 200, row 30 and arrow
            // 10, both span 180,10 to 190,20, the same square.
            this.upperArrow = ImageSubView.create(context, new Rect((int)(currentWidth - this.arrowSize * 2.0F), (int)this.arrowSize, (int)(currentWidth - this.arrowSize), (int)(this.arrowSize * 2.0F)));
            this.upperArrow.setImageBitmap(ResourceDownloader.loadBitmap("organize_upper.png"));
            this.upperArrow.setVisibility(View.INVISIBLE);
            this.addView(this.upperArrow);
            this.lowerArrow = ImageSubView.create(context, new Rect((int)(currentWidth - this.arrowSize * 2.0F), (int)(currentHeight - this.arrowSize * 2.0F), (int)(currentWidth - this.arrowSize), (int)(currentHeight - this.arrowSize)));
            this.lowerArrow.setImageBitmap(ResourceDownloader.loadBitmap("organize_under.png"));
            this.lowerArrow.setVisibility(View.INVISIBLE);
            this.addView(this.lowerArrow);
            this.updateArrows();
        }
    }

    public void selectItem(int index, int color) {
        // Negative indexes and a control without a frame are ignored.
        if(index >= 0 && this.frame != null) {
            TextView currentSelectedText = null;
            if(this.itemTexts != null && this.itemTexts.size() > this.selectedIndex) {
                currentSelectedText = this.itemTexts.get(this.selectedIndex);
            }

            if(currentSelectedText != null) {
                currentSelectedText.setTextColor(Color.BLACK);
            }

            // The index is stored even when no row exists for it; no row is then highlighted or
            // scrolled to, but the delegate is still told.
            this.selectedIndex = index;
            View indexSelectLayout = null;
            TextView indexSelectText = null;
            if(this.itemLayouts != null && this.itemLayouts.size() > this.selectedIndex) {
                indexSelectLayout = this.itemLayouts.get(this.selectedIndex);
            }

            if(this.itemTexts != null && this.itemTexts.size() > this.selectedIndex) {
                indexSelectText = this.itemTexts.get(this.selectedIndex);
            }

            if(indexSelectText != null && indexSelectLayout != null) {
                indexSelectText.setTextColor(color);
                // The scroll view's current mode decides whether the row's top is reached by
                // offset or by scrolling.
                ScrollView.LayoutParams ours = (ScrollView.LayoutParams)indexSelectLayout.getLayoutParams();
                // The row's top margin is the absolute position, so selecting again keeps that row.
                this.scrollView.setScrollPosition(ours.topMargin);
            }

            if(this.delegate != null) {
                this.delegate.onSelected(this, this.selectedIndex);
            }

            this.updateArrows();
        }
    }

    public void selectIndex(int index) {
        // Uses the same red as a tap selection.
        this.selectItem(index, colorFor(true));
    }

    public void collapse() {
        // Does nothing unless expanded; selectedIndex must name an existing row, since that row's
        // top margin sets the offset.
        if(this.expanded && this.frame != null) {
            float upArrowX = (float)this.frame.width() - this.arrowSize * 2.0F;
            float upArrowY = (float)this.frame.height() - this.arrowSize * 2.0F;
            this.expanded = false;
            // As a tap's collapse does: the list stops scrolling and the row is brought up by offset.
            this.scrollView.setInteractive(false);
            this.scrollView.selected = false;
            ScrollView.LayoutParams ours = (ScrollView.LayoutParams)this.itemLayouts.get(this.selectedIndex).getLayoutParams();
            this.scrollView.setScrollPosition(ours.topMargin);
            ScrollView.LayoutParams controlParams = (ScrollView.LayoutParams) this.getLayoutParams();
            // The control returns to the one-row height, and the lower arrow to the collapsed
            // frame's corner.
            controlParams.height = this.frame.height();
            this.setLayoutParams(controlParams);
            if(this.lowerArrow != null) {
                FrameLayout.LayoutParams lowerArrowParams = (FrameLayout.LayoutParams)this.lowerArrow.getLayoutParams();
                lowerArrowParams.setMargins((int)upArrowX, (int)upArrowY, (int)(upArrowX + this.arrowSize), (int)(upArrowY + this.arrowSize));
                this.lowerArrow.setLayoutParams(lowerArrowParams);
            }

            // Unlike a tap, no onSelected call follows; only the layout change is reported.
            this.notifyLayoutChanged();
            this.updateArrows();
        }
    }

    public void notifyLayoutChanged() {
        if(this.delegate != null) {
            this.delegate.onLayoutChanged(this);
        }

    }
}
