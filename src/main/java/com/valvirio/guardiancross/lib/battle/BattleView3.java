/*
 * Renders the battle scene through the GL framework's renderer hooks. In the background pass it
 * draws the background sprite, the skip button and the optional confirm button, and the effect
 * layer is drawn over the base foreground. initScene creates the effect layer and then notifies
 * the BattleCallback listener. onTouch turns skip-button touches into setSkipEnabled calls on that
 * listener. A new background is queued by setPendingBackground and swapped in at the start of the
 * next update. createEffectsCache loads textures for each effect id held by EffectIdRegistry.
 */
package com.valvirio.guardiancross.lib.battle;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.view.MotionEvent;

import com.valvirio.guardiancross.lib.battle.result.BattleTextureCaches;
import com.valvirio.guardiancross.lib.battle.result.EffectIdRegistry;
import com.valvirio.guardiancross.lib.ui.LayoutBuilder;

import java.util.Iterator;

import jp.co.bellatix.gl.AbstractGLShader;
import jp.co.bellatix.gl.BaseGLView;
import jp.co.bellatix.gl.GLRenderer;
import jp.co.bellatix.gl.GLSprite;
import jp.co.bellatix.gl.GLView;
import jp.co.bellatix.gl.StopWatch;
import jp.co.bellatix.gl.TextureShader;
import jp.co.bellatix.hunt.CustomGLView;
import jp.co.bellatix.log.GlUtils;
import jp.co.bellatix.log.OnTouchListener;
import jp.co.bellatix.log.TouchButton;

/**
 * The GL renderer for a battle. It owns the background sprite, the skip and confirm buttons, and
 * the effect layer.
 */
public class BattleView3 extends GLRenderer{
  /**
   * Read and written only through the synchronized accessors, so a value written on one thread is
   * seen by a reader on another.
   */
  private boolean finished = false;
  private BattleTextureCaches effectCache = new BattleTextureCaches();
  private GLView effectLayer;
  // デバグ用タイマー
  private StopWatch timer = new StopWatch(getClass().getSimpleName());
  /**
   * Set as a pair by setPendingBackground and cleared as a pair by update once applied. Both must
   * be non-null for the swap to happen.
   */
  private Bitmap pendingBackground = null;
  private Rect pendingBackgroundRect = null;
  private boolean enabled = true;
  /**
   * The rect passed to the constructor, later used as the effect layer's bounds in initScene.
   */
  private Rect bounds;
  private TouchButton confirmButton = null;
  /**
   * Null until initSkipButton runs. Every use checks for null, so without a skip button onTouch
   * always returns false.
   */
  CustomGLView skipButton = null;
  // インタフェース(アクティビティなど)と通信するためのリスナ
  BattleCallback listener = null;
  /**
   * Registered only on the confirm button. Its tap ends in listener.onBattleReset.
   */
  private OnTouchListener touchListener = new TouchListener(this);
  
  // 戦闘背景描画用スプライト
  GLView backgroundSprite = null;

  public BattleView3(Context context, Rect rect){
    super(context, rect);
    this.bounds = rect;
  }

  public boolean getEnabled(){
    return this.enabled;
  }

  public void setEnabled(boolean enabled){
    this.enabled = enabled;
  }

  public synchronized boolean getFinished(){
    return this.finished;
  }

  public synchronized void setFinished(boolean finished){
    this.finished = finished;
  }

  public BattleTextureCaches getEffectCache(){
    return this.effectCache;
  }

  /**
   * The confirm button is created only when withConfirmButton is true, and its taps go to
   * touchListener.
   */
  public void initSkipButton(LayoutBuilder layoutBuilder, boolean withConfirmButton){
    this.skipButton = ((CustomGLView)layoutBuilder.createLayoutButton("skip_button"));
    this.skipButton.extraLabel = "skip_button";
    this.skipButton.multiTouchAllowed = true;
    this.skipButton.pressMode = 0;
    if(withConfirmButton){
      this.confirmButton = layoutBuilder.createButtonState("skip_button2");
      this.confirmButton.setListener(this.touchListener);
    }
  }

