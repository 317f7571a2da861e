/*
 * Loads game resources by name as bytes, bitmaps or ETC1 textures. Each load tries a file in the
 * download cache directory first, after mapping the name through the "update_patch"
 * SharedPreferences. If no cache file exists it falls back to UpdateManager, and then to assets
 * via FileHelper. Every bitmap allocation goes through decodeWithRetry, which gives up to three
 * tries with a sleep and a GC request after OutOfMemoryError. Cached files can be checked against
 * a trailing Base64 SHA-256 hash, and bytes can be saved to the cache on a background thread.
 */
package com.valvirio.guardiancross.lib.ui;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.opengl.ETC1Util;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.math.BigDecimal;
import java.util.Arrays;

import com.valvirio.guardiancross.lib.Android.FileHelper;

import jp.co.fentevan.payment.PaymentConfig;
import jp.co.fentevan.payment.RootViewController;
import jp.co.bellatix.Native.NativeMethod;
import jp.co.bellatix.log.GlUtils;
import jp.co.bellatix.common.UpdateManager;

public class ResourceCache {

	/**
	 * Returns the resource bytes: cache entry first, then the asset file. It returns null only
	 * when neither source yields data.
	 */
	public byte[] readBytes(String fileName) {
		// readCacheEntry always returns a new CacheEntry, so reading .data here cannot dereference
		// null; only the data may be null.
		byte[] data = readCacheEntry(RootViewController.getAppContext(), fileName).data;
		if (data == null) {
			String filePath = FileHelper.resolveAssetPath(fileName);
			data = FileHelper.readFile(filePath);
		}
		if (data != null) {
			// If decryption yields null, the raw bytes are returned unchanged, so plain resources
			// also pass through this method.
			byte[] decrypted = FileHelper.decrypt(data, NativeMethod.getString3());
			if (decrypted != null)
				return decrypted;
		}
		return data;
	}

	/**
	 * Decodes the resource at its natural size, using the same cache-then-asset lookup as
	 * readBytes but without decryption.
	 */
	public Bitmap loadBitmap(String fileName) {
		Bitmap bitmap = null;
		byte[] buf = readCacheEntry(RootViewController.getAppContext(), fileName).data;
		if (buf == null) {
			String filePath = FileHelper.resolveAssetPath(fileName);
			buf = FileHelper.readFile(filePath);
		}
		if (buf != null) {
			BitmapFactory.Options option = new BitmapFactory.Options();
			// RGB_565 stores 2 bytes per pixel instead of the 4 bytes of ARGB_8888 and drops
			// alpha, so transparency is lost.
			option.inPreferredConfig = Bitmap.Config.RGB_565;
			option.inPurgeable = true;
			bitmap = decodeBitmap(buf, 0, buf.length, option);
		}

		return bitmap;
	}

	/**
	 * Decodes, then stretches each axis independently to exactly width by height. For example, a
	 * 200x100 image with a target of 100x100 gets scaleWidth 0.5 and scaleHeight 1.0, so the
	 * aspect ratio is not kept.
	 */
	public Bitmap loadBitmapScaled(String fileName, int width, int height) {
		Bitmap bitmap = null;
		byte[] buf = readCacheEntry(RootViewController.getAppContext(), fileName).data;
		if (buf == null) {
			String filePath = FileHelper.resolveAssetPath(fileName);
			buf = FileHelper.readFile(filePath);
		}
		if (buf != null) {
			BitmapFactory.Options option = new BitmapFactory.Options();
			option.inPreferredConfig = Bitmap.Config.RGB_565;
			option.inPurgeable = true;

			bitmap = decodeBitmap(buf, 0, buf.length, option);
			if (bitmap != null) {
				float scaleWidth = 1.0f;
				float scaleHeight = 1.0f;
				if (width != bitmap.getWidth())
					scaleWidth = (float) width / (float) bitmap.getWidth();
				if (height != bitmap.getHeight())
					scaleHeight = (float) height / (float) bitmap.getHeight();

				Matrix matrix = new Matrix();
				matrix.postScale(scaleWidth, scaleHeight);
				Bitmap scaledBitmap = transformBitmap(bitmap, 0, 0,
						bitmap.getWidth(), bitmap.getHeight(),
						matrix, true);
				// transformBitmap can return the source itself when no scaling is needed, so the
				// source is recycled only if a new bitmap came back.
				if (scaledBitmap != bitmap)
					bitmap.recycle();
				return scaledBitmap;
			}
			// Undecodable data ends here with null. An OutOfMemoryError that outlasts the retries
			// propagates from decodeBitmap instead.
			return null;
		}

		return bitmap;
	}

