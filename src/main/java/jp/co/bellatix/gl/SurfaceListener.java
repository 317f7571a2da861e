/*
 * Callbacks that ListenerRegistry calls when the GL surface is created or destroyed.
 */
package jp.co.bellatix.gl;

public interface SurfaceListener {
	
	abstract public void onSurfaceCreated();
	
	abstract public void onSurfaceDestroyed();

}
