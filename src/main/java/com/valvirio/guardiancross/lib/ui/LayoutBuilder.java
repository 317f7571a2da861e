/*
 * Builds Android views, GL sprites, paints and rectangles from the rows of a CSV layout table. The
 * constructor loads the table, picks the layout block whose tag matches the screen's aspect ratio,
 * and publishes a fitted scale and a centred visible rectangle on RootViewController. It then
 * keeps the block's rows in a map keyed by their first column. Each factory or lookup method
 * fetches one row by that key and multiplies its layout-unit coordinates by
 * RootViewController.getScale(). It then builds the object named by the row's type column. Build
 * the object before calling any other method, and call release() last.
 */
package com.valvirio.guardiancross.lib.ui;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.text.InputType;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashMap;

import com.valvirio.guardiancross.lib.hunt.HuntScrollView;
import com.valvirio.guardiancross.lib.hunt.ScrollContainer;
import jp.co.fentevan.payment.RootViewController;
import jp.co.bellatix.gl.GLNumberView;
import jp.co.bellatix.gl.GLView;
import jp.co.bellatix.gl.Recyclable;
import jp.co.bellatix.gl.TextSprite;
import jp.co.bellatix.hunt.CustomGLView;
import jp.co.bellatix.hunt.NumberImageView;
import jp.co.bellatix.log.GlUtils;
import jp.co.bellatix.log.TouchButton;

/**
 * CSV からインターフェイスを構築するためのロジックを集めたクラス.
 */
public class LayoutBuilder implements Recyclable {
    /**
     * The three reference aspect ratios that nearestLayoutHeight compares against. They are public
     * and not final, and they are read on every call, so changing one changes which layout tag a
     * later LayoutBuilder searches for. RATIO_16_9 is 1.775, a little below 16/9 (about 1.7778).
     */
    public static float RATIO_3_2 = 3f / 2f;
    public static float RATIO_16_9 = 1.775f;
    public static float RATIO_4_3 = 4f / 3f;
    
    /**
     * Rows of the selected layout block, keyed by column 0. A later row with the same key replaces
     * the earlier one. The map stays null when the CSV did not load, and becomes null after
     * release(); every lookup method calls entries.get without a null check.
     */
    private HashMap<String, String[]> entries;
    /**
     * Holds the LayoutEntry built most recently by createButtonState, createLayoutButton or
     * createLayoutButtonWithImage. Each call overwrites it, and release() releases the one held at
     * that time.
     */
    private LayoutEntry helper = null;

    /**
     * Selects one "<width*height>" block from the CSV in two steps: it maps the screen ratio to a
     * tag number, then scans for blocks that start with that number. It fits the block's logical
     * size to the screen and stores the block's rows in entries. If CsvLoader returns null,
     * nothing is set, including RootViewController.scale.
     */
    public LayoutBuilder(String resourceReference) {
        ArrayList<String[]> commands = CsvLoader.loadCsv(resourceReference);
        Rect screenRect = RootViewController.getScreenRect();
        if (commands != null) {
            // Starts at the row count so that, when the chosen block has no closing "</" row, the
            // stored rows run to the end of the table.
            int loadEndIndex = commands.size();
            
            // 画面比率に最も近いレイアウトを決定する
            float screenRatio = 0;
            // Fallback tag used when the screen rect has no positive width or height. In that case
            // screenRatio stays 0.
            int screenHeight = 568;
            if (screenRect.width() > 0 && screenRect.height() > 0) {
                // For example, a 1280x720 screen gives 1280/720 = 1.7778. That is closest to
                // RATIO_16_9, so screenHeight becomes 568 and the scan looks for rows starting
                // with "<568".
                screenRatio = (float) screenRect.width() / screenRect.height();
                screenHeight = nearestLayoutHeight(screenRatio);
                GlUtils.logInfo("layoutRatio","layoutRatio:----->"+screenHeight);
                GlUtils.logInfo("layoutRatio","rect.width:----->"+screenRect.width()+"====rect.height:----->"+screenRect.height());
            }
            
            // 対応したレイアウトのコマンド群の範囲を決定する
            int startLineIndex = 1;
            boolean inLayoutBlock = false;
            float layoutWidth = 0;
            float layoutHeight = 0;
            // Starts at 1, so row 0 is never treated as a block marker. With the default
            // startLineIndex it is also never stored.
            for(int i = 1; i < commands.size(); i++){
                String[] line = commands.get(i);
                // "</" でレイアウトブロックが終わる
                if (line[0].indexOf("</") == 0) {
                    // Only a block that was opened by a matching tag records its end. Closing rows
                    // of blocks for other tags leave loadEndIndex unchanged.
                    if (inLayoutBlock) {
                        inLayoutBlock = false;
                        loadEndIndex = i;
                    }
                }
                // "<幅*高さ>" でレイアウトブロックが始まる
                else if (line[0].indexOf("<"+screenHeight) == 0 && !inLayoutBlock) {
                    // The match is a prefix test on column 0. For "<568*320>", the text between
                    // "<" and "*" gives width 568 and the text between "*" and ">" gives height
                    // 320. A row lacking "*" or ">" is skipped. Non-numeric text makes
                    // Float.parseFloat throw NumberFormatException out of the constructor.
                    int terminusIndex = line[0].indexOf("*"); 
                    int endIndex = line[0].indexOf(">");
                    if (terminusIndex >= 0 && endIndex >= 0) {
                        float candidateLayoutWidth  = Float.parseFloat(line[0].substring("<".length(), terminusIndex));
                        float candidateLayoutHeight = Float.parseFloat(line[0].substring(terminusIndex + "*".length(), endIndex));
                        // This test only applies once a block has already been found. With a first
                        // block "<568*320>" (ratio 1.775) and a later "<568*384>" (ratio 1.479), a
                        // 1.6 screen satisfies 1.6 >= 1.479 and keeps the first block. A 1.4
                        // screen does not, so the later block replaces it.
                        if (candidateLayoutWidth > 0 && candidateLayoutHeight > 0
                                && layoutWidth > 0 && layoutHeight > 0
                                && screenRatio >= candidateLayoutWidth / candidateLayoutHeight) {
                            // 画面比率がこの候補以上なら、既に見つけたレイアウトを採用して終了する
                            break;
                        }
                        // A later matching block replaces the earlier one. Its rows start just
                        // after the tag row, and loadEndIndex moves only when that block's "</"
                        // row is reached.
                        startLineIndex = i + 1;
                        layoutWidth = candidateLayoutWidth;
                        inLayoutBlock = true;
                        layoutHeight = candidateLayoutHeight;
                    }
                }
            }
			
            // レイアウト座標の画面への適合
            if (layoutWidth > 0 && layoutHeight > 0) {
                // The smaller of the two axis factors keeps the whole layout on screen. Example: a
                // 568x320 layout on 1280x720 gives ratioX 2.2535 and ratioY 2.25, so ratioMin is
                // 2.25. The frame is (int)(1278 + 0.5) = 1278 wide and 720 high.
                float ratioX = screenRect.width() / layoutWidth;
                float ratioY = screenRect.height() / layoutHeight;
                float ratioMin = (ratioX > ratioY) ? ratioY : ratioX;
                Rect frameRect = new Rect(0, 0, (int) (layoutWidth * ratioMin + 0.5f), (int) (layoutHeight * ratioMin + 0.5f));
                
                // Centres the fitted frame on the screen. The subtraction and halving are integer
                // operations. With the numbers above, (1280 - 1278) / 2 = 1, and 1 + 0.5f
                // truncates to 1, giving a visible rect of 1..1279 by 0..720.
                int originX = (int) ((screenRect.width() - frameRect.width()) / 2 + 0.5f);
                int originY = (int) ((screenRect.height() - frameRect.height()) / 2 + 0.5f);
                frameRect.set(originX, originY,
                    originX + frameRect.width(),
                    originY + frameRect.height());
                
                // These static fields are written on every successful construction, so the most
                // recently built LayoutBuilder decides the scale and visible area for the whole
                // app.
                RootViewController.scale = ratioMin;
                RootViewController.visibleRect = frameRect;
            }
            
            // コマンドをマップに格納
            entries = new HashMap<String, String[]>();
            // Copies only the rows between the tag row and the closing row, so neither marker is
            // stored. When no tag matched, startLineIndex stays 1 and every row from index 1 to
            // the end is stored, including any marker rows.
            for (int i = startLineIndex; i < loadEndIndex; i++ ) {
                String[] line = commands.get(i);
                entries.put(line[0], line);
            }
        }
    }
    
