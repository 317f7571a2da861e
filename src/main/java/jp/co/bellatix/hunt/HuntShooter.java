/*
 * Runs the hunt screen's rifle: scope aiming, firing, ammo and cooldown, hit checks against
 * targets, hit areas, bubbles and the bonus gimmick, and the shot and energy visuals. Input calls
 * fire or fireAt, which set shotPos, a 400 ms cooldown and the shot animation; update then counts
 * the cooldown down and resolves the pending shot through checkHits once 200 ms or less remain.
 * Most game state lives on the shared HuntRenderer and is read and written here directly. release
 * disposes the GL views and nulls the fields the other methods use.
 */
package jp.co.bellatix.hunt;

import android.graphics.Point;
import android.graphics.Rect;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.widget.FrameLayout;

import com.valvirio.guardiancross.lib.Android.AndroidUtil;
import com.valvirio.guardiancross.lib.ui.LayoutBuilder;
import com.valvirio.guardiancross.lib.ui.ResourceDownloader;
import com.valvirio.guardiancross.lib.ui.SoundScreen;
import jp.co.bellatix.gl.AlphaFade;
import jp.co.bellatix.gl.GLRenderer;
import jp.co.bellatix.gl.GLView;
import jp.co.bellatix.gl.Recyclable;
import jp.co.bellatix.gl.TextureShader;
import jp.co.bellatix.log.GlUtils;
import jp.co.bellatix.effect.hunt.sequence.HuntBombEffect;
import jp.co.bellatix.effect.hunt.sequence.HuntExplosionEffect;
import jp.co.bellatix.hunt.effect.HitArea;
import jp.co.bellatix.hunt.effect.HitAreaState;
import jp.co.bellatix.hunt.effect2.BubbleState;
import jp.co.bellatix.hunt.effect2.HuntBubble;

final class HuntShooter implements Recyclable
{
	final HuntRenderer screen;
	