	/**
	 * Same as loadBitmapScaled, but each scale factor is rounded half-up to digit decimal places
	 * before use. For example, width 100 over a 300-pixel bitmap gives 0.33 with digit 2 and 0.333
	 * with digit 3.
	 */
	public Bitmap loadBitmapScaledPrecise(String fileName, int width, int height, int digit) {
		Bitmap bitmap = null;
		byte[] buf = readCacheEntry(RootViewController.getAppContext(), fileName).data;
		if (buf == null) {
			String filePath = FileHelper.resolveAssetPath(fileName);
			buf = FileHelper.readFile(filePath);
		}
		if (buf != null) {
			BitmapFactory.Options option = new BitmapFactory.Options();
			option.inPreferredConfig = Bitmap.Config.RGB_565;
			option.inPurgeable = true;

			bitmap = decodeBitmap(buf, 0, buf.length, option);
			if (bitmap != null) {
				BigDecimal bdWidth = new BigDecimal(width);
				BigDecimal bdHeight = new BigDecimal(height);
				BigDecimal bdBmpWidth = new BigDecimal(bitmap.getWidth());
				BigDecimal bdBmpHeight = new BigDecimal(bitmap.getHeight());

				float scaleWidth = 1.0f;
				float scaleHeight = 1.0f;
				if (width != bitmap.getWidth())
					scaleWidth = bdWidth.divide(bdBmpWidth, digit, BigDecimal.ROUND_HALF_UP).floatValue();
				if (height != bitmap.getHeight())
					scaleHeight = bdHeight.divide(bdBmpHeight, digit, BigDecimal.ROUND_HALF_UP).floatValue();

				Matrix matrix = new Matrix();
				matrix.postScale(scaleWidth, scaleHeight);
				Bitmap scaledBitmap = transformBitmap(bitmap, 0, 0,
						bitmap.getWidth(), bitmap.getHeight(),
						matrix, true);
				if (scaledBitmap != bitmap)
					bitmap.recycle();
				return scaledBitmap;
			}
			return null;
		}
		return bitmap;
	}

	/**
	 * Looks up the name with no extension replacement.
	 */
	final CacheEntry readCacheEntry(Context appContext, String fileName) {
		return readCacheEntry(appContext, fileName, "");
	}

	/**
	 * Finds the cache file for the name, or falls back to UpdateManager, and wraps the result in a
	 * new CacheEntry.
	 */
	final CacheEntry readCacheEntry(Context appContext, String fileName, String extension) {
		String patchFileName;
		// The original name is kept because the UpdateManager fallback takes it and the extension
		// separately, not the rewritten or patch-mapped name.
		String tmpFileName = fileName;
		boolean decryptType = false;

		if (extension.length() > 0)
			fileName = GlUtils.replaceFileExtension(tmpFileName, extension);
		else
			fileName = tmpFileName;

		// resolvePatchPath may prefix "patch/" when the preferences list the name under that key.
		patchFileName = resolvePatchPath(appContext, fileName);

		if (!fileName.equals(patchFileName)) {
			fileName = patchFileName;
			if (!fileName.contains(fileName))
				decryptType = true;
		}

		CacheEntry dt = new CacheEntry(this);

		// The cache file sits directly under getCacheDirectory, with the (possibly patch-mapped)
		// name as a relative path.
		String target_filepath = getCacheDirectory(appContext) + File.separator + fileName;

		File dl_file = new File(target_filepath);
		if (dl_file.exists()) {
			FileInputStream fi;
			try {
				fi = new FileInputStream(target_filepath);
				// For a local FileInputStream, available() gives the remaining byte count, which
				// is used as the file size here.
				int buffsize = fi.available();
				if (decryptType) {
					// In decrypt mode the last 44 bytes are left unread, the same trailer size
					// verifyHash checks.
					buffsize -= 44;
				}
				// An existing but empty file leaves data null, and because the file exists the
				// UpdateManager fallback is skipped too.
				if (buffsize > 0) {
					dt.data = new byte[buffsize];
					fi.read(dt.data, 0, buffsize);
					fi.close();
					if (decryptType) {
						dt.data = FileHelper.decrypt(dt.data, NativeMethod.getString3());
						dt.decrypted = true;
					}
				} else {
					fi.close();
				}
			} catch (FileNotFoundException e) {
				GlUtils.logException("DLCaches", e);
			} catch (IOException e) {
				GlUtils.logException("DLCaches", e);
			}
		} else {
			dt.decrypted = false;
			// The fallback is used only when no cache file exists; its data is marked as not
			// decrypted.
			dt.data = UpdateManager.getInstance().loadData(tmpFileName, extension);
		}
		return dt;
	}

