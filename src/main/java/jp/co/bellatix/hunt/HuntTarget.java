/*
 * Models one animated creature on a GL-drawn hunt screen, built in batches by createTargets from
 * response entries and tied to a scene manager that supplies sprites, layout rects and
 * silhouettes. begin sets the roaming area and HP-bar sprites, and activate then pops the next
 * card from hunterCards and spawns it at a random point in that area. Each frame, update advances
 * the timers, moves the creature through wander, picks an animation frame with getFrame and a tint
 * with updateAnim. draw then renders the silhouette and, only if that was drawn, the HP bar, sleep
 * sprites and status icon. setHpValue drives damage and starts the fade-out at zero HP, while the
 * static fields tune speed, escape and respawn timing for every instance at once.
 */
package jp.co.bellatix.hunt;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.graphics.Rect;
import android.view.animation.DecelerateInterpolator;

import com.valvirio.guardiancross.lib.Android.AndroidUtil;
import com.valvirio.guardiancross.lib.Android.model.CardStatus;
import com.valvirio.guardiancross.lib.Android.model.HuntTargetResponse;
import com.valvirio.guardiancross.lib.ui.LayoutBuilder;
import com.valvirio.guardiancross.lib.ui.ResourceDownloader;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import jp.co.fentevan.payment.RootViewController;
import jp.co.bellatix.gl.AlphaFade;
import jp.co.bellatix.gl.AnimSet;
import jp.co.bellatix.gl.GLScaleAnimation;
import jp.co.bellatix.gl.GLView;
import jp.co.bellatix.gl.Recyclable;
import jp.co.bellatix.gl.Size;
import jp.co.bellatix.gl.TextureShader;
import jp.co.bellatix.gl.TranslateAnimation2;
import jp.co.bellatix.log.GlUtils;