    @Override
    public void release() {
        // Clearing drops the row arrays. Afterwards entries is null, so any further lookup call
        // fails; this must be the last call on the object.
        if (entries != null) {
            entries.clear();
            entries = null;
        }
        if (helper != null) {
            helper.release();
            helper = null;
        }        
    }
    
    /**
     * Returns the CSV image for a button row, scaled to the row's width and height in pixels, or
     * null when column 7 is the text "null". Along the way it builds an ImageButtonView and runs
     * registerTutorialButton on it, but the button is not returned.
     */
    public Bitmap loadButtonBitmap(String identifier) {
        String[] params = entries.get(identifier);
        float scale = RootViewController.getScale();
        // Columns 3 to 6 hold x, y, width and height in layout units. Adding 0.5 before the int
        // cast rounds halves upward for non-negative values. Example: x 10 at scale 2.25 gives
        // 22.5 + 0.5 = 23.
        int x = (int) (Float.parseFloat(params[3]) * scale + 0.5f);
        int y = (int) (Float.parseFloat(params[4]) * scale + 0.5f);
        int width = (int) (Float.parseFloat(params[5]) * scale + 0.5f);
        int height = (int) (scale * Float.parseFloat(params[6]) + 0.5f);
        String contents = params[7];            
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(width, height);
        layoutParams.gravity = Gravity.LEFT;
        layoutParams.setMargins(x, y, x + width, y + height);
        
        Context context = RootViewController.getAppContext();
        Object subview = null;
        Rect originRect;
    
            // ボタンのタップ対象範囲を指定する矩形
        if(identifier.equals("back"))
        	originRect = new Rect(x, y, x + width, y + (int)(height*2.0f));
        else
        	originRect = new Rect(x, y, x + width, y + height);
            
        // unpressed 状態のボタンを作成
        subview = new ImageButtonView(context).withFrame(originRect);
        // For the identifiers listed in registerTutorialButton, this adds the button to the touch
        // handler's targets before the method decides whether to return anything.
        registerTutorialButton(identifier, (ImageButtonView) subview);
        ((ImageButtonView) subview).setTutorialKey(identifier);
            
        Bitmap ret = null;
        
        // The literal string "null" in column 7 marks a row with no image.
        if (!contents.equals("null")) {
        	ret = ResourceDownloader.loadScaledBitmap(contents, width, height);
        }        

        return ret;
    }

