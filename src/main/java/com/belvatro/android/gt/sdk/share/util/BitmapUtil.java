/*
 * Image helpers for sharing: scaling a bitmap into a thumbnail that fits a maximum box with its
 * aspect ratio kept, encoding that thumbnail to bytes, recycling and checking bitmaps, capturing
 * an activity's window as a PNG in the cache directory, reading a bitmap from a path, and reading
 * a drawable resource's size without decoding its pixels. makeThumbByteArray builds on makeThumb,
 * and sceenShot writes its capture through save2file, which first clears earlier captures.
 */
package com.belvatro.android.gt.sdk.share.util;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Rect;
import android.text.TextUtils;
import android.view.View;

import com.tencent.mm.sdk.platformtools.Util;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

public class BitmapUtil {
	private static final String TAG = "BitmapUtil";
	
	public static Bitmap makeThumb(Bitmap src) {
		// The box is ShareConstants.THUMB_SIZE on both sides.
		return makeThumb(src, ShareConstants.THUMB_SIZE, ShareConstants.THUMB_SIZE);
	}
	
	public static byte[] makeThumbByteArray(Bitmap bitmap) {
		Bitmap thumb = makeThumb(bitmap);
		byte[] thumbData = Util.bmpToByteArray(thumb, false);
		// A thumbnail copy is recycled once it is encoded; the caller's own bitmap is left alone.
		if (thumb != bitmap) {
			recycle(thumb);
		}
		return thumbData;
	}
	/**
	 * 返回的bitmap不一定是正方形的，这要看原图片的宽高比例
	 * @param src  原图片
	 * @param maxWidth 返回图片的最大宽
	 * @param maxHeight 返回图片的最大高
	 */
	public static Bitmap makeThumb(Bitmap src, int maxWidth, int maxHeight) {
		
		int width = src.getWidth();
		int height = src.getHeight();
		if (width > maxWidth) {
			// Width is clamped first and height scaled by the same factor in integer math: 800x600
			// with a 150 box gives 150x112.
			height = maxWidth * height/width;
			width = maxWidth;
		}
		// This runs after the width step so tall images still fit: 100x400 in a 150 box keeps
		// width 100, then becomes 37x150.
		if (height > maxHeight) {
			width = maxHeight * width/height;
			height = maxHeight;
		}
		
		ShareLog.v(TAG, " thumb end " + width + " " + height);
		// When the size is unchanged, createScaledBitmap returns src itself, which is why
		// makeThumbByteArray compares before recycling.
		return Bitmap.createScaledBitmap(src, width, height, true);
	}
	
	public static void recycle(Bitmap bitmap) {
		try {
			// Null and already-recycled bitmaps are skipped, so repeated calls do nothing.
			if (bitmap != null && !bitmap.isRecycled()) {
				bitmap.recycle();
			}
		} catch (Exception e) {
			ShareLog.e("TAG", "e",e);
		}
	}

	public static boolean valid(Bitmap bitmap) {
		try {
			if (bitmap != null && !bitmap.isRecycled()) {
				return true;
			} else {
				return false;
			}
		} catch (Exception e) {
			ShareLog.e("TAG", "e",e);
			return false;
		}
	}
	
	public static String sceenShot(Activity activity){
		View rootView = activity.getWindow().getDecorView();
        rootView.setDrawingCacheEnabled(true);
        rootView.buildDrawingCache(); //启用DrawingCache并创建位图
        Bitmap screenshot = rootView.getDrawingCache();
        Rect outRect = new Rect();
        activity.getWindow().getDecorView().getWindowVisibleDisplayFrame(outRect);
        // The visible frame's top is the status bar height; the crop starts there and takes the
        // display width and the remaining height.
        int statusBarHeight = outRect.top;
        // 去掉状态栏
        screenshot = Bitmap.createBitmap(screenshot, 0, statusBarHeight,
        		activity.getWindowManager().getDefaultDisplay().getWidth(), activity.getWindowManager()
        				.getDefaultDisplay().getHeight() - statusBarHeight);
        rootView.destroyDrawingCache(); //销毁缓存信息
        // The result is the saved file's absolute path, or null if writing failed.
        String url = save2file(activity, screenshot);
        rootView.setDrawingCacheEnabled(false);
        return url;
	}

	public static Bitmap readFromFile(String filepath) {
		// A null or empty path, or a missing file, gives null.
		if (!TextUtils.isEmpty(filepath) && new File(filepath).exists()) {
			return BitmapFactory.decodeFile(filepath);
		}
		return null;
	}

	private static String save2file(Activity activity, Bitmap bitmap) {
		String screenshot = null;
		File rootDir = activity.getCacheDir();
		File file = new File(rootDir, "/sceenshot");
		// A plain file named sceenshot is removed, and an existing folder is emptied, so only the
		// newest capture is kept.
		if (file.isFile())
			file.delete();
		if (!file.isDirectory())
			file.mkdirs();
		else {
			File[] files = file.listFiles();
			if (files != null && files.length > 0) {
				for (File f : files) {
					if (f.exists()) {
						f.delete();
					}
				}
			}
		}
		file = new File(file, System.currentTimeMillis() + "");
		OutputStream outputStream = null;
		try {
			outputStream = new FileOutputStream(file, false);
			// PNG is lossless, so the quality value 75 has no effect.
			bitmap.compress(Bitmap.CompressFormat.PNG, 75, outputStream);
			ShareLog.v(TAG, "save sceenshot at " + file.getAbsolutePath());
			screenshot = file.getAbsolutePath();
		} catch (IOException e1) {
			ShareLog.e(TAG, "e", e1);
		} finally {
			if (outputStream != null) {
				try {
					outputStream.close();
				} catch (IOException e) {
					ShareLog.e(TAG, "e", e);
				}
			}
		}
		return screenshot;
	}

    public static Rect getBitmapRect(Context context, int resId) {
        Rect rect = new Rect();
        // A null context yields an empty 0x0 rect instead of an exception.
        if (context == null) {
            return rect;
        }
        try {
            BitmapFactory.Options opt = new BitmapFactory.Options();
            opt.inJustDecodeBounds = true;
            BitmapFactory.decodeResource(context.getResources(), resId, opt);

            rect.right = opt.outWidth;
            rect.bottom = opt.outHeight;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return rect;
    }
}
