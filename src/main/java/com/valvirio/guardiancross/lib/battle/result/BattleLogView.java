/*
 * Scrolling battle log panel drawn over a background image. appendText splits text into lines and
 * colour spans and writes them into a ring of six BattleLogLine views indexed by nextLineIndex.
 * advanceAnimation moves filled lines into a clipped container one at a time and scrolls them up
 * while more than the visible count are shown. Lines that leave the top are cleared and removed,
 * so the ring can be written again. The visible count is 4 on large screens and 3 otherwise.
 */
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
        // Example: a 140-pixel-high panel gives margin 20, lineHeight (140 - 4 - 20) / 3 ≈ 38.7
        // with three visible lines, and a text size of about 20.6.
        int margin = rect.height() / 7;
        Rect lineRect = new Rect();
        lineRect.left = margin;
        lineRect.top = margin;
        lineRect.right = (int)((float)(lineRect.left + rect.width()) - 0.5F * (float)margin);
        lineRect.bottom = (int)((float)(lineRect.top + rect.height()) - 0.2F * (float)margin);
        lineHeight = ((float)rect.height() - 0.2F * (float)margin - (float)margin) / (float)visibleLines;
        textPaint.setTextSize(0.533F * lineHeight);
        try
        {
            lineView = new GLBitmapTexture(GlUtils.createSolidBitmap(0), true);
        }
        catch(Exception exception)
        {
            GlUtils.logException(logTag, exception);
        }
        lineView.setBoundsFromRect(lineRect);
        // Scissor rectangle in the panel's outer coordinates, so lines that scroll out of the text
        // area are clipped.
        lineView.setScissorRect(rect.left + lineRect.left, rect.top + lineRect.top, lineRect.width(), lineRect.height());
        addView(lineView);
        lines = new ArrayList<>();
        // Six pooled lines, each as wide as the text area and one line high; gravity 19 centers
        // text vertically and keeps it at the left.
        for(int j = 0; j < 6; j++)
        {
            BattleLogLine battlelogline = new BattleLogLine(context);
            battlelogline.setDefaultSize(lineView.getBounds().width(), (int)Math.ceil(lineHeight));
            battlelogline.setGravity(19);
            lines.add(battlelogline);
        }

    }

    @Override
    protected void advanceAnimation(long timeMillis)
    {
        super.advanceAnimation(timeMillis);
        // Pixels the removed line had travelled past the top, carried into the layout below.
        int scrolledPast = 0;
        int x;
        int y;
        if(lineView.getChildCount() > 0)
        {
            BattleLogLine battlelogline = (BattleLogLine)lineView.getViewAt(0);
            Rect rect = battlelogline.getBounds();
            // drop the top line once it has scrolled out of view
            if(rect.bottom <= 0)
            {
                battlelogline.setText("", null);
                scrolledPast = -rect.bottom;
                lineView.removeView(battlelogline);
            }
        }
        // Shows at most one line beyond the visible count, and adds the next pooled line only once
        // it holds text; the ring index wraps from 5 back to 0.
        if(lineView.getChildCount() < 1 + visibleLines && nextLineIndex < lines.size())
        {
            BattleLogLine nextLine = lines.get(nextLineIndex);
            if(nextLine != null && !nextLine.isTextEmpty())
            {
                lineView.addView(nextLine);
                int k = nextLineIndex + 1;
                nextLineIndex = k;
                if(k >= 6)
                    nextLineIndex = 0;
            }
        }
        if(lineView.getChildCount() > 0)
        {
            GLSprite first = (GLSprite)lineView.getViewAt(0);
            Rect firstBounds = first.getBounds();
            x = firstBounds.left;
            // Layout starts from the first child's top edge.
            y = firstBounds.bottom - firstBounds.height() + scrolledPast;
            if(lineView.getChildCount() > visibleLines)
            {
                // Scroll step per frame is the line height over scrollDivisor, rounded up: with
                // 39-pixel lines and divisor 3 the stack moves 13 pixels up each frame while the
                // extra line is shown.
                y -= (int)Math.ceil((double)((float)firstBounds.height() / scrollDivisor));
                scrollOffset.y = y;
            }
        } else
        {
            return;
        }
        // Stacks the children top to bottom with no gaps, each starting where the one above ends.
        for(int index = 0; index < lineView.getChildCount(); index++)
        {
            GLSprite child = (GLSprite)lineView.getViewAt(index);
            child.setPositionXY(x, y);
            y += child.getBounds().height();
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
                // Each pooled line needs both calls: release2 removes its listener and recycles
                // its bitmap, and release detaches it from the renderer.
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
     * Null is ignored. In each round "\r\n" is tried first if it occurs anywhere, then "\n", then
     * "\r". Each piece before a separator becomes its own line, and the rest after the last
     * separator is added too, even when empty. For "a\nb" the lines are "a" and "b".
     */
    public void appendText(String text)
    {
        if(text == null)
            return;
        do
        {
            String separator;
            int index;
            for(separator = "\r\n"; (index = text.indexOf(separator)) < 0;)
            {
                separator = "\n";
                index = text.indexOf(separator);
                if(index < 0)
                {
                    separator = "\r";
                    index = text.indexOf(separator);
                    if(index < 0)
                    {
                        addColoredLine(text);
                        return;
                    }
                }
                addColoredLine(text.substring(0, index));
                text = text.substring(index + separator.length());
            }

            addColoredLine(text.substring(0, index));
            text = text.substring(index + separator.length());
        } while(true);
    }

    public void addColoredLine(String text)
    {
        String openTag = "<color>";
        String closeTag = "</color>";
        // Writes into the line at nextLineIndex, or into the next one in the ring if that line
        // already has text, so new text does not join a line still waiting to be shown.
        BattleLogLine battlelogline = lines.get(nextLineIndex);
        if(!battlelogline.getPlainText().isEmpty())
        {
            int k = 1 + nextLineIndex;
            if(k >= 6)
                k = 0;
            battlelogline = lines.get(k);
        }
        // Text outside colour tags uses colour -1 and tagged text uses textColor. For "Hit
        // <color>Fire</color> now", openIndex is 4 and closeIndex 15, giving the segments "Hit ",
        // "Fire" and " now".
        while(text.length() > 0)
        {
            int openIndex = text.indexOf(openTag);
            if(openIndex < 0)
            {
                textPaint.setColor(-1);
                battlelogline.addSegment(text, textPaint);
                break;
            }
            GlUtils.logInfo(logTag, (new StringBuilder("colorTag")).append(text).toString());
            if(openIndex > 0)
            {
                textPaint.setColor(-1);
                battlelogline.addSegment(text.substring(0, openIndex), textPaint);
            }
            int closeIndex = text.indexOf(closeTag);
            // Without a close tag everything after the open tag takes the tag colour, and the
            // check below then ends the loop.
            if(closeIndex < 0)
                closeIndex = text.length();
            textPaint.setColor(textColor);
            battlelogline.addSegment(text.substring(openIndex + openTag.length(), closeIndex), textPaint);
            // Stops when the text ends before the close tag's end position.
            if(text.length() < closeIndex + closeTag.length())
                break;
            text = text.substring(closeIndex + closeTag.length());
        }
        battlelogline.redraw();
    }

    /**
     * Sets the colour for tagged spans in later addColoredLine calls; colorRed and colorBlue are
     * ready-made values for it.
     */
    public void setTextColor(int color)
    {
        textColor = color;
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