	/**
	 * Loads an ETC1 texture, preferring a ".pkm" version of the name. It returns null instead of
	 * throwing when all three attempts fail.
	 */
	public ETC1Util.ETC1Texture loadEtc1Texture(String fileName) {
		final int THREAD_SLEEP_TIME = 1000;

		byte[] data = readCacheEntry(RootViewController.getAppContext(),
				fileName, "pkm").data;
		if (data == null) {
			String filePath = FileHelper.resolveAssetPath(GlUtils.replaceFileExtension(fileName, "pkm"));
			// When no ".pkm" asset resolves, the name as given is tried.
			if (filePath == null) {
				filePath = FileHelper.resolveAssetPath(fileName);
			}
			if (filePath == null) {
				GlUtils.logWarningMessage(ResourceDownloader.class.getSimpleName(), fileName
						+ " not found.");
			} else {
				data = FileHelper.readFile(filePath);
			}
		}
		if (data == null) {
			GlUtils.logWarningMessage(ResourceDownloader.class.getSimpleName(), "data is null."
					+ fileName);
		}

		ETC1Util.ETC1Texture t = null;
		// A null data makes each attempt throw and be logged without sleeping. Only
		// OutOfMemoryError adds a one-second sleep and a GC request before the next try.
		for (int i = 0; i < 3; i++) {
			try {
				t = ETC1Util.createTexture(new ByteArrayInputStream(data));
				break;

			} catch (OutOfMemoryError e) {
				try {
					Thread.sleep(THREAD_SLEEP_TIME);
				} catch (Exception e1) {
				}
				GlUtils.logInfo("MemoryAllocateCheckTx", "Call to GC.");
				Runtime.getRuntime().gc();

			} catch (Exception e) {
				GlUtils.logInfo("MemoryAllocateCheckTx", "Another Exception : "
						+ e.getClass().getSimpleName() + " : " + e.getMessage());
			}
		}

		if (t == null) {
			GlUtils.logWarningMessage(ResourceDownloader.class.getSimpleName(),
					"ETC1Util.createTexture error." + fileName);
		}

		return t;
	}

	/**
	 * Records a patch mapping; commit() writes synchronously, and its result is ignored.
	 */
	public void putPatchPath(String key, String value)
	{
		SharedPreferences preferences = RootViewController.getAppContext().getSharedPreferences("update_patch",Context.MODE_PRIVATE);
		preferences.edit().putString(key, value).commit();
	}

	/**
	 * Maps a resource name to the key under which the patch map knows it. A listed key is returned
	 * as is, except "RESVersion", which returns its stored value. Otherwise "patch/"+key is
	 * returned if that is listed, and else the key unchanged. For example, "img/a.png" is unlisted
	 * but "patch/img/a.png" is listed, so the result is "patch/img/a.png".
	 */
	public static String resolvePatchPath(Context context, String key)
	{
		String result;

		SharedPreferences preferences = context.getSharedPreferences("update_patch",Context.MODE_PRIVATE);

		// パッチマップ上に存在する.
		if (preferences.getString(key, null) != null)
		{
			result = key;
			if (key.equals("RESVersion"))
			{
				result = preferences.getString(key, null);
			}
		}
		// パッチマップ上に存在しない. かつ パッチディレクトリから読み込む必要がない.
		else if ( !key.contains("patch"+File.separator) )
		{
			String newkey = "patch"+File.separator+key;
			if (preferences.getString(newkey, null) != null)
			{
				result = newkey;
			}
			else
			{
				result = key;
			}
		}
		// パッチマップ上に存在しない. かつ パッチディレクトリから読み込む必要がある.
		else
		{
			result = key;
		}

		return result;
	}
	/**
	 * 差分キーからパッチ済みのファイルを取得する
	 * @param key	ディレクトリ構造を含めた差分キー
	 * @return	パッチ済みのファイル、パッチされていない場合は差分キーをそのまま返す。
	 */
	public static String resolvePatchFile(Context context, String key)
	{
		String result;

		SharedPreferences preferences = context.getSharedPreferences("update_patch",Context.MODE_PRIVATE);

		// パッチマップ上に存在する.
		if (preferences.getString(key, null) != null)
		{
			// Unlike resolvePatchPath, this returns the stored value for a listed key rather than
			// the key itself.
			result = preferences.getString(key, null);
		}
		// パッチマップ上に存在しない. かつ パッチディレクトリから読み込む必要がない.
		else if ( !key.contains("patch"+File.separator) )
		{
			String newkey = "patch"+File.separator+key;
			if (preferences.getString(newkey, null) != null)
			{
				result = preferences.getString(newkey, null);
			}
			else
			{
				result = key;
			}
		}
		// パッチマップ上に存在しない. かつ パッチディレクトリから読み込む必要がある.
		else
		{
			result = key;
		}

		return result;
	}

