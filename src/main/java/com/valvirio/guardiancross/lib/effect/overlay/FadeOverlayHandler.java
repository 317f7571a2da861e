/*
 * Passes each delayed message whose what is 1 to the owning FadeOverlayView's finishFadeIn, which
 * fadeOut schedules after the fade duration.
 */
package com.valvirio.guardiancross.lib.effect.overlay;

import android.os.Handler;
import android.os.Message;

public class FadeOverlayHandler extends Handler {
   final FadeOverlayView owner;

   public FadeOverlayHandler(FadeOverlayView owner) {
      this.owner = owner;
   }

   @Override
   public void handleMessage(Message msg) {
      if(msg.what == 1) {
         this.owner.finishFadeIn();
      }

   }
}
