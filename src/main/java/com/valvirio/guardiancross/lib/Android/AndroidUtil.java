/*
 * Static helpers used across the app: they map asset names to readable locations (an external bin
 * folder when a shared preference names the file, otherwise the APK asset folder), read asset
 * bytes, turn string maps into Java-serialized bytes and back, encrypt and decrypt byte arrays
 * with AES/CBC carrying the IV as the first block, convert between rectangles and FrameLayout
 * parameters, tear down view trees while releasing bitmaps, and locate external storage. The two
 * resolve methods share the PathCache lookup, and readAssetBytes accepts only the prefixed form
 * that the resolvers build for APK assets. encryptBytes and decryptBytesWithLength use the same
 * key padding and data layout, so one reverses the other.
 */
package com.valvirio.guardiancross.lib.Android;

import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.valvirio.guardiancross.lib.commu.MaterialListView;
import com.valvirio.guardiancross.lib.ui.ImageButtonView;
import com.valvirio.guardiancross.lib.ui.ImageFrame;
import com.valvirio.guardiancross.lib.ui.ImageSubView;
import com.valvirio.guardiancross.lib.ui.ResourceDownloader;
import com.valvirio.guardiancross.lib.ui.StringTable;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InvalidClassException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.ObjectStreamClass;
import java.io.StreamCorruptedException;
import java.io.UnsupportedEncodingException;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Properties;
import java.util.Set;
import java.util.regex.Pattern;
import java.util.zip.GZIPInputStream;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import jp.co.fentevan.payment.RootViewController;
import jp.co.bellatix.log.GlUtils;

public class AndroidUtil {

	/**
	 * Shared by both resolve methods; entries are stored under the asset's base name.
	 */
	private static PathCache pathCache = new PathCache();

	/**
	 * Empty until getSdCardPath first fills it; from then on the stored value is reused.
	 */
	private static String sdCardPath = "";
	private static String lastPath = "";

	/**
	 * attempt to resolve an asset url from an asset path
	 */
	public static String resolveAssetUrl(final String assetPath) {

		// Stays null for a null or empty assetPath, while a missing asset gives the empty string,
		// so a bad argument and an absent file give different results.
		String url = null;

		if (pathCache.contains(assetPath)) // already known
			url = pathCache.get(assetPath);
		else if (assetPath != null && assetPath.length() > 0) {

			final Context ctx = RootViewController.getAppContext();

			// read data from external bin?
			final int idx = assetPath.lastIndexOf("/");
			// Only the part after the last slash is used, e.g. "img/ui/btn.png" becomes "btn.png";
			// any folders in the argument are ignored for both the preference lookup and the asset
			// open.
			final String basename = idx >= 0 ? assetPath.substring(idx +
			 "/".length()) : assetPath;
			 // A non-null shared preference under the base name marks the file as present in the
			 // external bin folder; a non-null external path is also needed, otherwise the APK
			 // assets are used.
			 if(PreferenceManager.getDefaultSharedPreferences(ctx).getString(basename, null) != null && RootViewController.getExternalPath() != null)
			 {
				url = RootViewController.getExternalPath() + File.separator + "bin" + File.separator + basename;
			 }
			 else {
			url = "file:///android_asset/" + basename;
			
			// check exists
			final AssetManager am = RootViewController.getAppContext()
					.getAssets();
			// Opening and closing the asset only proves it exists; an IOException turns the url
			// into the empty string.
			try {
				final InputStream i = am.open(basename);
				i.close();
			} catch (final IOException e) {
				url = "";
			}
			}
			// url is non-null in both branches here, so a missing asset is offered to the cache as
			// the empty string; PathCache keeps it only while enabled.
			if (url != null)
				pathCache.put(basename, url); // add to cache
		}
		return url;
	}