  /**
   * The begin and end opacity calls stay paired even when sprite creation throws, because the
   * exception is caught between them. On failure backgroundSprite keeps its earlier value.
   */
  public void loadBackground(Bitmap bitmap, Rect rect){
    this.timer.start();
    getScene().beginOpacityMode();
    try{
      this.backgroundSprite = new GLView(bitmap, false);
      this.backgroundSprite.setBoundsFromRect(rect);
    }catch(Exception e){
      GlUtils.logException(getClass().getSimpleName(), e);
    }
    getScene().endOpacityMode();
    this.timer.end("initBattleBG");
  }

  /**
   * Only stores the bitmap and rect. They take effect in update, and only once backgroundSprite
   * exists; until then they stay queued.
   */
  public void setPendingBackground(Bitmap bitmap, Rect rect){
    this.pendingBackground = bitmap;
    this.pendingBackgroundRect = rect;
  }

  @Override
  public void update(){
    // Runs on every update, so a setEnabled(false) made elsewhere holds only until the next frame.
    setEnabled(true);
    if((this.pendingBackground != null) && (this.pendingBackgroundRect != null) && 
        (this.backgroundSprite != null)){
      getScene().beginOpacityMode();
      this.backgroundSprite.setBitmap(this.pendingBackground, false);
      this.backgroundSprite.setBoundsFromRect(this.pendingBackgroundRect);
      getScene().endOpacityMode();
      this.pendingBackground = null;
      this.pendingBackgroundRect = null;
    }
    super.update();
  }

  /**
   * Returns true only for touches inside the skip button's hit rect. For those, the raw event is
   * forwarded to the button and the skip state is reported to the listener.
   */
  public boolean onTouch(MotionEvent event){
    boolean handled;
    if(this.skipButton != null){
      Rect hitRect = new Rect();
      this.skipButton.getHitRect(hitRect);
      if(hitRect.contains((int)event.getX(), (int)event.getY())){
        // The pointer index sits in bits 8 to 15 of the action. For action 0x0105, (0x0105 &
        // 0xFF00) >> 8 = 1, so the id of pointer 1 is passed.
        this.skipButton.onTouchAction(event.getAction(),
                                      event.getPointerId((event.getAction() & 0xFF00) >> 8),
                                      event.getPointerCount(), 
                                      (int)event.getRawX(), 
                                      (int)event.getRawY());
        // The full action value is compared, so only 0 (down), 1 (up), 2 (move) and 3 (cancel)
        // match. A multi-pointer action such as 0x0105 carries index bits, falls to default, and
        // leaves the skip state unchanged.
        switch(event.getAction()){
          case 0:
            if(this.listener != null){
              this.listener.setSkipEnabled(true);
            }
            break;
          case 1:
          case 3:
            if(this.listener != null){
              this.listener.setSkipEnabled(false);
            }
            break;
          // Entry was tested against getHitRect, but this test uses getRect. A move that stays in
          // the hit rect but leaves getRect still turns skipping off.
          case 2:
            // ボタンの外へ指が出たらスキップを止める
            if(!this.skipButton.getRect().contains((int)event.getX(), (int)event.getY())
                && this.listener != null){
              this.listener.setSkipEnabled(false);
            }
            break;
          default:
            break;
        }
        handled = true;
      }
      else{
        // A touch outside the button always turns skipping off and reports the event as unhandled.
        if(this.listener != null){
          this.listener.setSkipEnabled(false);
        }
        handled = false;
      }
    }else{
      handled = false;
    }
    return handled;
  }

  @Override
  public void release(){
    if(this.skipButton != null){
      this.skipButton.delegate = null;
      this.skipButton.release();
    }
    this.listener = null;
    this.backgroundSprite = null;
    if(this.effectCache != null){
      this.effectCache.release();
      this.effectCache = null;
    }
    if(this.effectLayer != null){
      effectLayer.release();
      this.effectLayer = null;
    }
    if(this.confirmButton != null){
      this.confirmButton.release();
      this.confirmButton = null;
    }
    this.pendingBackground = null;
    this.pendingBackgroundRect = null;
    BaseGLView view;
    // These views are found by name through getView. "battle_start_effect_view" is the same name
    // RendererCallback uses when adding the start effect.
    if((view = getView("battle_start_effect_view")) != null){
     view.release();
    }
    if((view = getView("battle_end_effect_view")) != null){
      view.release();
    }
    super.release();
  }

