package jp.co.bellatix.log;

/**
 * Told when AssetReader has finished indexing the resource files.
 */
public interface AssetLoadListener {
	public void onLoadComplete();

	public void onLoadError();
}