	/**
	 * resolve a readable path for an asset, checking the external bin, the
	 * asset streams and then the asset folder
	 */
	public static String resolveAssetPath(final String assetPath) {

		// Returns null for a null or empty argument or for an asset that cannot be found, unlike
		// resolveAssetUrl, which returns the empty string for a missing asset.
		String path = null;

		if (pathCache.contains(assetPath)) // already known
			path = pathCache.get(assetPath);
		else if (assetPath != null && assetPath.length() > 0) {

			final Context ctx = RootViewController.getAppContext();

			// read data from external bin?
			final int idx = assetPath.lastIndexOf("/");
			final String basename = idx >= 0 ? assetPath.substring(idx +
			 "/".length()) : assetPath;
			 
			 if(PreferenceManager.getDefaultSharedPreferences(ctx).getString(basename, null) != null && RootViewController.getExternalPath() != null)
			 {
			path = RootViewController.getExternalPath() + File.separator + "bin" + File.separator + basename;
			 }
			 else{
			 
			// try the asset streams
			final jp.co.bellatix.log.AssetReader ar = jp.co.bellatix.log.AssetReader
					.getInstance();
			if (ar.hasAsset(basename)) {
				path = basename;
			} else {
				path = "file:///android_asset/" + basename;
				// The open-and-close probe checks existence only; on failure path becomes null and
				// nothing is cached.
				try {
					final InputStream check = ctx.getAssets().open(basename);
					check.close();
				} catch (final IOException e) {
					path = null;
				}

			}

			 }
			
			if (path != null)
				pathCache.put(basename, path); // add to cache
		}

		return path;
	}

	public static String stripAssetPrefix(final String input) {
		final String lead = "file:///android_asset/";
		if (input.indexOf(lead) == 0) {
			return input.substring(lead.length());
		}
		return null;
	}

	public static byte[] readAssetBytes(final String path) {

		byte[] result = null;

		// Null or empty paths, paths without the asset prefix, missing assets and empty assets all
		// end in a null result.
		if (path != null && path.length() > 0) {

			InputStream is = null;

			try {
				final String name = stripAssetPrefix(path);
				if (name == null) {
					return result;
				}

				is = RootViewController.getAppContext().getAssets()
						.open(name);
				if (is != null) {

					final ByteArrayOutputStream bos = new ByteArrayOutputStream();
					// Copies in 8 KB chunks until read returns -1, so the asset size need not be
					// known in advance.
					final byte[] buf = new byte[8192];
					int len;
					while ((len = is.read(buf)) != -1) {
						bos.write(buf, 0, len);
					}

					// A zero-length asset is reported as null rather than as an empty array.
					if (bos.size() > 0) {
						result = bos.toByteArray();
					}

				}
			} catch (final FileNotFoundException fnfe) {
				// Failures are logged under the ResourceDownloader tag and result stays null.
				GlUtils.logException(ResourceDownloader.class.getSimpleName(), fnfe);
			} catch (final IOException ioe) {
				GlUtils.logException(ResourceDownloader.class.getSimpleName(), ioe);
			} catch (final Exception e) {
				GlUtils.logException(ResourceDownloader.class.getSimpleName(), e);
			} finally {
				// Runs on every exit once the stream has been opened, including after a caught
				// exception.
				if (is != null) {
					try {
						is.close();
					} catch (final Exception e) {
						System.out.println(e);
					}
				}
			}

		}

		return result;
	}

	@SuppressWarnings("unchecked")
	public static HashMap<String, String> deserializeMap(byte[] data) {
		try {
			final ByteArrayInputStream bis = new ByteArrayInputStream(data);

			// read the byte[] into an ObjectInputStream
			final ObjectInputStream ois = new ObjectInputStream(bis) {
				@Override
				protected Class<?> resolveClass(final ObjectStreamClass desc)
						throws IOException, ClassNotFoundException {
					final String name = desc.getName();
					if (!HashMap.class.getName().equals(name)
							&& !LinkedHashMap.class.getName().equals(name)
							&& !String.class.getName().equals(name)) {
						throw new InvalidClassException(name, "unexpected class in map data");
					}
					return super.resolveClass(desc);
				}

				// Dynamic proxy descriptors are refused in every case with the same exception.
				@Override
				protected Class<?> resolveProxyClass(final String[] interfaces)
						throws IOException, ClassNotFoundException {
					throw new InvalidClassException("proxy", "unexpected class in map data");
				}
			};

			// read the map
			final HashMap<String, String> map = (HashMap<String, String>) ois.readObject();

			ois.close();
			bis.close();
			return map;
		} catch (final StreamCorruptedException e) {
			// Every caught failure is logged and the method then returns null.
			GlUtils.logException(GlUtils.class.getSimpleName(), e);
		} catch (final IOException e) {
			GlUtils.logException(GlUtils.class.getSimpleName(), e);
		} catch (final ClassNotFoundException e) {
			GlUtils.logException(GlUtils.class.getSimpleName(), e);
		}
		return null;
	}
	
