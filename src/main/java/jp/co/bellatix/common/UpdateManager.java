package jp.co.bellatix.common;

import jp.co.bellatix.log.AssetReader;
import jp.co.bellatix.log.GlUtils;

/**
 * ResourceCache's second store, asked when a file is not in the cache directory: the update data
 * that AssetReader indexes. loadData gives null and hasData false for a name it does not hold.
 */
public class UpdateManager {

	private static UpdateManager instance = null;

	public static synchronized UpdateManager getInstance() {
		if (instance == null) {
			instance = new UpdateManager();
		}
		return instance;
	}

	/**
	 * The extension, when not empty, replaces the name's own, as ResourceCache does for the cache
	 * directory.
	 */
	public byte[] loadData(String fileName, String extension) {
		if (fileName == null) {
			return null;
		}
		String name = fileName;
		if (extension != null && extension.length() > 0) {
			name = GlUtils.replaceFileExtension(fileName, extension);
		}
		if (!hasData(name)) {
			return null;
		}
		return AssetReader.getInstance().readBytes(name);
	}

	public boolean hasData(String fileName) {
		return fileName != null && AssetReader.getInstance().exists(fileName);
	}
}