    /**
     * Builds an ImageButtonView framed from the row and gives it the caller's bitmap as its off
     * image. It returns null when the row's contents are "null", even though the button may
     * already have been registered with the touch handler. For "back", the frame is twice the row
     * height, extending downward from y.
     */
    public Object createButtonWithOffImage(String identifier, Bitmap bitmap) {
        String[] params = entries.get(identifier);
        float scale = RootViewController.getScale();
        int x = (int) (Float.parseFloat(params[3]) * scale + 0.5f);
        int y = (int) (Float.parseFloat(params[4]) * scale + 0.5f);
        int width = (int) (Float.parseFloat(params[5]) * scale + 0.5f);
        int height = (int) (scale * Float.parseFloat(params[6]) + 0.5f);
        String contents = params[7];            
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(width, height);
        layoutParams.gravity = Gravity.LEFT;
        layoutParams.setMargins(x, y, x + width, y + height);
        
        Context context = RootViewController.getAppContext();
        Object subview = null;
            
        // unpressed 状態のボタンを作成
        if(identifier.equals("back"))
        	subview = new ImageButtonView(context).withFrame(new Rect(x, y, width+x, (int)(height*2.0f)+y));
        else
        	subview = new ImageButtonView(context).withFrame(new Rect(x, y, width+x, height+y));
        // Registration happens before the contents check, so a returned null does not undo the
        // touch-handler registration.
        registerTutorialButton(identifier, (ImageButtonView) subview);
        ((ImageButtonView) subview).setTutorialKey(identifier);
            
        if (contents.equals("null")) {
            return subview = null;
        }
        else {
            ((ImageButtonView) subview).setOffImage(bitmap);
        }
            return subview;
         
    }

    
    /**
     * 指定されたキーをもとに、View オブジェクトをインスタンス化して返却する。
     * 
     * type指定が "View", "Layer", "Image", "Button", "Switch", "TextField", "TextView",
     * "Label", "BoldLabel", "ItalicLabel", "Number", "Scroll" のいずれかであれば
     * 対応する View を生成して返却する。いずれでもない場合は null を返却する。
     * 画像付きの "Button" はレイアウトパラメータを設定せずに返却する。
     * 
     * @param identifier プロパティ指定のキー
     * @return View オブジェクト
     */
    public Object createView(String identifier) {
    	Object subview = null;
        String[] line = entries.get(identifier);
        // Columns used: 2 is the type, 3 to 6 are the frame, 7 is contents (a font size, an image
        // name or a number image), and 8 onward hold type-specific values such as colour
        // components or glyph size.
        String type = line[2];

        // --------------------------------------------
        // scale CSV→画面
        // --------------------------------------------
        float scale = RootViewController.getScale();
        int x = (int) (Float.parseFloat(line[3]) * scale + 0.5f);
        int y = (int) (Float.parseFloat(line[4]) * scale + 0.5f);
        int width = (int) (Float.parseFloat(line[5]) * scale + 0.5f);
        int height = (int) (Float.parseFloat(line[6]) * scale + 0.5f);
        String contents = line[7];

        // --------------------------------------------
        // layout構築
        // --------------------------------------------
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(width, height);
        layoutParams.gravity = Gravity.LEFT;
        // The right and bottom margins receive the frame's right and bottom edges (x+width,
        // y+height), not distances from the parent's edges.
        layoutParams.setMargins(x, y, x + width, y + height);

        Context context = RootViewController.getAppContext();
        
        // font
        float fontHeight = 0;
        
        if (type.equals("TextField") ||
            type.equals("TextView") ||
            type.equals("Label") ||
            type.equals("BoldLabel") ||
            type.equals("ItalicLabel")) {
        		
            // For text types, column 7 is a font size in layout units. The pixel size is that
            // value times scale, minus 3. Example: 14 at scale 2 gives 25 px.
            fontHeight = Float.parseFloat(contents) * scale - 3;
            
            // Guarantees at least marginHeight pixels between font height and view height. At
            // scale 2, marginHeight is Math.round(8.5) = 9. With a 24 px view and a 25 px font,
            // the gap is -1, so height grows by 10 to 34 = 25 + 9.
            final int marginHeight = Math.round(4*scale+0.5f);
            if (height - (int)fontHeight < marginHeight) {
                height += marginHeight - (height - (int)fontHeight);
                layoutParams.height = height;
            }
        }

        // --------------------------------------------
        // view設置
        // --------------------------------------------
        if(type.equals("View")){
            subview = new FrameLayout(context);
        }
        else if(type.equals("Layer")){
            // Layer loads the image at its stored size, while createLinearView loads a copy scaled
            // to the frame.
            subview = new ImageFrame(context);
            if(!contents.equals("null")) {
                ((ImageFrame) subview).setImageBitmap(ResourceDownloader.loadBitmap(contents));
            }
        }
        else if(type.equals("Image")){
            subview = new ImageSubView(context);
            if(!contents.equals("null")){
                // Sizes the inner imageView to the frame before the bitmap is set. The bitmap
                // itself is loaded unscaled.
                FrameLayout.LayoutParams pa = 
                    (FrameLayout.LayoutParams) ((ImageSubView) subview).imageView.getLayoutParams();
                pa.width = width;
                pa.height = height;
                ((ImageSubView) subview).imageView.setLayoutParams(pa);
                ((ImageSubView) subview).setImageBitmap(ResourceDownloader.loadBitmap(contents));
            }
        }
        else if(type.equals("Button")){
        	// A "back" button gets a tap rectangle twice the row height, extending downward from
        	// y. For example, a 40 px button accepts taps over 80 px.
        	int backHeight = (int)(height*2.0f);
        	Rect originRect;
        	
            // ボタンのタップ対象範囲を指定する矩形
        	if(identifier.equals("back"))
           		originRect = new Rect(x, y, x + width, y + backHeight);
            else
            	originRect = new Rect(x, y, x + width, y + height);
            
            // unpressed 状態のボタンを作成
            subview = new ImageButtonView(context).withFrame(originRect);
            registerTutorialButton(identifier, (ImageButtonView) subview);
            ((ImageButtonView) subview).setTutorialKey(identifier);
            
            if(!contents.equals("null")){
                Bitmap src = ResourceDownloader.loadScaledBitmap(contents, width, height);
                if(identifier.equals("back")){
                	// For "back", the image is copied into a bitmap of width by backHeight, so the
                	// drawn image matches the doubled tap frame.
                	Bitmap dst = new ResourceCache().createBlankBitmap(width, backHeight, src.getConfig());
                	Canvas canvas = new Canvas( dst );
                	// (width-width)/2 evaluates to 0, so the source is drawn at the top-left
                	// corner. The lower half keeps whatever createBlankBitmap put there.
                	canvas.drawBitmap(src, (width-width)/2, 0, null);
                	// The scaled source is recycled once copied, and only dst is handed to the
                	// button.
                	src.recycle();
                	src = dst;
                }
                ((ImageButtonView) subview).setOffImage(src);
                // An image button returns here without setLayoutParams, as the method's Javadoc
                // states. A button whose contents are "null" falls through and does get layout
                // params.
                return subview;
            }
        }
        else if(type.equals("Switch")){
            // Column 8 names the on-state image and column 7 the off-state image, both scaled to
            // the frame.
            Bitmap onState = ResourceDownloader.loadScaledBitmap(line[8], width, height);
            Bitmap offState = ResourceDownloader.loadScaledBitmap(contents, width, height);
            subview = new SelectableItemView(context, onState, offState);
            ((SelectableItemView) subview).setTutorialKey(identifier);
        }
        else if(type.equals("TextField")){
            subview = new TextField(context);
            ((TextField) subview).setText("");
            ((TextView) subview).setTextSize(TypedValue.COMPLEX_UNIT_PX, fontHeight);
            // Colour components in columns 8 to 11 are fractions from 0 to 1, converted to 0..255
            // and masked to one byte. Example: 1.0 gives 255 and 0.5 gives 127. Packing them as
            // alpha, red, green, blue gives an ARGB int; with alpha 255 that int is negative,
            // which setTextColor accepts.
            int r = ((int)(Float.parseFloat(line[8 ]) * 255)) & 0xff;
            int g = ((int)(Float.parseFloat(line[9 ]) * 255)) & 0xff;
            int b = ((int)(Float.parseFloat(line[10]) * 255)) & 0xff;
            int a = ((int)(Float.parseFloat(line[11]) * 255)) & 0xff;
            ((TextField) subview).setTextColor((a << 24) + (r << 16) + (g << 8) + b);
            ((TextField) subview).setBackgroundColor(0x00000000);
            ((TextField) subview).setInputType(InputType.TYPE_CLASS_TEXT);
        }
        else if(type.equals("TextView")){
            subview = new TextView(context);
            ((TextView) subview).setText("");
            ((TextView) subview).setTextSize(TypedValue.COMPLEX_UNIT_PX, fontHeight);
            ((TextView) subview).setBackgroundColor(Color.TRANSPARENT);
            ((TextView) subview).setGravity(Gravity.TOP | Gravity.LEFT);
            int r = ((int)(Float.parseFloat(line[8 ]) * 255)) & 0xff;
            int g = ((int)(Float.parseFloat(line[9 ]) * 255)) & 0xff;
            int b = ((int)(Float.parseFloat(line[10]) * 255)) & 0xff;
            int a = ((int)(Float.parseFloat(line[11]) * 255)) & 0xff;
            ((TextView) subview).setTextColor((a << 24) + (r << 16) + (g << 8) + b);
        }
        else if(type.equals("Label")){
            subview = new TextView(context);
            ((TextView) subview).setText("");
            ((TextView) subview).setTextSize(TypedValue.COMPLEX_UNIT_PX, fontHeight);
            ((TextView) subview).setBackgroundColor(Color.TRANSPARENT);
            ((TextView) subview).setGravity(Gravity.TOP | Gravity.LEFT);
            int r = ((int)(Float.parseFloat(line[8 ]) * 255)) & 0xff;
            int g = ((int)(Float.parseFloat(line[9 ]) * 255)) & 0xff;
            int b = ((int)(Float.parseFloat(line[10]) * 255)) & 0xff;
            // The label variants ignore column 11 and always use full opacity.
            int a = 0xff;
            ((TextView) subview).setTextColor((a << 24) + (r << 16) + (g << 8) + b);
            // A plain Label is placed 2 px higher than its row's y. The bold and italic variants
            // are not shifted.
            layoutParams.setMargins(x, y-2, x+width, y+height-2);
        }
        else if(type.equals("BoldLabel")){
            subview = new TextView(context);
            ((TextView) subview).setText("");
            ((TextView) subview).setTextSize(TypedValue.COMPLEX_UNIT_PX, fontHeight);
            ((TextView) subview).setTypeface(Typeface.SANS_SERIF, Typeface.BOLD);
            ((TextView) subview).setBackgroundColor(Color.TRANSPARENT);
            ((TextView) subview).setGravity(Gravity.TOP | Gravity.LEFT);
            int r = ((int)(Float.parseFloat(line[8 ]) * 255)) & 0xff;
            int g = ((int)(Float.parseFloat(line[9 ]) * 255)) & 0xff;
            int b = ((int)(Float.parseFloat(line[10]) * 255)) & 0xff;
            int a = 0xff;
            ((TextView) subview).setTextColor((a << 24) + (r << 16) + (g << 8) + b);
        }
        else if(type.equals("ItalicLabel")){
            subview = new TextView(context);
            ((TextView) subview).setText("");
            ((TextView) subview).setTextSize(TypedValue.COMPLEX_UNIT_PX, fontHeight);
            ((TextView) subview).setTypeface(Typeface.SANS_SERIF, Typeface.ITALIC);
            ((TextView) subview).setGravity(Gravity.TOP | Gravity.LEFT);
            int r = ((int)(Float.parseFloat(line[8 ]) * 255)) & 0xff;
            int g = ((int)(Float.parseFloat(line[9 ]) * 255)) & 0xff;
            int b = ((int)(Float.parseFloat(line[10]) * 255)) & 0xff;
            int a = 0xff;
            ((TextView) subview).setTextColor((a << 24) + (r << 16) + (g << 8) + b);
        }
        else if (type.equals("Number")) {
            // Columns 8 and 9 give the size of one digit image and column 10 the gap between
            // digits, all scaled to pixels and truncated rather than rounded.
            float imageWidthNum = Float.parseFloat(line[8]) * scale;
            float imageHeightNum = Float.parseFloat(line[9]) * scale;
            Rect originRect = new Rect(0, 0, (int)imageWidthNum, (int)imageHeightNum);
            float space = Float.parseFloat(line[10]) * scale;
            subview  = new NumberView(context, contents, originRect, space);
        }
        else if (type.equals("Scroll")) {
            subview = new ScrollFrame(context);
        }
        // Unknown types leave subview null, and null is returned with no layout applied.
        if (subview != null) ((View)subview).setLayoutParams(layoutParams);
        return subview;
    }
    

