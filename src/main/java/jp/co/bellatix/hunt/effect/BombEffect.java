/*
 * Draws a bomb sprite chosen by mode: MODE_SMALL uses the hunt_bomb layout entry and any other
 * value uses hunt_bomb3, for both the image and its bounds. checkHit draws it at a point only if
 * it lands near a target, and play or playThen fades it in.
 */
package jp.co.bellatix.hunt.effect;

import android.graphics.Point;
import android.graphics.Rect;

import com.valvirio.guardiancross.lib.ui.LayoutBuilder;

import jp.co.bellatix.gl.AlphaFade;
import jp.co.bellatix.gl.GLView;
import jp.co.bellatix.gl.TextureShader;

public class BombEffect extends GLView {
    public static int MODE_LARGE = 2;
    public static int MODE_SMALL = 1;

    public BombEffect(LayoutBuilder ui, int mode) throws Exception {
        super(ui, mode == MODE_SMALL ? "hunt_bomb" : "hunt_bomb3", "Image");
        if (mode == MODE_SMALL) {
            setBoundsFromRect(ui.getRectRounded("hunt_bomb"));
        } else {
            setBoundsFromRect(ui.getRectRounded("hunt_bomb3"));
        }
    }

    public void checkHit(TextureShader textureShader, Point dragEnd, Rect targetRect) {
        // The test rectangle runs from one active size before dragEnd to two after it; a 40x40
        // bomb at (100,100) gives (60,60,180,180).
        Rect bombRect = new Rect(dragEnd.x - getActiveSize().getWidth(), dragEnd.y - getActiveSize().getHeight(), dragEnd.x + getActiveSize().getWidth() * 2, dragEnd.y + getActiveSize().getHeight() * 2);

        if (Rect.intersects(bombRect, targetRect)) {
            setPositionXY(dragEnd.x, dragEnd.y);
            drawWithShader(textureShader, null, 1.0f);
        }
    }

    public void play() {
        playThen((Runnable) null);
    }

    public void playThen(Runnable callback) {
        // Fades from transparent to opaque over 200 ms and holds at the end; a listener is
        // attached only when callback is non-null.
        AlphaFade bombAnim = new AlphaFade(0.0f, 1.0f);
        bombAnim.setDuration(200L);
        bombAnim.setHoldAtEnd(true);
        if (callback != null) {
            bombAnim.setListener(new BombEndListener(this, callback));
        }
        startAnimation(bombAnim);
    }
}
