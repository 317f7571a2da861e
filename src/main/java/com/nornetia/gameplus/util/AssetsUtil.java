/*
 * Loads images from the app's assets folder as bitmaps or drawables. It also builds a two-image
 * background that switches on pressed and focused states. getStateListDrawable calls getDrawable
 * for each image, and getDrawable calls getBitmap. A missing or undecodable asset anywhere in that
 * chain therefore yields null rather than an exception.
 */
package com.nornetia.gameplus.util;

import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;

import java.io.InputStream;

public class AssetsUtil {
    /**
     * @param localFile : 文件名(不能带路径)
     */
    public static Bitmap getBitmap(final Context context, final String localFile){
        Bitmap bitfile = null;
        try{
            final AssetManager asm = context.getAssets();
            final InputStream is = asm.open(localFile);
            // decodeStream returns null when the data is not a decodable image, and failures from
            // open are only logged, so callers must handle a null result.
            bitfile = BitmapFactory.decodeStream(is);
            is.close();
        }catch (Exception e){
            e.printStackTrace();
        }
        return bitfile;
    }

    /**
     * @param localFile: 文件名(不能带路径)
     */
    public  static Drawable getDrawable(final Context context, final String localFile){
        Drawable drawable = null;
        try{
            Bitmap bitfile = getBitmap(context,localFile);
            if (bitfile != null) {
                drawable = new BitmapDrawable(bitfile);
            }
        }catch (Exception e){
            e.printStackTrace();
        }
        return drawable;
    }

    /**
     * @param normalFile : 普通状态下,文件名(不能带路径)
     * @param pressedFile: 按下状态下,文件名(不能带路径)
     */
    public static StateListDrawable getStateListDrawable(final Context context, final String normalFile, final String pressedFile){
        StateListDrawable states = new StateListDrawable();

        Drawable normalDrawable = getDrawable(context,normalFile);
        Drawable pressedDrawable = getDrawable(context,pressedFile);

        // Both images are required. If either is missing the method returns null rather than a
        // half-filled state list.
        if ( normalDrawable!=null && pressedDrawable !=null ){
            //按压,有焦点
            states.addState(new int[] { android.R.attr.state_pressed, android.R.attr.state_enabled },
                    pressedDrawable);
            //有焦点
            states.addState(new int[] { android.R.attr.state_enabled, android.R.attr.state_focused }, 
                    pressedDrawable);
            //没有焦点
            states.addState(new int[] { android.R.attr.state_enabled }, 
                    normalDrawable);
            //获取焦点
            states.addState(new int[] { android.R.attr.state_focused }, 
            		normalDrawable);
            //窗口获取焦点
            states.addState(new int[] { android.R.attr.state_window_focused }, 
            		normalDrawable);
            //空
            states.addState(new int[] {  }, 
            		normalDrawable);
        }else{
            states = null;
        }

        return states;
    }
}