	/**
	 * Runs "rm -R" on the path through Runtime.exec and returns the Process without waiting for
	 * it. It returns null if the command cannot be started.
	 */
	public Process deleteRecursively(String path)
	{
		Process p = null;
		Runtime runtime = Runtime.getRuntime();
        String cmd = "rm -R " + path;

        try {
			p = runtime.exec(cmd);
		} catch (IOException e) {
			GlUtils.logException(ResourceDownloader.class.getSimpleName(), e);
		}

        return p;
	}

	/**
	 * Returns false without touching the disk when the context is null or the path is null or
	 * empty. Otherwise it verifies the patch-mapped cache file with verifyHash.
	 */
	public static boolean verifyCacheFile(Context appContext, String filePath)
	{
		boolean success = false;
		if ( appContext != null && filePath != null && filePath.length() > 0 )
		{
			String fileName = resolvePatchPath( appContext, filePath );

			String target_filepath = getCacheDirectory(appContext)+File.separator+fileName;
			File dl_file = new File( target_filepath );
			if ( dl_file.exists() )
			{
				byte[] data = null;
				FileInputStream fi = null;
				try
				{
					fi = new FileInputStream( dl_file );
					int buffsize = fi.available();
					if (buffsize > 0)
					{
						data = new byte[buffsize];
						fi.read(data, 0, buffsize);
						success = verifyHash(data);
					}
				}
				catch (FileNotFoundException e)
				{
					e.printStackTrace();
				}
				catch (IOException e)
				{
					e.printStackTrace();
				} finally {
					if (fi != null) {
						try {
							fi.close();
						} catch (IOException e) {
						}
					}
					
					// A file that fails verification is deleted, including an empty file or one
					// whose read threw, so the next load does not find it.
					if( !success )
					{
						dl_file.delete();
					}
				}
			}
		}

		return success;
	}
	
	/**
	 * Resolves a name in this order: an absolute path in the cache directory, the patch name if
	 * UpdateManager has data for it, then an asset path.
	 */
	public String resolveFilePath(String fileName)
	{
		String patchFileName = resolvePatchPath(RootViewController.getAppContext(), fileName);
		String filePath;
		filePath = findExistingFile(RootViewController.getAppContext(), patchFileName);

		// findExistingFile signals a missing file with an empty string, not null.
		if (filePath.length() == 0) {
			if (UpdateManager.getInstance().hasData(patchFileName)) {
				filePath = patchFileName;
			} else {
				filePath = null;
			}
		}

		if (filePath == null) {
			filePath = FileHelper.resolveAssetPath(patchFileName);
		}
		return filePath;
	}

	/**
	 * 末尾32バイトのハッシュ値でキャッシュデータを検証する。
	 * The hash trails the content as Base64 text: 44 bytes for the 32-byte SHA-256.
	 */
	public static boolean verifyHash(byte[] data)
	{
		if (data == null)
		{
			return false;
		}
		
		//分割する際の開始と終了
		int start=data.length-44;
		// At least 45 bytes are needed; exactly 44 bytes leaves no content and fails.
		if(start <= 0)
		{
			return false;
		}
		// For a 1044-byte file, start is 1000: the content is bytes 0 to 999, and the Base64
		// trailer is bytes 1000 to 1043.
		int end = data.length;
		
		//hashキーのbyte配列
		byte[] base64Bytes = null;

		//コンテンツデータのみのデータ
		byte[] contentData = Arrays.copyOf(data, start);
				
		//配列をコピー
		base64Bytes = Arrays.copyOfRange(data, start, end);
		
		base64Bytes = FileHelper.decode(base64Bytes);
		
		//ハッシュの配列は32バイトなので32バイトまで採用
		base64Bytes = Arrays.copyOf( base64Bytes, 32 );
		
		// Before this conversion, copyOf cut the decoded trailer to 32 bytes or padded it with
		// zeros. The result must equal the SHA-256 of the content bytes, so any change to either
		// side fails.
		base64Bytes = FileHelper.toDigest(base64Bytes);
		
		//ハッシュ値の計算
		byte[] digestByte = FileDigest.sha256(contentData);

		//等価比較
		return Arrays.equals(base64Bytes, digestByte);
	}
	