    /**
     * Returns a ScrollContainer with its horizontal scroll bar and fading edges off, framed like
     * createView. Returns null unless the row's type is "Scroll".
     */
    public ScrollContainer createHorizontalScrollView(String identifier) {
        String[] params = entries.get(identifier);
        String type = params[2];
 
        float scale = RootViewController.getScale();
        int x = (int) (Float.parseFloat(params[3]) * scale + 0.5f);
        int y = (int) (Float.parseFloat(params[4]) * scale + 0.5f);
        int width = (int) (Float.parseFloat(params[5]) * scale + 0.5f);  
        int height = (int) (Float.parseFloat(params[6]) * scale + 0.5f);
           
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(width, height);
        layoutParams.gravity = Gravity.LEFT;
        layoutParams.setMargins(x, y, x + width, y + height);
 
        ScrollContainer ret = null;
        
        if (type.equals("Scroll")) {
            ret = new ScrollContainer(RootViewController.getAppContext());            
            ret.setHorizontalScrollBarEnabled(false);
            ret.setFadingEdgeLength(0);
        }

        if (ret != null) ret.setLayoutParams(layoutParams);

        return ret;   
    }
    
    
    /**
     * The vertical counterpart of createHorizontalScrollView: it returns a HuntScrollView for a
     * "Scroll" row and null for any other type.
     */
    public HuntScrollView createVerticalScrollView(String identifier) {
        String[] params = entries.get(identifier);
        String type = params[2];

        float scale = RootViewController.getScale();
        int x = (int) (Float.parseFloat(params[3]) * scale + 0.5f);
        int y = (int) (Float.parseFloat(params[4]) * scale + 0.5f);
        int width = (int) (Float.parseFloat(params[5]) * scale + 0.5f);  
        int height = (int) (Float.parseFloat(params[6]) * scale + 0.5f);
 
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(width, height);
        layoutParams.gravity = Gravity.LEFT;
        layoutParams.setMargins(x, y, x + width, y + height);
 
        HuntScrollView ret = null;

        if (type.equals("Scroll")) {
            ret = new HuntScrollView(RootViewController.getAppContext());            
            ret.setVerticalScrollBarEnabled(false);
            ret.setFadingEdgeLength(0);
        }

        if (ret != null) ret.setLayoutParams(layoutParams);

        return ret;   
    }
    

