package jp.co.bellatix.gl;

import android.graphics.Bitmap;

/**
 * \~japanese Bitmapを復元するためのインターフェースです。
 */
public interface BitmapRestorer {
	/**
	 * \~japanese 対象リソースを復元するBitmapを返します。
	 * @param resource
	 *            \~japanese 識別のためのリソース名
	 * @return \~japanese 復元したBitmap。
	 */
	Bitmap restoreBitmap(String resource);
}
