/*
 * Renders one line of styled text, a list of text segments each with an optional Paint, into a
 * bitmap and shows it as a GL view. Text is queued with addText or addSegment, or replaced with
 * setText or setSegments. redraw then measures the segments, places them by gravity inside the
 * stored size and uploads the bitmap. The view registers itself as a surface listener when built,
 * and release2 removes it again. When the texture manager signals, onEvent clears the texture id
 * and redraws.
 */
package com.valvirio.guardiancross.lib.battle.result;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.RectF;

import java.util.ArrayList;
import java.util.Iterator;

import com.valvirio.guardiancross.lib.ui.ResourceCache;
import jp.co.bellatix.gl.GLView;
import jp.co.bellatix.gl.ListenerRegistry;
import jp.co.bellatix.gl.Size;
import jp.co.bellatix.gl.SurfaceListener;
import jp.co.bellatix.gl.TextureManager;
import jp.co.bellatix.log.TextStyle;

public class BattleLogLine extends GLView
    implements SurfaceListener
{

    public BattleLogLine(Context context1)
    {
        // Starts with an empty rectangle; redraw later sizes the view from the rendered bitmap.
        super(new Rect(0, 0, 0, 0));
        bitmap = null;
        context = context1;
        // play sets the starting segment list, paint, gravity and size; it replaces the segment
        // list, so anything added earlier would be lost.
        play();
        textBuilder = new StringBuilder();
        ListenerRegistry.getInstance().addListener(this);
    }

    /**
     * Resets to an empty segment list, a fresh Paint, gravity 51 (0x33, the same value
     * setGravity(0) produces) and no fixed size, so the next render fits the bitmap to the text.
     */
    public void play()
    {
        segments = new ArrayList<>();
        paint = new Paint();
        gravity = 51;
        size = null;
        backgroundColor = Color.argb(0, 0, 0, 0);
    }

    @Override
    public void release()
    {
        super.release();
        // Only detaches the restore callback when a renderer is attached; the listener registry
        // and bitmap are handled by release2, which BattleLogView calls before this.
        if(getRenderer() != null)
            getRenderer().getScene().unregisterRestoreCallback(this);
    }

    public void release2()
    {
        ListenerRegistry.getInstance().removeListener(this);
        context = null;
        if(bitmap != null)
        {
            bitmap.recycle();
            bitmap = null;
        }
    }

    /**
     * A segment with a null Paint is drawn with the line's default paint.
     */
    public void addText(String text)
    {
        addSegment(text, null);
    }

    public void addSegment(String text, Paint paint1)
    {
        segments.add(new TextStyle(text, paint1));
    }

    public void setText(String text, Paint paint1)
    {
        ArrayList<TextStyle> arraylist = new ArrayList<>();
        arraylist.add(new TextStyle(text, paint1));
        // Replaces every queued segment with this single one and redraws at once; a non-null paint
        // also becomes the default.
        setSegments(arraylist, paint1);
    }

    public void setSegments(ArrayList<TextStyle> arraylist, Paint paint1)
    {
        // The list is kept as passed, so later changes the caller makes to it show up at the next
        // redraw.
        segments = arraylist;
        if(paint1 != null)
            paint = paint1;
        redraw();
    }

    public String getPlainText()
    {
        // Reuses one builder to join the segments' text in order; an empty segment list gives an
        // empty string.
        textBuilder.delete(0, textBuilder.length());
        for(Iterator<TextStyle> iterator = segments.iterator(); iterator.hasNext();)
        {
            TextStyle textstyle = iterator.next();
            textBuilder.append(textstyle.getText());
        }

        return textBuilder.toString();
    }

    /**
     * Stops at the first segment that makes the joined text non-empty and returns false; with no
     * segments, or only empty ones, it returns true.
     */
    public boolean isTextEmpty()
    {
        textBuilder.delete(0, textBuilder.length());
        Iterator<TextStyle> iterator = segments.iterator();
        do
        {
            if(!iterator.hasNext())
                return true;
            TextStyle textstyle = iterator.next();
            textBuilder.append(textstyle.getText());
        } while(textBuilder.length() <= 0);
        return false;
    }

    public void redraw()
    {
        // getRenderer() is dereferenced without a check, so the view must be attached. The final
        // setSize goes through the override below and stores the bitmap size, so later renders
        // keep that box instead of fitting the text.
        renderText(segments, paint, size, gravity, backgroundColor);
        getRenderer().getScene().beginOpacityMode();
        setBitmap(bitmap, false);
        getRenderer().getScene().endOpacityMode();
        setSize(new Size(bitmap.getWidth(), bitmap.getHeight()));
    }

    /**
     * Two passes: the first sums segment widths and keeps the tallest font height and the largest
     * font bottom. The second draws each segment on a shared baseline, moving x on by its measured
     * width. The box comes from size1 when set, else from the text bounds rounded up.
     */
    Bitmap renderText(ArrayList<TextStyle> arraylist, Paint paint1, Size size1, int gravity, int bgColor)
    {
        RectF textBounds = new RectF(0.0F, 0.0F, 0.0F, 0.0F);
        Rect rect = new Rect(0, 0, 0, 0);
        PointF position = new PointF(0.0F, 0.0F);
        PointF alignment = new PointF(0.0F, 0.0F);
        float maxBottom = 0.0F;
        TextStyle textstyle;
        Paint segmentPaint;
        float lineHeight;
        float descent;
        float nextMaxBottom;
        for(Iterator<TextStyle> iterator = arraylist.iterator(); iterator.hasNext(); maxBottom = nextMaxBottom)
        {
            textstyle = iterator.next();
            if(textstyle.getPaint() == null)
                segmentPaint = paint1;
            else
                segmentPaint = textstyle.getPaint();
            // Widths add up because the segments sit side by side on one line.
            textBounds.right += measureTextWidth(textstyle.getText(), segmentPaint);
            // Height is the tallest segment's font top-to-bottom. maxBottom collects the largest
            // descent so all segments share one baseline.
            if(textBounds.height() < measureLineHeight(segmentPaint))
                lineHeight = measureLineHeight(segmentPaint);
            else
                lineHeight = textBounds.height();
            textBounds.bottom = lineHeight;
            descent = segmentPaint.getFontMetrics().bottom;
            if(maxBottom < descent)
                nextMaxBottom = segmentPaint.getFontMetrics().bottom;
            else
                nextMaxBottom = maxBottom;
        }

        if(size1 != null)
        {
            rect.right = size1.getWidth();
            rect.bottom = size1.getHeight();
        } else
        {
            rect.right = (int)Math.ceil(textBounds.width());
            rect.bottom = (int)Math.ceil(textBounds.height());
        }
        // vertical gravity bits
        switch(gravity & 0x70)
        {
        default:
            alignment.y = (float)rect.height() - textBounds.height();
            break;

        case 16: // '\020'
            alignment.y = ((float)rect.height() - textBounds.height()) / 2.0F;
            break;

        case 80: // 'P'
            alignment.y = 0.0F;
            break;
        }
        // horizontal gravity bits
        switch(gravity & 7)
        {
        default:
            alignment.x = 0.0F;
            break;

        case 1: // '\001'
            alignment.x = ((float)rect.width() - textBounds.width()) / 2.0F;
            break;

        case 5: // '\005'
            alignment.x = (float)rect.width() - textBounds.width();
            break;
        }
        // A bitmap is made only when none exists or it was recycled; otherwise drawing reuses the
        // existing bitmap at its current dimensions.
        if(bitmap == null || bitmap.isRecycled())
        {
            ResourceCache resourcecache = new ResourceCache();
            bitmap = resourcecache.createBlankBitmap(rect.width(), rect.height(), android.graphics.Bitmap.Config.ARGB_8888);
        }
        // Clears to fully transparent so the previous text does not show through.
        bitmap.eraseColor(0);
        Canvas canvas = new Canvas(bitmap);
        position.x = position.x + alignment.x;
        for(Iterator<TextStyle> iterator1 = arraylist.iterator(); iterator1.hasNext();)
        {
            TextStyle textstyle1 = iterator1.next();
            Paint drawPaint;
            if(textstyle1.getPaint() != null)
                drawPaint = textstyle1.getPaint();
            else
                drawPaint = paint1;
            // The baseline sits maxBottom above the bottom of the box, raised further by the
            // vertical alignment offset.
            position.y = ((float)rect.height() - maxBottom - alignment.y) + 0.0F;
            canvas.drawText(textstyle1.getText(), position.x, position.y, drawPaint);
            position.x = position.x + measureTextWidth(textstyle1.getText(), drawPaint);
        }

        return bitmap;
    }

    public static float measureTextWidth(String text, Paint paint1)
    {
        return paint1.measureText(text);
    }

    public static float measureLineHeight(Paint paint1)
    {
        // Full font height from the top to the bottom of the font metrics, the same whatever text
        // is drawn.
        return paint1.getFontMetrics().bottom - paint1.getFontMetrics().top;
    }

    /**
     * Fills in missing parts: no horizontal bits gets 3 and no vertical bits gets 0x30, so 0
     * becomes 51. BattleLogView's 19 already has both parts and is kept unchanged, which
     * renderText draws vertically centered at the left edge.
     */
    public void setGravity(int gravity)
    {
        if((gravity & 7) == 0)
            gravity |= 3;
        if((gravity & 0x70) == 0)
            gravity |= 0x30;
        this.gravity = gravity;
    }

    @Override
    public void setResourceId(int bgColor)
    {
        // Stores the value as the background colour that redraw passes to renderText.
        backgroundColor = bgColor;
    }

    @Override
    public void setSize(Size size1)
    {
        super.setSize(size1);
        // Keeps a copy so that renderText lays text out inside this box from the next redraw on.
        size = new Size(size1.getWidth(), size1.getHeight());
    }

    @Override
    public void setDefaultSize(int width, int height)
    {
        super.setDefaultSize(width, height);
        // Fixes the render box before any text is drawn, so the first render already uses it.
        size = new Size(width, height);
    }

    @Override
    public void onSurfaceDestroyed()
    {
    }

    @Override
    public void onSurfaceCreated()
    {
    }

    @Override
    public void onEvent(TextureManager texturemanager)
    {
        // Clears the texture id, then redraws so the bitmap is uploaded again after the texture
        // manager event.
        clearTextureId();
        redraw();
    }

    public static int defaultTextColor = -1;
    private Context context;
    private Bitmap bitmap;
    private ArrayList<TextStyle> segments;
    private Paint paint;
    private int gravity;
    private Size size;
    private int backgroundColor;
    private StringBuilder textBuilder;

}