	/**
	 * Reads a properties file in which only the keys matter: each key has the form
	 * version,name,size and is split at its first and last comma, so "3,bg.png,2048" gives version
	 * "3", name "bg.png" and size "2048". A name may contain commas, but each key needs at least
	 * two commas or substring throws. Values are ignored, list order follows the Properties table
	 * rather than the file, and an empty or missing file gives null.
	 */
	public static ArrayList<HashMap<String, String>> loadVersionList(final String file_name) {
		final Properties prop = new Properties();
		try {
			final InputStream fis;
			fis = new FileInputStream(file_name);
			prop.load(fis);
			if(!prop.isEmpty()){	
				final ArrayList<HashMap<String, String>> fileList = new ArrayList<HashMap<String, String>>(prop.size());
				Set<Entry<Object, Object>> set = prop.entrySet();
				for(Entry<Object, Object> entry : set){
					String key = (String) entry.getKey();
					int postIndex = key.indexOf(",");
					int laterIndex = key.lastIndexOf(",");
					String version = key.substring(0, postIndex);
					String name = key.substring(postIndex + 1, laterIndex);
					String size = key.substring(laterIndex + 1);
					
					final HashMap<String, String> map = new HashMap<String, String>(2);
					map.put("version", version);
					map.put("name", name);
					map.put("size", size);
					fileList.add(map);
				}
				fis.close();
				return fileList;
			}
			fis.close();
		} catch (final FileNotFoundException e) {
			e.printStackTrace();
		}catch (final IOException e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * Produces Java-serialization bytes that deserializeMap accepts when the map holds only String
	 * keys and values; returns null on an I/O error.
	 */
	public static byte[] serializeMap(HashMap<String, String> tMap) {
		try {
			// create a new ByteArrayOutputStream - this will allow
			// the bytes to be written to memory for later use
			final ByteArrayOutputStream bos = new ByteArrayOutputStream();

			// create a new ObjectOutputStream - this will write data
			// in Java object format and write it to our
			// ByteArrayOutputStream
			final ObjectOutputStream oos = new ObjectOutputStream(bos);

			// write an object to the ObjectOutputStream which will go
			// to our ByteArrayOutputStream
			oos.writeObject(tMap);

			// close the streams
			oos.close();
			// Reading bos after oos is closed matters, because closing flushes the
			// ObjectOutputStream's buffered block data so toByteArray sees the complete stream.
			bos.close();
			// get the byte array from our ByteArrayOutputStream
			return bos.toByteArray();
		} catch (final FileNotFoundException e) {
			GlUtils.logException(GlUtils.class.getSimpleName(), e);
		} catch (final IOException e) {
			GlUtils.logException(GlUtils.class.getSimpleName(), e);
		}

		return null;
	}

	/**
	 * data must hold the IV block followed by ciphertext, as encryptBytes produces, and the whole
	 * array is taken as that payload.
	 */
	public static byte[] decryptBytes(final byte[] data, final String key) {
		return decryptBytesWithLength(data, data.length, key);
	}

	/**
	 * Decrypts the first dataLength bytes of data, so a caller may pass a buffer larger than the
	 * payload. On any caught cryptographic failure the error is logged and the input array itself
	 * is returned.
	 */
	public static byte[] decryptBytesWithLength(byte[] data, final int dataLength, final String key) {
		try {
			final Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding",
					"BC");

			// This many leading bytes, 16 for AES, are read as the IV, so dataLength must cover at
			// least one block.
			final int blockSize = cipher.getBlockSize();

			final byte[] ivBytes = new byte[blockSize];
			// first block needed for decoding
			System.arraycopy(data, 0, ivBytes, 0, blockSize);

			final IvParameterSpec ivParameterSpec = new IvParameterSpec(ivBytes);

			final byte[] keyBytes = key.getBytes("UTF-8");
			// short keys are zero padded to 16 bytes
			final byte[] keyPadded = keyBytes.length < 16 ? new byte[16]
					: keyBytes;
			// A short key is copied into a zeroed 16-byte array, e.g. a 5-byte key gets 11
			// trailing zero bytes; a key of 16 bytes or more is used as it is, so its length must
			// be one AES accepts (16, 24 or 32 bytes) or init throws InvalidKeyException.
			System.arraycopy(keyBytes, 0, keyPadded, 0, keyBytes.length);
			final SecretKeySpec skeySpec = new SecretKeySpec(keyPadded,
					"AES");

			cipher.init(Cipher.DECRYPT_MODE, skeySpec, ivParameterSpec);

			final int ofs = blockSize;
			// The IV block is excluded: for a 48-byte payload, 32 bytes are decrypted.
			final int len = dataLength - ofs;

			final byte[] crypt_bytes = new byte[len];
			System.arraycopy(data, ofs, crypt_bytes, 0, crypt_bytes.length);
			// doFinal removes the PKCS5 padding, so the result is 1 to 16 bytes shorter than len.
			final byte[] decrypt_bytes = cipher.doFinal(crypt_bytes);

			// Reassigned only on success; each caught exception leaves data pointing at the input.
			data = decrypt_bytes;
		} catch (final NoSuchProviderException e) {
			GlUtils.logException(GlUtils.class.getSimpleName(), e);
		} catch (final InvalidAlgorithmParameterException e) {
			GlUtils.logException(GlUtils.class.getSimpleName(), e);
		} catch (final UnsupportedEncodingException e) {
			GlUtils.logException(GlUtils.class.getSimpleName(), e);
		} catch (final NoSuchPaddingException e) {
			GlUtils.logException(GlUtils.class.getSimpleName(), e);
		} catch (final NoSuchAlgorithmException e) {
			GlUtils.logException(GlUtils.class.getSimpleName(), e);
		} catch (final InvalidKeyException e) {
			GlUtils.logException(GlUtils.class.getSimpleName(), e);
		} catch (final IllegalBlockSizeException e) {
			GlUtils.logException(GlUtils.class.getSimpleName(), e);
		} catch (final BadPaddingException e) {
			GlUtils.logException(GlUtils.class.getSimpleName(), e);
		}

		return data;

	}

	/**
	 * Returns the IV chosen by the cipher followed by the ciphertext, the layout
	 * decryptBytesWithLength expects, or null on any caught failure.
	 */
	public static byte[] encryptBytes(byte[] data, final String key) {
		try {
			byte[] keyBytes = key.getBytes("UTF-8");
			// short keys are zero padded to 16 bytes
			final byte[] keyPadded = keyBytes.length < 16 ? new byte[16]
					: keyBytes;
			// Same padding rule as on the decrypt side, which both sides need in order to derive
			// the same AES key from the same string.
			System.arraycopy(keyBytes, 0, keyPadded, 0, keyBytes.length);
			final SecretKeySpec skeySpec = new SecretKeySpec(keyPadded,
					"AES");
			final Cipher cipher1 = Cipher.getInstance("AES/CBC/PKCS5Padding",
					"BC");

			// Initialising without an IV lets the cipher generate a random one, read back on the
			// next line, so encrypting the same data twice gives different output.
			cipher1.init(Cipher.ENCRYPT_MODE, skeySpec);
			final byte[] iv_bytes = cipher1.getIV();

			final byte[] encrypt_bytes = cipher1.doFinal(data);

			// output is the iv followed by the encrypted data
			final byte[] new_data_bytes = new byte[iv_bytes.length
					+ encrypt_bytes.length];
			// Example: 20 bytes of data pad to 32 bytes of ciphertext, so the result is 16 + 32 =
			// 48 bytes.
			System.arraycopy(iv_bytes, 0, new_data_bytes, 0, iv_bytes.length);
			System.arraycopy(encrypt_bytes, 0, new_data_bytes, iv_bytes.length,
					encrypt_bytes.length);
			return new_data_bytes;
		} catch (final NoSuchProviderException e) {
			GlUtils.logException(GlUtils.class.getSimpleName(), e);
		} catch (final UnsupportedEncodingException e) {
			GlUtils.logException(GlUtils.class.getSimpleName(), e);
		} catch (final NoSuchPaddingException e) {
			GlUtils.logException(GlUtils.class.getSimpleName(), e);
		} catch (final NoSuchAlgorithmException e) {
			GlUtils.logException(GlUtils.class.getSimpleName(), e);
		} catch (final InvalidKeyException e) {
			GlUtils.logException(GlUtils.class.getSimpleName(), e);
		} catch (final IllegalBlockSizeException e) {
			GlUtils.logException(GlUtils.class.getSimpleName(), e);
		} catch (final BadPaddingException e) {
			GlUtils.logException(GlUtils.class.getSimpleName(), e);
		}

		return null;

	}

	/**
	 * Stores the rectangle's edge coordinates, not distances, in the margins: the right and bottom
	 * margins get r.right and r.bottom, the same convention createLayoutParams and toRect use. A
	 * null rectangle yields a full-parent layout.
	 */
	public static FrameLayout.LayoutParams toLayoutParams(final Rect r) {
		final FrameLayout.LayoutParams p;
		if (r != null) {
			p = new FrameLayout.LayoutParams(r.width(), r.height());
			p.gravity = Gravity.LEFT;
			p.setMargins(r.left, r.top, r.right, r.bottom);
		} else
			p = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.FILL_PARENT,
					FrameLayout.LayoutParams.FILL_PARENT);
		return p;
	}

