/*
 * Implements a tappable image button that draws an off image, an on image while a finger is inside
 * it, and a tinted overlay bitmap while disabled, with an optional title TextView laid on top.
 * Touch events go from onTouchEvent through dispatchTouch to the began, moved, ended and cancelled
 * handlers. These update pressed and touchCount, animate the scale through setTouchCount, and
 * reach either a TitleWebView parent or the ButtonDelegate through notifyClick. Static state is
 * shared by every instance: interactionEnabled and activeKey gate input through isInputBlocked,
 * and capturedPointerId records which pointer first claimed a press across all buttons. baseFrame,
 * sized from layout params or setFrame, is the rectangle every image is drawn into.
 */
package com.valvirio.guardiancross.lib.ui;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.animation.ScaleAnimation;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.valvirio.guardiancross.lib.Android.AndroidUtil;
import com.valvirio.guardiancross.lib.Android.ViewAnimations;
import com.valvirio.guardiancross.lib.campaign.TitleWebView;
import jp.co.fentevan.payment.EventScriptView;
import jp.co.fentevan.payment.RootViewController;
import jp.co.bellatix.hunt.HuntTrigger;
import jp.co.bellatix.log.GlUtils;

// 画像とタイトルを持つボタンのビュー
public class ImageButtonView extends FrameLayout
{
    // 状態
    public boolean pressed = false;

    // インタラクション制御用のstaticメンバ
    public static boolean interactionEnabled = true;
    /**
     * Both setters write the same static flag, so turning it off blocks input for every
     * ImageButtonView, not just this one.
     */
    public static void setStaticEnabled(boolean flag) {
        interactionEnabled = flag;
    }

    public static void setUserInteractionEnabled(boolean flag) {
        interactionEnabled = flag;
    }

    /**
     * When non-null, only buttons whose tutorialKey equals this string accept touch input (see
     * isInputBlocked); null leaves all buttons open.
     */
    public static String activeKey = null;
    protected String tutorialKey;
    public void setTutorialKey(String key) {
        tutorialKey = key;
    }
    /**
     * Stores a new String rebuilt from the key's bytes in the default charset rather than the
     * reference passed in, and null clears the key; the check compares references, so an equal
     * string held in a different object is still replaced.
     */
    public static void setActiveKey(String key) {
        if (activeKey != key) {
            activeKey = null;
            if (key != null) {
                activeKey = new String(key.getBytes());
            }
        }
    }
    public static String getActiveKey() {
        return activeKey;
    }

    // メンバ
    public float touchScale;
    public TextView titleView;
    public String title;
    public float titleSize;

    /**
     * Image shown when not pressed; its bitmap is also the source of the disabled overlay, and
     * release() recycles it.
     */
    private BitmapDrawable offDrawable;
    public ButtonDelegate delegate;

    // タッチ状態
    public int pressMode;
    /**
     * Holds 1 while a finger is down inside the button and 0 otherwise; onDraw shows the on image
     * only at exactly 1.
     */
    public int touchCount;
    /**
     * When false, a release does not click if another pointer was pending or more than one pointer
     * is down.
     */
    public boolean multiTouchAllowed;
    /**
     * Set when this button tries to capture a pointer while capturedPointerId is already held by
     * an earlier press.
     */
    public boolean multiTouchPending;
    /**
     * Pointer id of the event being handled; it is set at the start of each touch dispatch and
     * cleared by releasePointer.
     */
    public Integer currentPointerId;
    /**
     * Static, so one pointer capture is shared by all buttons and the first press on any button
     * claims it.
     */
    public static Integer capturedPointerId = null;
    
    /**
     * Non-null only while disabled; onDraw paints it over the normal image.
     */
    public Bitmap disabledImage;
    public String extraLabel;

    // 画像・表示位置
    private BitmapDrawable onDrawable;
    /**
     * Destination rectangle for all drawing; only right and bottom are ever updated from sizes, so
     * left and top stay 0 and it acts as a local size box.
     */
    public Rect baseFrame = new Rect(0, 0, 0, 0);
    /**
     * onFrame and offFrame hold the source bitmap sizes; offFrame decides whether the disabled
     * overlay must be scaled into baseFrame.
     */
    public Rect onFrame = new Rect(0, 0, 0, 0);
    public Rect offFrame = new Rect(0, 0, 0, 0);
    /**
     * Screen rectangle captured at touch-down; the release point must lie inside it for a mode 0
     * click to fire.
     */
    public Rect pressFrame = new Rect(0, 0, 0, 0);

