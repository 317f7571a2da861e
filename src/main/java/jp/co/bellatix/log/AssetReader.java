/*
 * Singleton index of resource files by name. buildIndex, run on load's worker thread, maps each
 * plain file in a directory to its File and records the top-level asset names; exists and
 * readBytes then try that directory map before the assets. Every index read and write is
 * synchronized on the instance, so lookups wait while a build runs.
 */
package jp.co.bellatix.log;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.HashSet;

import android.content.Context;

import jp.co.fentevan.payment.RootViewController;

/**
 * Finds and reads resource files: the downloaded "bin" directory first, then the app's assets.
 * load() indexes both by file name; an absolute path is read as it is.
 */
public class AssetReader {
	private static AssetReader instance = null;

	private Context context = null;
	private final HashMap<String, File> binFiles = new HashMap<String, File>();
	private final HashSet<String> assetNames = new HashSet<String>();
	private boolean assetsIndexed = false;

	public static synchronized AssetReader getInstance() {
		if (instance == null) {
			instance = new AssetReader();
		}
		return instance;
	}

	/**
	 * Indexes dir and the assets on another thread, then calls listener.onLoadComplete (or
	 * onLoadError).
	 */
	public void load(Context ctx, String dir, AssetLoadListener listener) {
		new Thread(new AssetLoadTask(this, ctx, dir, listener)).start();
	}

	synchronized void buildIndex(Context ctx, String dir) throws IOException {
		if (ctx != null) {
			// The application context is kept when there is one, so the singleton does not hold on
			// to an activity.
			context = ctx.getApplicationContext() != null ? ctx.getApplicationContext() : ctx;
		}
		binFiles.clear();
		// A missing or unreadable dir makes listFiles return null, leaving the directory map empty
		// rather than failing.
		File[] files = dir != null ? new File(dir).listFiles() : null;
		if (files != null) {
			for (File f : files) {
				// Subdirectories are skipped, so only files directly inside dir are found.
				if (f.isFile()) {
					binFiles.put(f.getName(), f);
				}
			}
		}
		assetNames.clear();
		// Cleared before the context check, so a failed build leaves hasAsset opening assets
		// directly.
		assetsIndexed = false;
		if (getContext() == null) {
			throw new IOException("no context");
		}
		// list("") gives only top-level names, which is why hasAsset trusts the index only for
		// names without a slash.
		String[] names = getContext().getAssets().list("");
		if (names != null) {
			for (String name : names) {
				assetNames.add(name);
			}
		}
		assetsIndexed = true;
	}

	/**
	 * A new resource version is being downloaded: the files indexed for the old one are
	 * forgotten until the next load.
	 */
	public synchronized void applyVersion(Context ctx, String version) {
		if (ctx != null) {
			context = ctx.getApplicationContext() != null ? ctx.getApplicationContext() : ctx;
		}
		// Only the directory map is cleared; the asset index and its flag stay, so assets still
		// resolve.
		binFiles.clear();
		GlUtils.logDebugTagged("AssetReader", "resource version " + version);
	}

	public synchronized boolean exists(String path) {
		if (path == null || path.length() == 0) {
			return false;
		}
		return findFile(path) != null || hasAsset(path);
	}

	public synchronized boolean hasAsset(String name) {
		if (name == null || name.length() == 0 || getContext() == null) {
			return false;
		}
		if (assetsIndexed && name.indexOf('/') < 0) {
			return assetNames.contains(name);
		}
		try {
			getContext().getAssets().open(name).close();
			return true;
		} catch (IOException e) {
			return false;
		}
	}

	/**
	 * The whole file, or null when it cannot be read.
	 */
	public synchronized byte[] readBytes(String path) {
		if (path == null || path.length() == 0) {
			return null;
		}
		InputStream in = null;
		try {
			File f = findFile(path);
			if (f == null && getContext() == null) {
				return null;
			}
			in = f != null ? new FileInputStream(f) : getContext().getAssets().open(path);
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buf = new byte[8192];
			int n;
			while ((n = in.read(buf)) > 0) {
				out.write(buf, 0, n);
			}
			return out.toByteArray();
		} catch (IOException e) {
			GlUtils.logException("AssetReader", e);
			return null;
		} finally {
			if (in != null) {
				try {
					in.close();
				} catch (IOException e) {
				}
			}
		}
	}

	/**
	 * An absolute path counts only if it names a regular file; any other path is cut to its last
	 * segment and looked up in the directory map, so "a/b/c.png" finds c.png from dir.
	 */
	private File findFile(String path) {
		if (path.startsWith(File.separator)) {
			File f = new File(path);
			return f.isFile() ? f : null;
		}
		int idx = path.lastIndexOf('/');
		return binFiles.get(idx >= 0 ? path.substring(idx + 1) : path);
	}

	private Context getContext() {
		// Falls back to RootViewController's app context until buildIndex or applyVersion has
		// stored one.
		return context != null ? context : RootViewController.getAppContext();
	}
}
