/*
 * Maps Timeline progress onto start..end: getOffset scales end minus start by it and getValue adds
 * start, so 10 to 30 at 0.5 gives 20.
 */
package com.valvirio.guardiancross.lib.effect.tween;

public class FloatTween extends Timeline {
   private float start;
   private float end;

   public FloatTween(float start, float end) {
      this.start = start;
      this.end = end;
   }

   public float getValue(long time) {
      return this.getOffset(time) + this.start;
   }

   public float getOffset(long time) {
      return (this.end - this.start) * this.computeProgress(time);
   }
}
