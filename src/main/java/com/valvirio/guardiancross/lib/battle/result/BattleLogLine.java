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

/**
 * Renders its styled text segments into one bitmap and shows it as its texture. It re-renders when
 * the texture manager event arrives.
 */
public class BattleLogLine extends GLView
    implements SurfaceListener
{

    public BattleLogLine(Context context1)
    {
        super(new Rect(0, 0, 0, 0));
        bitmap = null;
        context = context1;
        play();
        textBuilder = new StringBuilder();
        ListenerRegistry.getInstance().addListener(this);
    }

    /**
     * Resets segments, paint, gravity, size and background. Calling it after text was added
     * discards that text.
     */
    public void play()
    {
        segments = new ArrayList<>();
        paint = new Paint();
        // 51 is Gravity.TOP | Gravity.LEFT (0x30 | 0x03).
        gravity = 51;
        size = null;
        backgroundColor = Color.argb(0, 0, 0, 0);
    }

    @Override
    public void release()
    {
        super.release();
        if(getRenderer() != null)
            getRenderer().getScene().unregisterRestoreCallback(this);
    }

    /**
     * Separate from release(): it detaches from the listener registry and recycles the bitmap.
     * BattleLogView calls this before release().
     */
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

    public void addText(String s)
    {
        addSegment(s, null);
    }

    public void addSegment(String s, Paint paint1)
    {
        segments.add(new TextStyle(s, paint1));
    }

    public void setText(String s, Paint paint1)
    {
        ArrayList<TextStyle> arraylist = new ArrayList<>();
        arraylist.add(new TextStyle(s, paint1));
        setSegments(arraylist, paint1);
    }

    public void setSegments(ArrayList<TextStyle> arraylist, Paint paint1)
    {
        segments = arraylist;
        if(paint1 != null)
            paint = paint1;
        redraw();
    }

    public String getPlainText()
    {
        textBuilder.delete(0, textBuilder.length());
        for(Iterator<TextStyle> iterator = segments.iterator(); iterator.hasNext();)
        {
            TextStyle textstyle = iterator.next();
            textBuilder.append(textstyle.getText());
        }

        return textBuilder.toString();
    }

    /**
     * Stops at the first segment with non-empty text. Returns true when there are no segments or
     * all of them are empty.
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

    /**
     * Needs a renderer and a rendered bitmap. The upload is done under the texture loader lock.
     * setSize then stores the bitmap size, so later renders use those dimensions.
     */
    public void redraw()
    {
        renderText(segments, paint, size, gravity, backgroundColor);
        getRenderer().getScene().beginOpacityMode();
        setBitmap(bitmap, false);
        getRenderer().getScene().endOpacityMode();
        setSize(new Size(bitmap.getWidth(), bitmap.getHeight()));
    }

    Bitmap renderText(ArrayList<TextStyle> arraylist, Paint paint1, Size size1, int i, int j)
    {
        RectF rectf = new RectF(0.0F, 0.0F, 0.0F, 0.0F);
        Rect rect = new Rect(0, 0, 0, 0);
        PointF pointf = new PointF(0.0F, 0.0F);
        PointF pointf1 = new PointF(0.0F, 0.0F);
        float f = 0.0F;
        TextStyle textstyle;
        Paint paint2;
        float f1;
        float f2;
        float f3;
        for(Iterator<TextStyle> iterator = arraylist.iterator(); iterator.hasNext(); f = f3)
        {
            textstyle = iterator.next();
            if(textstyle.getPaint() == null)
                paint2 = paint1;
            else
                paint2 = textstyle.getPaint();
            rectf.right += measureTextWidth(textstyle.getText(), paint2);
            // Height is the tallest segment's font top-to-bottom. f collects the largest descent
            // so all segments share one baseline.
            if(rectf.height() < measureLineHeight(paint2))
                f1 = measureLineHeight(paint2);
            else
                f1 = rectf.height();
            rectf.bottom = f1;
            f2 = paint2.getFontMetrics().bottom;
            if(f < f2)
                f3 = paint2.getFontMetrics().bottom;
            else
                f3 = f;
        }

        if(size1 != null)
        {
            rect.right = size1.getWidth();
            rect.bottom = size1.getHeight();
        } else
        {
            rect.right = (int)Math.ceil(rectf.width());
            rect.bottom = (int)Math.ceil(rectf.height());
        }
        // vertical gravity bits
        switch(i & 0x70)
        {
        default:
            pointf1.y = (float)rect.height() - rectf.height();
            break;

        case 16: // '\020'
            pointf1.y = ((float)rect.height() - rectf.height()) / 2.0F;
            break;

        case 80: // 'P'
            pointf1.y = 0.0F;
            break;
        }
        // horizontal gravity bits
        switch(i & 7)
        {
        default:
            pointf1.x = 0.0F;
            break;

        case 1: // '\001'
            pointf1.x = ((float)rect.width() - rectf.width()) / 2.0F;
            break;

        case 5: // '\005'
            pointf1.x = (float)rect.width() - rectf.width();
            break;
        }
        // The bitmap is created only when missing or recycled, at this render's size. Later
        // renders erase it and draw into it again.
        if(bitmap == null || bitmap.isRecycled())
        {
            ResourceCache resourcecache = new ResourceCache();
            Bitmap bitmap1 = resourcecache.createBlankBitmap(rect.width(), rect.height(), android.graphics.Bitmap.Config.ARGB_8888);
            bitmap = bitmap1;
        }
        bitmap.eraseColor(0);
        Canvas canvas = new Canvas(bitmap);
        pointf.x = pointf.x + pointf1.x;
        for(Iterator<TextStyle> iterator1 = arraylist.iterator(); iterator1.hasNext();)
        {
            TextStyle textstyle1 = iterator1.next();
            Paint paint3;
            if(textstyle1.getPaint() != null)
                paint3 = textstyle1.getPaint();
            else
                paint3 = paint1;
            // Baseline = height - largest descent - vertical offset. Example: height 40, text
            // height 30, descent 6 gives baselines 24 for top, 29 for center and 34 for bottom.
            pointf.y = ((float)rect.height() - f - pointf1.y) + 0.0F;
            canvas.drawText(textstyle1.getText(), pointf.x, pointf.y, paint3);
            pointf.x = pointf.x + measureTextWidth(textstyle1.getText(), paint3);
        }

        return bitmap;
    }

    public static float measureTextWidth(String s, Paint paint1)
    {
        return paint1.measureText(s);
    }

    public static float measureLineHeight(Paint paint1)
    {
        return paint1.getFontMetrics().bottom - paint1.getFontMetrics().top;
    }

    public void setGravity(int i)
    {
        // Missing horizontal bits default to left (3) and missing vertical bits to top (0x30). 19
        // is center-vertical | left.
        if((i & 7) == 0)
            i |= 3;
        if((i & 0x70) == 0)
            i |= 0x30;
        gravity = i;
    }

    /**
     * The resource id is stored as the background colour passed to renderText.
     */
    @Override
    public void setResourceId(int i)
    {
        backgroundColor = i;
    }

    @Override
    public void setSize(Size size1)
    {
        super.setSize(size1);
        size = new Size(size1.getWidth(), size1.getHeight());
    }

    @Override
    public void setDefaultSize(int i, int j)
    {
        super.setDefaultSize(i, j);
        size = new Size(i, j);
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
