/*
 * A GLView whose texture is text drawn into a Bitmap from a list of TextStyle runs; a run's own
 * Paint overrides the sprite's default paint. renderText draws the runs side by side on one
 * baseline. renderWrapped joins the runs and splits them into lines, either at newlines or every
 * charsPerLine characters, then renders and stacks those lines. Both paths swap the bitmap in
 * under the renderer's draw lock and then resize the view, which also fixes maxSize for later
 * renders. onEvent repeats whichever path was chosen last.
 */
package jp.co.bellatix.gl;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.TypedValue;
import android.view.Gravity;

import java.util.ArrayList;
import java.util.Arrays;

import com.valvirio.guardiancross.lib.ui.ResourceCache;
import jp.co.bellatix.log.GlUtils;
import jp.co.bellatix.log.TextStyle;

public class TextSprite extends GLView implements SurfaceListener {

    /**
     * Sentinel charsPerLine value that makes renderLines split at newline characters instead of
     * every N characters.
     */
    public static int NEWLINE_MODE = -1;
   
    private ArrayList<TextStyle> runs;
    private Paint paint;
    private int backgroundColor;

    /**
     * Size limit for rendered bitmaps; null means the bitmap is sized to the measured text.
     */
    private Size maxSize;
    private int charsPerLine;
    private boolean wrapLines;
    
    private int gravity;
    
    private Context context;  
    
    
    @Override
    protected void finalize() throws Throwable
    {
        super.finalize();
        
        GlUtils.logError(getClass().getSimpleName());
    }
       
    public TextSprite(Context context) {
        super(new Rect(0,0,0,0));
        this.context = context;

        play();	    
    }
    
    /**
     * Resets the text state to its defaults. ListenerRegistry ignores a repeated add, so calling
     * this again does not register the sprite twice.
     */
    public void play() {
        runs = new ArrayList<TextStyle>();
        paint = new Paint();
        maxSize = null;
        charsPerLine = 0;
        backgroundColor = Color.argb(0, 0, 0, 0);
        gravity = Gravity.LEFT | Gravity.TOP;
        
        ListenerRegistry.getInstance().addListener(this);
    }
    
    @Override
    public void release() {
        super.release();
        
        context = null;

        ListenerRegistry.getInstance().removeListener(this);
    }

    /**
     * Copies the paint, so later edits to the caller's Paint do not reach this sprite.
     */
    public void setPaint(Paint paint) {
        this.paint = (paint == null) ? null : new Paint(paint);
    }
  
    public void appendText(String text, Paint paint) {
    	runs.add(new TextStyle(text, paint));
    }
    
    /**
     * The single run and the default paint are the same Paint object.
     */
    public void setText(String text, Paint paint) {
        ArrayList<TextStyle> runs = new ArrayList<TextStyle>();
        runs.add(new TextStyle(text, paint));
        setRuns(runs, paint);
    }
    
    /**
     * Keeps the caller's list itself, so a later appendText adds to that list. A null paint leaves
     * the current default paint in place.
     */
    public void setRuns(ArrayList<TextStyle> runs, Paint paint) {
        this.runs = runs;
        
        if (paint != null) {
            this.paint = paint;
        }
        wrapLines = false;
        renderText();
    }
    
    /**
     * Clears the current run list in place before adding the single run. Pass NEWLINE_MODE as
     * charsPerLine to split at newlines instead.
     */
    public void setWrappedText(String text, Paint paint, int charsPerLine) {
        runs.clear();
        appendText(text, paint);
        this.charsPerLine = charsPerLine; 
        wrapLines = true;
        renderWrapped();
    }
    
    public void renderText() {
        Bitmap bitmap = renderRuns(runs, paint, maxSize, gravity, backgroundColor);
        getRenderer().getDrawLock().lock();
        setBitmap(bitmap, true);
        getRenderer().getDrawLock().unlock();
        // setSize also stores this size as maxSize, so later renders are drawn at this size
        // instead of being measured again.
        setSize(new Size(bitmap.getWidth(), bitmap.getHeight()));
    }
    
    public void renderWrapped() {
        Bitmap bitmap = renderLines();
        getRenderer().getDrawLock().lock();
        setBitmap(bitmap, true);
        getRenderer().getDrawLock().unlock();
        setSize(new Size(bitmap.getWidth(), bitmap.getHeight()));
    }
    