    // コンストラクタ
    public ImageButtonView(Context context) {
        super(context);
        setup();
    }

    /**
     * setup runs first so its defaults are in place before the images are set; a null off image
     * leaves the button invisible.
     */
    public ImageButtonView(Context context, Bitmap off, Bitmap on) {
        super(context);
        setup();
        setOffImage(off);
        setOnImage(on);
        setBackgroundColor(Color.TRANSPARENT);
    }

    // セットアップ
    protected void setup() {
        // Giving the layout a background, even a transparent one, makes Android call onDraw for
        // this ViewGroup, which it otherwise skips, so the images would not be drawn without it.
        setBackgroundColor(Color.TRANSPARENT);
        // A pressed button scales to 120 percent; a value of exactly 1.0 turns the press animation
        // off.
        touchScale = 1.2f;
        // Mode 0 clicks on release inside pressFrame, and mode 1 clicks at touch-down with a sound
        // effect.
        pressMode = 0;
        touchCount = 0;
        multiTouchAllowed = false;
    }

    // リセットとリリース
    public void reset() {
        capturedPointerId = null;
        pressed = false;
        releasePointer();
        setTouchCount(0);
        invalidate();
        if (getAnimation() != null) {
            GlUtils.logDebug("animationREset");
            getAnimation().cancel();
            setAnimation(null);
        }
    }
    /**
     * Tears the button down for good: it leaves the root touch handler, recycles every bitmap it
     * owns and nulls the frames and paint, so touch, layout and draw paths that read baseFrame
     * must not run on it afterwards.
     */
    public void release() {
        RootViewController.getInstance().getTouchHandler().removeTarget(this);
        clearAnimation();
        AndroidUtil.removeAllChildren(this);
        this.delegate = null;
        this.titleView = null;
        if (disabledImage != null) {
            disabledImage.recycle();
            disabledImage = null;
        }
        recycleDrawable(offDrawable);
        recycleDrawable(onDrawable);
        baseFrame = null;
        onFrame = null;
        offFrame = null;
        pressFrame = null;
        boundsOfOnDraw = null;
        paint = null;
    }