public class HuntTarget
  implements Recyclable
{
  /**
   * World-to-screen multiplier shared by all targets and set by createTargets; posX and posY are
   * in area units and are multiplied by it before setPosition.
   */
  protected static float scale;
  /**
   * Frames-to-distance factor used by scaledTime in normal mode.
   */
  private static float speedScale = 1.0F;
  /**
   * Distance factor used in slow mode, and also the radius factor (30 * moveScale) for the heading
   * probes in wander.
   */
  protected static float moveScale = 4.0F;
  /**
   * Length in ms of the window below zero in which escapeTimer counts as escapable; setEscapeTime
   * stores frames times 16.
   */
  private static int escapeTime = 1000;
  /**
   * Exclusive upper bound of the random starting escapeTimer chosen in activate.
   */
  private static int spawnDelayRange = 250000;
  /**
   * updateEscape and drawStatus reset escapeTimer to respawnMin plus a random remainder of
   * respawnSpread.
   */
  private static int respawnMin = 125000;
  private static int respawnSpread = 125000;
  private static boolean slowMode = false;
  /**
   * Static, so one value covers all targets; createTargets clears it. While true, canMove is false
   * and getFrame keeps the current frame.
   */
  private static boolean frozen = false;
  protected static boolean skipAnimation = false;
  protected float hpBarMaxWidth;
  /**
   * Milliseconds accumulated in update; drives the 500 ms colour pulses and the heading change
   * that wander makes each time a 499 ms boundary is crossed.
   */
  protected long animTime;
  /**
   * While positive the target stands still and shows its idle frames; update lowers it by dt each
   * frame.
   */
  protected long moveCooldown;
  /**
   * Counts down by dt; below zero the target can escape, and below -escapeTime it is reset to a
   * new respawn delay.
   */
  protected long escapeTimer;
  /**
   * Drives frame cycling in getFrame; setHpValue sets it to 0 so the defeat frames start from
   * their first frame.
   */
  protected long idleTime;
  protected float angle;
  protected boolean hasTreasure;
  protected boolean hasDropBonus;
  protected boolean sleepy;
  protected boolean asleep;
  protected boolean visible;
  protected boolean sleepAnimStarted;
  protected boolean rareRollEnabled;
  protected boolean rareHit;
  protected boolean reloading;
  protected boolean selected;
  protected boolean powerUpFlag;
  protected boolean tick;
  /**
   * Queue of cards still to appear; activate uses and then removes element 0.
   */
  protected List<HuntTargetResponse.CardIDForHunt> hunterCards;
  private GLView timerSprite;
  private int timerX;
  private int timerY;
  private int alpha;
  private GLView breakSprite;
  private int breakX;
  private int breakY;
  /**
   * fadeInAlpha rises by fadeInStep / 16 per drawn frame: with 1000 that is 62, giving 0, 62, 124,
   * 186, 248, then 310, which ends the fade-in.
   */
  private int fadeInStep;
  private int fadeInAlpha;
  /**
   * Top-left corner of the target box in screen pixels; setPosition derives it from a centre
   * point.
   */
  private int originX;
  private int originY;
  /**
   * Frame chosen by getFrame in update; drawSilhouette fetches a new silhouette only when it
   * differs from spriteFrame.
   */
  private int frameIndex;
  private ArrayList<GLView> sleepSprites;
  private boolean defeated;
  private boolean escaped;
  private boolean finished;
  protected HuntTargetViewManager scene;
  private GLView hpBaseSprite;
  private int hpBaseLeft;
  private int hpBaseTop;
  private GLView hpBarSprite;
  private int hpBarLeft;
  private int hpBarTop;
  private int hpBarWidth;
  private GLView hpHitSprite;
  private int hpHitLeft;
  private int hpHitTop;
  /**
   * Kept in tenths of a pixel (drawn as hpHitWidth / 10), so the per-frame step of one eighteenth
   * keeps its precision.
   */
  private int hpHitWidth;
  private int hpHitStep;
  private int hpHitDelay;
  /**
   * -1 until playEffect runs for the first sleep sprite; later sprites time their start from it.
   */
  private long sleepStartMillis;
  private Rect bounds;
  private Point centerPoint;
  private Rect silhouetteRect;
  public CardStatus card;
  private float fadeScale;
  public int width;
  public int height;
  /**
   * Fade-out uses two phases: fadeOutTime ms at full alpha, then drawAlpha drops by fadeOutStep /
   * 16 per drawn frame.
   */
  protected int fadeOutTime;
  protected int fadeOutStep;
  protected int areaX;
  protected int areaY;
  public int areaWidth;
  public int areaHeight;
  protected float posX;
  protected float posY;
  protected float colorR;
  protected float colorG;
  protected float colorB;
  protected String objectId;
  protected GLView silhouette;
  public int lastHp;
  protected int cardId;
  public int currentHp;
  protected int maxHp;
  protected int spriteFrame;
  protected int drawAlpha;
  /**
   * Raid cards with these ids get rank 2 and 3 in setRank; every other raid card gets rank 1.
   */
  protected final int typeTwoCardId = 20024;
  protected final int typeThreeCardId = 30019;
  protected final int frameCount = 20;
  protected boolean paused = false;
  protected boolean active = false;
  /**
   * The HP bar is drawn only while this is true and currentHp differs from maxHp.
   */
  private boolean hpDirty = true;
  /**
   * These rects are mutated during drawing instead of being allocated on each frame.
   */
  private Rect hpBarRect = new Rect();
  private Rect hpBarDrawRect = new Rect();
  private Rect hpHitRect = new Rect();
  private Rect hpHitDrawRect = new Rect();
  protected int huntType = 0;
  protected int rank = 0;
  protected boolean fadingOut = false;
  
  public boolean isVisible()
  {
    return this.drawAlpha > 0;
  }
  
  /**
   * fadingOut true and drawAlpha 0 keep a new instance invisible (isVisible false) until activate
   * runs; setCard here uses the default cardId 0 and a null objectId.
   */
  public HuntTarget()
  {
    this.sleepStartMillis = -1L;
    this.bounds = new Rect();
    this.centerPoint = new Point();
    this.silhouetteRect = new Rect();
    this.card = null;
    this.fadeScale = 1.0F;
    this.colorR = 1.0F;
    this.colorG = 1.0F;
    this.colorB = 1.0F;
    this.fadingOut = true;
    this.drawAlpha = 0;
    setCard(this.cardId);
    GlUtils.logWarning("GLHuntTarget");
  }
  
  @Override
  public void release()
  {
    if (this.card != null) {
      this.card.dealloc();
    }
    this.card = null;
    this.silhouette = null;
    this.hpBarRect = null;
    this.hpBarDrawRect = null;
    this.hpHitRect = null;
    this.hpHitDrawRect = null;
    this.bounds = null;
    this.centerPoint = null;
    this.silhouetteRect = null;
    GlUtils.logWarning("GLHuntTarget");
  }
  
  /**
   * Returns one target per response entry, in the same order. tapEventType 2 selects the inert
   * subclass whatever the type; otherwise types 4 and 9 freeze, 5 selects the effect view, 6
   * selects the chasing one and any other type uses this base class. scene must be assigned before
   * begin because begin reads the target rect and sprite maps from it. The is_giant value becomes
   * huntType, so 1 marks a special hunt and 2 a raid.
   */
  public static HuntTarget[] createTargets(HuntTargetViewManager manager, List<HuntTargetResponse.HuntTarget> data, float scaleValue, int type, int tapEventType)
  {
    frozen = false;
    scale = scaleValue;
    HuntTarget[] targets = new HuntTarget[data.size()];
    int index = 0;
    for (Iterator iterator = data.iterator(); iterator.hasNext();)
    {
      HuntTargetResponse.HuntTarget item = (HuntTargetResponse.HuntTarget)iterator.next();
      HuntTarget target;
      if (tapEventType == 2)
      {
        target = new InertHuntSilhouette();
      }
      else
      {
        if ((type == 4) || (type == 9))
        {
          target = new FrozenSilhouette();
        }
        else if (type == 5)
        {
          target = new HuntEffectView();
        }
        else
        {
          if (type == 6)
          {
            target = new HuntSilhouetteChase();
          }
          else
          {
            target = new HuntTarget();
          }
        }
      }
      target.setSleepMode(isBossType(type));
      target.setRareEnabled(type == 8);
      target.setSelected(type == 9);
      target.scene = manager;
      target = target.begin(item.is_giant, item.x, item.y, item.w, item.h, item.id_list);
      targets[index] = target;
      index++;
    }
    return targets;
  }
  
  /**
   * Types 7 and up count as boss types and make targets sleep-capable; for example, type 6 gives
   * false and type 8 gives true.
   */
  public static boolean isBossType(int type)
  {
    return type > 6;
  }
  
  private void setSleepMode(boolean sleep)
  {
    this.sleepy = sleep;
  }
  
  private void setRareEnabled(boolean enabled)
  {
    this.rareRollEnabled = enabled;
  }
  
  protected HuntTarget begin(int id, int x, int y, int w, int h, List<HuntTargetResponse.CardIDForHunt> huntCards)
  {
    // Every target takes its box size from the scene's shared target rect, not from the response
    // entry.
    Rect bossRect = this.scene.getTargetRect();
    this.width = bossRect.width();
    this.height = bossRect.height();
    this.fadingOut = false;
    this.huntType = id;
    // Special hunts read the first queued card's last_hp here, so huntCards must not be empty for
    // them.
    if (isSpecialHunt()) {
      this.lastHp = huntCards.get(0).last_hp;
    }
    this.areaX = x;
    this.areaY = y;
    this.areaWidth = w;
    this.areaHeight = h;
    // The area is shifted 100 units left after being stored; wander and activate both work in this
    // shifted space.
    this.areaX -= 100;
    this.hunterCards = huntCards;
    this.hpDirty = true;
    HashMap viewMap = this.scene.getViewMap();
    HashMap rectMap = this.scene.getRectMap();
    // Special and raid hunts use the wider base sprite and double the bar's maximum width.
    if ((isSpecialHunt()) || (isRaid()))
    {
      this.hpBaseSprite = ((GLView)viewMap.get("target_hp_base2"));
      Rect bmpRect = (Rect)rectMap.get("target_hp_base2");
      GlUtils.logInfo("GLHuntTarget", "hpBaseBmpRect= " + bmpRect.toString());
      this.hpBaseLeft = bmpRect.left;
      this.hpBaseTop = bmpRect.top;
      this.hpBarSprite = ((GLView)viewMap.get("target_hp_bar"));
      bmpRect = (Rect)rectMap.get("target_hp_bar");
      this.hpBarLeft = bmpRect.left;
      this.hpBarTop = bmpRect.top;
      this.hpHitSprite = ((GLView)viewMap.get("target_hp_hit"));
      bmpRect = (Rect)rectMap.get("target_hp_hit");
      this.hpHitLeft = bmpRect.left;
      this.hpHitTop = bmpRect.top;
      this.hpBarMaxWidth = (2.0F * this.hpBarSprite.getActiveSize().getWidth());
    }
    else
    {
      // Three sleep sprites are created, each with a zero-length fade held at alpha 0, so they
      // stay invisible until playEffect starts their real animation.
      if (this.sleepy)
      {
        LayoutBuilder layout = this.scene.getArea();
        AlphaFade fadeAnim = new AlphaFade(0.0F, 0.0F);
        fadeAnim.setDuration(0L);
        fadeAnim.setHoldAtEnd(true);
        this.sleepSprites = new ArrayList();
        for (int i = 0; i < 3; i++)
        {
          GLView sleepSprite = layout.createGLImageView("hunt_target_sleep");
          sleepSprite.startAnimation(fadeAnim);
          this.sleepSprites.add(sleepSprite);
        }
        this.sleepAnimStarted = false;
      }
      this.hpBaseSprite = ((GLView)viewMap.get("target_hp_base"));
      Rect bmpRect = (Rect)rectMap.get("target_hp_base");
      this.hpBaseLeft = bmpRect.left;
      this.hpBaseTop = bmpRect.top;
      this.hpBarSprite = ((GLView)viewMap.get("target_hp_bar"));
      bmpRect = (Rect)rectMap.get("target_hp_bar");
      this.hpBarLeft = bmpRect.left;
      this.hpBarTop = bmpRect.top;
      this.hpHitSprite = ((GLView)viewMap.get("target_hp_hit"));
      bmpRect = (Rect)rectMap.get("target_hp_hit");
      this.hpHitLeft = bmpRect.left;
      this.hpHitTop = bmpRect.top;
      this.hpBarMaxWidth = this.hpBarSprite.getActiveSize().getWidth();
    }
    // The texture regions cover the whole bar and hit textures; drawHpBar later changes only the
    // on-screen size, which stretches the texture to the current width.
    this.hpBarRect.set(0, 0, this.hpBarSprite.getTextureSize().getWidth(), this.hpBarSprite.getTextureSize().getHeight());
    this.hpBarDrawRect.set(0, 0, this.hpBarSprite.getTextureSize().getWidth(), this.hpBarSprite.getTextureSize().getHeight());
    this.hpHitRect.set(0, 0, this.hpHitSprite.getTextureSize().getWidth(), this.hpHitSprite.getTextureSize().getHeight());
    this.hpHitDrawRect.set(0, 0, this.hpHitSprite.getTextureSize().getWidth(), this.hpHitSprite.getTextureSize().getHeight());
    this.timerSprite = ((GLView)viewMap.get("target_10sec"));
    Rect bmpRect = (Rect)rectMap.get("target_10sec");
    this.timerX = bmpRect.left;
    this.timerY = bmpRect.top;
    this.alpha = 255;
    this.breakSprite = ((GLView)viewMap.get("target_break"));
    bmpRect = (Rect)rectMap.get("target_break");
    this.breakX = bmpRect.left;
    this.breakY = bmpRect.top;
    // Returns this so createTargets can store the configured instance directly.
    return this;
  }
  
  public boolean isSpecialHunt()
  {
    return this.huntType == 1;
  }
  
  public int getHuntType()
  {
    return this.huntType;
  }
  
  /**
   * True once no cards are queued and the current one is inactive or at zero HP, because
   * getVisibleHp reports 0 in both cases.
   */
  public boolean isDone()
  {
    return ((this.hunterCards == null) || (this.hunterCards.isEmpty())) && (getVisibleHp() == 0);
  }
  
  public boolean isRaid()
  {
    return this.huntType == 2;
  }
  
  public void setSelected(boolean value)
  {
    this.selected = value;
  }
  
  public boolean isSelected()
  {
    return this.selected;
  }
  
  public static void setSkipAnimation(boolean b)
  {
    skipAnimation = b;
  }
  
  public static void setSpeedScale(float scale)
  {
    speedScale = scale;
  }
  
  public static void setMoveScale(float value)
  {
    moveScale = value;
  }
  
  /**
   * Converts frames to ms at 16 ms per frame; for example, 60 frames becomes 960 ms.
   */
  public static void setEscapeTime(int value)
  {
    escapeTime = value * 16;
  }
  
  /**
   * Inputs are in frames. For example, min 100 and max 200 give respawnMin 1600 and respawnSpread
   * 1600; if max is not above min, the spread is held at 16 so the modulo in updateEscape never
   * divides by zero or a negative number.
   */
  public static void setRespawnRange(int spawnDelay, int min, int max)
  {
    spawnDelayRange = spawnDelay * 16;
    respawnMin = min * 16;
    respawnSpread = max * 16 - min * 16;
    if (respawnSpread < 16) {
      respawnSpread = 16;
    }
  }
  
  public static void setSlowMotion(boolean value)
  {
    slowMode = value;
  }
  
  /**
   * Reports 0 for an inactive target even if currentHp still holds an old value.
   */
  public int getVisibleHp()
  {
    return this.active ? this.currentHp : 0;
  }
  
  public boolean tryHunt(Context context)
  {
    // Passes hp 0, which setHp ignores, so the card keeps its full HP.
    return activate(context, 0, 0);
  }
  
  public boolean tryHuntAt(Context context, int targetCardId, int hp)
  {
    // Only special hunts accept a forced card id and starting HP; any other hunt returns false
    // without consuming a card.
    return isSpecialHunt() ? activate(context, targetCardId, hp) : false;
  }
  
  protected boolean activate(Context context, int targetCardId, int hp)
  {
    boolean result = false;
    // An empty queue means nothing spawns, and the method returns false.
    if ((this.hunterCards == null) || (this.hunterCards.size() == 0)) {
      return result;
    }
    HuntTargetResponse.CardIDForHunt card = this.hunterCards.get(0);
    int id = card.id;
    if ((isSpecialHunt()) && (targetCardId > 0))
    {
      // Only the requested card may appear in a special hunt
      if (id != targetCardId) {
        return result;
      }
      this.cardId = targetCardId;
    }
    else
    {
      this.cardId = id;
    }
    this.objectId = card.oid;
    // setCard releases the previous card status first; raids also derive a rank from the id.
    setCard(this.cardId);
    if (isRaid()) {
      setRank(this.cardId);
    }
    this.hpDirty = true;
    this.maxHp = card.hp;
    this.spriteFrame = 0;
    this.animTime = 0L;
    this.moveCooldown = 0L;
    // Once markDefeated, markEscaped or markFinished has run, the treasure and drop flags from the
    // earlier card are kept rather than rolled again.
    if (!this.finished)
    {
      this.hasTreasure = (card.tb > 0);
      if (card.db > 0)
      {
        GlUtils.logInfo("GLHuntTarget", card.toString());
        
        this.hasDropBonus = (card.db > 0);
      }
      else
      {
        GlUtils.logInfo("GLHuntTarget", "target_id = " + card.id);
        this.hasDropBonus = (card.db > 0);
      }
    }
    // Gives a random delay before the target first becomes escapable, a random phase for frame
    // cycling, and a heading converted from degrees to radians.
    this.escapeTimer = Math.abs(RootViewController.randomId() % spawnDelayRange);
    this.idleTime = Math.abs(RootViewController.randomId() % 1600);
    this.angle = ((float)(0.017453292519943295D * (RootViewController.randomId() % 360)));
    
    // Random start position inside the movement area
    this.posX = (this.areaX + RootViewController.randomId() % this.areaWidth);
    this.posY = (this.areaY + RootViewController.randomId() % this.areaHeight);
    
    // areaWidth and areaHeight must be non-zero for the modulo above; the area position is scaled
    // to screen pixels before it is turned into a top-left origin.
    setPosition((int)(this.posX * scale), (int)(this.posY * scale));
    
    // HP starts full, and setHp then overrides it with the passed value for special hunts only.
    this.currentHp = this.maxHp;
    setHp(hp);
    
    this.active = true;
    // Starts the fade-in that drawSilhouette runs; drawAlpha 255 makes isVisible true.
    this.fadeInAlpha = 0;
    this.fadeInStep = 1000;
    this.fadingOut = false;
    
    this.drawAlpha = 255;
    
    // The card is removed only after a successful spawn, so a card rejected by the special-hunt
    // check stays at the head of the queue.
    this.hunterCards.remove(0);
    
    this.asleep = false;
    this.visible = false;
    
    result = true;
    
    return result;
  }
  
  /**
   * Only targets created with type 8 roll. rates is indexed by rarity: for status 0 it uses
   * rates[rare + 1], otherwise rates[rare + 6]. For example, rare 2 with status 0 reads rates[3],
   * and a value of 30 hits when the roll is below 30. A failed rare roll can instead set reloading
   * against rates[11], which removes treasure.
   */
  public void rollRare(String[] rates, int cardStatus)
  {
    this.rareHit = false;
    this.reloading = false;
    if (this.rareRollEnabled)
    {
      int rd = RootViewController.randomId() % 100;
      if (cardStatus == 0) {
        if (rd < Integer.valueOf(rates[(this.card.rare + 1)]).intValue()) {
          this.rareHit = true;
        }
      } else if (rd < Integer.valueOf(rates[(this.card.rare + 5 + 1)]).intValue()) {
        this.rareHit = true;
      }
      if ((!this.rareHit) && (RootViewController.randomId() % 100 < Integer.valueOf(rates[11]).intValue()))
      {
        this.reloading = true;
        this.hasTreasure = false;
      }
    }
    // A reloading target swaps its timer icon for the reload bitmap, which drawStatus then shows.
    if (this.reloading)
    {
      Bitmap bitmap = ResourceDownloader.loadBitmap("target_reload.png");
      this.timerSprite.setBitmap(bitmap, false);
    }
  }
  
  public void rollPowerUp(String[] rates)
  {
    // Only selected targets (type 9) roll; the power-up needs maxHp no higher than rates[5] and a
    // roll below rates[3].
    if (!isSelected()) {
      return;
    }
    this.powerUpFlag = false;
    if ((this.maxHp <= Integer.valueOf(rates[5]).intValue()) && (RootViewController.randomId() % 100 < Integer.valueOf(rates[3]).intValue())) {
      this.powerUpFlag = true;
    }
    if (this.powerUpFlag) {
      this.hasTreasure = false;
    }
    if (this.powerUpFlag)
    {
      Bitmap bitmap = ResourceDownloader.loadBitmap("target_power_up.png");
      this.timerSprite.setBitmap(bitmap, false);
    }
  }
  
  /**
   * Compares this.cardId, not the parameter; activate passes the same value, so the result is the
   * same.
   */
  private void setRank(int cardId)
  {
    this.rank = 1;
    if (this.cardId == this.typeThreeCardId) {
      this.rank = 3;
    } else if (this.cardId == this.typeTwoCardId) {
      this.rank = 2;
    }
  }
  
  protected void setHp(int hp)
  {
    // For special hunts a positive hp replaces the current value through setHpValue, which also
    // clamps it and animates the bar; treasure is cleared even when hp is 0.
    if (isSpecialHunt())
    {
      if (hp > 0)
      {
        this.currentHp = hp;
        setHpValue(this.currentHp);
      }
      this.hasTreasure = false;
    }
  }
  
  protected float scaledTime(long dt)
  {
    // Turns elapsed ms into distance relative to 60 fps frames; for example, dt 33 gives about
    // 1.98 with speedScale 1, or about 7.92 in slow mode with moveScale 4.
    return (isSlowMode() ? moveScale : speedScale) * (float)dt / 16.666666F;
  }
  
  /**
   * Frame layout: 0 to 15 are walking (four directions with four frames each), 16 to 31 walking in
   * slow mode, 32 to 35 idle, and 36 to 39 the defeat or sleep frames.
   */
  protected int getFrame()
  {
    int index = 0;
    if (this.currentHp <= 0)
    {
      if (!isSleepable()) {
        return this.spriteFrame;
      }
      // Defeat frames advance every 133 ms from 36 and stop at 39; for example, idleTime 300 gives
      // 36 + 2 = 38.
      index = (int)(36L + this.idleTime / 133L);
      if (index >= 40) {
        index = 39;
      }
      return index;
    }
    if (frozen) {
      return this.spriteFrame;
    }
    if ((this.sleepy) && (this.asleep)) {
      return 39;
    }
    if (this.moveCooldown > 0L) {
      return (int)(32L + this.idleTime / 333L % 4L);
    }
    if (this.moveCooldown <= 0L)
    {
      // Four frames per direction, direction picked by quadrant of the angle
      int dir = (int)(this.angle * 180.0D / 3.141592653589793D);
      while (dir < 0) {
        dir += 360;
      }
      if (isSlowMode()) {
        return (int)(16 + dir / 90 % 4 * 4 + this.idleTime / 200L % 4L);
      }
      return (int)(0 + dir / 90 % 4 * 4 + this.idleTime / 333L % 4L);
    }
    return index;
  }
  
  protected void wander(long dt, float distance)
  {
    int i;
    // The heading is reconsidered only when animTime crosses a 499 ms boundary, not on every
    // frame.
    if (crossedInterval(this.animTime, this.animTime + dt, 499L))
    {
      // Look for a new heading that stays inside the area, trying both sides of the base angle
      float range = 30.0F * moveScale;
      // The base heading is the current angle plus a random offset of about 30 degrees either way;
      // the probes then fan out in 18 degree steps (0.314 rad), alternating sides.
      float base = (float)(this.angle + (RootViewController.randomId() % 60 * 0.017453292519943295D - 0.5235987755982988D));
      for (i = 0; i < 20; i++)
      {
        float x = (float)(this.posX + range * Math.cos(i * 0.31415927F + base));
        float y = (float)(this.posY + range * Math.sin(i * 0.31415927F + base));
        if ((this.areaX <= x) && (x <= this.areaX + this.areaWidth) && (this.areaY <= y) && (y <= this.areaY + this.areaHeight))
        {
          this.angle = (i * 0.31415927F + base);
          break;
        }
        x = (float)(this.posX + range * Math.cos(base - i * 0.31415927F));
        y = (float)(this.posY + range * Math.sin(base - i * 0.31415927F));
        if ((this.areaX <= x) && (x <= this.areaX + this.areaWidth) && (this.areaY <= y) && (y <= this.areaY + this.areaHeight))
        {
          this.angle = (base - i * 0.31415927F);
          break;
        }
      }
      // If none of the 20 probe points lies inside the area, the target idles for 1000 ms;
      // independently, one roll in five also makes it pause.
      if (i == 20)
      {
        this.idleTime = 0L;
        this.moveCooldown = 1000L;
      }
      if (RootViewController.randomId() % 5 == 0)
      {
        this.idleTime = 0L;
        this.moveCooldown = 1000L;
      }
    }
    // A step that would leave the area is skipped, so the target holds still that frame instead of
    // being clamped to the edge.
    if (this.moveCooldown <= 0L)
    {
      float newX = this.posX + (float)Math.cos(this.angle) * distance;
      float newY = this.posY + (float)Math.sin(this.angle) * distance;
      if ((this.areaX <= newX) && (newX <= this.areaX + this.areaWidth) && (this.areaY <= newY) && (newY <= this.areaY + this.areaHeight))
      {
        this.posX = newX;
        this.posY = newY;
        setPosition((int)(this.posX * scale), (int)(this.posY * scale));
      }
    }
  }
  
  protected boolean canMove()
  {
    // Movement needs positive HP, no global freeze, an expired cooldown and the target awake.
    return (this.currentHp > 0) && (!frozen) && (this.moveCooldown <= 0L) && (!this.asleep);
  }
  
  protected boolean hasTreasure()
  {
    return this.hasTreasure;
  }
  
  protected boolean isReloading()
  {
    return this.reloading;
  }
  
  protected boolean isPowerUp()
  {
    return this.powerUpFlag;
  }
  
  public boolean isInactive()
  {
    // True while the target is escapable or asleep.
    return (canEscape()) || (this.asleep);
  }
  
  public boolean rollSleep()
  {
    // Each call gives a 20% chance of falling asleep, replacing the previous state.
    this.asleep = (RootViewController.randomId() % 100 < 20);
    return this.asleep;
  }
  
  /**
   * Controls whether getFrame shows the defeat frames (36 to 39) at zero HP; in this class it
   * always returns true.
   */
  protected boolean isSleepable()
  {
    return true;
  }
  
  protected boolean isSlowMode()
  {
    return slowMode;
  }
  
  /**
   * Priority order: treasure pulse, then reload, then power-up; only when none applies does the
   * escape timer run and tint the target red.
   */
  protected void updateAnim()
  {
    if (hasTreasure()) {
      animateHit();
    } else if (isReloading()) {
      animateReload();
    } else if (isPowerUp()) {
      animatePowerUp();
    } else {
      updateEscape();
      if ((!canEscape()) || (this.asleep)) {
        resetColor();
      } else {
        animateTreasure();
      }
    }
  }
  
  public void startSleepAnim()
  {
    int i;
    // Schedules one timer task per sleep sprite, delayed 0, 1000 and 2000 ms by index;
    // sleepAnimStarted stops repeated calls from stacking tasks, and sleepSprites must exist,
    // which requires a sleepy target.
    if ((!this.sleepAnimStarted) && (this.asleep))
    {
      for (GLView sprite : this.sleepSprites)
      {
        i = this.sleepSprites.indexOf(sprite);
        long delay = getSleepDelay(i);
        PrimaryEffectTimerTask task = new PrimaryEffectTimerTask(this, delay, sprite);
        sprite.getRenderer().addEffect(task);
      }
      this.sleepAnimStarted = true;
    }
    this.visible = true;
  }
  
  /**
   * Runs per sleep sprite; the first sprite stamps the shared start time, and the others start 1 s
   * and 2 s after it. The 3.5 s set matches the delay of the follow-up task added below, and the
   * method always returns true.
   */
  public boolean playEffect(GLView view)
  {
    Rect myRect = getBounds();
    float height = myRect.height();
    if (this.sleepSprites.get(0).equals(view)) {
      this.sleepStartMillis = System.currentTimeMillis();
    }
    long startTime = this.sleepStartMillis + getSleepDelay(this.sleepSprites.indexOf(view));
    
    AlphaFade fadeAnim = new AlphaFade(0.0F, 1.0F);
    fadeAnim.setDurationSeconds(1.5F);
    fadeAnim.setRepeatMode(2);
    fadeAnim.setRepeatCount(1.0F);
    fadeAnim.setHoldAtEnd(true);
    
    // The offsets scale with the target's current box height, so taller targets move their sleep
    // marks further.
    TranslateAnimation2 slideAnim = new TranslateAnimation2(0.0F, -(0.2F * height), 0.0F, -(0.4F * height));
    slideAnim.setDurationSeconds(3.0F);
    slideAnim.setInterpolator(new DecelerateInterpolator());
    
    GLScaleAnimation scaleAnim = new GLScaleAnimation(0.5F, 1.0F);
    scaleAnim.setDurationSeconds(3.0F);
    
    AnimSet fullAnim = new AnimSet();
    fullAnim.setInheritState(true);
    fullAnim.setDurationSeconds(3.5F);
    fullAnim.addAnimation(fadeAnim);
    fullAnim.addAnimation(slideAnim);
    fullAnim.addAnimation(scaleAnim);
    view.stopAnimation();
    view.startAnimationAt(fullAnim, startTime);
    
    SecondaryEffectTimerTask task = new SecondaryEffectTimerTask(this, 3500L, view);
    view.getRenderer().addEffect(task);
    return true;
  }
  
  private void drawSleepSprites(TextureShader shader, int x, int y)
  {
    // visible is set only by startSleepAnim, so nothing is drawn before the sleep animation has
    // been scheduled.
    if (!this.visible) {
      return;
    }
    shader.useProgram();
    for (GLView sprite : this.sleepSprites)
    {
      // All three sprites sit on the target centre; their own animations supply the spread.
      sprite.centerAt(getCenter().x + x, getCenter().y + y);
      sprite.drawWithShader(shader, null, 1.0F);
    }
  }
  
  private long getSleepDelay(int index)
  {
    // For example, index 2 gives 2000 ms.
    return (long)(index * 1.0F * 1000.0F);
  }
  
  public boolean canEscape()
  {
    // Treasure, reload and power-up targets can never escape, whatever their timer says.
    return (!this.hasTreasure) && (!this.reloading) && (!this.powerUpFlag) && (this.escapeTimer < 0L);
  }
  
  protected void updateEscape()
  {
    // For example, with escapeTime 1000 the timer runs from 0 down to -1000 in the escape window
    // and is then reset to a new positive respawn delay.
    if (this.escapeTimer < escapeTime * -1)
    {
      this.escapeTimer = (respawnMin + RootViewController.randomId() % respawnSpread);
    }
  }
  
  protected void animateHit()
  {
    // Triangle wave with a period of about 500 ms
    long triAnim = (long)(this.animTime % 499.99997F);
    // Folding the second half of each 500 ms period gives a 0-to-1-to-0 ramp. For example,
    // animTime 1100 gives 100, so alpha is 102 and red and green are 0.4 (a yellow pulse).
    if (triAnim > 249.99998F) {
      triAnim = 499L - triAnim;
    }
    this.alpha = ((int)(255.0F * ((float)triAnim / 249.99998F)));
    this.colorR = ((float)triAnim / 249.99998F);
    this.colorG = ((float)triAnim / 249.99998F);
    this.colorB = 0.0F;
  }
  
  protected void animateReload()
  {
    // Same triangle ramp as animateHit, but tinting toward blue with some green.
    long triAnim = (long)(this.animTime % 499.99997F);
    if (triAnim > 249.99998F) {
      triAnim = 499L - triAnim;
    }
    this.alpha = ((int)(255.0F * ((float)triAnim / 249.99998F)));
    this.colorR = 0.0F;
    this.colorG = (0.7F * ((float)triAnim / 249.99998F));
    this.colorB = ((float)triAnim / 249.99998F);
  }
  
  protected void animatePowerUp()
  {
    // Same triangle ramp, tinting toward green with some blue.
    long triAnim = (long)(this.animTime % 499.99997F);
    if (triAnim > 249.99998F) {
      triAnim = 499L - triAnim;
    }
    this.alpha = ((int)(255.0F * ((float)triAnim / 249.99998F)));
    this.colorR = 0.0F;
    this.colorG = (1.0F * ((float)triAnim / 249.99998F));
    this.colorB = (0.5F * ((float)triAnim / 249.99998F));
  }
  
  protected void animateTreasure()
  {
    // Red falls as the escape window runs out; with escapeTime 1000, a timer of -100 gives 900 /
    // 500 = 1.8 and a timer of -900 gives 0.2.
    this.colorR = (((int)this.escapeTimer + escapeTime) / (escapeTime * 0.5F));
    this.colorG = 0.0F;
    this.colorB = 0.0F;
  }
  
  protected void resetColor()
  {
    this.fadeScale = 1.0F;
    this.colorR = 0.0F;
    this.colorG = 0.0F;
    this.colorB = 0.0F;
  }
  
  public void update(long dt, long uptime)
  {
    // A defeated target gets a fixed animTime and a timer so large it never becomes escapable; an
    // escaped one is forced just below zero so it shows as escapable; slow mode clears any pause
    // so the target keeps walking.
    if (this.defeated)
    {
      this.animTime = 1000L;
      this.escapeTimer = Long.MAX_VALUE;
    }
    else if (this.escaped)
    {
      this.escapeTimer = -16L;
    }
    else if (isSlowMode())
    {
      this.moveCooldown = 0L;
    }
    // Movement happens before the frame and colour are chosen, so both reflect this frame's
    // position and cooldown; the timers advance only afterwards.
    if (canMove()) {
      wander(dt, scaledTime(dt));
    }
    this.frameIndex = getFrame();
    updateAnim();
    this.animTime += dt;
    this.moveCooldown -= dt;
    this.escapeTimer -= dt;
    // tick is true only on the frame in which idleTime crosses a 1666 ms boundary.
    if (crossedInterval(this.idleTime, this.idleTime + dt, 1666L)) {
      this.tick = true;
    } else {
      this.tick = false;
    }
    this.idleTime += uptime;
  }
  
  // True when t0 and t1 fall into different intervals
  protected boolean crossedInterval(long t0, long t1, long interval)
  {
    // For example, 480 and 520 with interval 499 give 0 and 1, so the result is true.
    return (int)(t0 / interval) != (int)(t1 / interval);
  }
  
  protected boolean drawSilhouette(TextureShader normal, TargetColorShader color, Point screenPos, Point localPos, Rect clipRect)
  {
    boolean drawn = false;
    // The silhouette is fetched from the scene only when the frame changes, and a missing
    // silhouette skips drawing entirely.
    if (this.frameIndex != this.spriteFrame)
    {
      this.spriteFrame = this.frameIndex;
      this.silhouette = this.scene.getSilhouette(this.card.silhouette, this.frameIndex);
    }
    if (this.silhouette == null) {
      return drawn;
    }
    // The cull box reaches one sprite size up and left of the position and two sprite sizes down
    // and right, which leaves room for the scaled, pivoted drawing; a box fully outside clipRect
    // is not drawn.
    this.silhouetteRect.set(screenPos.x - this.silhouette.getActiveSize().getWidth(), screenPos.y - this.silhouette.getActiveSize().getHeight(), screenPos.x + this.silhouette.getActiveSize().getWidth() * 2, screenPos.y + this.silhouette.getActiveSize().getHeight() * 2);
    if ((this.silhouetteRect.right < clipRect.left) || (clipRect.right < this.silhouetteRect.left)) {
      return drawn;
    }
    if ((this.silhouetteRect.bottom < clipRect.top) || (clipRect.bottom < this.silhouetteRect.top)) {
      return drawn;
    }
    color.useProgram();
    color.setColor(this.colorR, this.colorG, this.colorB);
    // The fade-in comes first; during a fade-out the silhouette is held at full alpha for
    // fadeOutTime ms (16 per draw), then drawAlpha falls by 62 per draw: 255, 193, 131, 69, 7,
    // then 0.
    if (this.fadeInAlpha < 255)
    {
      drawSprite(color, this.silhouette, screenPos.x, screenPos.y, this.fadeInAlpha, true, isSpecialHunt(), false);
      this.fadeInAlpha += this.fadeInStep / 16;
    }
    else if (this.fadingOut)
    {
      if (this.fadeOutTime > 0)
      {
        drawSprite(color, this.silhouette, screenPos.x, screenPos.y, 255, true, isSpecialHunt(), false);
        this.fadeOutTime -= 16;
      }
      else
      {
        if (this.drawAlpha <= 0) {
          return drawn;
        }
        drawSprite(color, this.silhouette, screenPos.x, screenPos.y, this.drawAlpha, true, isSpecialHunt(), false);
        this.drawAlpha -= this.fadeOutStep / 16;
        if (this.drawAlpha < 0) {
          this.drawAlpha = 0;
        }
      }
    }
    else if ((this.spriteFrame < 32) && (this.spriteFrame % 8 >= 4)) {
      drawSprite(color, this.silhouette, screenPos.x, screenPos.y, 255, true, isSpecialHunt(), true);
    } else {
      drawSprite(color, this.silhouette, screenPos.x, screenPos.y, 255, true, isSpecialHunt(), false);
    }
    // Switches back to the plain shader so the HP bar and icons drawn next are not tinted; a true
    // result tells draw that the overlays may follow.
    normal.useProgram();
    drawn = true;
    
    return drawn;
  }
  
  private boolean isHpChanged()
  {
    // Hides the bar at full HP and whenever a subclass clears the flag with setHpDirty.
    return (this.hpDirty) && (this.currentHp != this.maxHp);
  }
  
  protected void setHpDirty(boolean value)
  {
    this.hpDirty = value;
  }
  
  /**
   * Draws the base, then the remaining HP stretched to hpBarWidth, then the lost segment just to
   * its right. For example, with maxHp 100 and a maximum width of 80, a drop from 100 to 75 leaves
   * a bar of 60 and a 20 px hit segment. The segment waits 10 draws (300 minus 32 each time) and
   * then shrinks by 11 tenths per draw.
   */
  private boolean drawHpBar(TextureShader shader, Point screenPos)
  {
    boolean drawn = false;
    int positionX = 0;int positionY = 0;
    
    positionX = screenPos.x + this.hpBaseLeft;
    positionY = screenPos.y + this.hpBaseTop;
    if (this.hpBaseSprite != null)
    {
      this.hpBaseSprite.centerAt(positionX, positionY);
      this.hpBaseSprite.drawWithShader(shader, null, 1.0F);
      
      this.hpBarDrawRect.left = (positionX + this.hpBarLeft);
      this.hpBarDrawRect.top = (positionY + this.hpBarTop);
      this.hpBarDrawRect.right = (this.hpBarDrawRect.left + this.hpBarWidth);
      this.hpBarDrawRect.bottom = (this.hpBarDrawRect.top + this.hpBarSprite.getBounds().height());
      this.hpBarSprite.centerAt(this.hpBarDrawRect.left, this.hpBarDrawRect.top);
      this.hpBarSprite.setDefaultSize(this.hpBarDrawRect.width(), this.hpBarDrawRect.height());
      this.hpBarSprite.setTextureRegion(this.hpBarRect.left, this.hpBarRect.top, this.hpBarRect.width(), this.hpBarRect.height());
      this.hpBarSprite.drawWithShader(shader, null, 1.0F);
      // Lost HP shrinks away after a short delay
      if (this.hpHitWidth > 0)
      {
        if (this.hpHitDelay <= 0)
        {
          this.hpHitWidth -= this.hpHitStep;
          if (this.hpHitWidth < 0) {
            this.hpHitWidth = 0;
          }
        }
        else
        {
          this.hpHitDelay -= 32;
        }
        this.hpHitDrawRect.left = (positionX + this.hpHitLeft + this.hpBarWidth);
        this.hpHitDrawRect.top = (positionY + this.hpHitTop);
        this.hpHitDrawRect.right = (this.hpHitDrawRect.left + this.hpHitWidth / 10);
        this.hpHitDrawRect.bottom = (this.hpHitDrawRect.top + this.hpHitSprite.getBounds().height());
        
        this.hpHitSprite.centerAt(this.hpHitDrawRect.left, this.hpHitDrawRect.top);
        this.hpHitSprite.setSize(new Size(this.hpHitDrawRect.width(), this.hpHitDrawRect.height()));
        this.hpHitSprite.setTextureRegion(this.hpHitRect.left, this.hpHitRect.top, this.hpHitRect.width(), this.hpHitRect.height());
        this.hpHitSprite.drawWithShader(shader, null, 1.0F);
      }
      drawn = true;
    }
    return drawn;
  }
  
  private boolean drawTimer(TextureShader shader, Point position)
  {
    boolean drawn = false;
    if (this.timerSprite != null)
    {
      // Draws at the pulsing alpha that the animate methods set.
      drawSprite(shader, this.timerSprite, position.x + this.timerX, position.y + this.timerY, this.alpha, false, false, false);
      
      drawn = true;
    }
    return drawn;
  }
  
  protected void drawStatus(TextureShader shader, Point screenPos)
  {
    // Flagged targets show the timer icon; asleep or non-escapable targets show nothing; escapable
    // ones show the break icon until their window ends, when the timer is reset and no icon is
    // drawn that frame.
    if ((hasTreasure()) || (isReloading()) || (isPowerUp()))
    {
      drawTimer(shader, screenPos);
      return;
    }
    if ((this.asleep) || (!canEscape())) {
      return;
    }
    if (this.escapeTimer < -escapeTime)
    {
      this.escapeTimer = (respawnMin + AndroidUtil.randomInt() % respawnSpread);
    }
    else
    {
      drawBreak(shader, screenPos);
    }
  }
  
  private boolean drawBreak(TextureShader shader, Point position)
  {
    boolean drawn = false;
    if (this.breakSprite != null)
    {
      this.breakSprite.centerAt(position.x + this.breakX, position.y + this.breakY);
      this.breakSprite.drawWithShader(shader, null, 1.0F);
      
      drawn = true;
    }
    return drawn;
  }
  
  public void draw(TextureShader normal, TargetColorShader colorize, int xOffset, int yOffset, Rect rect)
  {
    int characterPosX = 0;int characterPosY = 0;
    
    int localX = 0;int localY = 0;
    
    // characterPos is the top-left origin shifted by the scroll offset; it is used both for
    // culling and as the anchor for the overlays.
    characterPosX = this.originX + xOffset;
    characterPosY = this.originY + yOffset;
    Point characterPos = new Point(characterPosX, characterPosY);
    
    localX = xOffset;
    localY = yOffset;
    Point localPos = new Point(localX, localY);
    // The overlays are drawn only when the silhouette was actually drawn, so culled or faded-out
    // targets show no HP bar or icons.
    if (drawSilhouette(normal, colorize, characterPos, localPos, rect))
    {
      if (isHpChanged()) {
        drawHpBar(normal, characterPos);
      }
      if (this.asleep) {
        drawSleepSprites(normal, xOffset, yOffset);
      }
      drawStatus(normal, characterPos);
    }
  }
  
  public void setPosition(int x, int y)
  {
    // Turns a centre point into the top-left origin using the box size taken from the scene.
    if (isSpecialHunt())
    {
      this.originX = (x - this.width / 2);
      this.originY = (y - this.height / 2);
    }
    else
    {
      this.originX = (x - this.width / 2);
      this.originY = (y - this.height / 2);
    }
  }
  
  public void setHpValue(int hpValue)
  {
    // The old width is taken before the update so the lost part can be animated; maxHp must be
    // non-zero because both widths divide by it.
    int oldWidth = (int)(this.currentHp * this.hpBarMaxWidth / this.maxHp);
    this.currentHp = hpValue;
    if (this.currentHp < 0) {
      this.currentHp = 0;
    }
    if (this.currentHp > this.maxHp) {
      this.currentHp = this.maxHp;
    }
    this.idleTime = 0L;
    this.hpBarWidth = (int)(this.currentHp * this.hpBarMaxWidth / this.maxHp);
    // The hit segment is kept in tenths of a pixel and shrinks in about 18 steps after a 300-unit
    // delay.
    this.hpHitWidth = ((oldWidth - this.hpBarWidth) * 10);
    this.hpHitStep = (this.hpHitWidth / 18);
    this.hpHitDelay = 300;
    // Reaching zero HP starts the fade-out and deactivates the target.
    if (this.currentHp == 0) {
      resetFade();
    }
  }
  
  protected void resetFade()
  {
    // 600 ms at full alpha, then steps of 1000 / 16 = 62 alpha per draw; active false makes
    // getVisibleHp return 0 and isDrawable return false.
    this.fadingOut = true;
    this.fadeOutTime = 600;
    this.fadeOutStep = (this.fadeOutTime + 400);
    this.drawAlpha = 255;
    this.active = false;
  }
  
  public void markDefeated()
  {
    // defeated and escaped are checked in update on every frame; finished stops later activations
    // from rolling treasure and drop flags again.
    this.defeated = true;
    this.finished = true;
  }
  
  public void markEscaped()
  {
    this.escaped = true;
    this.finished = true;
  }
  
  public void markFinished()
  {
    this.finished = true;
  }
  
  /**
   * Returns the same Point object on every call, so a caller that keeps it sees it change on the
   * next call.
   */
  public Point getCenter()
  {
    if (isSpecialHunt())
    {
      this.centerPoint.x = (this.originX + this.width / 2);
      this.centerPoint.y = (this.originY + this.height / 2);
    }
    else
    {
      this.centerPoint.x = (this.originX + this.width / 2);
      this.centerPoint.y = (this.originY + this.height / 2);
    }
    return this.centerPoint;
  }
  
  /**
   * Reuses one Rect instance, like getCenter; the box is the origin plus the scene-supplied width
   * and height.
   */
  public Rect getBounds()
  {
    this.bounds.left = this.originX;
    this.bounds.top = this.originY;
    if (isSpecialHunt())
    {
      this.bounds.right = (this.originX + this.width);
      this.bounds.bottom = (this.originY + this.height);
    }
    else
    {
      this.bounds.right = (this.originX + this.width);
      this.bounds.bottom = (this.originY + this.height);
    }
    return this.bounds;
  }
  
  /**
   * Resets the sprite position, then picks a scale: half the target box when rareHit, double the
   * box for special hunts, otherwise fit the box. For example, a 120 px box with a 60 px source
   * and large set gives scale 4.0. Mirroring negates the X scale, the pivot is the sprite centre,
   * and alpha 0 or less skips drawing.
   */
  void drawSprite(TextureShader shader, GLView sprite, int x, int y, int alpha, boolean centered, boolean large, boolean flipped)
  {
    if (alpha <= 0) {
      return;
    }
    int sourceWidth = sprite.getActiveSize().getWidth();
    int sourceHeight = sprite.getActiveSize().getHeight();
    
    float scaleX = 1.0F;
    float scaleY = 1.0F;
    sprite.resetPosition();
    if (this.rareHit)
    {
      if (sourceWidth > 0) {
        scaleX = this.width / 2.0F / sourceWidth;
      }
      if (sourceHeight > 0) {
        scaleY = this.height / 2.0F / sourceHeight;
      }
    }
    else if (large)
    {
      if (sourceWidth > 0) {
        scaleX = this.width * 2.0F / sourceWidth;
      }
      if (sourceHeight > 0) {
        scaleY = this.height * 2.0F / sourceHeight;
      }
    }
    else if (centered)
    {
      if (sourceWidth > 0) {
        scaleX = (float)this.width / sourceWidth;
      }
      if (sourceHeight > 0) {
        scaleY = (float)this.height / sourceHeight;
      }
    }
    if (flipped) {
      scaleX *= -1.0F;
    }
    if ((scaleX != 1.0F) || (scaleY != 1.0F)) {
      sprite.setScaleAndPivot(scaleX, scaleY, sourceWidth / 2, sourceHeight / 2);
    }
    sprite.translate((float)x, (float)y);
    sprite.setAlpha(alpha / 255.0F);
    sprite.drawWithShader(shader, null, 1.0F);
  }
  
  /**
   * Applies one uniform factor pivoted at the rect centre; alpha only decides whether to draw and
   * is not applied to the sprite.
   */
  protected void drawSpriteAt(TextureShader shader, GLView sprite, int x, int y, int alpha, Rect spriteRect, float scaleX)
  {
    if (alpha <= 0) {
      return;
    }
    sprite.resetPosition();
    if ((scaleX != 1.0F) || (scaleX != 1.0F)) {
      sprite.setScaleAndPivot(scaleX, scaleX, spriteRect.centerX(), spriteRect.centerY());
    }
    sprite.translate((float)x, (float)y);
    sprite.drawWithShader(shader, null, 1.0F);
  }
  
  /**
   * Targets at zero HP never count as near. For example, a centre of (100,100) and a point at
   * (103,104) are 5 apart, which counts as near for a distance of 6.
   */
  public boolean isNear(Point pos, float distance)
  {
    boolean result = false;
    if (this.currentHp <= 0) {
      return result;
    }
    double delta = getCenter().x - pos.x;
    delta *= delta;
    double deltaY = getCenter().y - pos.y;
    deltaY *= deltaY;
    if (distance > (float)Math.sqrt(delta + deltaY)) {
      result = true;
    }
    return result;
  }
  
  /**
   * Returns false in this class, as do isLocked and isBlocked below; subclasses can override them.
   */
  public boolean isHidden()
  {
    return false;
  }
  
  public boolean isLocked()
  {
    return false;
  }
  
  public boolean isActive()
  {
    return this.active;
  }
  
  public boolean isDrawable()
  {
    return isActive();
  }
  
  public boolean isBlocked()
  {
    return false;
  }
  
  /**
   * Deallocates the previous card status before replacing it; the new one is built with the
   * current objectId, so activate sets objectId first.
   */
  protected void setCard(int cardId)
  {
    if (this.card != null) {
      this.card.dealloc();
    }
    this.card = CardStatus.cardID(cardId, this.objectId, 1);
    this.card.setTypeForRandom();
  }
}