	/**
	 * Shots left, from 0 to 5 in normal play; -1 marks that the empty-magazine reload sound has
	 * already played.
	 */
	int ammo;
	/**
	 * Set by fire and cleared by update when it resolves the shot; volatile so a write on one
	 * thread is seen on another.
	 */
	private volatile boolean pendingShot;
	/**
	 * True while the current shot is auto-aimed; checkHits returns it, and while it stays true
	 * update fires follow-up auto shots.
	 */
	private volatile boolean autoShot;
	private Point shotPos;
	private Point scopeOffset;
	/**
	 * Milliseconds until the next shot: 400 after fire, counted down by update, then parked at
	 * Long.MIN_VALUE so the end-of-cooldown step runs once.
	 */
	private long cooldownMs;
	/**
	 * Milliseconds since the last startShotAnimation; it starts at 10000 so drawShotEffect draws
	 * nothing before the first shot.
	 */
	private long shotTimer;
	/**
	 * Tracer path: effectPos moves from effectEnd, offset right and down from the shot point, to
	 * effectStart, the shot point itself.
	 */
	private Point effectPos;
	private Point effectEnd;
	private Point effectStart;
	private Point effectStep;
	private GLView shotEffect1;
	private Rect shotRect;
	private DecelerateInterpolator decelerator;
	private AccelerateInterpolator accelerator;
	private float ringAlpha;
	private Point ringCenter;
	private GLView shotEffect2;
	private Rect ringRect;
	private int shotSize;
	private int ringSize;
	private GLView overlay;
	private GLView scopeSprite;
	private GLView energyBg;
	private GLView[] energyPieces;
	private Point scopePoint;
	/**
	 * Heights of the two shot images in i_effect.csv, used as the size unit for the tracer and the
	 * ring.
	 */
	private int shotHeight1;
	private int shotHeight2;
	/**
	 * Auto-aim target kept between shots; selectTarget keeps it while it has visible HP and is
	 * drawable, and a manual shot clears it.
	 */
	private HuntTarget lockedTarget;
	/**
	 * Scope mask rectangle; scopeX and scopeY are its top-left, and adding scopeOffset (half its
	 * size) gives the aim centre.
	 */
	Rect scopeBounds;
	int scopeX;
	int scopeY;
	
	
	public HuntShooter(HuntRenderer screenManager, LayoutBuilder layout, Rect bounds, GLRenderer renderer)
	{
		screen = screenManager;
		ammo = 5;
		pendingShot = false;
		autoShot = false;
		shotPos = new Point();
		scopeOffset = new Point();
		shotTimer = 10000;
		effectPos = new Point();
		effectEnd = new Point();
		effectStart = new Point();
		effectStep = new Point();
		shotRect = new Rect();
		decelerator = null;
		accelerator = null;
		ringCenter = new Point();
		ringRect = new Rect();
		scopeX = 0;
		scopeY = 0;
		scopePoint = new Point(0, 0);
		// The views below are created between the scene's beginOpacityMode and endOpacityMode
		// calls.
		renderer.getScene().beginOpacityMode();
		// The mask view is built only to read its layout params as a Rect.
		scopeBounds = AndroidUtil.toRect((FrameLayout.LayoutParams) ((FrameLayout) layout.createView("hunt_scope_mask")).getLayoutParams());
		scopeOffset = new Point(scopeBounds.width() / 2, scopeBounds.height() / 2);
		decelerator = new DecelerateInterpolator();
		accelerator = new AccelerateInterpolator();
		LayoutBuilder effectsLayout = new LayoutBuilder("i_effect.csv");
		shotEffect1 = effectsLayout.createGLImageView("hunt_shot1");
		shotEffect2 = effectsLayout.createGLImageView("hunt_shot2");
		shotHeight1 = ((FrameLayout.LayoutParams) ((FrameLayout) effectsLayout.createView("hunt_shot1")).getLayoutParams()).height;
		shotHeight2 = ((FrameLayout.LayoutParams) ((FrameLayout) effectsLayout.createView("hunt_shot2")).getLayoutParams()).height;
		scopeSprite = layout.createGLImageView("hunt_scope");
		energyBg = layout.createGLImageView("hunt_energy_bg");
		energyPieces = new GLView[5];
		
		for (int i = 0; i < 5; i++)
		{
			// Fills from the back: i=0 loads hunt_energy_piece5 into index 4 and i=4 loads piece1
			// into index 0, so index k holds piece k+1.
			energyPieces[5 - i - 1] = layout.createGLImageView(GlUtils.formatLocalized("hunt_energy_piece%d", 5 - i));
		}
		
		renderer.getScene().endOpacityMode();
	}
	
	/**
	 * Disposes each GL view the constructor made; overlay is only nulled, as it arrives through
	 * setOverlay.
	 */
	@Override
	public void release()
	{
		shotPos = null;
		scopeOffset = null;
		effectPos = null;
		effectEnd = null;
		effectStart = null;
		effectStep = null;
		GlUtils.disposeSafely(shotEffect1);
		shotEffect1 = null;
		shotRect = null;
		decelerator = null;
		accelerator = null;
		ringCenter = null;
		GlUtils.disposeSafely(shotEffect2);
		shotEffect2 = null;
		ringRect = null;
		scopeBounds = null;
		GlUtils.disposeSafely(scopeSprite);
		scopeSprite = null;
		GlUtils.disposeSafely(energyBg);
		energyBg = null;
		
		for (int i = 0; i < energyPieces.length; i++)
		{
			GlUtils.disposeSafely(energyPieces[i]);
			energyPieces[i] = null;
		}
		
		scopePoint = null;
		overlay = null;
	}
	
