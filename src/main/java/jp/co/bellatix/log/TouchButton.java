/*
 * A GL-drawn button with optional text and ruby labels, press tracking, and a scale animation on
 * its label. Touches arrive through onInterceptTouch, which hit-tests the pointer against the
 * button's accumulated position and size, then routes to onTouchDown, onTouchMove, onTouchEnd or
 * onTouchCancel. Those extract the pointer id and call the matching handle method. The down, move
 * and up handlers do nothing while play() reports another active key or disabled interaction.
 * Buttons share one captured pointer through ImageButtonView.capturedPointerId, which is claimed
 * on press and freed on release or cancel.
 */
package jp.co.bellatix.log;

import android.graphics.PointF;
import android.graphics.Rect;
import android.os.Build;
import android.view.MotionEvent;

import com.valvirio.guardiancross.lib.ui.ImageButtonView;
import com.valvirio.guardiancross.lib.ui.SoundScreen;

import jp.co.fentevan.payment.EventScriptView;
import jp.co.fentevan.payment.RootViewController;
import jp.co.bellatix.gl.GLEffects;
import jp.co.bellatix.gl.GLScaleAnimation;
import jp.co.bellatix.gl.GLView;
import jp.co.bellatix.gl.Size;
import jp.co.bellatix.gl.TextSprite;
import jp.co.bellatix.gl.TextureShader;
import jp.co.bellatix.hunt.HuntTrigger;

public class TouchButton extends GLView {

    /*********************************************************************************
     * '
     * CONSTANTS
     *
     *   '.  *    +    .       *   . '    .   *.    .   +   .        . *  '
     * *  '.    .    * .           .      .  *   . * .      *   '   *   .
     *   *.  .     .  * .  '  * .      *     . .  '.    .    * .     .   '
     * .     +    . *   . +    .    .    .    *    .     +    .   '  * .
     *         .        .   *   .  ' .    .   . * .        .   *' .  '  +  .
     * *     .     .   +     .   *     * .     .    . *     .   *   .   *.
     *********************************************************************************
     */
    private static final String	TAG	= TouchButton.class.getSimpleName();

    /* MOTION_EVENT ACTION POINTERS */
    private Integer pointerId;
    /**
     * Set when a press began while another pointer already held the shared capture. Such a press
     * fires no tap on release unless allowMultiTouch is true.
     */
    private boolean secondaryPointer;

    private Rect tempRect = new Rect();

    /**
     * Scale the label animates to while pressed. A value of exactly 1.0 turns off the animation in
     * setState.
     */
    private float pressedScale;

    /*
     *     .' *.     .'      .   *        .        .     __D_E_C_L_.            .
     *                 .     *.             .      .   .' E_L_A_R_A_T_I_O_N S .
     */
    private boolean			pressed			= false;
    /**
     * Only its width and height are updated, in setBoundsFromRect; its left and top stay 0. It is
     * nulled by release.
     */
    private Rect			bounds11		= new Rect(0, 0, 0, 0);
    /**
     * Copy of the bounds taken at press time. In clickMode 0, the release point must fall inside
     * it for the tap to fire.
     */
    private Rect			pressRect		= new Rect(0, 0, 0, 0);
    /**
     * Drives the label's scale animation; setState does nothing when the new value equals the
     * current one.
     */
    private int				state;
    private GLView			label			= null;
    private GLView			subLabel		= null;
    //バッジ用
    private GLView			badge			= null;

    private OnTouchListener		listener;

    private int		clickMode;
    private boolean	allowMultiTouch;

    private TextSprite		sprite;

    /**
     * Compared with ImageButtonView.activeKey in play() and handleUp. While an active key is set,
     * a button whose key differs or is null is blocked.
     */
    private String			key;

    /*
     *     .' *.      .'       .   *'   .    .   .        .*  .  .    .    *.
     *       .     ' .     .    .   *  . T_HE .     *  '     *  .  .     .'
     *        *.   '.   *    .     '* M_E_T_H_O_D  S     .   *  .     *     .    .
     */