    /**
     * 指定されたキーをもとに、LinearLayout 用のレイアウトパラメータを設定した
     * View オブジェクトをインスタンス化して返却する。
     * type指定が "View", "Layer", "Image", "Button", "Switch", "TextField", "TextView",
     * "Label", "BoldLabel", "ItalicLabel", "Number", "Scroll" のいずれかであれば
     * 対応する View を生成して返却する。いずれでもない場合は null を返却する。
     * 画像付きの "Button" はレイアウトパラメータを設定せずに返却する。
     * 
     * @param identifier プロパティ指定のキー
     * @return View オブジェクト
     */
    public Object createLinearView(String identifier) {
        // Mirrors createView but attaches LinearLayout.LayoutParams, loads Layer and Image bitmaps
        // scaled to the frame, and composes the "back" image pixel by pixel.
        Object subview = null;
        String[] params = entries.get(identifier);
        String type = params[2];

        float scale = RootViewController.getScale();
        int x = (int) (Float.parseFloat(params[3]) * scale + 0.5f);
        int y = (int) (Float.parseFloat(params[4]) * scale + 0.5f);
        int width = (int) (Float.parseFloat(params[5]) * scale + 0.5f);  
        int height = (int) (Float.parseFloat(params[6]) * scale + 0.5f);
        String contents = params[7];
 
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(width, height);
        layoutParams.gravity = Gravity.LEFT;
        // As in createView, the right and bottom margins are set to the frame's edges, so inside a
        // LinearLayout they add space after the view.
        layoutParams.setMargins(x, y, x + width, y + height);
        Context context = RootViewController.getAppContext();
        
        float fontHeight = 0;
        if (type.equals("TextField") ||
            type.equals("TextView") ||
            type.equals("Label") ||
            type.equals("BoldLabel") ||
            type.equals("ItalicLabel")) {
            fontHeight = Float.parseFloat(contents) * scale - 3;
            final int marginHeight = Math.round(4*scale+0.5f);
            if (height - (int)fontHeight < marginHeight) {
                height += marginHeight - (height - (int)fontHeight);
                layoutParams.height = height;
            }
        }

        if(type.equals("View")){
            subview = new FrameLayout(context);
        }
        else if(type.equals("Layer")){
            // Unlike createView, the Layer image here is scaled to the frame size before being
            // set.
            subview = new ImageFrame(context);
            if(!contents.equals("null")) {
                ((ImageFrame) subview).setImageBitmap(ResourceDownloader.loadScaledBitmap(contents, width, height));
            }
        }
        else if(type.equals("Image")){
            subview = new ImageSubView(context);
            if(!contents.equals("null")){
                Bitmap bm = ResourceDownloader.loadScaledBitmap(contents, width, height);
                ((ImageSubView) subview).setImageBitmap(bm);
            }
        }
        else if(type.equals("Button")){
            int backHeight = (int)(height*2.0f);
            Rect originRect;
            // ボタンのタップ対象範囲を指定する矩形
            if(identifier.equals("back")){
            	// The tap rectangle is again twice the row height for "back".
            	originRect = new Rect(x, y, x + width, y + backHeight);
            }else{
            	originRect = new Rect(x, y, x + width, y + height);
            }
            // unpressed 状態のボタンを作成
            subview = new ImageButtonView(context).withFrame(originRect);	
            registerTutorialButton(identifier, (ImageButtonView) subview);
            ((ImageButtonView) subview).setTutorialKey(identifier);
            if(!contents.equals("null")){
                Bitmap src = ResourceDownloader.loadScaledBitmap(contents, width, height);
                if(identifier.equals("back")){
                	Bitmap dst = new ResourceCache()
                    	.createBlankBitmap(width, backHeight, src.getConfig());
                	// Sets every pixel of the width x backHeight bitmap to fully transparent, so
                	// the lower half of the doubled button is empty.
                	for(int i = 0; i < backHeight; i++){
                		for(int j = 0; j < width; j++){
                			dst.setPixel(j, i, Color.argb(0, 0, 0, 0));
                		}
                	}
                	int newRectLeft;
                	newRectLeft = (width-width)/2;
                	// Copies the top height rows of src into dst starting at column newRectLeft,
                	// which is 0. This needs src to be at least width by height pixels; otherwise
                	// getPixel throws.
                	for(int i = 0; i < height; i++){
                		for(int j = newRectLeft; j < width; j++){
                			dst.setPixel(j, i, src.getPixel(j-newRectLeft, i-0));
                		}
                	}
                	// src is recycled after the copy and replaced by dst, so the caller never sees
                	// the scaled original.
                	src.recycle();
                	src = dst;
                }
                ((ImageButtonView) subview).setOffImage(src);
                // Image buttons return here without layout params, as in createView.
                return subview;
            }
        }
        else if(type.equals("Switch")){
            Bitmap onState = ResourceDownloader.loadScaledBitmap(params[8], width, height);
            Bitmap offState = ResourceDownloader.loadScaledBitmap(contents, width, height);
            subview = new SelectableItemView(context, onState, offState);
            ((SelectableItemView) subview).setTutorialKey(identifier);
        }
        else if(type.equals("TextField")){
            subview = new TextField(context);
            ((TextField) subview).setText("");
            ((TextView) subview).setTextSize(TypedValue.COMPLEX_UNIT_PX, fontHeight);
            int r = ((int)(Float.parseFloat(params[8 ]) * 255)) & 0xff;
            int g = ((int)(Float.parseFloat(params[9 ]) * 255)) & 0xff;
            int b = ((int)(Float.parseFloat(params[10]) * 255)) & 0xff;
            int a = ((int)(Float.parseFloat(params[11]) * 255)) & 0xff;
            ((TextField) subview).setTextColor((a << 24) + (r << 16) + (g << 8) + b);
            ((TextField) subview).setBackgroundColor(0x00000000);
            ((TextField) subview).setInputType(InputType.TYPE_CLASS_TEXT);
        }
        else if(type.equals("TextView")){
            subview = new TextView(context);
            ((TextView) subview).setText("");
            ((TextView) subview).setTextSize(TypedValue.COMPLEX_UNIT_PX, fontHeight);
            ((TextView) subview).setBackgroundColor(Color.TRANSPARENT);
            ((TextView) subview).setGravity(Gravity.TOP | Gravity.LEFT);
            int r = ((int)(Float.parseFloat(params[8 ]) * 255)) & 0xff;
            int g = ((int)(Float.parseFloat(params[9 ]) * 255)) & 0xff;
            int b = ((int)(Float.parseFloat(params[10]) * 255)) & 0xff;
            int a = ((int)(Float.parseFloat(params[11]) * 255)) & 0xff;
            ((TextView) subview).setTextColor((a << 24) + (r << 16) + (g << 8) + b);
        }
        else if(type.equals("Label")){
            subview = new TextView(context);
            ((TextView) subview).setText("");
            ((TextView) subview).setTextSize(TypedValue.COMPLEX_UNIT_PX, fontHeight);
            ((TextView) subview).setBackgroundColor(Color.TRANSPARENT);
            ((TextView) subview).setGravity(Gravity.TOP | Gravity.LEFT);
            int r = ((int)(Float.parseFloat(params[8 ]) * 255)) & 0xff;
            int g = ((int)(Float.parseFloat(params[9 ]) * 255)) & 0xff;
            int b = ((int)(Float.parseFloat(params[10]) * 255)) & 0xff;
            int a = 0xff;
            ((TextView) subview).setTextColor((a << 24) + (r << 16) + (g << 8) + b);
            layoutParams.setMargins(x, y-2, x+width, y+height-2);
        }
        else if(type.equals("BoldLabel")){
            subview = new TextView(context);
            ((TextView) subview).setText("");
            ((TextView) subview).setTextSize(TypedValue.COMPLEX_UNIT_PX, fontHeight);
            ((TextView) subview).setTypeface(Typeface.SANS_SERIF, Typeface.BOLD);
            ((TextView) subview).setBackgroundColor(Color.TRANSPARENT);
            ((TextView) subview).setGravity(Gravity.TOP | Gravity.LEFT);
            int r = ((int)(Float.parseFloat(params[8 ]) * 255)) & 0xff;
            int g = ((int)(Float.parseFloat(params[9 ]) * 255)) & 0xff;
            int b = ((int)(Float.parseFloat(params[10]) * 255)) & 0xff;
            int a = 0xff;
            ((TextView) subview).setTextColor((a << 24) + (r << 16) + (g << 8) + b);
        }
        else if(type.equals("ItalicLabel")){
            subview = new TextView(context);
            ((TextView) subview).setText("");
            ((TextView) subview).setTextSize(TypedValue.COMPLEX_UNIT_PX, fontHeight);
            ((TextView) subview).setTypeface(Typeface.SANS_SERIF, Typeface.ITALIC);
            ((TextView) subview).setGravity(Gravity.TOP | Gravity.LEFT);
            int r = ((int)(Float.parseFloat(params[8 ]) * 255)) & 0xff;
            int g = ((int)(Float.parseFloat(params[9 ]) * 255)) & 0xff;
            int b = ((int)(Float.parseFloat(params[10]) * 255)) & 0xff;
            int a = 0xff;
            ((TextView) subview).setTextColor((a << 24) + (r << 16) + (g << 8) + b);
        }
        else if (type.equals("Number")) {
            float imageWidthNum = Float.parseFloat(params[8]) * scale;
            float imageHeightNum = Float.parseFloat(params[9]) * scale;
            Rect originRect = new Rect(0, 0, (int)imageWidthNum, (int)imageHeightNum);
            float space = Float.parseFloat(params[10]) * scale;
            subview  = new NumberView(context, contents, originRect, space);
        }
        else if (type.equals("Scroll")) {
            subview = new ScrollFrame(context);
        }
        if (subview != null) ((View)subview).setLayoutParams(layoutParams);
        
        return subview;
    }    
    

