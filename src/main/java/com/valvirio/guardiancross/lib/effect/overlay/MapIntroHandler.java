/*
 * Passes each delayed message whose what is 1 to MapIntroView.playStep, which uses it to advance
 * its timed sequence one step.
 */
package com.valvirio.guardiancross.lib.effect.overlay;

import android.os.Handler;
import android.os.Message;

public class MapIntroHandler extends Handler {
   final MapIntroView owner;

   public MapIntroHandler(MapIntroView owner) {
      this.owner = owner;
   }

   @Override
   public void handleMessage(Message msg) {
      if(msg.what == 1) {
         this.owner.playStep();
      }

   }
}