    /**
     * @param r - button rect
     * @param text - button text
     */
    public TouchButton(	Rect r, String text ) {
    	// The base view gets the rect first, then setup lays out state and labels.
    	super(r);
        setup(r, text, null);        
    }

    /**
     * Both labels are sized to cover the whole button at local origin (0,0). Exceptions from
     * creating them are printed and swallowed, so the button can end up with no label.
     */
    protected void setup(Rect r, String text, String rubyText) {
        pressedScale = 1.2f;
        // 0 = fire on release, 1 = fire on press
        clickMode = 0;
        // 0 = released, 1 = touched
        state = 0;
        allowMultiTouch = false;

        // Runs before the labels exist, so it sizes only this view and any sprite.
        setBoundsFromRect(r);

        try {
	        if ( text != null ) {
	            label = new GLView(text);
	            label.setBoundsFromRect( new Rect(0, 0, r.width(), r.height()) );
                addView( label );
	        }
	        if ( rubyText != null ) {
	            subLabel = new GLView(rubyText);
	            subLabel.setBoundsFromRect( new Rect(0, 0, r.width(), r.height()) );
                addView( subLabel );

                subLabel.setLayerId(4);
	        }
		} catch (Exception e) {
			e.printStackTrace();
		}
    }

    @Override
    public void release() {
    	// Unregisters from the root touch handler first, so no further events reach the button
    	// while its children are being released.
    	RootViewController.getInstance().getTouchHandler().removeTarget( this );
    	removeAllViews();
    	listener = null;
    	sprite = null;
    	
    	if ( label != null ) {
    		label.release();
    		label = null;
    	}
    	
    	if ( subLabel != null ) {
    		subLabel.release();
    		subLabel = null;
    	}
    	
    	if ( badge != null ) {
    		badge.release();
    		badge = null;
    	}
    	
    	// With bounds11 nulled, setBoundsFromRect must not be called with a non-null rect after
    	// release.
    	bounds11 = null;
    }
    /*
     *! *.     +     *   .     +   .   '     . *       .  .   *  .' .       .        .
     * - - -  B_U_T_T_O_N S T_A_T_E - - - .  +  +.  .    '  .+   ' *   +        '  .
     *.. _   . . _ _    .  _ _'. _     .      _    . _   _ _ .  _ _' .   .   '    * .
     */
    @Override
    public void setBoundsFromRect(Rect rect) {
    	super.setBoundsFromRect(rect);
    	if (rect != null) {
    		// Keeps bounds11's origin and copies only the new width and height.
    		bounds11.right = bounds11.left + rect.width();
    		bounds11.bottom = bounds11.top + rect.height();

    		// A sprite without bounds gets a 10px inset on each side; a 200x60 rect gives the
    		// sprite (10, 0, 190, 60).
    		if ((sprite != null) && (sprite.getBounds() == null)) {
    			int width = rect.width();
    			width -= 20;

    			int height = rect.height();

    			sprite.setBoundsFromRect(new Rect(10, 0, 10 + width, height));
    		}
    	}
    }

    public void setListener(OnTouchListener l) {
    	listener = l;
    }

    /**
     * The animation is created for this button but started on the label, so without a label
     * nothing animates. A new state of 0 or less scales back to 1.0; anything above 0 scales to
     * pressedScale.
     */
    protected void setState(int new_state) {
		if (state != new_state)
		{
			state = new_state;

	    	if (pressedScale != 1.0f) {
	    		GLScaleAnimation anim = null;
	    		if (state <= 0) {
	    			anim = GLEffects.createScale(this, 0.1f, 1.0f, 1.0f);
	    		} else {
	    			anim = GLEffects.createScale(this, 0.1f, pressedScale, pressedScale);
	    		}
	    		
	    		if (anim != null && label != null) {
	    			label.startAnimation(anim);
	    		}
	    	}
		}
    }

	@Override
	public void drawWithShader(TextureShader shader, float[] parentMatrix, float alphaDepth) {
		super.drawWithShader(shader, parentMatrix, alphaDepth);
	}

