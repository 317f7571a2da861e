/*
 * Frozen hunt target that, while its animation is skipped or paused, holds still on one sprite
 * frame and draws a frozen overlay with a tap effect. Once its HP reaches zero it shatters into
 * shards. setHpValue arms the shatter when HP hits zero in that state: it resets the fade values
 * and works out one fling offset per shard. drawStatus then plays the effect one step per call for
 * 200 calls. begin must run first, since it fetches the sprites, their rectangles and the shard
 * lists that both methods use.
 */
package jp.co.bellatix.hunt;

import android.graphics.Point;
import android.graphics.Rect;

import com.valvirio.guardiancross.lib.Android.model.HuntTargetResponse;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import jp.co.bellatix.gl.GLView;
import jp.co.bellatix.gl.TextureShader;

public class FrozenSilhouette
    extends HuntTarget
{
    /** 凍ったモンスターの絵 */
    private GLView                     frozenSprite;

    /** 凍ったモンスターの絵の範囲 */
    private Rect                       frozenBounds;

    /** タップエフェクトの絵 */
    private GLView                     tapEffect;

    /** タップエフェクトの絵の範囲 */
    private Rect                       tapEffectBounds;

    /** 破片の絵のリスト */
    private ArrayList<GLView>          frames;

    /** 破片の絵の範囲リスト */
    private ArrayList<Rect>            frameRects;

    /** タップエフェクトの透明度 */
    private int                        tapAlpha;

    /** タップエフェクトの大きさ */
    private float                      tapScale;

    /** 破片が飛び散って消える演出のフェード用透明度 */
    private int                        alpha2;

    /** 破片ごとの位置情報 */
    private ArrayList<Point>           shardOffsets;

    /** 破片が飛び散っていく残り距離 */
    private float                      spread;

    /** 破片演出のタイマー */
    private int                        fadeTimer;

    /**
     @inheritDoc
     */
    @Override
    public void update(long gt, long elapsed)
    {
        super.update(gt, elapsed);
    }

    /**
     @inheritDoc
     */
    @Override
    public void draw(TextureShader shader, TargetColorShader col, int width, int height, Rect rect)
    {
        super.draw(shader, col, width, height, rect);
    }

    /**
     @inheritDoc
     */
    @Override
    protected int getFrame()
    {
        // While skipping or paused, the sprite keeps its current frame instead of advancing the
        // animation.
        if (skipAnimation || paused)
        {
            return spriteFrame;
        }
        return super.getFrame();
    }

    /**
     @inheritDoc
     */
    @Override
    public boolean isInactive()
    {
        if (skipAnimation)  // スキップ中なので次へ
        {
            return true;
        }

        return super.isInactive();
    }

    /**
     @inheritDoc
     */
    @Override
    protected boolean canMove()
    {
        if (skipAnimation)  // スキップ中なので移動しない
        {
            return false;
        }

        if (paused)         // 一時停止中なので移動しない
        {
            return false;
        }

        return super.canMove();
    }

    /**
     @inheritDoc
     */
    @Override
    public boolean canEscape()
    {
        if (skipAnimation || paused)    // スキップ中、または一時停止中なので逃げない
        {
            return false;
        }

        return super.canEscape();
    }

    /**
     @inheritDoc
     */
    @Override
    protected void drawStatus(TextureShader shader, Point pos)
    {
        // 生存中は凍った絵とタップエフェクトを描画する。
        if (skipAnimation || paused)    // スキップ中、または一時停止中
        {
            // Both views are drawn at full opacity, each offset from pos by the left and top of
            // its own rectangle.
            if (currentHp > 0)          // hp が 0 より大きい＝生存中
            {
                if (frozenSprite != null)
                {
                    frozenSprite.setPositionXY(pos.x + frozenBounds.left, pos.y + frozenBounds.top);
                    frozenSprite.draw(shader, null, 1f);
                }

                if (tapEffect != null)
                {
                    tapEffect.setPositionXY(pos.x + tapEffectBounds.left, pos.y + tapEffectBounds.top);
                    tapEffect.draw(shader, null, 1f);
                }
            }
        }

        if ((skipAnimation || paused) && currentHp == 0) // スキップ、または一時停止中でhpが0ならば破片が飛び散るエフェクトを出す
        {
            // fadeTimer stays 0 until setHpValue sets it to 200, so this block runs only after HP
            // reached zero while skipping or paused, and then for 200 calls; shardOffsets is
            // filled in that same step.
            if (fadeTimer != 0)
            {
                --fadeTimer;
                // Per call the tap effect fades by 100 (255, 155, 55, then clamped to 0), grows by
                // 0.08 up to double size, and the shards fade by 10, reaching 0 on the 26th call.
                tapAlpha -= 100;
                if (tapAlpha < 0)
                {
                    tapAlpha = 0;
                }

                tapScale += 0.08f;
                if (tapScale > 2f)
                {
                    tapScale = 2f;
                }

                alpha2 -= 10;
                if (alpha2 < 0)
                {
                    alpha2 = 0;
                }

                if (tapEffect != null)
                {
                    drawSpriteAt(shader, tapEffect, pos.x + tapEffectBounds.left, pos.y + tapEffectBounds.top, tapAlpha, tapEffectBounds, tapScale);
                }

                int bw;
                int bh;
                // Shards spread from pos plus the full width and height for special hunts,
                // otherwise from pos plus half of them.
                if (isSpecialHunt())
                {
                    bw = pos.x + width;
                    bh = pos.y + height;
                }
                else
                {
                    bw = pos.x + width / 2;
                    bh = pos.y + height / 2;
                }

                // 破片を描画する
                for (int i = 0; i < frames.size(); ++i)
                {
                    // A shard sits at offset × (1 − spread / 400): at zero offset while spread is
                    // 400, at its full offset once spread is 0; e.g. offset −90 with spread 200
                    // gives −45.
                    int iX = (int)((float)shardOffsets.get(i).x - (float)shardOffsets.get(i).x * spread / 400f);
                    int iY = (int)((float)shardOffsets.get(i).y - (float)shardOffsets.get(i).y * spread / 400f);
                    drawSpriteAt(shader, frames.get(i), bw + iX, bh + iY, alpha2, frameRects.get(i), 1f);
                    // spread drops by 16 for each shard drawn, so with 5 shards it falls by 80 per
                    // call.
                    spread -= 16f;
                    if (spread < 0)
                    {
                        spread = 0;
                    }
                }
            }
        }
        super.drawStatus(shader, pos);
    }

    /**
     @inheritDoc
     */
    @Override
    protected HuntTarget begin(int range, int rank, int id, int card, int boss, List<HuntTargetResponse.CardIDForHunt> hunterCards)
    {
        // Both named views must be in the map, because their rectangles are read at once; the
        // shard views and rectangles are parallel lists indexed together.
        super.begin(range, rank, id, card, boss, hunterCards);

        HashMap<String, GLView> textures = scene.getViewMap();
        scene.getArea();
        frozenSprite = textures.get("hunt_silh_frozen");
        frozenBounds = frozenSprite.getRect();

        tapEffect = textures.get("hunt_silh_frozen_tapeff");
        tapEffectBounds = tapEffect.getRect();

        frames = scene.getFrozenParts();
        frameRects = scene.getFrozenPartRects();

        return this;
    }

    /**
     @inheritDoc
     */
    @Override
    public void setHpValue(int hp)
    {
        super.setHpValue(hp);

        // Only an HP change that leaves currentHp at zero while skipping or paused arms the
        // shatter; any other change leaves the effect state as it is.
        if ((skipAnimation || paused) && currentHp == 0)
        {
            fadeTimer = 200;
            tapAlpha = 255;
            tapScale = 1f;
            alpha2 = 255;

            spread = 400f;

            // 表示範囲の中心から X Y の破片が飛び散る量を求める。
            float x = (float)getBounds().width() / 2f;
            float y = (float)getBounds().height() / 2f;

            if(shardOffsets != null)
            {
                shardOffsets.clear();
                shardOffsets = null;
            }
            // Each arming builds a new list with one offset per shard, in the same order as
            // frames.
            shardOffsets = new ArrayList<Point>();

            for(int i = 0; i < frames.size(); ++i)
            {
                // The left and top terms cancel, leaving (left − half width) × 1.5; e.g. with
                // bounds 200 wide and a shard at left 40, the offset is (40 − 100) × 1.5 = −90.
                int xf = (int)(frameRects.get(i).left + ((frameRects.get(i).left - x) * 1.5f));
                int yf = (int)(frameRects.get(i).top + ((frameRects.get(i).top - y) * 1.5f));
                xf -= frameRects.get(i).left;
                yf -= frameRects.get(i).top;
                shardOffsets.add(new Point(xf, yf));
            }
        }
    }
}