	/**
	 * Per-frame step, times in milliseconds. While targets wait and screen.state is 1 it only
	 * starts the card-get sequence; otherwise it updates the lock-on marker, the snowman
	 * countdown, the shot cooldown and the pending bomb.
	 */
	public void update(long deltaTime, long currentTime)
	{

		if (screen.pendingTargets.size() > 0 && screen.state == 1)
		{
			screen.beginCardGet();

		} else
		{
			boolean isMirageHit = false;
			HuntTarget[] enemies = screen.targets.targets;

			// Aim centre: scope top-left plus half the scope size.
			Point centerPoint = new Point(this.getScopePosition().x + this.getScopeOffset().x, this.getScopePosition().y + this.getScopeOffset().y);

			// check whether an enemy is under the scope

			for (HuntTarget e : enemies)
			{
				if (e != null && e.getBounds() != null)
				{ 
					// Uses a radius of 0.27 of the target width, a little under the 0.30 that
					// checkHits uses for an actual hit.
					isMirageHit |= e.isNear(centerPoint, e.getBounds().width() * .27f);
				}
			}

			// check if player is clipping a hitarea
			if (screen.hitMarks != null)
			{
				for (HitArea e : screen.hitMarks)
				{
					if (!e.isInState(HitAreaState.INVISIBLE))
					{
						// Circular test: inside when the distance is below half the area's width.
						double d = screen.distanceToPoint(e.getCenter());
						if (e.getBounds().width() * 0.5f > d) {
							isMirageHit = true;
							break;
						}
					}
				}
			}

			// check if player is clipping a bubble
			if (screen.bubbles != null)
			{
				for (HuntBubble e : screen.bubbles)
				{
					if (BubbleState.isPopped(e.play()))
					{
						double d = screen.distanceToPoint(e.getCenter());
						if (e.getBounds().width() * 0.5f > d) {
							isMirageHit = true;
							break;
						}
					}
				}

			}
			
			// counts down after the snowman has been defeated
			if (screen.bonusGimmick != null && screen.snowmanDefeated)
			{
				screen.snowmanTimer -= deltaTime;
				
				if (screen.snowmanTimer <= 0)
				{
					endSnowmanEvent();
					screen.snowmanDefeated = false;
				}
			}
			
			// report whether something is under the scope
			if (isMirageHit)
			{
				screen.setLockonVisible(true);
			} else
			{
				screen.setLockonVisible(false);
			}
			
			// Cooldown running: the shot resolves once 200 ms or less remain, about 200 ms after
			// fire set 400.
			if (cooldownMs > 0)
			{
				cooldownMs -= deltaTime;
				if ((pendingShot == true || autoShot == true) && cooldownMs <= 200)
				{
					pendingShot = false;
					// While time is stopped the shot is dropped and the auto chain ends without
					// applying a hit.
					if (!screen.isTimeStopped()) {
						
						// A true result means the chain goes on; the follow-up shot is auto-aimed
						// and passes false for decrementAmmo, so chained shots cost no ammo.
						if (checkHits(screen.targets.targets)) {
							this.fire(this.getScopePosition(), true, false);
						}
						screen.targets.startCooldown();
					} else {
						autoShot = false;
					}
				}
			} else if (!screen.bombTriggered && cooldownMs != Long.MIN_VALUE)
			{
				// Blocks this branch until fire sets a new cooldown, so the buttons are re-enabled
				// or the reload sound played only once.
				cooldownMs = Long.MIN_VALUE;
				
				if (ammo > 0)
				{ 
					
					if (screen.shotButton != null)
					{
						screen.shotButton.setEnabled(true);
					}
					
					if (screen.autoShotButton != null)
					{
						screen.autoShotButton.setEnabled(true);
					}
					
				} else if (ammo == 0)
				{
					// -1 keeps the ammo == 0 case from matching again.
					ammo = -1;
					screen.playRifleReload();
				}
			}
			
			if (!screen.isTimeStopped() && screen.bombTriggered)
			{
				// The bomb is checked against wall-clock time, not deltaTime: its damage lands 400
				// ms after checkHits armed it, and not while time is stopped.
				if ((screen.bombTriggeredAt + 400) < System.currentTimeMillis()) {
					checkMirageHits();
					screen.bombTriggered = false;
				}
			}
			
			// drawShotEffect reads this timer to choose its phase.
			shotTimer += deltaTime;
		}
	}
	
