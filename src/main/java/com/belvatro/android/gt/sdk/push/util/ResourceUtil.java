package com.belvatro.android.gt.sdk.push.util;

import android.content.Context;

/**
 * Looks up resources by name in the context's own package at run time, with no compile-time R
 * reference. Every method returns 0 when no resource of that name and type exists.
 */
public class ResourceUtil {
	
	/**
	 * 根据layout名字获取R中的layout ID
	 * 
	 * @param context
	 * @param layoutName
	 *            R.java中layout的文件名
	 * @return
	 */
	public static int getLayoutId(Context context, String layoutName) {
		// Pass the bare resource name, without an R.layout prefix or file extension.
		return context.getResources().getIdentifier(layoutName, "layout",
				context.getPackageName());

	}

	/**
	 * 根据指定string名字获取R中的string ID
	 * 
	 * @param context
	 * @param stringName
	 *            R.java中string的名字
	 * @return
	 */
	public static int getStringId(Context context, String stringName) {
		return context.getResources().getIdentifier(stringName, "string",
				context.getPackageName());
	}

	/**
	 * 根据指定的drawable名字获取R中的drawable ID
	 * 
	 * @param context
	 * @param drawableName
	 *            R.java中drawable文件的名字
	 * @return
	 */
	public static int getDrawableId(Context context, String drawableName) {
		return context.getResources().getIdentifier(drawableName, "drawable",
				context.getPackageName());

	}

	/**
	 * 根据指定的style名字获取R中的style ID
	 * 
	 * @param context
	 * @param styleName
	 *            R.java中style的名字
	 * @return
	 */
	public static int getStyleId(Context context, String styleName) {
		return context.getResources().getIdentifier(styleName, "style",
				context.getPackageName());

	}

	/**
	 * 根据指定的id的名字获取R中的ID
	 * 
	 * @param context
	 * @param idName
	 *            R.java中id的名字
	 * @return
	 */
	public static int getId(Context context, String idName) {
		return context.getResources().getIdentifier(idName, "id",
				context.getPackageName());
	}

	/**
	 * 根据指定的color的名字获取R中的color ID
	 * 
	 * @param context
	 * @param colorName
	 *            R.java中color的名字
	 * @return
	 */
	public static int getColorId(Context context, String colorName) {
		return context.getResources().getIdentifier(colorName, "color",
				context.getPackageName());
	}

	/**
	 * 根据指定的integer的名字获取R中的integer ID
	 * 
	 * @param context
	 * @param integerName
	 *            R.java中integer的名字
	 * @return
	 */
	public static int getIntegerId(Context context, String integerName) {
		return context.getResources().getIdentifier(integerName, "integer",
				context.getPackageName());
	}

	/**
	 * 根据指定的dimen的名字获取R中的dimen ID
	 * 
	 * @param context
	 * @param dimenName
	 *            R.java中dimen的名字
	 * @return
	 */
	public static int getDimenId(Context context, String dimenName) {
		return context.getResources().getIdentifier(dimenName, "dimen",
				context.getPackageName());
	}

}
