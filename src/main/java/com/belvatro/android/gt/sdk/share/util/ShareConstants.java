package com.belvatro.android.gt.sdk.share.util;

public class ShareConstants {

	/**
	 * Largest width and height of a share thumbnail, in pixels.
	 */
	public static final int THUMB_SIZE = 150;
}