	public void draw(TextureShader shader, float[] projMatrix, float parentAlpha, int paddingX, int paddingY,
            boolean isVisible)
	{
		// overlay has to be set through setOverlay before a visible draw.
		if (isVisible)
		{
			overlay.draw(shader, projMatrix, 1.0f);
			scopeSprite.draw(shader, projMatrix, 1.0f);
		}
		
		drawEnergy(shader, projMatrix, parentAlpha, paddingX, paddingY);
	}
	
	public void drawEnergy(TextureShader shader, float[] projMatrix, float parentAlpha, int paddingX, int paddingY)
	{
		energyBg.draw(shader, projMatrix, 1.0f);
		
		// Draws pieces 1 to ammo, e.g. ammo 3 draws indices 0 to 2; ammo 0 or -1 draws none.
		for (int i = 0; i < ammo; i++)
		{
			energyPieces[i].draw(shader, projMatrix, 1.0f);
		}
	}
	
	public boolean isReady()
	{
		return ammo > 0 && cooldownMs <= 0;
	}
	
	/**
	 * Manual shots need ammo and a finished cooldown, auto shots skip that check, and both are
	 * refused while a bomb is armed. On success it sets shotPos and a 400 ms cooldown, spends one
	 * ammo if asked, starts the effect and disables the shot buttons until update re-enables them.
	 */
	public boolean fire(Point targetPosition, boolean isAutoShot, boolean decrementAmmo)
	{
		boolean result = false;
		
		if ((isReady() || isAutoShot) && !screen.bombTriggered)
		{
			GlUtils.logInfo("autoshot", "fire");
			
			if (isAutoShot)
			{
				GlUtils.logInfo("autoshot", "autoshot");

				// With no live target the auto shot returns false before any state changes.
				Point selectedTarget = selectTarget(targetPosition);
				
				if (lockedTarget != null && selectedTarget != null)
				{
					GlUtils.logInfo("autoshot", "selected");
					// Scrolls the viewport so the chosen target is centred in the view.
					screen.viewport.setContentOffset(selectedTarget.x - GLRenderer.getViewRect().width() / 2, selectedTarget.y - GLRenderer.getViewRect().height() / 2);
					shotPos.x = selectedTarget.x;
					shotPos.y = selectedTarget.y;
				} else
				{
					return false;
				}
				
			} else
			{
				lockedTarget = null;
				// targetPosition is the scope top-left, so adding the offset aims at the scope
				// centre.
				shotPos.x = targetPosition.x + scopeOffset.x;
				shotPos.y = targetPosition.y + scopeOffset.y;
			}
			
			pendingShot = true;
			autoShot = isAutoShot;
			cooldownMs = 400;
			
			if (decrementAmmo)
			{
				ammo--;
			}
			
			startShotAnimation(shotPos);
			screen.playMuzzleFlash();
			screen.shotButton.setEnabled(false);
			
			if (screen.autoShotButton != null)
			{
				screen.autoShotButton.setEnabled(false);
			}
			
			result = true;
		}
		
		return result;
	}

	/**
	 * Keeps the locked target while it is alive and drawable; otherwise locks the live, drawable
	 * target nearest the scope centre by straight-line distance. Returns that target's centre, or
	 * null when none qualifies.
	 */
	private final Point selectTarget(Point targetPosition) {
		Point selectedTarget = null;
		float shootPositionX = targetPosition.x + scopeOffset.x;
		float shootPositionY = targetPosition.y + scopeOffset.y;

		GlUtils.logInfo("autoshot", "select target");

		if (lockedTarget != null && lockedTarget.getVisibleHp() > 0 && lockedTarget.isDrawable()) {
			selectedTarget = lockedTarget.getCenter();
		} else {
			HuntTarget closestEnemy = null;
			float minimumDistance = 0f;
			for (HuntTarget enemy : screen.targets.targets) {
				if (enemy != null) {
					if (enemy.getVisibleHp() > 0 && enemy.isDrawable()) {
						GlUtils.logInfo("autoshot", "target (" + enemy.getCenter().x + ", " + enemy.getCenter().y + ")");
						float vector_x = enemy.getCenter().x - shootPositionX;
						float vector_y = enemy.getCenter().y - shootPositionY;
						float distance = (float) Math.sqrt((vector_x*vector_x) + (vector_y*vector_y));
						// The null check lets the first candidate win despite the starting minimum
						// of 0.
						if (closestEnemy == null || distance < minimumDistance) {
							minimumDistance = distance;
							closestEnemy = enemy;
						}
					}
				}
			}

			lockedTarget = closestEnemy;
			if (lockedTarget != null) {
				GlUtils.logInfo("autoshot", "selected (" + lockedTarget.getCenter().x + ", " + lockedTarget.getCenter().y + ")");
				selectedTarget = lockedTarget.getCenter();
			}
		}

		return selectedTarget;
	}
	
