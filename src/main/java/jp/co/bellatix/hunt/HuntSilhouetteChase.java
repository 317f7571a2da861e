/*
 * Hunt target whose raid form is a chain of eight segments that follows one of eight preset paths
 * across the host area. Outside raids it mostly defers to the base class, and it adds an
 * area-bound wander for silhouettes 11 to 15. setHp builds the segments and startPath picks a
 * random path and lays out the chain. update then steers the head toward each waypoint, drags the
 * segments behind it, shows them one by one at the third waypoint and hides them at the last.
 * Hiding reports back through PathEndCallback, and resetFade removes the segments with
 * TailResetCallback clearing drawAlpha. Segment 0 follows the head but is not drawn or hit-tested.
 */
package jp.co.bellatix.hunt;

import android.graphics.Point;
import android.graphics.PointF;
import android.graphics.Rect;

import com.valvirio.guardiancross.lib.Android.AndroidUtil;
import com.valvirio.guardiancross.lib.Android.model.HuntTargetResponse;
import com.valvirio.guardiancross.lib.ui.LayoutBuilder;

import java.util.ArrayList;
import java.util.List;

import jp.co.fentevan.payment.RootViewController;
import jp.co.bellatix.hunt.effect2.HuntSandCloud;
import jp.co.bellatix.gl.GLView;
import jp.co.bellatix.gl.TextureShader;
import jp.co.bellatix.log.GlUtils;

