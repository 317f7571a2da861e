/*
 * Connects BattleView2 to the renderer's callbacks. When the surface is created it adds the start
 * effect view, starts the card and rect effects, and may post back to the root controller. Skip
 * touches set the static fast-mode flag, and a confirm tap sets the owner's turn step and win
 * flag.
 */
package com.valvirio.guardiancross.lib.battle;

import com.valvirio.guardiancross.lib.Android.AndroidUtil;
import jp.co.fentevan.payment.RootViewController;
import jp.co.bellatix.gl.BaseGLView;
import jp.co.bellatix.log.GlUtils;

class RendererCallback implements BattleCallback{
  private final String effectName;
  final BattleView2 owner;

  RendererCallback (BattleView2 battleView2,String cardId){
    owner = battleView2;
    effectName = cardId;
  }

  @Override
  public void onSurfaceCreated() {
    if(!owner.canvasReady){
      owner.canvasReady = true;
    }
    // A new start effect view is made on each surface creation. It is added to effectManager under
    // the name that BattleView3.release looks up.
    owner.startEffect = new BattleView(owner.getContext());

    owner.effectManager.addView(owner.startEffect, "battle_start_effect_view");
    owner.battleRenderer.startBattleCards(owner.turnTimer, owner.battleData, owner.playerCards, owner.enemyCards, effectName);
    owner.startEffect.setEventListener(owner);
    String tag = "CSVLOG";
    // Logs the milliseconds between BattleView2.lastCreateTime and this callback.
    String msg = "BattleGLRenderer onSurfaceCreated=" + (System.currentTimeMillis() - BattleView2.lastCreateTime);
    GlUtils.logInfo(tag, msg);
    owner.battleRenderer.startRectEffect(owner.battleData, AndroidUtil.getViewRect(owner), owner.skipped);
    // The post to the root controller's handler happens only after both effects have been started.
    if(owner.returnToMenu){
      RootViewController.getInstance().postToHandler();
    }
  }

  @Override
  public void setSkipEnabled(boolean enabled) {
    if(enabled){
      // defaultFastMode is static, so this setting is shared by every BattleView2 instance.
      BattleView2.defaultFastMode = true;
    }else{
      BattleView2.defaultFastMode = false;
    }
  }

  @Override
  public void onBattleReset() {
    owner.turnStep = 9;
    // The win flag is copied from hasBonus, not computed here.
    owner.playerWon = owner.hasBonus;
  }

}
