/*
 * Callback that receives a TextureManager when a sprite event fires.
 */
package jp.co.bellatix.gl;

import java.util.EventListener;

public interface SpriteEventListener extends EventListener {
    abstract public void onEvent(TextureManager event);
}
