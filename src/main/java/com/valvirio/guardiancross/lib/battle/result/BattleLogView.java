package com.valvirio.guardiancross.lib.battle.result;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.Rect;

import java.util.ArrayList;
import java.util.Iterator;

import jp.co.fentevan.payment.RootViewController;
import jp.co.bellatix.gl.GLBitmapTexture;
import jp.co.bellatix.gl.GLSprite;
import jp.co.bellatix.gl.GLView;
import jp.co.bellatix.log.GlUtils;

/**
 * Scrolling log built from a ring of six reusable lines. visibleLines (4 on large screens, 3
 * otherwise) are shown, plus one scrolling in.
 */
public class BattleLogView extends GLView
{

    public BattleLogView(Context context, Rect rect)
    {
        super(new Rect(0, 0, 0, 0));
        textColor = -1;
        textPaint = new Paint();
        visibleLines = 0;
        scrollOffset = new Point(0, 0);
        scrollDivisor = 3F;
        nextLineIndex = 0;
        visibleLines = RootViewController.isLargeScreen() ? 4 : 3;
        setFileWithRect("battle_log.png", rect);
        setBoundsFromRect(rect);
        // The margin is one seventh of the height. Example: height 210 with 3 lines gives a margin
        // of 30, lineHeight (210 - 6 - 30) / 3 = 58 and text size about 30.9.
        int i = rect.height() / 7;
        Rect rect1 = new Rect();
        rect1.left = i;
        rect1.top = i;
        rect1.right = (int)((float)(rect1.left + rect.width()) - 0.5F * (float)i);
        rect1.bottom = (int)((float)(rect1.top + rect.height()) - 0.2F * (float)i);
        lineHeight = ((float)rect.height() - 0.2F * (float)i - (float)i) / (float)visibleLines;
        textPaint.setTextSize(0.533F * lineHeight);
        try
        {
            GLBitmapTexture glbitmaptexture = new GLBitmapTexture(GlUtils.createSolidBitmap(0), true);
            lineView = glbitmaptexture;
        }
        catch(Exception exception)
        {
            GlUtils.logException(logTag, exception);
        }
        lineView.setBoundsFromRect(rect1);
        lineView.setScissorRect(rect.left + rect1.left, rect.top + rect1.top, rect1.width(), rect1.height());
        addView(lineView);
        lines = new ArrayList<>();
        // Exactly six lines. nextLineIndex wraps at 6 both here and in addColoredLine.
        for(int j = 0; j < 6; j++)
        {
            BattleLogLine battlelogline = new BattleLogLine(context);
            battlelogline.setDefaultSize(lineView.getBounds().width(), (int)Math.ceil(lineHeight));
            battlelogline.setGravity(19);
            lines.add(battlelogline);
        }

    }

    @Override
    protected void advanceAnimation(long l)
    {
        super.advanceAnimation(l);
        int i = 0;
        int j;
        int i1;
        if(lineView.getChildCount() > 0)
        {
            BattleLogLine battlelogline = (BattleLogLine)lineView.getViewAt(0);
            Rect rect = battlelogline.getBounds();
            // drop the top line once it has scrolled out of view
            if(rect.bottom <= 0)
            {
                battlelogline.setText("", null);
                i = -rect.bottom;
                lineView.removeView(battlelogline);
            }
        }
        // A line is added only while at most visibleLines are shown and the next ring slot has
        // text. An empty slot waits.
        if(lineView.getChildCount() < 1 + visibleLines && nextLineIndex < lines.size())
        {
            BattleLogLine battlelogline1 = lines.get(nextLineIndex);
            if(battlelogline1 != null && !battlelogline1.isTextEmpty())
            {
                lineView.addView(battlelogline1);
                int k = nextLineIndex + 1;
                nextLineIndex = k;
                if(k >= 6)
                    nextLineIndex = 0;
            }
        }
        if(lineView.getChildCount() > 0)
        {
            GLSprite glsprite = (GLSprite)lineView.getViewAt(0);
            Rect rect1 = glsprite.getBounds();
            j = rect1.left;
            i1 = rect1.bottom - rect1.height() + i;
            // Once more than visibleLines are shown, the stack shifts by a third of the first
            // line's height, rounded up. A 58-pixel line shifts 20.
            if(lineView.getChildCount() > visibleLines)
            {
                i1 -= (int)Math.ceil((double)((float)rect1.height() / scrollDivisor));
                scrollOffset.y = i1;
            }
        } else
        {
            return;
        }
        // Lines are stacked from the first line's position, each placed one own-height after the
        // previous.
        for(int l1 = 0; l1 < lineView.getChildCount(); l1++)
        {
            GLSprite glsprite2 = (GLSprite)lineView.getViewAt(l1);
            glsprite2.setPositionXY(j, i1);
            i1 += glsprite2.getBounds().height();
        }

    }

