/*
 * Maps Timeline progress onto start..end: getOffset scales the span by progress and getValue adds
 * start, so 0 to 100 at 0.25 gives 25.
 */
package com.valvirio.guardiancross.lib.effect.tween;

public class RangeTween extends Timeline {
   private float start;
   private float end;

   public RangeTween(float start, float end) {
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