  @Override
  public void initScene(){
    this.timer.start();
    // effectLayer must exist before the listener runs, because addToLayer and findEffect go through
    // it. Only after the callback is finished set to true.
    super.initScene();
    this.effectLayer = new GLView(this.bounds);
    if(this.listener != null){
      this.listener.onSurfaceCreated();
    }
    setFinished(true);
    this.timer.end("createGLResources");
  }

  /**
   * The shaders are created before any textures are loaded. Then each registered effect id is
   * split into a type and a level, and the loader for that type is called.
   */
  public void createEffectsCache(){
    GlUtils.logInfo(getClass().getSimpleName(), "createEffectsCache");
    Iterator<Integer> ids = null;
    if(this.effectCache != null){
      this.effectCache.createShaders();
    }
    ids = EffectIdRegistry.getInstance().getIds().iterator();
    while(ids.hasNext()){
      // 上位桁がエフェクト種別、下 2 桁がレベル
      Integer effectId = ids.next();
      // For id 1203, effectType = 12 and effectLevel = 3, so loadEffect12Textures(3) runs. For id
      // 305 only the type 3 matters, since that loader takes no level.
      int effectType = effectId.intValue() / 100;
      int effectLevel = effectId.intValue() % 100;
      switch(effectType){
        // Types with no case here, such as 0, 7, 8 or anything above 12, load nothing but are
        // still logged below.
        default:
          break;
        case 1:
          this.effectCache.loadEffect1Textures(effectLevel);
          break;
        case 2:
          this.effectCache.loadEffect2Textures(effectLevel);
          break;
        case 3:
          this.effectCache.loadEffect3Textures();
          break;
        case 4:
          this.effectCache.loadEffect4Textures(effectLevel);
          break;
        case 5:
          this.effectCache.loadEffect5Textures(effectLevel);
          break;
        case 6:
          this.effectCache.loadEffect6Textures();
          break;
        case 9:
          this.effectCache.loadEffect9Textures();
          break;
        case 10:
          this.effectCache.loadEffect10Textures(effectLevel);
          break;
        case 11:
          this.effectCache.loadEffect11Textures();
          break;
        case 12:
          this.effectCache.loadEffect12Textures(effectLevel);
      }
      GlUtils.logInfo(getClass().getSimpleName(), 
                      "cache effect. num=" +  effectId + " level=" +  effectLevel);
    }
    // The registry is cleared after the loop, so the ids handled here are not seen by a later
    // call.
    EffectIdRegistry.getInstance().clear();
  }

  @Override
  protected void drawBackground(AbstractGLShader shader, float[] matrix, float alpha){
    super.drawBackground(shader, matrix, alpha);
    if(this.backgroundSprite != null){
       this.backgroundSprite.drawWithShader((TextureShader)shader, matrix, alpha);
    }
    if(this.skipButton != null){
      this.skipButton.draw((TextureShader)shader, matrix);
    }
    if(this.confirmButton != null){
      this.confirmButton.drawWithShader((TextureShader)shader, matrix, alpha);
    }
  }
  
  @Override
  public void drawForeground(AbstractGLShader shader, float[] matrix, float alpha){
    super.drawForeground(shader, matrix, alpha);
    // Effects in effectLayer are drawn after the base foreground, so they sit on top.
    effectLayer.draw(shader, matrix, alpha);
  }

  /**
   * The name is the key that findEffect later uses to get the sprite back.
   */
  public void addToLayer(GLSprite sprite, String name){
    effectLayer.addView(sprite, name);
  }

  public BaseGLView findEffect(String name){
    return effectLayer.getView(name);
  }

  public void setListener(BattleCallback battleCallback){
    this.listener = battleCallback;
  }

}
