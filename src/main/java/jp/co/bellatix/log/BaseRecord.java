package jp.co.bellatix.log;

/**
 * A data record that frees what it holds through dispose(). recycle() is the caller's entry point.
 */
public abstract class BaseRecord {
	public abstract void dispose();

	public void recycle() {
		dispose();
	}
}