    @Override
    public void release()
    {
        super.release();
        textPaint = null;
        if(lines != null)
        {
            for(Iterator<BattleLogLine> iterator = lines.iterator(); iterator.hasNext();)
            {
                BattleLogLine battlelogline = iterator.next();
                battlelogline.release2();
                battlelogline.release();
            }

            lines.clear();
            lines = null;
        }
        if(lineView != null)
        {
            lineView.release();
            lineView = null;
        }
    }

    /**
     * While any "\r\n" remains, the text is split only at "\r\n". "\n" and then "\r" are used only
     * when none is left. Each piece, including the remainder, becomes one log line.
     */
    public void appendText(String s)
    {
        if(s == null)
            return;
        do
        {
            String s1;
            int i;
            for(s1 = "\r\n"; (i = s.indexOf(s1)) < 0;)
            {
                s1 = "\n";
                i = s.indexOf(s1);
                if(i < 0)
                {
                    s1 = "\r";
                    i = s.indexOf(s1);
                    if(i < 0)
                    {
                        addColoredLine(s);
                        return;
                    }
                }
                addColoredLine(s.substring(0, i));
                s = s.substring(i + s1.length());
            }

            addColoredLine(s.substring(0, i));
            s = s.substring(i + s1.length());
        } while(true);
    }

    public void addColoredLine(String s)
    {
        String s1 = "<color>";
        String s2 = "</color>";
        // Writes into the slot at nextLineIndex, or into the following slot if that one already
        // has text. advanceAnimation shows it later.
        BattleLogLine battlelogline = lines.get(nextLineIndex);
        if(!battlelogline.getPlainText().isEmpty())
        {
            int k = 1 + nextLineIndex;
            if(k >= 6)
                k = 0;
            battlelogline = lines.get(k);
        }
        while(s.length() > 0)
        {
            // Text outside <color>…</color> is white (-1) and text inside uses textColor. A
            // missing closing tag colours to the end of the string.
            int i = s.indexOf(s1);
            if(i < 0)
            {
                textPaint.setColor(-1);
                battlelogline.addSegment(s, textPaint);
                break;
            }
            GlUtils.logInfo(logTag, (new StringBuilder("colorTag")).append(s).toString());
            if(i > 0)
            {
                textPaint.setColor(-1);
                battlelogline.addSegment(s.substring(0, i), textPaint);
            }
            int j = s.indexOf(s2);
            if(j < 0)
                j = s.length();
            textPaint.setColor(textColor);
            battlelogline.addSegment(s.substring(i + s1.length(), j), textPaint);
            if(s.length() < j + s2.length())
                break;
            s = s.substring(j + s2.length());
        }
        battlelogline.redraw();
    }

    public void setTextColor(int i)
    {
        textColor = i;
    }

    public static final int colorRed = Color.argb(255, 255, 127, 127);
    public static final int colorBlue = Color.argb(255, 127, 127, 255);
    private static final String logTag = (com.valvirio.guardiancross.lib.battle.result.BattleLogView.class).getSimpleName();
    private ArrayList<BattleLogLine> lines;
    private int textColor;
    private Paint textPaint;
    private int visibleLines;
    private GLBitmapTexture lineView;
    private Point scrollOffset;
    private float scrollDivisor;
    private int nextLineIndex;
    private float lineHeight;

}
