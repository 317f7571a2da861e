/*
 * Moves a point from (startX, startY) to (endX, endY) on one Timeline, scaling both axis spans by
 * the same progress; the delta methods give offsets and getX/getY add the start.
 */
package com.valvirio.guardiancross.lib.effect.tween;

public class PointTween extends Timeline {
   private float startX;
   private float startY;
   private float endX;
   private float endY;

   /**
    * The arguments come in the order x start, x end, y start, y end, not as two points.
    */
   public PointTween(float startX, float endX, float startY, float endY) {
      this.startX = startX;
      this.endX = endX;
      this.startY = startY;
      this.endY = endY;
   }

   public float getX(long time) {
      return this.getXDelta(time) + this.startX;
   }

   public float getY(long time) {
      return this.getYDelta(time) + this.startY;
   }

   public float getXDelta(long time) {
      return (this.endX - this.startX) * this.computeProgress(time);
   }

   public float getYDelta(long time) {
      return (this.endY - this.startY) * this.computeProgress(time);
   }
}
