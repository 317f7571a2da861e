/*
 * A tappable snowman sprite whose five part sprites and tap-effect sprite are children of this
 * view. centerAt places it and records the offset that checkHit adds to drag points, so centerAt
 * must run before checkHit. play marks it VISIBLE, which isTouched needs before it reports hits.
 * playTapEffect and animateParts start animations that move the child sprites from layer 4 to 0,
 * and TapEffectEndListener moves the tap effect back.
 */
package jp.co.bellatix.hunt.enemy;

import android.graphics.Point;
import android.graphics.PointF;
import android.graphics.Rect;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.DecelerateInterpolator;

import com.valvirio.guardiancross.lib.ui.LayoutBuilder;

import java.util.ArrayList;
import java.util.List;

import jp.co.fentevan.payment.RootViewController;
import jp.co.bellatix.gl.AbstractGLShader;
import jp.co.bellatix.gl.AlphaFade;
import jp.co.bellatix.gl.AnimSet;
import jp.co.bellatix.gl.GLRotateAnimation;
import jp.co.bellatix.gl.GLScaleAnimation;
import jp.co.bellatix.gl.GLView;
import jp.co.bellatix.gl.TextureShader;
import jp.co.bellatix.gl.TranslateAnimation2;
import jp.co.bellatix.log.GlUtils;

public class SnowmanEnemy extends GLView {
    public static int MODE_ALT = 2;
    public static int MODE_NORMAL = 1;
    /**
     * The hit and bounds area, separate from the image's own layout rect; getBounds returns this
     * same object, so offsetting it elsewhere moves the hit area.
     */
    private Rect baseBounds;

    private PointF offset;
    private List<GLView> partSprites;
    /**
     * Null until play runs, so isTouched reports false before then.
     */
    private SnowmanState state;
    GLView tapEffect;

    public SnowmanEnemy(LayoutBuilder ui) throws Exception {
        super(ui, "hunt_snowman", "Image");
        setBaseBounds(ui.getRect("hunt_snowman_base"));
        partSprites = new ArrayList<GLView>(5);
        // Parts are created from parts5 down to parts1, so partSprites index 0 holds parts5.
        for (int i = 5; i > 0; i--) {
            GLView parts = ui.createGLImageView(GlUtils.formatLocalized("hunt_snowman_parts%d", Integer.valueOf(i)));
            parts.setLayerId(4);
            addView(parts);
            partSprites.add(parts);
        }
        tapEffect = ui.createGLImageView("hunt_snowman_tapeff");
        tapEffect.setLayerId(4);
        addView(tapEffect);
    }

    public void checkHit(TextureShader textureShader, Point dragEnd, Rect targetRect) {
        PointF adjustedPoint = new PointF(((float) dragEnd.x) + offset.x, ((float) dragEnd.y) + offset.y);
        // The rectangle spans one active size before the shifted point and two after it: offset
        // (10,20), drag end (100,100) and size 40x40 give point (110,120) and rect
        // (70,80,190,200).
        Rect bombRect = new Rect((int) (adjustedPoint.x - getActiveSize().getWidth()), (int) (adjustedPoint.y - getActiveSize().getHeight()), (int) (adjustedPoint.x + getActiveSize().getWidth() * 2), (int) (adjustedPoint.y + getActiveSize().getHeight() * 2));
        if (Rect.intersects(bombRect, targetRect)) {
            setPositionXY(adjustedPoint.x, adjustedPoint.y);
            draw((AbstractGLShader) textureShader, (float[]) null, 1.0f);
        }
    }

    @Override
    public void centerAt(int x, int y) {
        super.centerAt(x, y);
        // Rect.offset adds to the current position, so repeated calls accumulate in baseBounds,
        // while offset keeps only the latest x and y.
        baseBounds.offset(x, y);
        offset = new PointF((float) x, (float) y);
    }

    public void play() {
        state = SnowmanState.VISIBLE;
    }

    public void setBaseBounds(Rect baseBounds) {
        this.baseBounds = baseBounds;
    }

    @Override
    public Rect getBounds() {
        return this.baseBounds;
    }