    /**
     * Runs are laid out left to right on one baseline. The width is the sum of the measured
     * widths, the height is the tallest run's font height, and maxBottom is the deepest descent
     * below the baseline. A run without its own paint uses the given default paint.
     */
    static Bitmap renderRuns(ArrayList<TextStyle> runs, Paint paint, Size maxSize, int gravity, int BgColor) {

        RectF bounds = new RectF(0, 0, 0, 0);
        Rect size = new Rect(0, 0, 0, 0);
        PointF position = new PointF(0, 0);
        PointF alignment =  new PointF(0, 0);
        Paint run_paint;
        float maxBottom = 0;

        for (TextStyle run : runs) {
            run_paint = (run.getPaint() == null) ? paint : run.getPaint();

            bounds.right += measureWidth(run.getText(), run_paint);
            bounds.bottom = (bounds.height() < measureHeight(run_paint)) ? measureHeight(run_paint) : bounds.height();

            maxBottom = (maxBottom < run_paint.getFontMetrics().bottom) ? run_paint.getFontMetrics().bottom : maxBottom;
        }

        // A fixed maxSize may clip or pad the text, which gravity then positions.
        if (maxSize != null) {
            size.right = maxSize.getWidth();
            size.bottom = maxSize.getHeight();
        } else {
            size.right = (int) Math.ceil(bounds.width());
            size.bottom = (int) Math.ceil(bounds.height());
        }
        
        // The vertical offset is measured from the bottom edge of the bitmap.
        switch (gravity & Gravity.VERTICAL_GRAVITY_MASK) {
            case Gravity.BOTTOM:
                alignment.y = 0;
                break;
            case Gravity.CENTER_VERTICAL:
                alignment.y = (size.height() - bounds.height()) / 2.0f;
                break;
            case Gravity.TOP:
            default:
                // Example: a bitmap height of 40 and a text height of 30 give alignment.y 10,
                // which lifts the baseline so the text touches the top edge.
                alignment.y = size.height() - bounds.height();
                break;
        }

        switch (gravity & Gravity.HORIZONTAL_GRAVITY_MASK) {
            case Gravity.RIGHT:
                alignment.x = size.width() - bounds.width();
                break;
            case Gravity.CENTER_HORIZONTAL:
                alignment.x = (size.width() - bounds.width()) / 2.0f;
                break;
            case Gravity.LEFT:
            default:
                alignment.x = 0;
                break;
        }

        Bitmap bitmap = new ResourceCache().createBlankBitmap(size.width(), size.height(), Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(BgColor);
        Canvas canvas = new Canvas(bitmap);

        position.x += alignment.x;

        for (TextStyle run : runs) {
            run_paint = (run.getPaint() != null) ? run.getPaint() : paint;
            // The baseline sits maxBottom above the bottom edge so descenders fit, then rises by
            // alignment.y.
            position.y = size.height() - maxBottom - alignment.y;
            canvas.drawText(run.getText(), position.x, position.y, run_paint);
            position.x += measureWidth(run.getText(), run_paint);
        }
        return bitmap;
    }

    /**
     * Joins every run into one string. Every line uses the last non-null run paint; when there is
     * none, renderRuns falls back to the default paint.
     */
    public Bitmap renderLines()
    {
        StringBuilder sb = new StringBuilder();
        Rect size = new Rect(0, 0, 0, 0);
        Point alignment = new Point(0, 0);
        ArrayList<Bitmap> lines = new ArrayList<Bitmap>();
        ArrayList<TextStyle> strings = new ArrayList<TextStyle>();
        Paint run_paint = null;

        for (TextStyle run : runs)
        {
            if (run.getPaint() != null) {
                run_paint = run.getPaint();
            }
            sb.append(run.getText());
        }

        if (charsPerLine == NEWLINE_MODE)
        {
            String[] strs = sb.toString().split("\n");
            for (String s : strs) {
                strings.add(new TextStyle(s, run_paint));
            }
        }
        else
        {
            // Example: "abcdefg" with charsPerLine 3 yields "abc", "def" and "g"; empty text
            // yields one empty line.
            int start = -1;
            do
            {
                start++;
                int begin = start * charsPerLine;
                int end = begin + charsPerLine;
                end = (end > sb.length() ? sb.length() : end);
                String str = sb.substring(begin, end);
                if (str != null)
                {
                    strings.add(new TextStyle(str, run_paint));
                }
            }
            while ((start * charsPerLine) + charsPerLine < sb.length());

        }

        Size splitSize = null;
        if (maxSize != null)
            {
            // The height is shared evenly and rounded up with ceil: 100 px over 3 lines gives 34
            // px each, so the 102 px stack loses 2 px at the bottom.
            double d = (double)maxSize.getHeight() / (double)strings.size();
            splitSize = new Size(maxSize.getWidth(), (int)Math.ceil(d));
            size = new Rect(0, 0, maxSize.getWidth(), maxSize.getHeight());
        }

        for (TextStyle str : strings) {
            Bitmap line = renderRuns(new ArrayList<TextStyle>(Arrays.asList(new TextStyle[]{str})), paint, splitSize, gravity, backgroundColor);
            lines.add(line);

            
            // With no limit, the texture is as wide as the widest line and as tall as all lines
            // added together.
            if (maxSize == null) {
                size.right = (size.right < line.getWidth() ? line.getWidth() : size.right);
                size.bottom += line.getHeight();
            }
        }

        Bitmap texture = new ResourceCache().createBlankBitmap(size.width(), size.height(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(texture);

        // Lines stack from the top, each placed by horizontal gravity. Each line bitmap is
        // recycled once it is drawn.
        for (Bitmap line : lines) {
            switch (gravity & Gravity.HORIZONTAL_GRAVITY_MASK) {
                    case Gravity.RIGHT:
                            alignment.x = size.width() - line.getWidth();
                            break;
                    case Gravity.CENTER_HORIZONTAL:
                            alignment.x = (size.width() - line.getWidth()) / 2;
                            break;
                    case Gravity.LEFT:
                    default:
                            alignment.x = 0;
                            break;
            }
            canvas.drawBitmap(line, alignment.x, alignment.y, null);
            alignment.y += line.getHeight();
            line.recycle();
        }
        
        return texture;
    }

    public static float measureWidth(String text, Paint paint) {
        return paint.measureText(text);
    }

    public static float measureHeight(Paint paint) {
        // Font-metrics top is negative above the baseline, so this difference is the full line
        // height.
        return paint.getFontMetrics().bottom - paint.getFontMetrics().top;
    }

    /**
     * A missing axis is filled with LEFT or TOP; for example,
     * setGravity(Gravity.CENTER_HORIZONTAL) stores CENTER_HORIZONTAL | TOP.
     */
    public void setGravity(int gravity) {
        
        if ((gravity & Gravity.HORIZONTAL_GRAVITY_MASK) == 0) {
            gravity = gravity | Gravity.LEFT;
        }
        
        if ((gravity & Gravity.VERTICAL_GRAVITY_MASK) == 0) {
            gravity = gravity | Gravity.TOP;
        }
        this.gravity = gravity;
    }

    /**
     * Holds an ARGB background color for the next render rather than a resource id.
     */
    @Override
    public void setResourceId(int bgcolor) {
        backgroundColor = bgcolor;
    }
    
    public void setTextColor(int color)
    {
        paint.setColor(color);
    }
    
    public void setTextSize(int unit, float size) {
        // System resources are used once release has cleared the context. With COMPLEX_UNIT_DIP at
        // density 2, a size of 12 becomes 24 px.
        Resources r = (context == null) ? Resources.getSystem() : context.getResources();
        float px = TypedValue.applyDimension(unit, size, r.getDisplayMetrics());
        paint.setTextSize(px);
    }

    public void setAntiAlias(boolean antiAlias) {
    	paint.setAntiAlias(antiAlias);
    }

    @Override
    public void setSize(Size size) {
        super.setSize(size);
        maxSize = new Size(size.getWidth(), size.getHeight());
    }

    @Override
    public void setDefaultSize(int defaultWidth, int defaultHeight) {
        super.setDefaultSize(defaultWidth, defaultHeight);
        maxSize = new Size(defaultWidth, defaultHeight);
    }

    /**
     * Re-renders along the path chosen last: setWrappedText sets wrapLines, while setRuns and
     * setText clear it.
     */
    @Override
    public void onEvent(TextureManager dispatcher) {
        super.onEvent(dispatcher);
        if (wrapLines) {
            renderWrapped();
        } else {
            renderText();
        }
    }

	@Override
	public void onSurfaceCreated() {
	}

	@Override
	public void onSurfaceDestroyed() {
	}
}