	public static FrameLayout.LayoutParams createLayoutParams(final int x,
			final int y, final int w, final int h) {
		final FrameLayout.LayoutParams p = new FrameLayout.LayoutParams(w, h);
		// For x=10, y=20, w=30, h=40 the margins are 10, 20, 40, 60, which toRect turns back into
		// Rect(10, 20, 40, 60).
		p.setMargins(x, y, x + w, y + h);
		p.gravity = Gravity.LEFT;
		return p;
	}

	/**
	 * Reads the margins straight back as coordinates; null params give null.
	 */
	public static Rect toRect(final FrameLayout.LayoutParams p) {
		Rect r = null;
		if (p != null) {
			r = new Rect(p.leftMargin, p.topMargin, p.rightMargin,
					p.bottomMargin);
		}
		return r;
	}

	/**
	 * Builds the rectangle from the left and top margins plus the layout width and height, not
	 * from the right and bottom margins; a null view or null params give an empty rectangle at the
	 * origin. Params that are not FrameLayout.LayoutParams make the cast throw.
	 */
	public static Rect getViewRect(final View v) {
		FrameLayout.LayoutParams p = null;
		if (v != null) {
			p = (FrameLayout.LayoutParams) v.getLayoutParams();
		}
		int x, y, w, h;
		if (p != null) {
			x = p.leftMargin;
			y = p.topMargin;
			w = p.width;
			h = p.height;
		} else {
			x = 0;
			y = 0;
			w = 0;
			h = 0;
		}
		return new Rect(x, y, w + x, h + y);
	}