    /**
     * 指定されたキーでレイアウトプロパティから各種指定の値を
     * マップに抽出して返却する。
     * 
     * @param identifier レイアウトキー
     * @return パラメータ群
     */
    public HashMap<String, String> getProperties(String identifier) {
        // Returns the row's type, contents, scale and pixel frame as strings under the keys
        // "scale", "type", "x", "y", "width", "height" and "contents". Coordinates are rounded the
        // same way as in createView.
        HashMap<String, String> props = new HashMap<String, String>();  
        String[] params = entries.get(identifier);
        String type = params[2];
        
        float scale = RootViewController.getScale();
        int x = (int) (Float.parseFloat(params[3]) * scale + 0.5f);
        int y = (int) (Float.parseFloat(params[4]) * scale + 0.5f);
        int width = (int) (Float.parseFloat(params[5]) * scale + 0.5f);  
        int height = (int) (Float.parseFloat(params[6]) * scale + 0.5f);
        String contents = params[7];
        props.put("scale", Float.toString(scale));
        props.put("type", type);
        props.put("x", Integer.toString(x));
        props.put("y", Integer.toString(y));
        props.put("width", Integer.toString(width));
        props.put("height", Integer.toString(height));
        props.put("contents", contents);

        return props;        
    }
    
    /**
     * 指定されたレイアウトキーを持つ要素のサイズと拡大率をもとに
     * 実際のフレーム矩形を返却する。
     * 
     * @param identifier レイアウトキー
     * @return 構成済みの矩形
     */
    public Rect getRect(String identifier) {
        // Truncates each edge instead of rounding. Example: x 10 and width 20 at scale 1.5 give x
        // 15 and w 30, so the rect spans 15..45.
        String[] params = entries.get(identifier);
        float scale = RootViewController.getScale();
        float x = Float.parseFloat(params[3]) * scale;
        float y = Float.parseFloat(params[4]) * scale;
        float w = Float.parseFloat(params[5]) * scale;
        float h = Float.parseFloat(params[6]) * scale;
        int left = (int) x;
        int top = (int) y;
        int right = (int) (x + w);
        int bottom = (int) (y + h);
        
        return new Rect(left, top, right, bottom);       
    }

    /**
     * 指定されたレイアウトキーを持つ要素のサイズと拡大率をもとに
     * 四捨五入した実際のフレーム矩形を返却する。
     * 
     * @param identifier レイアウトキー
     * @return 構成済みの矩形
     */
    public Rect getRectRounded(String identifier) {
        // 0.5 is added to x and to w separately, so right gets two half-pixel bumps. With x 10 and
        // width 20 at scale 1.5, left is 15 and right is (int)(15.5 + 30.5) = 46, one more than
        // getRect.
        String[] params = entries.get(identifier);
        float scale = RootViewController.getScale();
        float x = Float.parseFloat(params[3]) * scale + 0.5f;
        float y = Float.parseFloat(params[4]) * scale + 0.5f;
        float w = Float.parseFloat(params[5]) * scale + 0.5f;
        float h = Float.parseFloat(params[6]) * scale + 0.5f;
        int left = (int) x;
        int top = (int) y;
        int right = (int) (x + w);
        int bottom = (int) (y + h);
        
        return new Rect(left, top, right, bottom);       
    }

    
    /**
     * 指定されたレイアウトキーからコンテントで指定されたイメージを返却する。
     * @param identifier レイアウトキー
     * @return イメージ。コンテントが "null" の場合は null
     */
    public Bitmap getContentsImage(String identifier) {
        String[] params = entries.get(identifier);
        String contents = params[7];
        
        // The image is loaded at its stored size, not scaled to the row's frame.
        return (!contents.equals("null"))
            ? ResourceDownloader.loadBitmap(contents)
            : null;
    }
    
    /**
     * 指定されたレイアウトキーをもとに
     * イメージビュークラスインスタンスを生成して返却する。
     * @param identifier レイアウトキー
     * @return 生成に失敗した場合は null
     */
    public GLView createGLImageView(String identifier) {
        // Builds a GLView framed at the row's rounded pixel rectangle. It uses the named image
        // when contents is not "null", and an imageless GLView built from an empty Rect otherwise.
        String[] params = entries.get(identifier);
        float scale = RootViewController.getScale();
        int x = (int) (Float.parseFloat(params[3]) * scale + 0.5f);
        int y = (int) (Float.parseFloat(params[4]) * scale + 0.5f);
        int width = (int) (Float.parseFloat(params[5]) * scale + 0.5f);  
        int height = (int) (scale * Float.parseFloat(params[6]) + 0.5f);
        String contents = params[7];
 
        GLView glView;
        if(!contents.equals("null")) {
	        try {
	            glView = new GLView(contents);
	            Rect rect = new Rect(x, y, x + width, y + height);
    		    glView.setBoundsFromRect(rect);
    		    return glView;
	        }
	        catch ( Exception e ) {
	        	// Any exception during construction is printed, and the method falls through to
	        	// return null.
	        	e.printStackTrace();
	        }
        }
        else {
        	GlUtils.logDebugMessage("GLView", "'contents' is null! Created No image GLView.");
        	
        	try {
	            glView = new GLView(new Rect());
	            Rect rect = new Rect(x, y, x + width, y + height);
	            
	            glView.setBoundsFromRect(rect);
	            return glView;
			}
	        catch ( Exception e ) {
	        	e.printStackTrace();
	        }
        }
        return null;
    }

    /**
     * 指定されたレイアウトキーからフレーム、コンテンツを
     * 適用したボタン状態オブジェクトを生成して返却する。
     *
     * @param identifier レイアウトキー
     * @return タッチボタンステートクラスインスタンス
     */
    public TouchButton createButtonState(String identifier) {
        // The new LayoutEntry replaces helper. A TouchButton is returned only when the row matches
        // "Button"; otherwise the result is null.
        helper = new LayoutEntry(this, entries.get(identifier));
        if (helper.matches("Button")) {           
            return new TouchButton(helper.getRect(), helper.text);
        }
        return null;
    }
    /**
     * 指定されたレイアウトキーをもとにGLテキストを生成し、
     * プロパティを適用して返却する。
     *
     * @param identifier レイアウトキー
     * @return GLText インスタンス
     */
    public TextSprite createGLText(String identifier) {
        // Builds a TextSprite only for TextView and label rows, framed at the row's rounded rect.
        // Column 11 sets alpha for every one of these types, unlike createView, where labels are
        // opaque. TextField and other types are logged and return null.
        String[] params = entries.get(identifier);
        String type = params[2];

        // --------------------------------------------
        // scale CSV→画面
        // --------------------------------------------
        float scale = RootViewController.getScale();
        int x = (int) (Float.parseFloat(params[3]) * scale + 0.5f);
        int y = (int) (Float.parseFloat(params[4]) * scale + 0.5f);
        int width = (int) (Float.parseFloat(params[5]) * scale + 0.5f);  
        int height = (int) (Float.parseFloat(params[6]) * scale + 0.5f);
        String contents = params[7];
        
        Context context = RootViewController.getAppContext();
        
        TextSprite glText = null;
        
        // --------------------------------------------
        // view設置
        // --------------------------------------------
        if(type.equals("TextView") ||
            type.equals("Label") ||
            type.equals("BoldLabel") ||
            type.equals("ItalicLabel")) {
        		
        	// The byte cast followed by the 0xff mask leaves values from 0 to 255 unchanged. For
        	// example, 255 becomes byte -1 and masks back to 255.
        	int r = ((byte)(int)(Float.parseFloat(params[8 ]) * 255)) & 0xff;
            int g = ((byte)(int)(Float.parseFloat(params[9 ]) * 255)) & 0xff;
            int b = ((byte)(int)(Float.parseFloat(params[10]) * 255)) & 0xff;
            int a = ((byte)(int)(Float.parseFloat(params[11]) * 255)) & 0xff;
            // Font size uses the same formula as createView, contents times scale minus 3, but
            // there is no minimum-margin adjustment of the height here.
            float fontHeight = scale * Float.parseFloat(contents) - 3;
              
            Paint textPaint = new Paint();
            // The channels are combined with bitwise OR, giving the same ARGB int as the additive
            // form used elsewhere.
            textPaint.setColor((a << 24) | (r << 16) | (g << 8) | b);
            
            glText = new TextSprite(context);
            glText.setGravity(Gravity.TOP | Gravity.LEFT);
            glText.setBoundsFromRect(new Rect(x, y, x+width, y+height));
            glText.setTextSize(TypedValue.COMPLEX_UNIT_PX, fontHeight);
            glText.setText("GLTextView", textPaint);
        }
        else {
        	// Any other type, TextField included, is logged, and glText stays null.
        	GlUtils.logDebugTagged("InterfaceLayout", "gltextForKey error. type is " + type);
        }
        return glText;
    }
    
