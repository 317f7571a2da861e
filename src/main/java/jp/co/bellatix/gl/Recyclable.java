package jp.co.bellatix.gl;

/**
 * Type whose objects free what they hold through release().
 */
public interface Recyclable {
	public abstract void release();
}
