/*
 * Plays a bomb blast on a hit area as four stacked image parts with staggered scale, fade and
 * rotation animations, and tests which hunt targets fall inside the blast radius. setTarget
 * centres the effect on a hit area and shows it. playSequence starts every part from one shared
 * timestamp; listener classes in this package show parts 3, 4 and 2 as their animations start and
 * reset everything when the last one repeats. render draws the parts at the stored origin plus a
 * scroll offset. Throughout, layer 0 means shown and layer 4 means hidden.
 */
package jp.co.bellatix.effect.hunt.sequence;

import android.graphics.Point;
import android.graphics.Rect;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.DecelerateInterpolator;

import com.valvirio.guardiancross.lib.ui.LayoutBuilder;
import com.valvirio.guardiancross.lib.ui.SoundScreen;

import jp.co.bellatix.hunt.HuntTarget;
import jp.co.bellatix.hunt.effect.HitArea;
import jp.co.bellatix.hunt.effect.HitAreaState;
import jp.co.bellatix.gl.AlphaFade;
import jp.co.bellatix.gl.AnimSet;
import jp.co.bellatix.gl.GLRotateAnimation;
import jp.co.bellatix.gl.GLScaleAnimation;
import jp.co.bellatix.gl.GLView;
import jp.co.bellatix.gl.TextureShader;

public class HuntBombEffect extends GLView
{
	/**
	 * Top-left corner set by setTarget; render adds the scroll offset to it, so setTarget must run
	 * before render.
	 */
	private Point origin;
	/**
	 * Package-visible so BombStartListener can hide it; isInRange measures distance from its
	 * centre.
	 */
	HitArea target;
	
	/**
	 * Ends up holding effect3's rectangle, which effect4 reuses and setTarget uses to size and
	 * centre the whole effect.
	 */
	private Rect bounds13;
	private HuntBombPart effect1;
	HuntBombPart effect2;
	HuntBombPart effect3;
	HuntBombPart effect4;

	public HuntBombEffect()
	{
		super(new Rect(0, 0, 0, 0));
		LayoutBuilder layout = new LayoutBuilder("i_effect.csv");
		loadParts(layout);
		layout.release();
	}

	public HuntBombEffect(LayoutBuilder layout)
	{
		super(new Rect(0, 0, 0, 0));
		loadParts(layout);
	}

	private void loadParts(LayoutBuilder layout)
	{
		bounds13 = new Rect();

		// The effect and every part start on layer 4 until setTarget, playSequence or a listener
		// sets them to 0.
		setLayerId(4);

		try {
			bounds13 = layout.getRectRounded("hunt_bomb_effect1");
			effect1 = new HuntBombPart(this, bounds13);
			effect1.setBitmap(layout.loadButtonBitmap("hunt_bomb_effect1"), true);
			effect1.setBoundsFromRect(bounds13);
			effect1.setLayerId(4);

			bounds13 = layout.getRectRounded("hunt_bomb_effect2");
			effect2 = new HuntBombPart(this, bounds13);
			effect2.setBitmap(layout.loadButtonBitmap("hunt_bomb_effect2"), true);
			effect2.setBoundsFromRect(bounds13);
			effect2.setLayerId(4);

			bounds13 = layout.getRectRounded("hunt_bomb_effect3");
			effect3 = new HuntBombPart(this, bounds13);
			effect3.setBitmap(layout.loadButtonBitmap("hunt_bomb_effect3"), true);
			effect3.setBoundsFromRect(bounds13);
			effect3.setLayerId(4);

			// effect4 reuses effect3's bitmap and rectangle; playSequence turns it 90 degrees so
			// it shows the same image rotated.
			effect4 = new HuntBombPart(this, bounds13);
			effect4.setBitmap(layout.loadButtonBitmap("hunt_bomb_effect3"), true);
			effect4.setBoundsFromRect(bounds13);
			effect4.setLayerId(4);

			addView(effect1);
			addView(effect3);
			addView(effect4);
			addView(effect2);
		} catch (Exception e) {
			// Load failures are ignored
		}		
	}
	