    /**
     * Scales the row's image to the caller's rect rather than the row's own frame. Returns null
     * for "null" contents.
     */
    public Bitmap loadBitmap(String identifier, Rect rect) {
    	String[] params = entries.get(identifier); 
    	final String contents = params[7];
    	Bitmap ret = null;
    	
    	if (!contents.equals("null")) {
    		ret = ResourceDownloader.loadScaledBitmap(contents, rect.width(), rect.height());
    	}

    	return ret;
    }
    
    
    public NumberImageView createNumberView(String identifier){
    	
    	// Returns a NumberImageView positioned with FrameLayout params for a "Number" row, and
    	// null for any other type.
    	String[] params = entries.get(identifier);
        String type = params[2];

         // --------------------------------------------
         // scale CSV→画面
         // --------------------------------------------
    	float scale = RootViewController.getScale();
 
        int x = (int) (Float.parseFloat(params[3]) * scale + 0.5f);
        int y = (int) (Float.parseFloat(params[4]) * scale + 0.5f);
        int width = (int) (Float.parseFloat(params[5]) * scale + 0.5f);  
        int height = (int) (Float.parseFloat(params[6]) * scale + 0.5f);
        String contents = params[7];

        float fontHeight = 0;
        
        if (type.equals("TextField") ||
            type.equals("TextView") ||
            type.equals("Label") ||
            type.equals("BoldLabel") ||
            type.equals("ItalicLabel")) {
        		
            // This half-size font formula, contents times scale times 0.5 minus 1, is computed
            // only for text types, which this method never turns into a view.
            fontHeight = Float.parseFloat(contents) * scale * 0.5f - 1;
            
        }

        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(width, height);
        layoutParams.gravity = Gravity.LEFT;
        layoutParams.setMargins(x, y, x + width, y + height);
        
        Context context = RootViewController.getAppContext();
        NumberImageView subview = null;
        // --------------------------------------------
         // view設置 
         // --------------------------------------------
         if (type.equals("Number")) {
        	 float imageWidthNum = Float.parseFloat(params[8]) * scale;
        	 float imageHeightNum = Float.parseFloat(params[9]) * scale;
             Rect originRect = new Rect(0, 0, (int)imageWidthNum, (int)imageHeightNum);
             
             float space = Float.parseFloat(params[10]) * scale;
             // Column 7 is handed to NumberImageView along with the truncated digit rect and the
             // scaled spacing from columns 8 to 10.
             subview  = new NumberImageView(context, contents, originRect, space);

          }
         if (subview != null) subview.setLayoutParams(layoutParams);
         
         return subview;
    }
    
    public GLNumberView createGLNumber(String identifier){
    
        // The GL counterpart of createNumberView. It returns a GLNumberView for a "Number" row and
        // null otherwise, with position and size set directly instead of layout params.
        String[] params = entries.get(identifier);
        String type = params[2];

         // --------------------------------------------
         // scale CSV→画面
         // --------------------------------------------
    	float scale = RootViewController.getScale();
 
        int x = (int) (Float.parseFloat(params[3]) * scale + 0.5f);
        int y = (int) (Float.parseFloat(params[4]) * scale + 0.5f);
        int width = (int) (Float.parseFloat(params[5]) * scale + 0.5f);  
        int height = (int) (Float.parseFloat(params[6]) * scale + 0.5f);
        String contents = params[7];

        float fontHeight = 0;
        
        if (type.equals("TextField") ||
            type.equals("TextView") ||
            type.equals("Label") ||
            type.equals("BoldLabel") ||
            type.equals("ItalicLabel")) {
        		
            fontHeight = Float.parseFloat(contents) * scale * 0.5f - 1;
            
        }
        
        GLNumberView subview = null;
        // --------------------------------------------
         // view設置 
         // --------------------------------------------
         if (type.equals("Number")) {
       	 
        	float imageWidthNum = Float.parseFloat(params[8]) * scale;
        	float imageHeightNum = Float.parseFloat(params[9]) * scale;
            Rect originRect = new Rect(0, 0, (int)imageWidthNum, (int)imageHeightNum);
             
            float space = Float.parseFloat(params[10]) * scale;
            subview  = new GLNumberView(contents, originRect, space);

         }
         
         // GL views take pixel position and size through setPositionAndSize because they have no
         // Android layout params.
         if (subview != null) subview.setPositionAndSize(x,y,width,height);

         return subview;
    }

    /**
     * 指定されたレイアウトキーをもとにボタンビューを生成して返却する。
     * 返却されるインスタンスは指定されたフレーム矩形、コンテンツ文字列が
     * 割り当てられている。コンテンツが "null" でない場合は
     * レイアウトパラメータを設定せずに返却する。
     * 
     * @param identifier レイアウトキー
     * @return ボタンビュー。"Button" でない場合は null
     */
    public Object createLayoutButton(String identifier) {
        
    	// Builds a CustomGLView button from the row via a LayoutEntry, which also becomes the
    	// stored helper. A non-"Button" row returns null.
    	Object ret = null;
        String[] params = entries.get(identifier);
        helper = new LayoutEntry(this, params);

        // Layout params are taken from the helper before the type check, and are applied only on
        // the fall-through path at the end.
        FrameLayout.LayoutParams layoutParams = helper.getLayoutParams();
        Context context = RootViewController.getAppContext();
        
       
        if (helper.matches("Button")) {           
            try {
                ret = new CustomGLView(context, helper.text, helper.width, helper.height);
                ((CustomGLView)ret).setFrame(helper.getRect());
                ((CustomGLView) ret).setTutorialKey(identifier);
            }
            catch ( Exception e ) {
                // A failed construction is logged and ret stays null. The method still continues
                // to the contents check, so null can be returned.
                GlUtils.logException(getClass().getSimpleName(), e);
            }

            // Rows with real contents return without layout params, as the Javadoc states. Only
            // rows whose text is "null" reach setLayoutParams below.
            if (!helper.text.equals("null")) {
                return ret;
            } 
        }

        if (ret != null) ((View) ret).setLayoutParams(layoutParams);

        return ret;
    }
    
