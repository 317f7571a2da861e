/*
 * Decodes an image file scaled down toward a requested size. It first reads only the dimensions,
 * then decodes with a sample factor taken from the longer side. It returns null when the file is
 * missing or decoding fails.
 */
package com.nornetia.gameplus.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.File;

public class BitmapUtils {
	public static Bitmap createBitmap(String filePath , int width , int height){
		Bitmap bt = null;
		try {
			File file = new File(filePath);
			if (file.exists()) {
		        //读取图片原始尺寸
		        BitmapFactory.Options options = new BitmapFactory.Options();
		        options.inJustDecodeBounds = true;
		        BitmapFactory.decodeFile(filePath , options);
		        int bitmapWidth = options.outWidth;
		        int bitmapHeight = options.outHeight;
		        double be = 0.0; // be==0表示不缩放
		        // If the image is smaller than the target in either dimension, be stays 0 and the
		        // target becomes the original size, so no downscaling happens.
		        if (bitmapWidth<width||bitmapHeight<height) { 
		        	height = bitmapHeight;
		        	width = bitmapWidth;
		        } else {
		            // Example: a 2000x1000 image with a 500x500 target gives be = 4.0 and height
		            // 250. A 1000x3000 image gives be = 6.0 and width 166.
		            if (bitmapWidth > bitmapHeight) { // 如果宽度大的话根据宽度固定大小缩放
		                be = (double) bitmapWidth / width;
		                height = (int) (bitmapHeight / be);
		            } else {
		                be = (double) bitmapHeight / height;
		                width = (int) (bitmapWidth / be);
		            }
		        }
		        BitmapFactory.Options opts1 = new BitmapFactory.Options();
		        // The ratio is truncated to an int. A sample size below 1 acts as 1, so the zero
		        // case decodes at full size.
		        opts1.inSampleSize = (int) be;
		        opts1.inJustDecodeBounds = false;
		        opts1.outHeight = height;
		        opts1.outWidth = width;
		        bt = BitmapFactory.decodeFile(filePath , opts1);
			} 
		} catch (Exception e) {
			return null;
		}
		return bt;
	}
}