	/**
	 * Left and top edges are inside, right and bottom edges outside: for Rect(0, 0, 10, 10) the
	 * point (0, 0) is contained and (10, 5) is not. Null arguments give false.
	 */
	public static boolean containsPoint(final Rect r, final PointF p) {
		return r != null && p != null && p.x >= r.left && p.x < r.right
				&& p.y >= r.top && p.y < r.bottom;
	}

	public static void removeFromParent(final View v) {
		if (v != null) {
			// The parent must be a ViewGroup or the cast throws.
			final ViewGroup p = (ViewGroup) v.getParent();
			if (p != null) {
				p.removeView(v);
			}
		}
	}

	/**
	 * remove all child views from this holder
	 * 
	 * @param parent
	 *            A {@link View}
	 */
	public static void removeAllChildren(final View parent) {

		// parent must be a ViewGroup or the cast below throws.
		if (parent != null) {

			final ViewGroup pp = (ViewGroup) parent;
			int max = pp.getChildCount();
			if (max > 0) {
				// Walks from the last child down so that each removal does not shift the index of
				// children still to be visited.
				for (int i = max - 1; i >= 0; i--) {
					final View cv = pp.getChildAt(i);
					if (cv != null) {

						// BaseLayout children are emptied before being detached.
						if (cv instanceof BaseLayout) {
							((BaseLayout) cv).removeAllViews();
						}

						// dont rm children from listviews
						Class<?> c = pp.getClass();
						// The check is exact class equality, so a subclass of MaterialListView
						// still loses its children, while a MaterialListView keeps them but still
						// has any BaseLayout children cleared.
						if (!c.equals(MaterialListView.class)) {
							pp.removeView(cv);
						}

					}
				}
			}
		}
	}