    /**
     * 指定されたレイアウトキーと画像をもとにボタンビューを生成して返却する。
     * 返却されるインスタンスは指定されたフレーム矩形、画像が
     * 割り当てられている。レイアウトのコンテンツが "null" でない場合は
     * レイアウトパラメータを設定せずに返却する。
     * 
     * @param identifier レイアウトキー
     * @param body ボタンの画像
     * @return ボタンビュー。"Button" でない場合は null
     */
    public Object createLayoutButtonWithImage(String identifier, String body) {
        
    	// Same flow as createLayoutButton, but the view is built from the caller's body string
    	// instead of the row's contents.
    	Object ret = null;
        String[] params = entries.get(identifier);
        helper = new LayoutEntry(this, params);

        FrameLayout.LayoutParams layoutParams = helper.getLayoutParams();
        Context context = RootViewController.getAppContext();
        
       
        if (helper.matches("Button")) {           
            try {
                ret = new CustomGLView(context, body , helper.width, helper.height);
                ((CustomGLView)ret).setFrame(helper.getRect());
                ((CustomGLView) ret).setTutorialKey(identifier);
            }
            catch ( Exception e ) {
                GlUtils.logException(getClass().getSimpleName(), e);
            }

            // This check still reads the row's own contents, not body. A row with "null" contents
            // therefore gets layout params even when body names an image.
            if (!helper.text.equals("null")) {
                return ret;
            }
        }

        if (ret != null) ((View) ret).setLayoutParams(layoutParams);

        return ret;
    }
    
    
    public float getScaledFloat(String identifier) {
        String[] params = entries.get(identifier);  
        // Column 7 must hold a number here; other text makes Float.parseFloat throw
        // NumberFormatException. Example: 12 at scale 2 returns 24.0.
        return Float.parseFloat(params[7]) * RootViewController.getScale();
    }
    
    /**
     * 指定されたレイアウトキーからコンテントで指定された文字列値を返却する。
     * @param identifier
     * @return
     */
    public String getContents(String identifier) {
        String[] params = entries.get(identifier);
        return params[7];
    }
    
    /**
     * Paint に書体とスタイルを適用して返す
     * @param drawTextPaint
     * @param typeface
     * @param style
     * @return Paint
     */
    public static Paint applyTypeface(Paint drawTextPaint, Typeface typeface, int style) {
        // A positive style derives a styled typeface. Starting from null, it uses the default
        // family for that style.
        if (style > 0) {
            if (typeface == null) {
                typeface = Typeface.defaultFromStyle(style);
            }
            else {
                typeface = Typeface.create(typeface, style);
            }
            drawTextPaint.setTypeface(typeface);
            // now compute what (if any) algorithmic styling is needed
            final int typefaceStyle = typeface != null ? typeface.getStyle() : 0;
            // need holds the requested style bits that the resolved typeface does not report.
            // Example: asking for ITALIC from a family whose created typeface reports style 0
            // leaves ITALIC in need.
            final int need = style & ~typefaceStyle;
            drawTextPaint.setFakeBoldText((need & Typeface.BOLD) != 0);
            // Missing bold is simulated with fake bold text, and missing italic with a -0.25
            // horizontal skew. Bits the font already provides are not simulated twice.
            drawTextPaint.setTextSkewX((need & Typeface.ITALIC) != 0 ? -0.25f : 0);
        }
        else {
            // A style of zero or less clears both simulations and sets the typeface as given,
            // which may be null.
            drawTextPaint.setFakeBoldText(false);
            drawTextPaint.setTextSkewX(0);
            drawTextPaint.setTypeface(typeface);
        }
        return drawTextPaint;
    }
    
    
    /**
     * テキスト描画用のペイントを生成して返却する。
     * 
     * @param identifier
     * @return
     */
    public Paint createTextPaint(String identifier) {
        // Returns an anti-aliased Paint for TextView and label rows, or null for any other type,
        // TextField included. It returns the same object that applyTypeface modifies.
        Context context = RootViewController.getAppContext();
        String[] params = entries.get(identifier);
        String type = params[2];
        float scale = RootViewController.getScale();
        
        Paint textPaint = null;
        String contents = params[7];

        Resources r;
        // Falls back to system resources when the app context is not available, so a
        // display-metrics source always exists for the conversion below.
        if (context == null) r = Resources.getSystem();
        else r = context.getResources();
            
        // --------------------------------------------
        // view設置
        // --------------------------------------------
        if(type.equals("TextView") ||
            type.equals("Label") ||
            type.equals("BoldLabel") ||
            type.equals("ItalicLabel")) {
             float fontHeight = scale * Float.parseFloat(contents) - 3;
             textPaint = new Paint();
    		
             int r_ = ((int)(Float.parseFloat(params[8]) * 255)) & 0xff;
             int g_ = ((int)(Float.parseFloat(params[9]) * 255)) & 0xff;
             int b_ = ((int)(Float.parseFloat(params[10]) * 255)) & 0xff;
             // Only TextView rows take alpha from column 11. Every label variant stays fully
             // opaque, matching createView.
             float alp = 1.0f;
        	
             if (type.equals("TextView")) {
                 alp = Float.parseFloat(params[11]);
             }
             int a_ = (int)(alp * 255) & 0xff;
             // With COMPLEX_UNIT_PX, applyDimension returns the value unchanged, so the text size
             // equals fontHeight in pixels.
             textPaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_PX,
                 fontHeight, r.getDisplayMetrics()));
             textPaint.setColor(Color.argb(a_, r_, g_, b_));
             textPaint.setAntiAlias(true);
             // Plain Label keeps the Paint's default typeface. BoldLabel and ItalicLabel go
             // through applyTypeface with SANS_SERIF.
             if (!type.equals("Label")) { //太字とイタリック判定
                 if (type.equals("BoldLabel")) { //太字
                     applyTypeface(textPaint, Typeface.SANS_SERIF, Typeface.BOLD);
                 }
                 else if (type.equals("ItalicLabel")) { //イタリック
                     applyTypeface(textPaint, Typeface.SANS_SERIF, Typeface.ITALIC);
                 }
             }
        }
        return textPaint;
    }
    
    
    public void registerTutorialButton(String id, ImageButtonView button) {
        // Only these six identifiers are added as touch-handler targets. TextUtils.equals treats a
        // null id as not equal, so a null id is never registered.
        if (TextUtils.equals(id, "back")
            || TextUtils.equals(id, "close_button")
            || TextUtils.equals(id, "no")
            || TextUtils.equals(id, "close")
            || TextUtils.equals(id, "rare_back")
            || TextUtils.equals(id, "cancel")) {
            RootViewController.getInstance().getTouchHandler().addTarget(button);
        }
    }

    /**
	 *ディバイスの画面比率に近いレイアウトのコマンド群を決定
	 */
	public static int nearestLayoutHeight(float ratio) {
		// Maps a screen width/height ratio to the layout tag number searched for by the
		// constructor: 480 for nearest 3:2, 568 for nearest RATIO_16_9, and 1024 otherwise.
		int height = 1024;

		float diff32 = Math.abs(ratio - RATIO_3_2);
		float diff169 = Math.abs(ratio - RATIO_16_9);
		float diff43 = Math.abs(ratio - RATIO_4_3);
		
		// Ties favour 3:2, then 16:9. Example: ratio 1.6 has differences 0.1, 0.175 and 0.267, so
		// it returns 480. Ratio 1.4 has 0.1, 0.375 and 0.067; 3:2 beats 16:9 but loses to 4:3, so
		// height stays 1024.
		if (diff32 <= diff169) {
			if (diff32 <= diff43) 
				height = 480;
		} else {
			if (diff169 <= diff43) height = 568;
		}
		
		return height;
	}

}
