/*
 * Runs AssetReader.buildIndex on the thread AssetReader.load starts, then tells the optional
 * listener: onLoadError after logging an IOException, otherwise onLoadComplete.
 */
package jp.co.bellatix.log;

import java.io.IOException;

import android.content.Context;

/**
 * Indexes the resource files on its own thread, then tells the listener.
 */
class AssetLoadTask implements Runnable
{
	private final AssetReader reader;
	private final Context context;
	private final String directory;
	private final AssetLoadListener listener;
	AssetLoadTask( AssetReader reader, Context context, String directory, AssetLoadListener listener )
	{
	    this.reader = reader;
	    this.context = context;
	    this.directory = directory;
	    this.listener = listener;
	}
	/**
	 * The listener callbacks run on this worker thread, not on the caller's.
	 */
	public void run()
	{
	    try {
	    	this.reader.buildIndex(this.context, this.directory);
	    } catch (IOException e) {
	    	GlUtils.logException("AssetReader", e);
	    	if (this.listener != null) {
	    		this.listener.onLoadError();
	    	}
	    	// Returning here keeps onLoadComplete from firing after an error.
	    	return;
	    }
	    if (this.listener != null) {
	    	this.listener.onLoadComplete();
	    }
	}
}