	/**
	 * remove all child views from this holder and recycle any bitmaps they
	 * contain
	 * 
	 * @param parent
	 *            A {@link View}
	 */
	public static void recycleChildViews(final View parent) {

		if (parent != null) {

			final ViewGroup pp = (ViewGroup) parent;
			final int max = pp.getChildCount();
			if (max > 0) {
				for (int i = max - 1; i >= 0; i--) {
					final View cv = pp.getChildAt(i);
					if (cv != null) {

						// BaseLayout release and one of the type-specific releases below can both
						// run on the same child.
						if (cv instanceof BaseLayout) {
							((BaseLayout) cv).release();
						}

						// Only the first matching branch runs, so a view that is several of these
						// types gets the cleanup of the earliest one, and a TextView ends the
						// chain with no bitmap handling.
						if (cv instanceof ImageSubView) {
							((ImageSubView) cv).release();
						} else if (cv instanceof ImageButtonView) {
							((ImageButtonView) cv).release();
						} else if (cv instanceof TextView) {
							// text views hold no bitmaps
						} else if (cv instanceof ImageFrame) {
							((ImageFrame) cv).recycle();
						} else if (cv instanceof ImageView) {

							final Drawable d = ((ImageView) cv).getDrawable();
							if (d != null) {

								if (d instanceof BitmapDrawable) {
									final BitmapDrawable bd = (BitmapDrawable) d;

									final Bitmap b = bd.getBitmap();
									if (b != null) {
										if (!b.isRecycled()) {
											b.recycle();
										}
									}
								}

							}


							((ImageView) cv).setImageBitmap(null);
							((ImageView) cv).setImageDrawable(null);
						}

						// Runs for every child, whatever its type, before it is detached.
						cv.clearAnimation();

						// dont rm children from listviews
						final Class<?> c = pp.getClass();
						if (!c.equals(MaterialListView.class)) {
							pp.removeView(cv);
						}

					}
				}
			}
		}
	}

	/**
	 * Math.random lies in [0, 1), so the product stays below Integer.MAX_VALUE and truncation
	 * gives a value from 0 to Integer.MAX_VALUE - 1.
	 */
	public static int randomInt() {

		final double rand = Math.random() * (double) Integer.MAX_VALUE;

		return (int) rand;
	}