	public void fireAt(Point targetPosition)
	{
		fire(targetPosition, false, true);
	}
	
	/**
	 * Resets the timer and sizes so drawShotEffect replays from the start; the tracer starts 3 and
	 * 8 shot heights right of and below the target.
	 */
	public void startShotAnimation(Point targetPosition)
	{
		shotTimer = 0;
		effectPos.x = targetPosition.x + shotHeight1 * 3;
		effectPos.y = targetPosition.y + shotHeight1 * 8;
		effectEnd.x = targetPosition.x + shotHeight1 * 3;
		effectEnd.y = targetPosition.y + shotHeight1 * 8;
		effectStart.x = targetPosition.x;
		effectStart.y = targetPosition.y;
		effectStep.x = (targetPosition.x - effectPos.x) / 12 * 3;
		effectStep.y = (targetPosition.y - effectPos.y) / 12 * 3;
		ringCenter.x = targetPosition.x;
		ringCenter.y = targetPosition.y;
		ringAlpha = 255.0f;
		shotSize = 0;
		ringSize = 0;
	}
	
	/**
	 * Two phases, drawn in screen space by adding the padding: below 200 ms a tracer shrinks while
	 * it moves to the shot point; above 200 ms up to 800 ms a ring grows and fades there.
	 */
	public void drawShotEffect(TextureShader shader, float[] projMatrix, float parentAlpha, int paddingX, int paddingY)
	{
		if (shotTimer <= 800)
		{
			if (shotTimer < 200)
			{
				float timeRatio = (shotTimer / 200.0f);
				// Scale runs from 20 shot heights at t=0 down to 0.3 at t=1; with shotHeight1 at
				// 10 that is 200 px shrinking to 3 px.
				shotSize = (int) (shotHeight1 * ((19.7f - (decelerator.getInterpolation(timeRatio) * 19.7f)) + 0.3f));
				// x eases with the accelerator and y with the decelerator, so the path curves;
				// both reach the shot point at t=1.
				effectPos.x = (int) (effectStart.x + ((effectEnd.x - effectStart.x) * (1.0f - accelerator.getInterpolation(timeRatio))));
				effectPos.y = (int) (effectStart.y + ((effectEnd.y - effectStart.y) * (1.0f - decelerator.getInterpolation(timeRatio))));
				
				// Clamps keep the tracer from passing the shot point, since the end point is
				// offset right and down.
				if (effectPos.x <= effectStart.x)
				{
					effectPos.x = effectStart.x;
				}
				
				if (effectPos.y <= effectStart.y)
				{
					effectPos.y = effectStart.y;
				}
				
				// Centres the square on effectPos.
				int screenX = effectPos.x + paddingX - (shotSize / 2);
				int screenY = effectPos.y + paddingY - (shotSize / 2);
				shotRect.left = screenX;
				shotRect.top = screenY;
				shotRect.right = screenX + shotSize;
				shotRect.bottom = screenY + shotSize;
				shotEffect1.setPositionAndSize(shotRect.left, shotRect.top, shotRect.width(), shotRect.height());
				shotEffect1.setAlpha(1.0f);
				shotEffect1.draw(shader, null, 1.0f);
			}
			
			if (200 < shotTimer)
			{
				// The ring reaches 1.5 shot heights after 400 ms and fades over 800 ms; drawing
				// stops at 800 ms, when the fade ratio is 0.75.
				float timeRatio2 = Math.min(Math.max((float) (shotTimer - 200) / 400.0f, 0.0f), 1.0f);
				float ringScale = shotHeight2 * 1.5f;
				ringSize = (int) (decelerator.getInterpolation(timeRatio2) * ringScale);
				
				int screenX = ringCenter.x + paddingX - (ringSize / 2);
				int screenY = ringCenter.y + paddingY - (ringSize / 2);
				ringRect.left = screenX;
				ringRect.top = screenY;
				ringRect.right = screenX + ringSize;
				ringRect.bottom = screenY + ringSize;
				shotEffect2.setPositionAndSize(ringRect.left, ringRect.top, ringRect.width(), ringRect.height());
				float alphaTimeRatio = Math.min(Math.max((float) (shotTimer - 200) / 800.0f, 0.0f), 1.0f);
				ringAlpha = 1.0f - decelerator.getInterpolation(alphaTimeRatio);
				shotEffect2.setAlpha(ringAlpha);
				shotEffect2.draw(shader, null, 1.0f);
			}
		}
	}
	
