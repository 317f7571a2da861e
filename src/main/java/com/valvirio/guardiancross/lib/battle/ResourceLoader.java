/*
 * Runs one timer tick on the owner while holding timerLock, so the tick never overlaps other code
 * that locks the same object.
 */
package com.valvirio.guardiancross.lib.battle;

import java.io.IOException;

import jp.co.bellatix.log.GlUtils;

class ResourceLoader implements Runnable {
  final BattleView2 owner;
  
  ResourceLoader(BattleView2 owner) {
    this.owner = owner;
  }

  @Override
  public void run() {
    try{
      if(false){
        throw (IOException)null;
      }
      synchronized(owner.timerLock){
       owner.onTimerTick(owner.turnTimer);
      }
    }catch(IOException e){
      GlUtils.logException(getClass().getSimpleName(), e);
    }
  }
}