	/**
	 * build argb color with alpha value
	 * 
	 * note this is a basic way of decoding the alpha/colour channels
	 * 
	 * @param r
	 *            float
	 * @param g
	 *            float
	 * @param b
	 *            float
	 * @param a
	 *            float
	 * @return Android color as int
	 */
	public static int argbColor(final float r, final float g, final float b,
			final float a) {

		// (argb) 8 bits per channel, 32 bits total

		final float maxColorRange = 255;

		final float maxAlphaRange = 255;

		// Inputs above 1 clamp to 255, others are scaled and truncated, e.g. 0.5 gives 127, not
		// 128.
		final int alpha = (int) ((a > 1) ? maxAlphaRange : (a * maxAlphaRange));
		final int red = (int) ((r > 1) ? maxColorRange : (r * maxColorRange));
		final int green = (int) ((g > 1) ? maxColorRange : (g * maxColorRange));
		final int blue = (int) ((b > 1) ? maxColorRange : (b * maxColorRange));

		return Color.argb(alpha, red, green, blue);
	}

	/**
	 * unzip bytes
	 */
	public static byte[] gunzip(final byte[] compressed) {

		// Decompresses through a 1 KB buffer; output is set only after the whole stream is read,
		// so any IOException, including input that is not gzip, gives null and never partial data.
		byte[] buffer = new byte[1024];
		int len;
		GZIPInputStream gzis = null;
		byte[] output = null;
		ByteArrayOutputStream baos = null;
		try {
			gzis = new GZIPInputStream(new ByteArrayInputStream(compressed));
			baos = new ByteArrayOutputStream();
			while ((len = gzis.read(buffer)) != -1) {
				baos.write(buffer, 0, len);
			}

			output = baos.toByteArray();

		} catch (final IOException ex) {
			ex.printStackTrace();
			System.err.println(StringTable.translate(
					"android_file_type_not_zip"));
		}

		// Closing sits in its own try so that a decompression failure does not skip it.
		try {
			if (gzis != null) {
				gzis.close();
			}
			if (baos != null) {
				baos.close();
			}
		} catch (final IOException ex) {
			ex.printStackTrace();
		}

		return output;
	}

	public static String getSdCardPath() {
		// Resolved once and kept in sdCardPath; the emulated-path rewrite still runs on every
		// call, which leaves an already rewritten path unchanged.
		if (TextUtils.isEmpty(sdCardPath)){
			sdCardPath = Environment.getExternalStorageDirectory().getPath();
		}
		sdCardPath = AndroidUtil.fixEmulatedPath(sdCardPath);
		return sdCardPath;
	}

	public static File getSdCardDir() {
		return new File(getSdCardPath());
	}

	public static String fixEmulatedPath(final String path) {
		String s = path;
		// Example: "/storage/emulated/0" becomes "/storage/sdcard0". The pattern only decides
		// whether to rewrite; replace then changes every occurrence of "storage/emulated/", not
		// only the one that matched.
		if (Pattern.compile("/?storage/emulated/\\d{1,2}").matcher(s).find()) {
			s = s.replace("storage/emulated/", "storage/sdcard");
		}
		return s;
	}

	public static String checkSdCard() {

		final File sdDir = getSdCardDir();
		final String path = sdDir.getPath();
		GlUtils.logInfo(GlUtils.class.getSimpleName(), "SD PATH : " + path);

		// Check if mounted
		if (!sdDir.canWrite()) {
			// Callers get this fixed text instead of a path when the directory is not writable, so
			// they have to compare against it.
			return "no mount";
		}

		return path;

	}

	/**
	 * Each byte becomes one char with sign extension, e.g. byte -128 becomes char 0xFF80;
	 * charsToBytes keeps the low 8 bits and so restores the original bytes. Null gives null.
	 */
	public static char[] bytesToChars(final byte[] bytes) {
		char[] result = null;

		if (bytes != null) {
			result = new char[bytes.length];
			for (int i = 0; i < bytes.length; i++) {
				result[i] = (char) bytes[i];
			}
		}

		return result;
	}

	/**
	 * Only the low 8 bits of each char survive, so chars above 0xFF do not come back unchanged;
	 * null gives null.
	 */
	public static byte[] charsToBytes(final char[] chars) {
		byte[] result = null;

		if (chars != null) {
			result = new byte[chars.length];
			for (int i = 0; i < chars.length; i++) {
				result[i] = (byte) chars[i];
			}
		}

		return result;
	}
}
