/*
 * Handles taps on the confirm button that BattleView3 creates. Each tap calls onBattleReset on the
 * renderer's current listener.
 */
package com.valvirio.guardiancross.lib.battle;

import android.view.MotionEvent;

import jp.co.bellatix.log.OnTouchListener;
import jp.co.bellatix.log.TouchButton;

class TouchListener implements OnTouchListener{
  final BattleView3 battleView;
  
  TouchListener(BattleView3 battleView){
    this.battleView = battleView;
  }
  
  @Override
  public void onTap(TouchButton button, MotionEvent event){
    // The null check is needed because BattleView3.release sets listener to null.
    if(this.battleView.listener != null){
      this.battleView.listener.onBattleReset();
    }
  }

}
