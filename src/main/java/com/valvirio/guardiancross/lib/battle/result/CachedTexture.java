package com.valvirio.guardiancross.lib.battle.result;

import jp.co.bellatix.gl.GLSprite;
import jp.co.bellatix.gl.Size;

public class CachedTexture
{

    public CachedTexture(BattleTextureCaches battletexturecaches, GLSprite glsprite, Size size)
    {
        owner = battletexturecaches;
        // sprite holds the texture size, not a sprite. textureId is read once, at construction.
        sprite = size;
        texture = glsprite;
        textureId = glsprite.getTextureId();
    }

    final BattleTextureCaches owner;
    GLSprite texture;
    public Size sprite;
    public int textureId;
}