	public void setTarget(HitArea target)
	{
		// A previous target still in the EFFECTING state is hidden before the new one replaces it.
		if (this.target != null && this.target.isInState(HitAreaState.EFFECTING)) {
			this.target.hide();
		}
		this.target = target;

		// Centres the effect rectangle on the target: a centre of (300, 200) with a 100x80
		// rectangle gives an origin of (250, 160).
		origin = new Point(target.getCenter().x - bounds13.width() / 2,
				target.getCenter().y - bounds13.height() / 2);
		setPositionAndSize(origin.x, origin.y, bounds13.width(),
				bounds13.height());
		setLayerId(0);
	}
	
	
	@Override
	public void release()
	{
		effect1.release();
		effect2.release();
		effect3.release();
		effect4.release();
	}	
	
	
	public void play() {
		playSequence(null);
	}
	
	
	/**
	 * Hides the effect and all four parts; BombEndListener calls this when the last fade repeats.
	 */
	public void reset() {
		setLayerId(4);

		effect1.setLayerId(4);
		effect2.setLayerId(4);
		effect3.setLayerId(4);
		effect4.setLayerId(4);		
	}	
	
	
	
	/**
	 * All parts share tickTime as their start, so each part's start offset alone sets its delay:
	 * part 1 at 0 ms, part 3 at 200, part 4 at 300 and part 2 at 400.
	 */
	public void playSequence(final Runnable onFinish) {
		long tickTime = System.currentTimeMillis();
		SoundScreen.getInstance().playSe("SE80");

		// Part 1: scale up and fade out
		long delay = 0;
		
		AnimSet set1 = new AnimSet();
		GLScaleAnimation scaleAnim1 = new GLScaleAnimation(1.0f, 2.2f, 1.0f, 2.2f,
				Animation.RELATIVE_TO_SELF, 0.5f,
				Animation.RELATIVE_TO_SELF, 0.5f);
		scaleAnim1.setInterpolator(new DecelerateInterpolator());
		scaleAnim1.setDuration(200);
		scaleAnim1.setHoldAtEnd(true);		
		set1.addAnimation(scaleAnim1);
		AlphaFade fadeAnim1 = new AlphaFade(1.0f, 0.0f);
		fadeAnim1.setInterpolator(new AccelerateInterpolator());
		fadeAnim1.setDuration(300);
		fadeAnim1.setHoldAtEnd(true);
		set1.addAnimation(fadeAnim1);
		effect1.startAnimationAt(set1, tickTime);
		// Only part 1 is shown at once. Parts 3, 4 and 2 stay on layer 4 until their listeners'
		// onStart sets them to 0, while HuntBombPart keeps their animations advancing.
		effect1.setLayerId(0);
		
		// Part 3: delayed scale up and fade out
		delay += 200;
		AnimSet set3 = new AnimSet();
		GLScaleAnimation scaleAnim3 = new GLScaleAnimation(1.0f, 1.8f, 1.0f, 1.8f,
				Animation.RELATIVE_TO_SELF, 0.5f,
				Animation.RELATIVE_TO_SELF, 0.5f);
		scaleAnim3.setInterpolator(new DecelerateInterpolator());
		scaleAnim3.setStartOffset(delay);
		scaleAnim3.setDuration(250);
		scaleAnim3.setHoldAtEnd(true);	
		set3.addAnimation(scaleAnim3);
		AlphaFade fadeAnim3 = new AlphaFade(1.0f, 0.0f);
		fadeAnim3.setInterpolator(new AccelerateInterpolator());
		fadeAnim3.setStartOffset(delay);
		fadeAnim3.setDuration(500);
		fadeAnim3.setHoldAtEnd(true);
		// BombStartListener hides the hit area target when this fade starts.
		fadeAnim3.setListener(new BombStartListener(this));
		set3.addAnimation(fadeAnim3);
		effect3.startAnimationAt(set3, tickTime);
		
		// Part 4: same image rotated by 90 degrees
		delay += 100;
		AnimSet set4 = new AnimSet();
		// From and to are both 90, held after a 1 ms duration, so the part stays turned 90 degrees
		// for the rest of the set.
		GLRotateAnimation rotAnim4 = new GLRotateAnimation(90.0f, 90.0f,
				Animation.RELATIVE_TO_SELF, 0.5f,
				Animation.RELATIVE_TO_SELF, 0.5f);
		rotAnim4.setDuration(1);
		rotAnim4.setHoldAtEnd(true);	
		set4.addAnimation(rotAnim4);
		GLScaleAnimation scaleAnim4 = new GLScaleAnimation(1.0f, 2.0f, 1.0f, 2.0f,
				Animation.RELATIVE_TO_SELF, 0.5f,
				Animation.RELATIVE_TO_SELF, 0.5f);
		scaleAnim4.setInterpolator(new DecelerateInterpolator());
		scaleAnim4.setStartOffset(delay);
		scaleAnim4.setDuration(250);
		scaleAnim4.setHoldAtEnd(true);
		set4.addAnimation(scaleAnim4);
		AlphaFade fadeAnim4 = new AlphaFade(1.0f, 0.0f);
		fadeAnim4.setInterpolator(new AccelerateInterpolator());
		fadeAnim4.setStartOffset(delay);
		fadeAnim4.setDuration(500);
		fadeAnim4.setHoldAtEnd(true);
		fadeAnim4.setListener(new BombMidListener(this));
		set4.addAnimation(fadeAnim4);
		effect4.startAnimationAt(set4, tickTime);

		delay += 100;
		AlphaFade shake = new AlphaFade(0.0f, 1.0f);

		// Part 2: fade in and back out while scaling up
		AnimSet set2 = new AnimSet();
		GLScaleAnimation scaleAnim2 = new GLScaleAnimation(1.0f, 2.2f, 1.0f, 2.2f,
				Animation.RELATIVE_TO_SELF, 0.5f,
				Animation.RELATIVE_TO_SELF, 0.5f);
		scaleAnim2.setInterpolator(new DecelerateInterpolator());
		scaleAnim2.setStartOffset(delay);
		scaleAnim2.setDuration(500);
		scaleAnim2.setHoldAtEnd(true);
		set2.addAnimation(scaleAnim2);
		AlphaFade fadeAnim2 = new AlphaFade(0.0f, 1.0f);
		fadeAnim2.setInterpolator(new DecelerateInterpolator());
		fadeAnim2.setStartOffset(delay);
		fadeAnim2.setDuration(500);
		// This fade's onRepeat, not onEnd, is what makes BombEndListener reset the effect and run
		// onFinish, ending the sequence.
		fadeAnim2.setRepeatMode(2);
		fadeAnim2.setRepeatCount(1.0f);
		fadeAnim2.setHoldAtEnd(true);
		fadeAnim2.setListener(new BombEndListener(this, onFinish));
		set2.addAnimation(fadeAnim2);
		effect2.startAnimationAt(set2, tickTime);
	}	
	
	
	
