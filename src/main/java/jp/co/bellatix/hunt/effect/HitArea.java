/*
 * A rectangular target with a visibility state, starting VISIBLE. setBounds centers a rect on a
 * point, isNear and isTouched test points against it, and triggerEffect turns a local point into
 * map coordinates and asks a BombEffect to draw there.
 */
package jp.co.bellatix.hunt.effect;

import android.graphics.Point;
import android.graphics.Rect;

import jp.co.bellatix.gl.Size;
import jp.co.bellatix.gl.TextureShader;

public class HitArea {
    private Rect bounds;
    private HitAreaState state;

    public HitArea(float centerX, float centerY, Size size) {
        show();
        setBounds(centerX, centerY, size.getWidth(), size.getHeight());
    }

    public void show() {
        this.state = HitAreaState.VISIBLE;
    }

    public void setBounds(float centerX, float centerY, int width, int height) {
        // width / 2 is integer division before rounding: centerX 100.4 with width 31 gives left
        // round(85.4) = 85 and right 116.
        int left = Math.round(centerX - (width / 2));
        int top = Math.round(centerY - (height / 2));
        this.bounds = new Rect(left, top, left + width, top + height);
    }

    public boolean isNear(float x, float y) {
        // Strict test that the point lies within four widths horizontally and four heights
        // vertically of the center.
        if (getBounds().width() * 4 > Math.abs(getBounds().centerX() - x) && getBounds().height() * 4 > Math.abs(getBounds().centerY() - y)) {
            return true;
        }
        return false;
    }

    public Rect getBounds(){
        return bounds;
    }

    public Point getCenter() {
        return new Point(getLeft() + (bounds.width() / 2), getTop() + (bounds.height() / 2));
    }

    public int getLeft() {
        return this.bounds.left;
    }

    public int getTop() {
        return this.bounds.top;
    }

    public boolean isInState(HitAreaState expected) {
        if (this.state == expected) {
            return true;
        }
        return false;
    }

    public boolean isTouched(Point point) {
        // Only VISIBLE areas register a touch, and the hit zone is a circle of radius half the
        // width, ignoring height.
        if (this.state != HitAreaState.VISIBLE) {
            return false;
        }
        float x = (float) ((this.bounds.left + (this.bounds.width() / 2)) - point.x);
        float y = (float) ((this.bounds.top + (this.bounds.height() / 2)) - point.y);
        float rel_dist = (float) Math.sqrt((double) ((x * x) + (y * y)));
        if (((float) this.bounds.width()) * 0.5f > rel_dist) {
            return true;
        }
        return false;
    }

    public void startEffect() {
        this.state = HitAreaState.EFFECTING;
    }

    public void hide() {
        this.state = HitAreaState.INVISIBLE;
    }

    private Point dragEnd;

    public void triggerEffect(BombEffect bombEffect, TextureShader textureShader, Point point, Rect rect) {
        // point is relative to the area's top-left; left 200, top 50 and point (10,5) give
        // (210,55).
        this.dragEnd = new Point(getLeft() + point.x, getTop() + point.y);
        bombEffect.checkHit(textureShader, this.dragEnd, rect);
    }
}