class HuntSilhouetteChase
    extends HuntTarget
{
    /**
     * Points are fractions of the host area's width and height. Each of the last four paths is one
     * of the first four reversed. In every path the first two points, and likewise the last two,
     * lie 0.10 apart in x and 0.20 in y.
     */
    final private static PointF[][] PATHS = new PointF[][]
    {
        new PointF[] {
            new PointF(0.22f, 0.53f),
            new PointF(0.32f, 0.33f),
            new PointF(0.73f, 0.30f),
            new PointF(0.83f, 0.50f),
        },
        new PointF[] {
            new PointF(0.22f, 0.53f),
            new PointF(0.32f, 0.33f),
            new PointF(0.70f, 0.73f),
            new PointF(0.80f, 0.93f),
        },
        new PointF[] {
            new PointF(0.09f, 0.95f),
            new PointF(0.19f, 0.75f),
            new PointF(0.73f, 0.30f),
            new PointF(0.83f, 0.50f),
        },
        new PointF[] {
            new PointF(0.09f, 0.95f),
            new PointF(0.19f, 0.75f),
            new PointF(0.70f, 0.73f),
            new PointF(0.80f, 0.93f),
        },
        new PointF[] {
            new PointF(0.83f, 0.50f),
            new PointF(0.73f, 0.30f),
            new PointF(0.32f, 0.33f),
            new PointF(0.22f, 0.53f),
        },
        new PointF[] {
            new PointF(0.83f, 0.50f),
            new PointF(0.73f, 0.30f),
            new PointF(0.19f, 0.75f),
            new PointF(0.09f, 0.95f),
        },
        new PointF[] {
            new PointF(0.80f, 0.93f),
            new PointF(0.70f, 0.73f),
            new PointF(0.32f, 0.33f),
            new PointF(0.22f, 0.53f),
        },
        new PointF[] {
            new PointF(0.80f, 0.93f),
            new PointF(0.70f, 0.73f),
            new PointF(0.19f, 0.75f),
            new PointF(0.09f, 0.95f),
        },
    };

    // 目標点に到達したとみなす距離（エリア幅に対する割合）
    final private static float PEEK_DISTANCE = 0.01f;

    // 目標点に近いとみなす距離（エリア幅に対する割合）
    final private static float SEEK_DISTANCE = 0.1f;

    /**
     しっぽの各節
     */
    private jp.co.bellatix.hunt.effect2.HuntTarget[] tailSegments;

    /**
     しっぽの各節のエフェクト
     */
    private HuntSandCloud[] tailEffects;

    /**
     現在再生している経路
     */
    private int pathIndex;

    /**
     path上の目標点
     */
    private int waypointIndex;

    /**
     目標点に向かってからの経過時間
     */
    private long waypointElapsed;

    /**
     true なら目標点へ向かう
     */
    private boolean turning;

    /**
     * Allocates eight segment slots, which setHp fills later, and eight sand clouds; a cloud that
     * fails to build is logged and its slot stays null.
     */
    public HuntSilhouetteChase()
    {
        LayoutBuilder lb = new LayoutBuilder("i_effect.csv");

        tailSegments = new jp.co.bellatix.hunt.effect2.HuntTarget[8];
        tailEffects = new HuntSandCloud[8];
        for (int i = 0; i < tailEffects.length; ++i)
        {
            try
            {
                tailEffects[i] = new HuntSandCloud(lb);
            }
            catch (Exception e)
            {
                GlUtils.logException("SeaCreatureCheck", e);
                e.printStackTrace();
            }
        }
    }

    /**
     レイド時はしっぽの各節を作成して経路を開始する。
     */
    @Override
    protected void setHp(int newHp)
    {
        // Outside raids this override does nothing, so the base handling does not run; newHp is
        // not used in either case.
        if (!isRaid())
        {
            return;
        }

        ArrayList<GLView> settings = scene.getSeaViews();

        // Each rank uses three consecutive sea views starting at (rank − 1) × 3, clamped at 0;
        // e.g. rank 3 uses views 6, 7 and 8.
        int setOffset = Math.max((rank - 1) * 3, 0);
        for (int t = 0; t < tailSegments.length; ++t)
        {
            try
            {
                // 先頭の2つ、中間、末尾で使う絵を分ける
                int part = t <= 1 ? 0 : (t < tailSegments.length - 1 ? 1 : 2);
                GLView gv = settings.get(part + setOffset);
                tailSegments[t] = new jp.co.bellatix.hunt.effect2.HuntTarget(gv.getTextureId(), gv.getActiveSize());
            }
            catch (Exception e)
            {
                // A failed segment is logged and left null, but startPath, called next, plays
                // every segment, so all eight must have been built.
                GlUtils.logException("SeaCreatureCheck", e);
            }
        }
        startPath(scene.getHostRect());
        hasTreasure = false;
    }

    /**
        {@inheritDoc}
     */
    @Override
    protected HuntTarget begin(int x, int y, int s, int r, int c, List<HuntTargetResponse.CardIDForHunt> cards)
    {
        super.begin(x, y, s, r, c, cards);

        return this;
    }

    /**
        {@inheritDoc}
     */
    @Override
    protected void wander(long gt, float dist)
    {
        // Only silhouettes 11 to 15 use this area-bound wander; all others fall back to the base
        // class.
        int sw = card.silhouette;
        if (sw >= 11 && sw <= 15)
        {
            // 範囲外に出そうな向きは避けて向きを選び直す
            if (crossedInterval(animTime, animTime + gt, 499))
            {
                final int DIV = 20;
                // STEP is 18 degrees, so 20 steps in each angle cover the full circle.
                final float STEP = 0.31415927f;

                // Each candidate heading is tested at a probe point 30 steps of moveScale ahead.
                float distance = moveScale * 30.f;
                float rad;

                // For a non-negative random value, half the time the heading may turn by (value %
                // 240) − 120 degrees, and otherwise by (value % 60) − 30 degrees.
                if (AndroidUtil.randomInt() % 100 < 50)
                {
                    rad = (float)(angle + ((float)(AndroidUtil.randomInt() % (360 - 120)) * (Math.PI / 180.) - Math.PI * 2. / 3.));
                }
                else
                {
                    rad = (float)(angle + ((float)(AndroidUtil.randomInt() % (90 - 30)) * (Math.PI / 180.) - Math.PI / 6.));
                }

                // Candidates alternate i steps to one side of rad and then i steps to the other,
                // and the first whose probe point lies inside the area becomes the heading; at i =
                // 0 rad itself is tested twice.
                int i = 0;
                for (; i < DIV; ++i)
                {
                    float ranX = (float)(posX + distance * Math.cos(i * STEP + rad));
                    float ranY = (float)(posY + distance * Math.sin(i * STEP + rad));
                    if (areaX <= ranX && ranX <= areaX + areaWidth &&
                        areaY <= ranY && ranY <= areaY + areaHeight)
                    {
                        angle = rad + i * STEP;
                        break;
                    }

                    ranX = (float)(posX + distance * Math.cos(rad - i * STEP));
                    ranY = (float)(posY + distance * Math.sin(rad - i * STEP));
                    if (areaX <= ranX && ranX <= areaX + areaWidth &&
                        areaY <= ranY && ranY <= areaY + areaHeight)
                    {
                        angle = rad - i * STEP;
                        break;
                    }
                }
                // If no heading fits, angle is unchanged and moveCooldown is cleared, so the
                // move below still runs.
                if (i == DIV)
                {
                    moveCooldown = 0;
                }
            }

            // 移動してよければ移動
            if (moveCooldown <= 0)
            {
                // A step that would leave the area is dropped, not clamped, so the target stays
                // put for that frame.
                float x = posX + (float)Math.cos(angle) * dist;
                float y = posY + (float)Math.sin(angle) * dist;
                if (areaX <= x && x <= areaX + areaWidth &&
                    areaY <= y && y <= areaY + areaHeight)
                {
                    posX = x;
                    posY = y;
                    setPosition((int)(posX * scale), (int)(posY * scale));
                }
            }
        }
        else
        {
            super.wander(gt, dist);
        }
    }

    @Override
    public boolean isInactive()
    {
        // In raids the chain never reports inactive, sleepable or able to escape; startPath
        // restarts it on a new path instead.
        if (!isRaid())
        {
            return super.isInactive();
        }
        return false;
    }

    @Override
    protected boolean isSleepable()
    {
        if (!isRaid())
        {
            return super.isSleepable();
        }
        return false;
    }

    /**
        {@inheritDoc}
     */
    @Override
    public boolean canEscape()
    {
        if (!isRaid())
        {
            return super.canEscape();
        }
        return false;
    }

    /**
        {@inheritDoc}
     */
    @Override
    public boolean isDrawable()
    {
        // In a raid the chain is drawable while any of segments 1 to 7 is shown; segment 0 is not
        // counted.
        if (isRaid())
        {
            for(int j = 1; j < tailSegments.length; j++)
            {
                if(tailSegments[j]!=null)
                {
                    if(tailSegments[j].isShown())
                    {
                        return true;
                    }
                }
            }
            return false;
        }
        return super.isDrawable();
    }


    @Override
    protected int getFrame()
    {
        if (isRaid())
        {
            return spriteFrame;
        }
        return super.getFrame();
    }

    /**
        {@inheritDoc}
     */
    @Override
    public void update(long gt, long elapsed)
    {
        // Outside raids, or when moving is not allowed, the base update runs in full, including
        // its timers.
        if (!isRaid() || !canMove())
        {
            super.update(gt, elapsed);
            return;
        }
        int frame = spriteFrame;
        float distance = moveScale;
        Rect areaRect = scene.getHostRect();

        // The path is rebuilt from the current host rectangle on every call, so the waypoints
        // follow the area's size.
        PointF[] path = computePath(pathIndex, areaRect);
        PointF waypoint = path[waypointIndex];

        int pathSize = path.length;
        float dx = posX - waypoint.x;
        float dy = posY - waypoint.y;
        float sq = (float)Math.sqrt(dx * dx + dy * dy);
        // Within one percent of the area width of the waypoint (5 units for a 500-wide area), the
        // head moves to the next waypoint. Past the last one, startPath picks a new path and
        // resets the index to 1, and the waypoint is fetched again.
        if (areaWidth * PEEK_DISTANCE > sq)
        {
            // 次の目標へ
            ++waypointIndex;
            waypointElapsed = 0;

            if (waypointIndex >= pathSize)
            {
                startPath(areaRect);
            }

            path = computePath(pathIndex, areaRect);
            waypoint = path[waypointIndex];
            pathSize = path.length;
        }

        if (crossedInterval(animTime, animTime + gt, 499))
        {
            // At index 2, steering toggles only after 3000 ms spent on that waypoint without
            // coming within a tenth of the area width; otherwise it seeks. At other waypoints,
            // turning keeps its value, which is true after startPath.
            if (waypointIndex == 2)
            {
                if (!(areaWidth * SEEK_DISTANCE > sq) && waypointElapsed >= 3000)
                {
                    turning = !turning;
                }
                else
                {
                    turning = true;
                }
            }

            if (turning)
            {
                F_toWaypoint(waypoint);
            }
            else
            {
                // When not seeking, the heading swings by 30 to 59 degrees for a non-negative
                // random value: it is subtracted while the heading points right (positive cosine)
                // and added otherwise.
                float rad = (float)((float)(RootViewController.randomId() % 30) * (Math.PI / 180.) + Math.PI / 6);

                if (Math.cos(angle) > 0)
                {
                    angle -= rad;
                }
                else
                {
                    angle = rad + angle;
                }
            }
        }

        // The head and chain move only once moveCooldown has run out, but the timers below still
        // advance on every call.
        if (moveCooldown <= 0)
        {
            // モンスターが動く
            float x = (float) Math.cos(angle) * distance;
            float y = (float) Math.sin(angle) * distance;

            // spt scales timing to moveScale: moveScale 2.2 gives spt 1 and mtxLen 25, while moveScale 1.1
            // gives 2 and 50. Speed must be non-zero.
            float spt = 2.2f / distance;
            int mtxLen = (int)(25.f * spt);

            posX += x;
            posY += y;
            setPosition((int)(posX * scale), (int)(posY * scale));

            // preX and preY carry motion down the chain: the head's scaled step for segment 1,
            // then a fifth of each segment's offset for the next segment.
            float idx = x * scale;
            float idy = y * scale;
            float preX = idx;
            float preY = idy;

            // セグメント0はモンスターと同期
            jp.co.bellatix.hunt.effect2.HuntTarget base = tailSegments[0];
            base.centerAt((int)(posX * scale), (int)(posY * scale));
            // Half of segment 0's width sets the spacing of the whole chain.
            float offset = base.getBounds().width() / 2.f;

            for (int i = 1; i < 8; i += 1)
            {
                jp.co.bellatix.hunt.effect2.HuntTarget seg = tailSegments[i];
                jp.co.bellatix.hunt.effect2.HuntTarget anchor = tailSegments[i - 1];

                // Each segment is placed half a head width behind its anchor, along the direction
                // from itself to the anchor plus the carried motion, and rotated to face that way.
                // The loop runs front to back, so each anchor is already placed.
                idx = preX + (anchor.getCenterX() - seg.getCenterX());
                idy = preY + (anchor.getCenterY() - seg.getCenterY());
                float ang = (float) Math.atan2(idy, idx);
                float pdx = offset * (float)Math.cos(ang);
                float pdy = offset * (float)Math.sin(ang);

                // 次はこの距離を追いかける
                preX = 0.2f * pdx;
                preY = 0.2f * pdy;

                // anchor の位置から offset 分引いたところに seg を配置
                int posX = (int)(anchor.getCenterX() - pdx);
                int posY = (int)(anchor.getCenterY() - pdy);
                seg.centerAt(posX, posY);
                seg.setRotation(ang);

                // Segment i appears at index 2, or hides at the last waypoint, when
                // waypointElapsed crosses i × mtxLen × 16.67 ms. With moveScale 2.2 that is about
                // 417 ms for segment 1 and 2917 ms for segment 7, each lasting 1000 × spt ms.
                if (waypointIndex == 2)
                {
                    if (crossedInterval(waypointElapsed, waypointElapsed + gt, (long)(i * mtxLen * 16.666666f)))
                    {
                        // A segment that starts appearing marks HP dirty and raises a sand cloud
                        // at the path's second point; a hiding segment raises its cloud at the
                        // third point and finishes through PathEndCallback.
                        if (seg.appear((long)(1000.f * spt)))
                        {
                            setHpDirty(true);
                            int ind = 1;
                            tailEffects[i].startEffect(new PointF(path[ind].x * scale, path[ind].y * scale));
                        }
                    }
                }
                else if (waypointIndex == pathSize - 1)
                {
                    if (crossedInterval(waypointElapsed, waypointElapsed + gt, (long)(i * mtxLen * 16.666666f)))
                    {
                        if (seg.hide((long)(1000.f * spt), new PathEndCallback(this)))
                        {
                            int ind = 2;
                            tailEffects[i].startEffect(new PointF(path[ind].x * scale, path[ind].y * scale));
                        }
                    }
                }
            }
        }

        // The timers advance only after moving, so the crossedInterval checks above covered the
        // window from the old values to the old values plus gt.
        animTime += gt;
        waypointElapsed += gt;
        moveCooldown -= gt;
        escapeTimer -= gt;
        tick = crossedInterval(idleTime, idleTime + gt, 1666);
        idleTime += elapsed;
    }

    /**
     頭を目標点の方へ向ける。
     */
    private void F_toWaypoint(PointF waypoint)
    {
        // Aims the heading straight at the waypoint, in unscaled area coordinates.
        float wx = waypoint.x - posX;
        angle = (float)Math.atan2(waypoint.y - posY, wx);
    }

    /**
        {@inheritDoc}
     */
    @Override
    protected boolean drawSilhouette(TextureShader normal, TargetColorShader color, Point offset, Point localPos, Rect activeBounds)
    {
        if (isRaid())
        {
            // Nothing is drawn once drawAlpha reaches 0. Otherwise the segments are tinted with
            // the colour shader from segment 7 down to segment 1, and the sand clouds are then
            // drawn over them with the normal shader.
            if (drawAlpha > 0)
            {
                resetColor();

                color.useProgram();
                color.setColor(colorR, colorG, colorB);

                // 末尾側の節から描画
                for (int i = 1; i < 8; ++i)
                {
                    if (tailSegments[i] != null)
                    {
                        tailSegments[8 - i].draw(color, localPos);
                    }
                }

                normal.useProgram();
                for(int i = 1; i < 8; ++i)
                {
                    tailEffects[i].drawAt(normal, localPos);
                }
                return true;
            }
            return false;
        }
        return super.drawSilhouette(normal, color, offset, localPos, activeBounds);
    }

    /**
     経路点をエリアの大きさに合わせた座標に変換する。

     @param pathIndex
        経路の番号

     @param areaRect
        エリア座標矩形

     @return
        変換後の経路点
     */
    private PointF[] computePath(int pathIndex, Rect areaRect)
    {
        // An index out of range is clamped to the first or last path.
        if (pathIndex < 0)
        {
            pathIndex = 0;
        }
        else if (pathIndex > PATHS.length - 1)
        {
            pathIndex = PATHS.length - 1;
        }

        // Fractions are scaled to the area size in unscaled units and shifted by the screen
        // origin. E.g. a 1000-wide area at scale 2 gives w = 500, so x fraction 0.22 maps to 110
        // minus screen left / 2. A new array is returned on each call.
        float w = areaRect.width() / scale;
        float h = areaRect.height() / scale;

        PointF[] noTailPath = new PointF[PATHS[pathIndex].length];
        Rect areaRect2 = scene.getScreenRect();

        for (int i = 0; i < noTailPath.length; ++i)
        {
            float x = PATHS[pathIndex][i].x * w - areaRect2.left / scale;
            float y = PATHS[pathIndex][i].y * h - areaRect2.top / scale;
            noTailPath[i] = new PointF(x, y);
        }
        return noTailPath;
    }

    /**
        {@inheritDoc}
     */
    @Override
    public boolean isNear(Point point, float width)
    {
        if (isRaid())
        {
            // Raid hit tests check segments 1 to 7 only.
            for (int i = 1; i < tailSegments.length; ++i)
            {
                if (tailSegments[i] != null && tailSegments[i].isWithin(point, width))
                {
                    return true;
                }
            }
            return false;
        }
        return super.isNear(point, width);
    }

    /**
        {@inheritDoc}
     */
    @Override
    public boolean isBlocked()
    {
        // In a raid, each call removes the first hunter card from the list and takes its card and
        // object ids. It blocks only when that id is positive. With the list empty, the base check
        // runs.
        if (isRaid() && hunterCards.size() > 0)
        {
            HuntTargetResponse.CardIDForHunt card = hunterCards.remove(0);
            cardId = card.id;
            objectId = card.oid;

            if (cardId > 0)
            {
                setCard(cardId);
                return true;
            }
            return false;
        }
        return super.isBlocked();
    }

    /**
     経路をランダムに選び直し、頭としっぽの各節を始点に配置する。
     */
    public void startPath(Rect area)
    {
        // Restores full HP, picks one of the eight paths at random, places the head on its first
        // point rounded to the nearest pixel, and targets the second point.
        currentHp = maxHp;
        pathIndex = Math.abs(AndroidUtil.randomInt() % PATHS.length);
        waypointIndex = 0;
        waypointElapsed = 0;
        turning = true;

        PointF[] path = computePath(pathIndex, area);

        posX = path[waypointIndex].x;
        posY = path[waypointIndex].y;
        ++waypointIndex;

        setPosition((int)(posX * scale + 0.5f), (int)(posY * scale + 0.5f));

        for (jp.co.bellatix.hunt.effect2.HuntTarget seg : tailSegments)
        {
            seg.play();
        }

        // The chain is laid out starting from segment 0's left and top, each next segment half a
        // segment width further in the direction opposite the heading.
        float dx = path[waypointIndex].x - posX;
        float dy = path[waypointIndex].y - posY;
        angle = (float)Math.atan2(dy, dx);
        float offset = tailSegments[0].getWidth() / 2.f;

        float px = tailSegments[0].getLeft();
        float py = tailSegments[0].getTop();
        for (int i = 1; i < tailSegments.length; ++i)
        {
            px -= offset * Math.cos(angle);
            py -= offset * Math.sin(angle);
            tailSegments[i].centerAt((int)px, (int)py);
        }

        for (int i = 0; i < path.length; ++i)
        {
            float x = path[i].x * scale + scene.getScreenRect().left;
            float y = path[i].y * scale + scene.getScreenRect().top;
        }
    }

    /**
        {@inheritDoc}
     */
    @Override
    protected void resetFade()
    {
        super.resetFade();

        if (!isRaid())
        {
            return;
        }

        // Segments 1 to 7 are passed to remove with a start time fadeOutTime ms from now and the
        // value fadeOutStep − fadeOutTime, each with a callback that sets drawAlpha to 0.
        long baseFadeTime = System.currentTimeMillis() + fadeOutTime;
        long fadeOutTimer = fadeOutStep - fadeOutTime;

        // +1 -> head ignore
        for (int i = 1; i < tailSegments.length; ++i)
        {
            tailSegments[i].remove(baseFadeTime, fadeOutTimer, new TailResetCallback(this));
        }
    }

    @Override
    protected boolean hasTreasure()
    {
        // This target never reports treasure, in a raid or not.
        return false;
    }
}
