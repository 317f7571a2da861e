/*
 * Bundles one cached texture: the sprite, its size, its texture id and the BattleTextureCaches
 * that made it; BattleTextureCaches.release clears the sprite and size but leaves the id.
 */
package com.valvirio.guardiancross.lib.battle.result;

import jp.co.bellatix.gl.GLSprite;
import jp.co.bellatix.gl.Size;

public class CachedTexture
{

    public CachedTexture(BattleTextureCaches battletexturecaches, GLSprite glsprite, Size size)
    {
        owner = battletexturecaches;
        // textureId is read once, at construction.
        textureSize = size;
        texture = glsprite;
        textureId = glsprite.getTextureId();
    }

    final BattleTextureCaches owner;
    GLSprite texture;
    public Size textureSize;
    public int textureId;
}