	/**
	 * Returns the target path immediately, before the write has finished. Each call starts its own
	 * thread, so two saves to the same name have no guaranteed order.
	 */
	public static String saveBytesAsync(Context appContext, final byte[] data, String fileName)
	{
		final String target_filepath = getCacheDirectory(appContext)
				+File.separator+fileName;

		Thread thread = new Thread(new FileWriteTask(target_filepath, data));
		thread.start();

		return target_filepath;
	}

	/**
	 * Returns the external cache path. On the first call in a process it also runs a one-time
	 * setup when the directory does not yet exist.
	 */
	public static String getCacheDirectory(Context appContext){
		
		int vno = PaymentConfig.getAppVersion(appContext);
		// This rounds the app version down to a multiple of 1000; for example, 3456 becomes 3000.
		int baseno=(int)Math.floor((float)vno/1000)*1000;
		String target_filepath = RootViewController.getExternalPath();
		// The static flag is set after the first pass whether or not any directory was created, so
		// later calls only return the path.
		if (ResourceDownloader.cleanedUp == false){
			File file = new File(target_filepath);
			if (!file.exists()) {
				// mkdir creates only the last path element, so the parent directory must already
				// exist.
				file.mkdir();
				if (baseno>=2000) {
					baseno-=1000;
					// The loop makes one pass for each thousand step from baseno down to 2000. For
					// example, version 4500 gives passes at 3000 and 2000, while 2500 gives none.
					for (; baseno > 1000; baseno-=1000) {
						String filepath = RootViewController.getExternalPath();
						file = new File(filepath);
						if (file.exists()) {
							new ResourceCache().deleteRecursively(filepath);
						}
					}
				}
			}

			ResourceDownloader.cleanedUp = true;
		}
		return target_filepath;
	}

	/**
	 * Returns the absolute cache path of the key if that file exists, and an empty string
	 * otherwise.
	 */
	public static String findExistingFile(Context appContext, String key) {
		String target_filepath = getCacheDirectory(appContext) + File.separator + key;

		File file = new File(target_filepath);
		if (!file.exists()) {
			return "";
		}

		return target_filepath;
	}

	/**
	 * The four public bitmap factories each wrap their work in a BitmapSupplier, so that
	 * decodeWithRetry handles memory failures in one place.
	 */
	public Bitmap copyBitmap(final Bitmap src) {
		return decodeWithRetry(new CopyBitmapTask(this, src));
	}

	public Bitmap createBlankBitmap(final int width, final int height, final Bitmap.Config config) {
		return decodeWithRetry(new CreateBitmapTask(this, width, height, config));
	}

	public Bitmap transformBitmap(final Bitmap source, final int x, final int y, final int width,
			final int height, final Matrix m, final boolean filter) {
		return decodeWithRetry(new TransformBitmapTask(this, source, x, y,
				width, height, m, filter));
	}

	/**
	 * A null result means the data could not be decoded; memory exhaustion surfaces as
	 * OutOfMemoryError instead.
	 */
	public Bitmap decodeBitmap(final byte[] data, final int offset, final int length, final BitmapFactory.Options opts) {
		return decodeWithRetry(new DecodeBitmapTask(this, data, offset, length, opts));
	}

	/**
	 * Tries the supplier up to three times and returns its first result, including null, without
	 * retrying.
	 */
	private Bitmap decodeWithRetry(BitmapSupplier supplier) {
		final int THREAD_SLEEP_TIME = 1000;

		for (int i = 0; i < 3; i++) {
			try {
				return supplier.create();

			} catch (OutOfMemoryError e) {
				// After an OutOfMemoryError, the loop sleeps one second and then requests a GC so
				// that the next attempt may find free memory.
				try {
					Thread.sleep(THREAD_SLEEP_TIME);
				} catch (Exception e1) {
				}
				GlUtils.logInfo("MemoryAllocateCheck", "Call to GC.");
				Runtime.getRuntime().gc();

			} catch (Exception e) {
				GlUtils.logInfo("MemoryAllocateCheck", "Another Exception : "
						+ e.getClass().getSimpleName() + " : " + e.getMessage());
			}
		}
		// After three failures it throws OutOfMemoryError, even when every failure was some other
		// exception.
		GlUtils.logInfo("MemoryAllocateCheck", "Capacity is not enough even if GC.");
		throw new OutOfMemoryError("Capacity is not enough even if GC.");
	}
}