    /**
     * Returns true when the button is blocked, which stops the down, move and up handlers. For
     * example, activeKey "A" with key "B" gives true; activeKey "A" with key "A" and interaction
     * enabled gives false.
     */
    public boolean play() {
    	// もしこのキーをアクティブにした際に、既にアクティブキーが存在していて有効状態であれば、そのアクティブキーを優先させる
    	return ((ImageButtonView.activeKey != null) && ( !ImageButtonView.activeKey.equals(key)) ) || (!ImageButtonView.interactionEnabled );
    }
    
    /****************************************************************************
     * *' .   *  ' .  .+.  * .  '      .    *.  .' .   *    *. .    .'   ' .    *.
     *    .  .'    * .     *  .   T_O_U_C_H   E_V_E_N_T  .    *   .      *..
     *  . .'.   *  . .  *.     .     *. .    .     .  ' .   '.  *   '.    .
     ****************************************************************************/
	@Override
	public boolean onInterceptTouch(MotionEvent event) {
        final int action = event.getAction();
        final int actionCode = action & MotionEvent.ACTION_MASK;
        // The high byte of the action is the pointer index. ACTION_POINTER_DOWN for the second
        // finger is 0x0105, which gives index 1; plain DOWN, UP and MOVE give 0.
        final int eventIndex = action >> MotionEvent.ACTION_POINTER_ID_SHIFT;

        pointerId = event.getPointerId(
                (action & MotionEvent.ACTION_POINTER_ID_MASK)
                        >> MotionEvent.ACTION_POINTER_ID_SHIFT);
        
        
        // Hit-testing happens only on layer 0, while the button is enabled and has alpha above 0.
        // Otherwise a pressed button is reset to released, and the shared capture is cleared.
        if (getLayerId() == 0 && isEnabled() && !(getAlpha() <= 0.0f)) {

        	int x = (int) event.getX(eventIndex);
        	int y = (int) event.getY(eventIndex);

        	Rect newRect = new Rect();
        	PointF pt = new PointF();
        	// The rect is built from the accumulated position plus customSize, falling back to
        	// defaultSize when customSize is null.
        	accumulatePosition(pt);

        	newRect.left = (int) pt.x;
        	newRect.top = (int) pt.y;
        	Size sz = (customSize != null) ? customSize : defaultSize;
        	newRect.right = newRect.left + sz.getWidth();
        	newRect.bottom = newRect.top + sz.getHeight();

        	if (newRect.contains(x, y)) {
        		if (Build.VERSION.SDK_INT >= 5) {
        			event.getPointerId(eventIndex);
        		}
        		switch (actionCode) {
        		case MotionEvent.ACTION_DOWN:
        		case MotionEvent.ACTION_POINTER_DOWN:
        			onTouchDown(event);
        			break;
        		case MotionEvent.ACTION_UP:
        		case MotionEvent.ACTION_POINTER_UP:
                    onTouchEnd(event);
                    break;
        		case MotionEvent.ACTION_MOVE:
        			onTouchMove(event);
        			break;
        		case MotionEvent.ACTION_CANCEL:
        			onTouchCancel(event);
        			break;
        		default:
                    break;
        		}
        	} else if (pressed) {
                onTouchCancel(event);        		
        	}
        } else if (state > 0) {
        	//	disabled
        	pressed = false;
        	ImageButtonView.capturedPointerId = null;
        	secondaryPointer = false;
        	pointerId = null;
        	setState(0);
        }
        
        // Returns false on every path.
        return false;
    }
	
	/**
	 * The first button to claim takes the shared capture for its pointer. Any button claiming
	 * while the capture is held is marked secondary.
	 */
	public void claimPointer() {
		if (ImageButtonView.capturedPointerId == null) {
			ImageButtonView.capturedPointerId = pointerId;
    		secondaryPointer = false;
		} else {
    		secondaryPointer = true;
		}
	}
	
	/**
	 * The shared capture is cleared only when it holds this button's pointer id; the id stored by
	 * this button is dropped in every case.
	 */
	public void releasePointer() {
		if ((ImageButtonView.capturedPointerId != null) && ImageButtonView.capturedPointerId.equals(pointerId)) {
			ImageButtonView.capturedPointerId = null;
			if (state <= 1) {
				secondaryPointer = false;
			}
		}
		pointerId = null;
	}
	