	/** @return true if this shot is being automatically aimed */
	public boolean checkHits(final HuntTarget[] targets)
	{
		// Tests shotPos against targets first and stops at the first one it hits; only on a miss
		// does it test hit areas, bubbles and the snowman. Then it plays a critical or normal
		// sound for the sound type, and a miss sound if nothing was hit.
		boolean isHitConfirmed = false;
		boolean isCriticalHit = false;
		
		// A pending reload turns into the powered-up state on this shot and hides its indicator.
		if (screen.rifleReloading)
		{
			screen.shotPowerUp.setVisibility(View.INVISIBLE);
			screen.poweredUp = true;
			screen.rifleReloading = false;
		}
		
		for (HuntTarget target : targets)
		{
			if (target == null)
			{
				continue;
			}
			
			if (target.getVisibleHp() <= 0 || target.getBounds() == null)
			{
				continue;
			}
			
			float expandRatio = 1.0f;
			
			// Rare targets have a smaller hit radius
			if (target.rareHit)
				expandRatio = 0.75f;
			
			// Hit when shotPos passes isNear at 0.30 of the target width (0.225 for rareHit), e.g.
			// a radius of 30 for width 100, or when an auto shot aims at the locked target.
			if (target.isNear(shotPos, expandRatio * (target.getBounds().width() * 0.30f)) || (autoShot && target == lockedTarget))
			{
				int shotCost;
				
				// huntType 4 draws random damage from screen.seeds; other hunts deal 20.
				if (screen.huntType == 4)
				{
					HuntRenderer.rollDamage(screen.seeds);
					shotCost = HuntRenderer.damage;
				} else
				{
					shotCost = 20;
				}
				
				// Locked targets take no damage here; they are set to -1 HP below.
				if (target.isLocked())
				{
					((HuntEffectView) target).isHpChanged();
				}
				else if (target.isInactive())
				{
					isCriticalHit = true;
					// Inactive targets take five times the shot cost, e.g. 100 at the usual 20.
					target.setHpValue(target.getVisibleHp() - shotCost * 5);
				}
				else if (screen.poweredUp || target.paused)
				{
					isCriticalHit = true;
					// Powered-up shots and paused targets take the third gimmick parameter as
					// damage.
					target.setHpValue(target.getVisibleHp() - Integer.valueOf(screen.getGimmickParams()[2]));
				} else
				{
					target.setHpValue(target.getVisibleHp() - shotCost);
					
					if (screen.huntType == 4)
					{
						screen.eventHitPending = false;
						screen.showBossDamage(shotCost);
					}
				}
				
				if (target.isLocked())
				{
					// A locked target ends at once, the mirage view fades in and the auto chain
					// stops.
					isHitConfirmed = true;
					target.setHpValue(-1);
					notifyShot(null);
					autoShot = false;
					break;
				}
				
				// Begin the death sequence if applicable
				
				if (target.getVisibleHp() <= 0)
				{
					// A killed target is queued and the card-get sequence starts.
					screen.pendingTargets.add(target);
					screen.beginCardGet();
					autoShot = false;
					isHitConfirmed = true;
					break;
				} else
				{
					screen.playHuntHit();
				}
				
				// In huntType 1 an auto shot stops after one hit; in other hunts a surviving
				// target keeps the chain going.
				if (autoShot && screen.huntType == 1)
				{
					autoShot = false;
					isHitConfirmed = true;
					break;
				}
				
				isHitConfirmed = true;
				break;
			}
		}
		
		// If no enemy was hit, check the other shootable objects
		
		if (!isHitConfirmed)
		{
			// Check if the shot hits a hit area
			
			if (screen.hitMarks != null)
			{
				for (HitArea area : screen.hitMarks)
				{
					if (area.isTouched(shotPos))
					{
						isHitConfirmed = true;
						// Arms the bomb: fire refuses shots until update applies the blast through
						// checkMirageHits 400 ms later.
						screen.bombTriggered = true;
						screen.bombTriggeredAt = System.currentTimeMillis();
						area.startEffect();
						
						HuntExplosionEffect effect = (HuntExplosionEffect) screen.getView(HuntExplosionEffect.class.getName());
						
						if (effect != null)
						{
							screen.effectSheetB.play();
							// Modulo 1 always yields 0, so only flashEffects entry 0 is used.
							screen.spawnIndex = (screen.spawnIndex + 1) % 1;
							HuntBombEffect bombEffect = screen.flashEffects.get(screen.spawnIndex);
							bombEffect.setTarget(area);
							bombEffect.play();
							effect.play();
						}
						break;
					}
				}
			}
			
			// Check if the shot hits a bubble
			
			if (screen.bubbles != null)
			{
				for (HuntBubble bubble : screen.bubbles)
				{
					if (bubble.hitTest(shotPos))
					{
						isHitConfirmed = true;
						bubble.burst();
						
						// Bubble 3 starts the shot sequence; bubbles 1 and 2 stop time for 5 and
						// 10 seconds.
						if (bubble.getIndex() == 3)
						{
							screen.startShotSequence();
						}
						else if (bubble.getIndex() == 1)
						{
							screen.timeStopRemaining = 5000L;
							screen.playPlus5Sec();
						}
						else if (bubble.getIndex() == 2)
						{
							screen.timeStopRemaining = 10000L;
							screen.playPlus10Sec();
						}
						break;
					}
				}
			}
			
			// Check if the shot hits the snowman
			
			if (screen.bonusGimmick != null && screen.gimmickParam > 0)
			{
				// Damage is 20, or the third gimmick parameter when powered up; the second
				// parameter is max HP.
				if (screen.bonusGimmick.isTouched(shotPos))
				{
					isHitConfirmed = true;
					int lastHp = screen.gimmickParam;
					int maxHp = Integer.valueOf(screen.getGimmickParams()[1]);
					
					if (screen.poweredUp)
					{
						screen.gimmickParam -= Integer.valueOf(screen.getGimmickParams()[2]);
						isCriticalHit = true;
					} else
					{
						screen.gimmickParam -= 20;
					}
					
					screen.bonusGimmick.playTapEffect();
					
					// At zero, update ends the event after 1000 ms. Otherwise the sprite changes
					// when HP crosses a third: with max HP 90, a drop from 70 to 50 crosses 60 and
					// loads image 2, while a drop from 70 to 20 is tested against 30 first and
					// loads image 3.
					if (screen.gimmickParam <= 0)
					{
						screen.snowmanDefeated = true;
						screen.snowmanTimer = 1000;
						screen.bonusGimmick.animateParts();
					} else if (screen.gimmickParam <= maxHp / 3 && maxHp / 3 < lastHp)
					{
						screen.bonusGimmick.setBitmap(ResourceDownloader.loadBitmap("hunt_snowman_3.png"), false);
					} else if (screen.gimmickParam <= maxHp * 2 / 3 && maxHp * 2 / 3 < lastHp)
					{
						screen.bonusGimmick.setBitmap(ResourceDownloader.loadBitmap("hunt_snowman_2.png"), false);
					}
				}
			}
		}
		
		// Play the sound effect
		
		if (screen.soundType == 0)
		{
			if (isCriticalHit)
			{
				SoundScreen.getInstance().playSe("SE20");
			}
			else
			{
				SoundScreen.getInstance().playSe("SE18");
			}
		}
		else
		{
			if (isCriticalHit)
			{
				SoundScreen.getInstance().playSe("SE21");
			}
			else
			{
				SoundScreen.getInstance().playSe("SE19");
			}
		}
		
		// Register the miss
		
		if (!isHitConfirmed)
		{
			screen.playHuntMiss();
		}
	
		// A true result keeps update firing auto shots; the exits above that end the chain set it
		// to false first.
		return autoShot;
	}
	
