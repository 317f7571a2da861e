/*
 * Screen-sized overlay that starts transparent. fadeOut paints it a color and animates its alpha
 * from 1 to 0. After the same duration a handler message calls finishFadeIn, which reports
 * "fadein" to the listener and resets the background to transparent.
 */
package com.valvirio.guardiancross.lib.effect.overlay;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Rect;
import android.view.animation.AlphaAnimation;
import android.widget.FrameLayout;

import com.valvirio.guardiancross.lib.Android.AndroidUtil;

import jp.co.fentevan.payment.RootViewController;

public class FadeOverlayView extends FrameLayout {
   public FadeOverlayHandler handler;
   public OnCompleteListener listener;

   public FadeOverlayView(Context context, OnCompleteListener listener) {
      super(context);
      Rect rect = RootViewController.getScreenRect();
      this.setLayoutParams(AndroidUtil.createLayoutParams(0, 0, rect.width(), rect.height()));
      this.setBackgroundColor(Color.TRANSPARENT);
      this.listener = listener;
   }

   public void fadeOut(int color, long duration) {
      AlphaAnimation fadein = new AlphaAnimation(1.0F, 0.0F);
      fadein.setDuration(duration);
      fadein.setFillAfter(true);
      this.setBackgroundColor(color);
      this.startAnimation(fadein);
      // Clearing the pending message on the old handler keeps an earlier fadeOut from finishing
      // this one early; a fresh handler then owns the new timer.
      if(this.handler != null) this.handler.removeMessages(1);
      this.handler = new FadeOverlayHandler(this);
      this.handler.sendEmptyMessageDelayed(1, duration);
   }

   /**
    * Runs from the handler once the fade time has passed; the background is reset only after the
    * listener callback.
    */
   public void finishFadeIn() {
      if(this.handler != null) {
         this.handler = null;
      }

      if(this.listener != null) {
         this.listener.onComplete("fadein");
      }

      this.setBackgroundColor(Color.TRANSPARENT);
   }
}
