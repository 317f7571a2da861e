/*
 * Times a run of the owner's effectManager.createEffectsCache on whatever thread runs this task.
 */
package com.valvirio.guardiancross.lib.battle;

import jp.co.bellatix.gl.StopWatch;

class EffectCacheTask implements Runnable {
  final BattleView2 owner;
  
  EffectCacheTask(BattleView2 owner) {
    this.owner = owner;
  }

  @Override
  public void run() {
    StopWatch timer = new StopWatch(BattleView2.TAG, true);
    this.owner.effectManager.createEffectsCache();
    timer.end("createEffectsCache");
  }

}