	@Override
	public void onTouchDown(MotionEvent event) {
		super.onTouchDown(event);
		
		int id = event.getPointerId(
				(event.getAction() & MotionEvent.ACTION_POINTER_ID_MASK)
						>> MotionEvent.ACTION_POINTER_ID_SHIFT);
		
		handleDown(event, event.getAction(), id, event.getPointerCount(), (int) event.getX(), (int) event.getY());
	}
    
	public void handleDown(MotionEvent event, int action, int id, int count, int bx, int by) {
		// A press claims the pointer and records pressRect. In clickMode 1, it also plays the
		// sound and fires the listener at once, provided no view change is in progress.
		if (!play()) {
			claimPointer();
			
            pressed = true;
            pressRect.set(getBounds());
            setState(1);
            if ((listener != null) && (clickMode == 1)) {
		        if(RootViewController.isNotViewChanging()){
		            //SEを鳴らす
		        	SoundScreen.getInstance().playSe("SE7");
		            listener.onTap(this, event);
		        }
            }
		}
	}
	
	@Override
	public void onTouchMove(MotionEvent event) {
		super.onTouchMove(event);
		
		int id = event.getPointerId(
				(event.getAction() & MotionEvent.ACTION_POINTER_ID_MASK)
						>> MotionEvent.ACTION_POINTER_ID_SHIFT);

		handleMove(event.getAction(), id, event.getPointerCount(), (int) event.getRawX(), (int) event.getRawY());
	}

	public void handleMove(int action, int id, int count, int bx, int by ) {
		if (!play()) {
			// The state follows whether the raw point is inside getBounds(): leaving drops the
			// state to 0 and re-entering restores 1, without ending the press.
			boolean pressing = getBounds().contains(bx, by);        		

			int new_state = pressing ? 1 : 0;
			
			if (new_state != state) {
				setState(new_state);
			}
		}
	}
	

	@Override
	public void onTouchEnd(MotionEvent event) {
		super.onTouchEnd(event);
		
		int action = event.getAction();

		int id = event.getPointerId(
				(action & MotionEvent.ACTION_POINTER_ID_MASK)
						>> MotionEvent.ACTION_POINTER_ID_SHIFT);
		
		handleUp(event, action, id, event.getPointerCount(), (int) event.getRawX(), (int) event.getRawY());
	}
	
	public void handleUp(MotionEvent event, int action, int pointerId, int pointerCount, int bx, int by) {
		
    	// Logging
    	HuntTrigger.logTrigger("touchesEndedByEventParams");

		if (!play()) {
			releasePointer();
			
			// The tap path requires an active press, plus either allowMultiTouch or a primary
			// pointer with at most one pointer in the event. For example, lifting one of two
			// fingers (pointerCount 2) goes to the else branch unless multi-touch is allowed.
			if (pressed && (allowMultiTouch || !(secondaryPointer)) && (allowMultiTouch || pointerCount <= 1)) {
	            pressed = false;
            
	            setState(0);

	            // The tap fires only for a release inside pressRect, with a listener, in clickMode
	            // 0, and with no view change in progress. If this button is the active key, the
	            // tutorial resumes before the listener runs.
	            if (pressRect.contains(bx, by) && listener != null && clickMode == 0
	            		&& RootViewController.isNotViewChanging()) {
	            	if (ImageButtonView.activeKey != null && ImageButtonView.activeKey.equals(key)) {
	            		EventScriptView.getInstance().resumeFromTutorial();
	            	}
	            	listener.onTap(this, event);
	            }
			} else {
				// The press is ended without a tap.
				pressed = false;
				setState(0);
			}
		}
	}

	@Override
	public void onTouchCancel(MotionEvent event) {
		super.onTouchCancel(event);
		
		// Unlike the handle methods, cancel runs even when play() reports the button as blocked.
		pressed = false;
		
		releasePointer();

		setState(0);
	}

}
