/*
 * Runnable that, on its own thread, logs the caller's class name when one is given, then requests
 * garbage collection.
 */
package jp.co.bellatix.log;

class GcRunnable implements Runnable
{
	private final Object source;
	GcRunnable( Object source )
	{
	    this.source = source;
	}
	public void run()
	{
	    if ( this.source != null ) {
	    	GlUtils.logDebugMessage("Utils", "System.gc called from " + this.source.getClass().getSimpleName());
	    }
	    System.gc();
	}
}