    // ポインタ管理
    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (getParent() == null)
            releasePointer();
    }
    @Override
    public void setLayoutParams(ViewGroup.LayoutParams params) {
        // Keeps baseFrame's size in step with the layout params; the title only gets params here
        // if it was created before the button had any, e.g. a 200x60 button gives the title 180x60
        // with a 10 px left margin.
        super.setLayoutParams(params);
        if(params != null) {
            baseFrame.right = baseFrame.left + params.width;
            baseFrame.bottom = baseFrame.top + params.height;
            if (titleView != null && titleView.getLayoutParams() == null) {
                ViewGroup.LayoutParams layoutParams = new LayoutParams(params.width - 20, params.height);
                ((FrameLayout.LayoutParams)layoutParams).gravity = Gravity.LEFT;
                ((FrameLayout.LayoutParams)layoutParams).setMargins(10, 0, params.width - 10, params.height);
                titleView.setLayoutParams(layoutParams);
            }
        }
    }
    /**
     * Bypasses the override, leaving baseFrame and the title layout unchanged.
     */
    public void setLayoutParamsSuper(ViewGroup.LayoutParams params) {
        super.setLayoutParams(params);
    }

    // 無効状態
    @SuppressLint("NewApi")
    protected void applyTitleAlpha(boolean enabled) {
        // Full opacity when enabled, and 127/255 (about 0.5) when disabled.
        if (titleView != null) {
            if (enabled) {
                titleView.setAlpha(255 / 255f);
            }
            else {
                titleView.setAlpha(127 / 255f);
            }
        }
    }
    /**
     * Enabling recycles the overlay; disabling builds it with BitmapTint.tint from the off bitmap,
     * so if no off image is set yet no overlay is made.
     */
    protected void applyDisabledImage(boolean enabled) {
        if (offDrawable != null) {
            if (enabled) {
                if (disabledImage != null) {
                    disabledImage.recycle();
                    disabledImage = null;
                }
            }
            else {
                disabledImage = BitmapTint.tint(offDrawable.getBitmap(), AndroidUtil.argbColor(0.3f, 0.3f, 0.3f, 0.7f));
            }
        }
    }
    @Override
    public void setEnabled(boolean enabled) {
        // Alpha and overlay are reapplied only on a real change, so a repeated setEnabled(false)
        // does not build a second overlay.
        if (super.isEnabled() != enabled) {
            super.setEnabled(enabled);
            applyTitleAlpha(enabled);
            applyDisabledImage(enabled);
        }
    }

    // 画像
    public void setOffImageForFileName(String filename) {
        // Uses baseFrame's size, so before any layout params are set (size 0) the image is loaded
        // at its natural size.
        setOffImageFromFile(filename, baseFrame.width(), baseFrame.height());
    }
    public void setOffImageFromFile(String filename, int w, int h) {
        Bitmap bitmap = null;
        // Both sizes must be positive to request a scaled load; if the loader returns null,
        // setOffImage hides the button.
        if (w > 0 && h > 0) {
            bitmap = ResourceDownloader.loadScaledBitmap(filename, w, h);
        }
        else {
            bitmap = ResourceDownloader.loadBitmap(filename);
        }
        setOffImage(bitmap);
    }
    /**
     * A null image makes the button invisible and keeps the previous off drawable in place.
     */
    public void setOffImage(Bitmap offImage) {
        if (offImage != null) {
            setVisibility(View.VISIBLE);
            offDrawable = new BitmapDrawable(getResources(), offImage);
            offFrame.top = 0;
            offFrame.left = 0;
            offFrame.right = offImage.getWidth();
            offFrame.bottom = offImage.getHeight();
        }
        else {
            setVisibility(View.INVISIBLE);
        }
        invalidate();
    }
    public Bitmap getOffImage() {
        // Throws NullPointerException if no off image has been set yet.
        return offDrawable.getBitmap();
    }
    public Rect getBaseFrame(){
        return baseFrame;
    }
    /**
     * The previous on bitmap is recycled before the new one is wrapped, so callers must not keep
     * drawing a bitmap they passed earlier; a null image still yields a drawable whose null bitmap
     * onDraw skips.
     */
    public void setOnImage(Bitmap onImage) {
        recycleDrawable(onDrawable);
        onDrawable = new BitmapDrawable(getResources(), onImage);
        if (onImage != null) {
            onFrame.right = onImage.getWidth();
            onFrame.bottom = onImage.getHeight();
        }
        invalidate();
    }
    private void recycleDrawable(BitmapDrawable d)
    {
        if (d != null)
        {
            Bitmap bitmap = d.getBitmap();
            if (bitmap != null)
                bitmap.recycle();
        }
    }

    // タイトル
    public boolean ensureTitleView() {
        // Creates the title lazily on first use and always returns true. Without layout params
        // yet, the title is added without any and receives them later in setLayoutParams.
        if (titleView == null)
        {
            titleView = new TextView(getContext());
            ViewGroup.LayoutParams layoutParams = getLayoutParams();
            if (layoutParams != null)
            {
                layoutParams = new LayoutParams(layoutParams.width - 20, layoutParams.height);
                ((FrameLayout.LayoutParams)layoutParams).gravity = Gravity.LEFT;
                ((FrameLayout.LayoutParams)layoutParams).setMargins (10, 0, layoutParams.width + 10, layoutParams.height);
                titleView.setLayoutParams(layoutParams);
            }
            titleView.setGravity(Gravity.CENTER);
            titleView.setBackgroundColor(Color.TRANSPARENT);
            titleView.setTextColor(Color.WHITE);
            titleView.setTextSize(14);
            titleView.setLines(1);
            addView(titleView);
        }
        return true;
    }
    public void setTitle(String title) {
        if ( this.title != title ) {
            this.title = title;
            if(ensureTitleView()) {
                // The line count is the number of newline-separated parts, e.g. "Start\nGame"
                // gives 2; the title must be non-null here because it is split.
                int lines = this.title.split("\n").length;
                titleView.setLines(lines);
                titleView.setText(this.title);
            }
        }
    }
    public void setTitleSize(float size) {
        if(ensureTitleView()) {
            this.titleSize = size;
            titleView.setTextSize(this.titleSize);
        }
    }
    public void setTitleColor(int color) {
        if(ensureTitleView()) {
            titleView.setTextColor(color);
        }
    }

    public void setDelegate(ButtonDelegate delegate) 
    {
        this.delegate = delegate;
    }
    public Rect getVisibleRect() 
    {
        Rect ret = new Rect();
        getGlobalVisibleRect(ret);
        return ret;
    }
    private Rect boundsOfOnDraw = new Rect();
    public Rect getBoundsOfOnDraw() {
        return boundsOfOnDraw;
    }

    // Frame制御
    public void setFrame(Rect frame) 
    {
        // Places the button by margins at frame.left and frame.top with frame's size, then sizes
        // the title 20 px narrower with a 10 px inset; e.g. frame (30,40,230,100) gives a 200x60
        // button and a 180x60 title.
        if(frame != null)
        {
            baseFrame.right = baseFrame.left + frame.width();
            baseFrame.bottom = baseFrame.top + frame.height();
            LayoutParams layoutParams = new LayoutParams(frame.width(), frame.height());
            layoutParams.gravity = Gravity.LEFT;
            layoutParams.setMargins(frame.left, frame.top, frame.right, frame.bottom);
            setLayoutParams(layoutParams);
            if(titleView != null)
            {
                layoutParams = new LayoutParams(layoutParams.width - 20, layoutParams.height);
                layoutParams.gravity = Gravity.LEFT;
                layoutParams.setMargins (10, 0, layoutParams.width + 10, layoutParams.height);
                titleView.setLayoutParams(layoutParams);
            }
        }
    }
    public int getTitleColor()  {
        // Creates the title as a side effect and returns its default text color.
        ensureTitleView();
        return (titleView != null) ? titleView.getTextColors().getDefaultColor(): 0;
    }
    public void setTitleAlignment(int alignment)
    {
        ensureTitleView();
        if (titleView != null)
            titleView.setGravity(alignment);
    }
    public int getTitleAlignment()
    {
        ensureTitleView();
        return (titleView != null) ? titleView.getGravity(): 0;
    }
    /**
     * Animates only on change: a count of zero or less scales back to 1.0, and any positive count
     * scales to touchScale, both through the same centered scale helper.
     */
    protected void setTouchCount(int value) 
    {
        if (touchCount != value)
        {
            touchCount = value;

            ScaleAnimation animation = null;
            if (touchScale != 1.0f)
            {
                if (touchCount <= 0)
                {
                    animation = ViewAnimations.createCenteredScaleAnimation(this, 0.1f, 1.0f, 1.0f);
                }
                else
                {
                    animation = ViewAnimations.createCenteredScaleAnimation(this, 0.1f, touchScale, touchScale);
                }
                if (animation != null)
                    startAnimation(animation);
            }
        }
    }

    // 描画
    @Override
    protected void onDraw(Canvas canvas)
    {
        // Refreshed on every draw, and recreated here if release() nulled it.
        if (boundsOfOnDraw == null)
            boundsOfOnDraw = new Rect();
        getGlobalVisibleRect(boundsOfOnDraw);
        if (getVisibility() == View.VISIBLE)
        {
            // The on image needs exactly one touch and a live bitmap; otherwise the off image is
            // drawn, both stretched into baseFrame, and recycled bitmaps are skipped.
            if (touchCount == 1 && onDrawable != null && onDrawable.getBitmap() != null && !onDrawable.getBitmap().isRecycled()) {
                if (onFrame.width() != baseFrame.width()) {
                    onDrawable.setBounds(baseFrame);
                    onDrawable.draw(canvas);
                }
                else {
                    onDrawable.setBounds(baseFrame);
                    onDrawable.draw(canvas);
                }
            }
            else if (offDrawable != null && !offDrawable.getBitmap().isRecycled()) {
                if (offFrame.width() != baseFrame.width()) {
                    offDrawable.setBounds(baseFrame);
                    offDrawable.draw(canvas);
                } else {
                    offDrawable.setBounds(baseFrame);
                    offDrawable.draw(canvas);
                }
            }
            // The overlay is scaled from offFrame into baseFrame when the widths differ, and drawn
            // unscaled at baseFrame's corner otherwise.
            if (disabledImage != null && !disabledImage.isRecycled()) {
                if (offFrame.width() != baseFrame.width()) {
                    canvas.drawBitmap(disabledImage, offFrame, baseFrame, paint);
                } else {
                    canvas.drawBitmap(disabledImage, baseFrame.left, baseFrame.top, paint);
                }
            }
        }

        // Children such as the title draw after onDraw, so the title appears on top of the images.
        super.onDraw(canvas);
    }
    /**
     * A null paint draws the overlay with default settings.
     */
    public Paint paint = null;

    // インタラクション可否判定
    public boolean isInputBlocked() {
        // Input passes only when the global flag is on and no tutorial key is active or this
        // button's key matches it; e.g. with activeKey "step3", only the button tagged "step3"
        // responds.
        if ((activeKey == null || activeKey.equals(tutorialKey)) && interactionEnabled) {
            return false;
        }
        else {
            return true;
        }
    }

    // タッチイベント
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        boolean ret = false;
            currentPointerId = event.getPointerId((event.getAction() & MotionEvent.ACTION_POINTER_ID_MASK) >> MotionEvent.ACTION_POINTER_ID_SHIFT);
        // A hidden or disabled button consumes nothing, and if a press was under way it is dropped
        // without a click.
        if((getVisibility() == View.VISIBLE)  && isEnabled()) {
            ret = dispatchTouch(event);
        }
        else {
            if (touchCount > 0) {
                pressed = false;
                capturedPointerId = null;
                multiTouchPending = false;
                currentPointerId = null;
                setTouchCount(0);
            }
        }
        return ret;
    }
    /**
     * The pointer index sits in the action's pointer bits, e.g. a second finger's
     * ACTION_POINTER_DOWN yields index 1; routing uses the masked action, and true is returned for
     * every action so the view keeps receiving the gesture.
     */
    public final boolean dispatchTouch(MotionEvent event) {
        final int action = event.getAction();
        currentPointerId = event.getPointerId((action & MotionEvent.ACTION_POINTER_ID_MASK) >> MotionEvent.ACTION_POINTER_ID_SHIFT);
        switch (action & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_POINTER_DOWN:
                onTouchBegan(event);
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_POINTER_UP:
                onTouchEnded(event);
                break;
            case MotionEvent.ACTION_CANCEL:
                onTouchCancelled(event);
                break;
            case MotionEvent.ACTION_MOVE:
                onTouchMoved(event);
                break;
        }
        return true;
    }
    @Override
    public void setVisibility(int visibility)
    {
        if (getVisibility() != visibility)
        {
            super.setVisibility(visibility);
            invalidate();
        }
    }
    /**
     * The first button pressed claims the shared capture; a later press while it is held only
     * marks multiTouchPending, which blocks that button's click in endTouch unless multi-touch is
     * allowed.
     */
    public void capturePointer() 
    {
        if (capturedPointerId == null)
        {
            capturedPointerId = currentPointerId;
            multiTouchPending = false;
        }
        else
        {
            multiTouchPending = true;
        }
    }
    /**
     * Frees the shared capture only when the pointer being handled is the one that claimed it. The
     * pending flag clears once at most one touch remains, checking the primary pointer (id 0) when
     * the ids differ, and currentPointerId is always cleared at the end.
     */
    public void releasePointer() 
    {
        if (capturedPointerId == currentPointerId)
        {
            capturedPointerId = null;
            if (touchCount <= 1)
            {
                multiTouchPending = false;
            }
        }
        else
        {
            if (touchCount <= 1 && currentPointerId == 0)
            {
                multiTouchPending = false;
            }
        }
        currentPointerId = null;
    }

    // 個別イベント
    public void onTouchBegan(MotionEvent event) {
        final int pointerIndex = (event.getAction() & MotionEvent.ACTION_POINTER_ID_MASK) >> MotionEvent.ACTION_POINTER_ID_SHIFT;
        final int pointerID = event.getPointerId(pointerIndex);
        beginTouch(event.getAction(), pointerID, event.getPointerCount(), (int) event.getX(), (int) event.getY(), event);
    }
    /**
     * Overload for callers without a MotionEvent; a mode 1 click then passes a null event to a
     * TitleWebView parent.
     */
    public void beginTouch(int action, int pointerID, int pointerCount, int rawX, int rawY) {
        beginTouch(action, pointerID, pointerCount, rawX, rawY, null);
    }
    /**
     * Blocked input is ignored entirely, so no capture or press state is recorded; pressFrame
     * snapshots the visible screen rectangle for endTouch's hit test.
     */
    public void beginTouch(int action, int pointerID, int pointerCount, int rawX, int rawY, MotionEvent event) {
        HuntTrigger.logTrigger("touchesBegan");
        if (!isInputBlocked()) {
            capturePointer();
            HuntTrigger.logTrigger("isPush = true");
            pressed = true;
            pressFrame.set(getVisibleRect());
            setTouchCount(1);
            // Mode 1 clicks here and never on release, because endTouch notifies only in mode 0; a
            // view change in progress suppresses the click.
            if (delegate != null && pressMode == 1 && RootViewController.isNotViewChanging()) {
                // pressMode 1 では押下時にSEを鳴らして通知する
                SoundScreen.getInstance().playSe("SE7");
                notifyClick(event);
            }
            invalidate();
        }
    }

    public void onTouchMoved(MotionEvent event) {
        final int pointerIndex = (event.getAction() & MotionEvent.ACTION_POINTER_ID_MASK) >> MotionEvent.ACTION_POINTER_ID_SHIFT;
        final int pointerID = event.getPointerId(pointerIndex);
        moveTouch(event.getAction(), pointerID, event.getPointerCount(), (int) event.getRawX(), (int) event.getRawY());
    }
    /**
     * Compares raw screen coordinates with the visible rectangle: leaving the button drops
     * touchCount to 0 and returning restores 1, while pressed stays set.
     */
    public void moveTouch(int action, int pointerID, int pointerCount, int rawX, int rawY) {
        if (!isInputBlocked()) {
            int nextTouchCount = getVisibleRect().contains(rawX, rawY) ? 1 : 0;
            if (nextTouchCount != touchCount) {
                setTouchCount(nextTouchCount);
                invalidate();
            }
        }
    }

    public void onTouchEnded(MotionEvent event) {
        final int pointerIndex = (event.getAction() & MotionEvent.ACTION_POINTER_ID_MASK) >> MotionEvent.ACTION_POINTER_ID_SHIFT;
        final int pointerID = event.getPointerId(pointerIndex);
        endTouch(event.getAction(), pointerID, event.getPointerCount(), (int) event.getRawX(), (int) event.getRawY(), event);
    }
    public void endTouch(int action, int pointerID, int pointerCount, int rawX, int rawY) {
        endTouch(action, pointerID, pointerCount, rawX, rawY, null);
    }
    /**
     * A click needs a press, passing multi-touch rules and a raw release point inside pressFrame;
     * e.g. with pressFrame (100,200,300,260), releasing at (150,230) clicks while (150,270) only
     * resets the visuals. In every unblocked case, pressed and touchCount end as false and 0.
     */
    public void endTouch(int action, int pointerID, int pointerCount, int rawX, int rawY, MotionEvent event) {
        HuntTrigger.logTrigger("touchesEndedByEventParams");
        if (!isInputBlocked()) {
            releasePointer();
            if (!pressed || (!multiTouchAllowed && multiTouchPending) || (!multiTouchAllowed && pointerCount > 1)) {
                pressed = false;
                setTouchCount(0);
                invalidate();
            } else {
                pressed = false;
                setTouchCount(0);
                invalidate();
                if (pressFrame.contains(rawX, rawY)) {
                    if (delegate != null && pressMode == 0 && RootViewController.isNotViewChanging()) {
                        // A button matching the active tutorial key resumes the tutorial script
                        // before its own click is delivered.
                        if (activeKey != null && activeKey.equals(tutorialKey)) {
                            EventScriptView.getInstance().resumeFromTutorial();
                        }
                        notifyClick(event);
                    }
                }
            }
            // The shared capture is cleared only when the last pointer lifts, whichever button
            // claimed it.
            if (pointerCount <= 1)
                capturedPointerId = null;
        }
    }
    /**
     * Unlike the other handlers, this ignores isInputBlocked, so a cancel always clears the press
     * state without a click.
     */
    public void onTouchCancelled(MotionEvent event) {
        HuntTrigger.logTrigger("touchesCancelled");
        pressed = false;
        releasePointer();
        setTouchCount(0);
        invalidate();
    }

    public ImageButtonView withFrame(Rect frame)
    {
        setFrame(frame);
        return this;
    }
    /**
     * Requires FrameLayout params already set; moves the button by margins and keeps its width and
     * height.
     */
    public void setPosition(int x, int y)
    {
        LayoutParams layoutParams = (FrameLayout.LayoutParams)getLayoutParams();
        layoutParams.gravity = Gravity.LEFT;
        layoutParams.setMargins(x, y, layoutParams.width + x, layoutParams.height + y);
        setLayoutParams(layoutParams);
    }
    /**
     * Computed from margins and size, e.g. leftMargin 30 and width 200 give cx 130; it is (0,0)
     * without params.
     */
    public Point getCenter()
    {
        int cx = 0;
        int cy = 0;
        LayoutParams lp = (LayoutParams) getLayoutParams();
        if (lp != null)
        {
            cx = lp.leftMargin + lp.width / 2;
            cy = lp.topMargin + lp.height / 2;
        }
        return new Point(cx, cy);
    }
    /**
     * Handles FrameLayout or LinearLayout params, and any other params type throws
     * ClassCastException; e.g. margins (30,40) with size 200x60 give (30,40,230,100).
     */
    public Rect getRect()
    {
        int i = 0, j = 0, k = 0, l = 0;
        if (getLayoutParams() instanceof LayoutParams)
        {
            LayoutParams lp = (LayoutParams) getLayoutParams();
            if (lp != null)
            {
                i = lp.leftMargin;
                j = lp.topMargin;
                k = lp.width;
                l = lp.height;
            }
        }
        else
        {
            LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) getLayoutParams();
            if (lp != null)
            {
                i = lp.leftMargin;
                j = lp.topMargin;
                k = lp.width;
                l = lp.height;
            }
        }
        return new Rect(i, j, i + k, j + l);
    }
    /**
     * Only "back" acts: it fires the click as a release would, skipping touch state and the
     * activeKey block but not interactionEnabled. It returns false only for "back" on a hidden
     * button or with interaction off, and true for every other case.
     */
    public boolean handleCommand(String cmd) {
        if (cmd.equals("back")) {
            if (getVisibility() != View.VISIBLE || !interactionEnabled) {
                return false;
            } else if (delegate != null && RootViewController.isNotViewChanging()) {
                if (activeKey != null && activeKey.equals(tutorialKey)) {
                    EventScriptView.getInstance().resumeFromTutorial();
                }
                notifyClick(null);
            }
        }
        return true;
    }
	/**
	 * A TitleWebView parent takes precedence and receives the event, which may be null; the
	 * delegate is called only when the parent is anything else.
	 */
	private void notifyClick(MotionEvent event)
    {
        ViewParent parent = getParent();
        if(parent != null && parent instanceof TitleWebView)
        {
            TitleWebView webView = (TitleWebView)parent;
            webView.onButtonEvent(this, event);
        }
        else if(delegate != null)
        {
            delegate.onButtonClicked(this);
        }
	}
    /**
     * Before API 11, a zero-length AlphaAnimation held by fillAfter keeps the alpha; starting it
     * replaces any running animation, such as the press scale.
     */
    @SuppressLint("NewApi")
    public void setAlphaValue(float alpha)
    {
        // API レベル11 未満ではアニメーションで透明度を設定する
        if( android.os.Build.VERSION.SDK_INT < 11 )
        {
            android.view.animation.AlphaAnimation alphaAnimation = new android.view.animation.AlphaAnimation(alpha, alpha);
            alphaAnimation.setDuration(0);
            alphaAnimation.setFillAfter(true);
            startAnimation(alphaAnimation);
        }
        else
        {
            setAlpha(alpha);
        }
    }
}