    public boolean isTouched(Point dragEnd) {
        if (this.state != SnowmanState.VISIBLE) {
            return false;
        }
        float x = (float) ((this.baseBounds.left + (this.baseBounds.width() / 2)) - dragEnd.x);
        float y = (float) ((this.baseBounds.top + (this.baseBounds.height() / 2)) - dragEnd.y);
        float rel_dist = (float) Math.sqrt((double) ((x * x) + (y * y)));
        // The hit zone is a circle of radius half the base width around the base center; height is
        // ignored.
        if (((float) this.baseBounds.width()) * 0.5f > rel_dist) {
            return true;
        }
        return false;
    }

    public void playTapEffect() {
        this.tapEffect.setLayerId(0);
        AnimSet tapEffectAnimation = new AnimSet();

        // Pivot type 1 equals Animation.RELATIVE_TO_SELF, so the effect grows from 0.2 to 3 times
        // its size about its center while fading out over 0.6 s.
        GLScaleAnimation scaleAnim = new GLScaleAnimation(
            0.2f, 3.0f,
            0.2f, 3.0f,
            1, 0.5f,
            1, 0.5f
        );
        scaleAnim.setDurationSeconds(0.6f);
        scaleAnim.setInterpolator(new DecelerateInterpolator());
        tapEffectAnimation.addAnimation(scaleAnim);

        AlphaFade fade = new AlphaFade(1.0f, 0.0f);
        fade.setDurationSeconds(0.6f);
        fade.setInterpolator(new AccelerateInterpolator());
        tapEffectAnimation.addAnimation(fade);
        tapEffectAnimation.setDurationSeconds(0.6f);
        tapEffectAnimation.setListener(new TapEffectEndListener(this));
        this.tapEffect.startAnimation(tapEffectAnimation);
    }

    public void animateParts() {
        for (GLView part : partSprites) {
            AnimSet animSet = new AnimSet();
            part.setLayerId(0);


            // Drift is the random value modulo twice the base width, minus the width, plus twelve
            // times the part's left edge; width 50, remainder 70 and left 3 give 20 + 36 = 56.
            float swingAmount = (float) (RootViewController.randomId() %
                    (baseBounds.width() * 2));
            swingAmount -= baseBounds.width();
            swingAmount += (part.getBounds().left * 12);
            // The drop is six times the part's top edge, so a part with top 10 falls 60.
            float dowanAmount = (part.getBounds().top * 6);

            TranslateAnimation2 translateAnim = new TranslateAnimation2(
                    0.0f, swingAmount, 0.0f, dowanAmount);
            translateAnim.setDurationSeconds(1.0f);
            translateAnim.setInterpolator(new DecelerateInterpolator());
            animSet.addAnimation(translateAnim);

            // For a non-negative random value the remainder minus 100 lies in -100..99, and times
            // 3.6 that gives -360 to 356.4 degrees.
            float value = (RootViewController.randomId() % 200 - 100) * 180.0f / 50.0f;
            GLRotateAnimation rotateAnim = new GLRotateAnimation(
                    0.0f,
                    value,
                    Animation.RELATIVE_TO_SELF, 0.5f,
                    Animation.RELATIVE_TO_SELF, 0.5f
            );
            rotateAnim.setDurationSeconds(1.0f);
            rotateAnim.setInterpolator(new DecelerateInterpolator());
            animSet.addAnimation(rotateAnim);

            GLScaleAnimation scaleAnim = new GLScaleAnimation(
                    1.0f, 1.5f, 1.0f, 1.5f,
                    Animation.RELATIVE_TO_SELF, 0.5f,
                    Animation.RELATIVE_TO_SELF, 0.5f
            );
            scaleAnim.setDurationSeconds(1.0f);
            scaleAnim.setInterpolator(new DecelerateInterpolator());
            animSet.addAnimation(scaleAnim);

            AlphaFade fade = new AlphaFade(1.0f, 0.0f);
            fade.setDurationSeconds(1.0f);
            animSet.addAnimation(fade);

            animSet.setDurationSeconds(1.0f);
            part.startAnimation(animSet);
        }
    }
}