	/**
	 * Pauses each target with HP left, so later shots deal the gimmick damage to them, then
	 * disposes the gimmick.
	 */
	private void endSnowmanEvent()
	{
		screen.playFrozenCrash();
		
		for (HuntTarget target : screen.targets.targets)
		{
			if (target != null && target.currentHp > 0)
			{
				target.paused = true;
			}
		}
		
		GlUtils.disposeSafely(screen.bonusGimmick);
		screen.bonusGimmick = null;
	}

	/**
	 * Fades in the MirageView if the screen has one, passing onComplete on.
	 */
	private void notifyShot(Runnable onComplete)
	{
		MirageView view = (MirageView) screen.getView(MirageView.class.getName());

		if (view != null)
		{
			view.fadeIn(onComplete);
		}
	}

	/**
	 * Applies the bomb: each target in range of a flash effect drops to -1 HP. Locked ones show
	 * the mirage view, the rest are queued for card get, and the sequence starts once after all
	 * checks.
	 */
	private void checkMirageHits()
	{
		boolean targetDefeated = false;
		for (HuntBombEffect be : screen.flashEffects)
		{
			for (HuntTarget e : screen.targets.targets)
			{
				if (be.isInRange(e))
				{
					e.setHpValue(-1);
					if (e.isLocked())
					{
						GlUtils.logInfo("desert_debug", "target.isMirage");
						notifyShot(null);
						((HuntEffectView) e).isHpChanged();
					}
					else
					{
						if (e.getVisibleHp() <= 0)
						{
							targetDefeated = true;
							screen.pendingTargets.add(e);
						}
					}
				}
			}
		}

		if (targetDefeated) screen.beginCardGet();
	}