	//-------------------------------------------------------------------------
	// HUNT BOMB EFFECTS
	//
	public void render(TextureShader shader, Point scroller, Rect cameraPort) {
		// If this part is showing
		if (0 == getLayerId()) {
			// Culling box example: x=100 with an active width of 50 spans 50 to 200, one width
			// before the draw point and two widths after it.
			int x = origin.x + scroller.x;
			int y = origin.y + scroller.y;

			Rect myRect = new Rect(x - getActiveSize().getWidth(), y - getActiveSize().getHeight(),
					x + getActiveSize().getWidth() * 2, y + getActiveSize().getHeight() * 2);

			shader.useProgram();

			// Only render if we intersect the camera
			if (Rect.intersects(myRect, cameraPort)) {
				// All four parts are drawn at the same point; hidden parts only advance their
				// animation inside HuntBombPart.drawWithShader.
				effect1.drawAt(shader, x, y);
				effect2.drawAt(shader, x, y);
				effect3.drawAt(shader, x, y);
				effect4.drawAt(shader, x, y);
			}
		}
	}
	
	
	
	//---------------------------------------------------------------------
	// HUNT TARGET RANGE
	//
	
	public boolean isInRange(HuntTarget t) {
		// Targets with hp of 0 or below are never in range.
		if (t.currentHp <= 0) return false;
		
		float dx = t.getCenter().x - target.getCenter().x;
		float dy = t.getCenter().y - target.getCenter().y;
		float dist = (float) Math.sqrt(dx*dx + dy*dy);
		// In range when the distance between centres is under three times the hit area's width:
		// width 40 gives a radius of 120, so 119 counts and 120 does not. The target field must
		// already be set by setTarget.
		if (target.getBounds().width()*3 > dist) return true;
		return false;
	}

}
