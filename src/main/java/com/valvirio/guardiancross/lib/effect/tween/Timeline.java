/*
 * Holds the timing settings that the tween classes share and turns a clock time into a progress
 * value. computeProgress subtracts startTime and startDelay, divides by duration, clamps or wraps
 * the result by repeatCount and repeatMode, and runs it through the interpolator.
 */
package com.valvirio.guardiancross.lib.effect.tween;

import android.view.animation.Interpolator;
import android.view.animation.LinearInterpolator;

public class Timeline {
   public long startDelay = 0L;
   public long startTime = 0L;
   public long duration;
   public int repeatCount = 0;
   public int repeatMode = 1;
   public Interpolator interpolator;

   public void setDefaultInterpolator() {
      if(this.interpolator == null) {
         this.interpolator = new LinearInterpolator();
      }
   }

   public void clearInterpolator() {
      this.interpolator = null;
   }

   public void setDuration(long duration) {
      this.duration = duration;
   }

   public void setInterpolator(Interpolator interpolator) {
      this.interpolator = interpolator;
   }

   /**
    * Example: startTime 0, startDelay 200, duration 1000 and no repeat give t 0.5 at time 700, and
    * t 1.3 at time 1500, clamped to 1; a non-positive duration or a time not past startDelay
    * yields 0.
    */
   public float computeProgress(long time) {
      float progress = 1.0F;
      long elapsed = time - this.startTime;
      if(this.duration > 0L && this.startDelay < elapsed) {
         float t = (float)(elapsed - this.startDelay) / (float)this.duration;
         int n;
         if(t < 0.0F) {
            progress = 0.0F;
         } else if(this.repeatCount == 0) {
            progress = t > 1.0F?1.0F:t;
         } else {
            // With repeatCount 1 and repeatMode 2, t 1.25 gives progress 0.75, and t 3.4 caps to
            // cycle 1 at its end, giving 0; a repeatCount of -1 never caps.
            n = (int)t;
            // past the last repeat the position holds at the end of the last cycle
            if(this.repeatCount != -1 && n > this.repeatCount) {
               n = this.repeatCount;
               t = 1.0F;
            } else {
               t %= 1.0F;
            }
            // repeat mode 2 plays every odd cycle backwards
            if(this.repeatMode == 2 && n % 2 > 0) {
               progress = 1.0F - t;
            } else {
               progress = t;
            }
         }
      } else {
         progress = 0.0F;
      }

      // A linear interpolator is created on first use when none was set.
      if(this.interpolator == null) {
         this.interpolator = new LinearInterpolator();
      }

      return this.interpolator.getInterpolation(progress);
   }
}