	/**
	 * Refills to 5 and re-enables the shot buttons.
	 */
	public void reload()
	{
		ammo = 5;
		
		if (screen.shotButton != null)
		{
			screen.shotButton.setEnabled(true);
		}
		
		if (screen.autoShotButton != null)
		{
			screen.autoShotButton.setEnabled(true);
		}
	}
	
	public void setAmmo(int amount)
	{
		ammo = amount;
	}
	
	public boolean isEmpty()
	{
		return ammo <= 0;
	}
	
	/**
	 * Returns one shared Point that each call overwrites.
	 */
	public Point getScopePosition()
	{
		scopePoint.set(scopeX, scopeY);
		return scopePoint;
	}
	
	public Point getScopeOffset()
	{
		return scopeOffset;
	}
	
	public Rect getScopeBounds()
	{
		return scopeBounds;
	}
	
	public void setOverlay(GLView view)
	{
		overlay = view;
	}
	
	/**
	 * Adds one shot up to 5, first raising -1 to 0, and fades in the piece just filled, e.g. ammo
	 * 2 to 3 animates energyPieces[2]; the buttons stay as they are.
	 */
	public void addEnergy()
	{
		if (ammo < 5)
		{
			if (ammo < 0)
				ammo = 0;
			
			ammo++;
			AlphaFade alphaAnim = new AlphaFade(0, 1);
			alphaAnim.setDuration(100);
			alphaAnim.setHoldAtEnd(true);
			energyPieces[ammo - 1].startAnimation(alphaAnim);
		}
	}
}
