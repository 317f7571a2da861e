/*
 * Builds on demand and holds the GL resources for battle effects: frame animations from numbered
 * image files, single-image views keyed by file name, one tinted texture stored by name,
 * solid-colour textures keyed by colour, and a shader holder. Each loadEffect method builds the
 * parts for one effect, some chosen by level, and skips parts already present, so repeat calls do
 * little. Every frame animation is also tracked in one list so release can free them together.
 * When the surface is created again, everything is released and the caches start over empty.
 */
package com.valvirio.guardiancross.lib.battle.result;

import android.graphics.Bitmap;
import android.util.SparseArray;

import com.valvirio.guardiancross.lib.Android.AndroidUtil;
import com.valvirio.guardiancross.lib.ui.BitmapTint;
import com.valvirio.guardiancross.lib.ui.ResourceDownloader;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

import jp.co.bellatix.gl.FrameAnimation;
import jp.co.bellatix.gl.GLBitmapTexture;
import jp.co.bellatix.gl.GLShaderHolder;
import jp.co.bellatix.gl.GLView;
import jp.co.bellatix.gl.Size;
import jp.co.bellatix.gl.StopWatch;
import jp.co.bellatix.gl.SurfaceListener;
import jp.co.bellatix.log.GlUtils;

public class BattleTextureCaches
    implements SurfaceListener
{

    /**
     * Starts with empty caches through reset; nothing loads until a loadEffect method runs.
     */
    public BattleTextureCaches()
    {
        reset();
    }

    /** Empties every cache and makes a new shader holder, as a new instance starts. */
    private void reset()
    {
        effect1Frames = null;
        effect1AltFrames = null;
        effect2Frames = null;
        effect2ExtraFrames = null;
        effect2AltFrames = null;
        effect4Frames = null;
        effect4ExtraFrames = null;
        effect6Frames = null;
        effect11Frames = null;
        effect10Frames = null;
        effect5Frames = null;
        effect5ExtraFrames = null;
        effect12Frames = null;
        effect12AltFrames = null;
        animatedSprites = new ArrayList<>();
        glViews = new HashMap<>();
        cachedTextures = new HashMap<>();
        texturesById = new SparseArray<>();
        glShaders = new GLShaderHolder();
    }

    /**
     * Frees frame animations, views, cached textures, colour textures and the shader holder, then
     * sets each collection to null, so any load or lookup before reset runs again meets a null
     * field.
     */
    public void release()
    {
        Iterator<String> iterator;
        CachedTexture cachedtexture;
        for(Iterator<FrameAnimation> iterator1 = animatedSprites.iterator(); iterator1.hasNext();)
        {
            FrameAnimation frameanimation = iterator1.next();
            frameanimation.release();
        }

        animatedSprites.clear();
        animatedSprites = null;
        if(glViews != null)
        {
            iterator = glViews.keySet().iterator();
            do
            {
                if(!iterator.hasNext())
                    break;
                GLView glview = glViews.get(iterator.next());
                if(glview != null)
                    glview.release();
            } while(true);
            glViews.clear();
            glViews = null;
        }
        if(cachedTextures != null)
        {
            iterator = cachedTextures.keySet().iterator();
            do
            {
                if(!iterator.hasNext())
                    break;
                cachedtexture = cachedTextures.get(iterator.next());
                if(cachedtexture != null)
                {
                    // Only the sprite and size are cleared; the entry's copied texture id stays as
                    // it was.
                    cachedtexture.texture.release();
                    cachedtexture.texture = null;
                    cachedtexture.textureSize = null;
                }
            } while(true);
            cachedTextures.clear();
            cachedTextures = null;
        }
        if(texturesById != null)
        {
            for(int i = 0; i < texturesById.size(); i++)
            {
                GLView glview1 = texturesById.valueAt(i);
                glview1.release();
            }

            texturesById.clear();
            texturesById = null;
        }
        if(glShaders != null)
        {
            glShaders.release();
            glShaders = null;
        }
    }

    /**
     * Delegates to the shader holder, so it needs one: it cannot run between release and reset.
     */
    public void createShaders()
    {
        glShaders.createShader();
        GlUtils.logInfo("BattleGLTextureCaches", "createGLShaders");
    }

    @Override
    public void onSurfaceDestroyed()
    {
    }

    @Override
    public void onSurfaceCreated()
    {
        // When the surface is recreated, everything cached here is released and the cache starts
        // empty again.
        release();
        // reset must follow release because release leaves every collection null.
        reset();
    }

    /**
     * Returns null for names never stored; the only entry added in this class is "sparkView", from
     * loadEffect1Textures.
     */
    public CachedTexture getCachedTexture(String name)
    {
        return cachedTextures.get(name);
    }

    /**
     * Makes at most one GLView per file name; a repeated name reuses the view already stored. A
     * null or empty name is only logged.
     */
    private void loadGLView(String fileName)
        throws Exception
    {
        if(fileName != null && fileName.length() > 0)
        {
            GLView glview = glViews.get(fileName);
            if(glview == null)
            {
                StopWatch stopwatch = new StopWatch("BattleGLTextureCaches");
                stopwatch.start();
                glview = new GLView(fileName);
                glViews.put(fileName, glview);
                stopwatch.end((new StringBuilder("addGLView done. ")).append(fileName).toString());
            }
        } else
        {
            GlUtils.logDebugTagged("BattleGLTextureCaches", "addGLView error ");
        }
    }

    /**
     * Appends files named prefix, number, ".", extension for each number from first to last
     * inclusive; "btl_eff1_2_", 1, 8, "png" gives btl_eff1_2_1.png through btl_eff1_2_8.png. Bad
     * arguments are logged, and when first is greater than last nothing is added. The animation
     * joins animatedSprites only once, however many calls add files to it.
     */
    private void loadAnimationFrames(FrameAnimation animation, String prefix, int first, int last, String extension)
    {
        if(animation == null || first > last || extension == null || extension.length() == 0)
            GlUtils.logDebugTagged("BattleGLTextureCaches", "addGLViewAnimationDrawable error.");
        StopWatch stopwatch = new StopWatch("BattleGLTextureCaches");
        stopwatch.start();
        for(int k = first; k <= last; k++)
        {
            StringBuilder stringbuilder = new StringBuilder(String.valueOf(prefix));
            stringbuilder.append(k).append(".").append(extension);
            String fileName = stringbuilder.toString();
            animation.addFile(fileName);
        }

        if(animatedSprites.indexOf(animation) == -1)
            animatedSprites.add(animation);
        StringBuilder stringbuilder1 = new StringBuilder("addGLViewAnimationDrawable done. ");
        stringbuilder1.append(prefix);
        stopwatch.end(stringbuilder1.toString());
    }

    /**
     * One solid-colour view per colour. A cached view whose texture id is -1 is given a fresh
     * solid bitmap before its id is read and returned.
     */
    public int getTextureId(int color)
        throws Exception
    {
        GLView glview = texturesById.get(color);
        if(glview == null)
        {
            Bitmap bitmap = GlUtils.createSolidBitmap(color);
            glview = new GLView(bitmap);
            texturesById.put(color, glview);
        } else
        if(glview.getTextureId() == -1)
        {
            glview.setBitmap(GlUtils.createSolidBitmap(color), true);
        }
        return glview.getTextureId();
    }

    public GLShaderHolder getGLShaders()
    {
        return glShaders;
    }

    public void loadEffect1Textures(int level)
    {
        try
        {
            // Level 4 uses 8 frames of btl_eff1_1_ and 4 of btl_eff1_5_ (12 in all); any other
            // level uses 8 of btl_eff1_2_ then 8 of btl_eff1_1_ (16). Each set is built once,
            // while the static view and the spark texture are requested for every level.
            if(level != 4)
            {
                if(effect1Frames == null)
                {
                    // The field is set before its frames load, so if loading throws, the field
                    // stays non-null and later calls skip it.
                    effect1Frames = new FrameAnimation();
                    loadAnimationFrames(effect1Frames, "btl_eff1_2_", 1, 8, "png");
                    loadAnimationFrames(effect1Frames, "btl_eff1_1_", 1, 8, "png");
                }
            } else
            if(effect1AltFrames == null)
            {
                effect1AltFrames = new FrameAnimation();
                loadAnimationFrames(effect1AltFrames, "btl_eff1_1_", 1, 8, "png");
                loadAnimationFrames(effect1AltFrames, "btl_eff1_5_", 1, 4, "png");
            }
            loadGLView("btl_eff1_3_1.png");
            String textureName = "sparkView";
            CachedTexture cachedtexture = cachedTextures.get(textureName);
            if(cachedtexture == null)
            {
                // tinted copy of the material texture used for sparks
                Bitmap bitmap = ResourceDownloader.loadBitmap("material_effect1.png");
                // Tint colour built by AndroidUtil from four float components; the tinted bitmap
                // is uploaded and stored with its texture size.
                int tintColor = AndroidUtil.argbColor(1.0F, 0.2F, 0.0F, 1.0F);
                GLBitmapTexture glbitmaptexture = new GLBitmapTexture(BitmapTint.tint(bitmap, tintColor), true);
                Size size = glbitmaptexture.getTextureSize();
                cachedTextures.put(textureName, new CachedTexture(this, glbitmaptexture, size));
            }
        }
        catch(Exception exception)
        {
            GlUtils.logException("BattleGLTextureCaches", exception);
        }
    }

    public void loadEffect2Textures(int level)
    {
        // Levels 1 to 3 share the base frames, level 4 builds a separate set, and any other level
        // loads nothing.
        switch(level)
        {
        default:
            return;

        case 1: // '\001'
        case 2: // '\002'
        case 3: // '\003'
            try
            {
                if(effect2Frames == null)
                {
                    effect2Frames = new FrameAnimation();
                    loadAnimationFrames(effect2Frames, "btl_eff2_6_", 1, 8, "png");
                }
                // Level 3 adds more frames and one static view, both only when the extra frames
                // are first built.
                if(level == 3)
                {
                    if(effect2ExtraFrames == null)
                    {
                        effect2ExtraFrames = new FrameAnimation();
                        loadAnimationFrames(effect2ExtraFrames, "btl_eff2_2_", 1, 8, "png");
                        loadGLView("btl_eff2_5_1.png");
                    }
                }
            }
            catch(Exception exception2)
            {
                GlUtils.logException("BattleGLTextureCaches", exception2);
            }
            break;

        case 4: // '\004'
            try
            {
                if(effect2AltFrames == null)
                {
                    effect2AltFrames = new FrameAnimation();
                    loadAnimationFrames(effect2AltFrames, "btl_eff2_1_", 1, 8, "png");
                    // The btl_eff2_2_ files also feed effect2ExtraFrames; each animation keeps its
                    // own file list.
                    loadAnimationFrames(effect2AltFrames, "btl_eff2_2_", 1, 8, "png");
                }
            }
            catch(Exception exception1)
            {
                GlUtils.logException("BattleGLTextureCaches", exception1);
            }
            break;
        }
    }

    public void loadEffect4Textures(int level)
    {
        try
        {
            if(effect4Frames == null)
            {
                effect4Frames = new FrameAnimation();
                loadAnimationFrames(effect4Frames, "btl_eff4_1_", 1, 8, "png");
            }
            // Only level 4 adds the extra frames. The base frames and both static views load for
            // every level.
            if(level == 4)
            {
                if(effect4ExtraFrames == null)
                {
                    effect4ExtraFrames = new FrameAnimation();
                    loadAnimationFrames(effect4ExtraFrames, "btl_eff4_3_", 1, 8, "png");
                }
            }
            loadGLView("btl_eff4_4.png");
            loadGLView("material_effect1.png");
        }
        catch(Exception exception)
        {
            GlUtils.logException("BattleGLTextureCaches", exception);
        }
    }

    /**
     * Static views only, no animations; loadGLView skips names already loaded.
     */
    public void loadEffect9Textures()
    {
        try
        {
            loadGLView("btl_eff9_3_1.png");
            loadGLView("btl_eff9_4_1.png");
            loadGLView("btl_eff9_5_1.png");
        }
        catch(Exception exception)
        {
            GlUtils.logException("BattleGLTextureCaches", exception);
        }
    }

    public void loadEffect11Textures()
    {
        try
        {
            // Both frame sets (8 + 8) and the static view load together, and only the first time.
            if(effect11Frames == null)
            {
                effect11Frames = new FrameAnimation();
                loadAnimationFrames(effect11Frames, "btl_eff11_1_", 1, 8, "png");
                loadAnimationFrames(effect11Frames, "btl_eff11_3_", 1, 8, "png");
                loadGLView("btl_eff11_2_1.png");
            }
        }
        catch(Exception exception)
        {
            GlUtils.logException("BattleGLTextureCaches", exception);
        }
    }

    public void loadEffect6Textures()
    {
        try
        {
            if(effect6Frames == null)
            {
                effect6Frames = new FrameAnimation();
                // 8 frames of btl_eff6_1_ followed by frames 5 to 8 of btl_eff6_2_, 12 in all.
                loadAnimationFrames(effect6Frames, "btl_eff6_1_", 1, 8, "png");
                loadAnimationFrames(effect6Frames, "btl_eff6_2_", 5, 8, "png");
                loadGLView("btl_eff6_3_1.png");
            }
        }
        catch(Exception exception)
        {
            GlUtils.logException("BattleGLTextureCaches", exception);
        }
    }

    public void loadEffect10Textures(int level)
    {
        try
        {
            // Only level 4 gets animation frames. The two static views load for every level.
            if(level == 4 && effect10Frames == null)
            {
                effect10Frames = new FrameAnimation();
                loadAnimationFrames(effect10Frames, "btl_eff10_1_", 1, 8, "png");
            }
            loadGLView("btl_eff10_3_1.png");
            loadGLView("btl_eff10_4_1.png");
        }
        catch(Exception exception)
        {
            GlUtils.logException("BattleGLTextureCaches", exception);
        }
    }

    /**
     * Six static views and no animations; names already loaded are skipped.
     */
    public void loadEffect3Textures()
    {
        try
        {
            loadGLView("btl_eff3_1_1.png");
            loadGLView("btl_eff3_2_1.png");
            loadGLView("btl_eff3_3_1.png");
            loadGLView("btl_eff3_4_1.png");
            loadGLView("btl_eff3_5_1.png");
            loadGLView("btl_eff3_6_1.png");
        }
        catch(Exception exception)
        {
            GlUtils.logException("BattleGLTextureCaches", exception);
        }
    }

    public void loadEffect5Textures(int level)
    {
        try
        {
            // Level 4 builds 4 frames, btl_eff5_2_3 to btl_eff5_2_5 then btl_eff5_3_1; other
            // levels build 8 frames of btl_eff5_1_. The two sets are separate and each is built
            // once.
            if(level == 4)
            {
                if(effect5ExtraFrames == null)
                {
                    effect5ExtraFrames = new FrameAnimation();
                    loadAnimationFrames(effect5ExtraFrames, "btl_eff5_2_", 3, 5, "png");
                    loadAnimationFrames(effect5ExtraFrames, "btl_eff5_3_", 1, 1, "png");
                }
            } else
            if(effect5Frames == null)
            {
                effect5Frames = new FrameAnimation();
                loadAnimationFrames(effect5Frames, "btl_eff5_1_", 1, 8, "png");
            }
        }
        catch(Exception exception)
        {
            GlUtils.logException("BattleGLTextureCaches", exception);
        }
    }

    public void loadEffect12Textures(int level)
    {
        try
        {
            // Level 2 picks the second frame set and every other level the first, each of 6
            // frames. The static view is chosen separately: level 3 loads btl_eff1_2.png and any
            // other level btl_eff12_3_1.png.
            if(level == 2)
            {
                if(effect12AltFrames == null)
                {
                    effect12AltFrames = new FrameAnimation();
                    loadAnimationFrames(effect12AltFrames, "btl_eff12_2_", 1, 6, "png");
                }
            } else
            if(effect12Frames == null)
            {
                effect12Frames = new FrameAnimation();
                loadAnimationFrames(effect12Frames, "btl_eff12_1_", 1, 6, "png");
            }
            if(level == 3)
                loadGLView("btl_eff1_2.png");
            else
                loadGLView("btl_eff12_3_1.png");
        }
        catch(Exception exception)
        {
            GlUtils.logException("BattleGLTextureCaches", exception);
        }
    }

    private final String cacheName = "BattleGLTextureCaches";
    private FrameAnimation effect1Frames;
    private FrameAnimation effect1AltFrames;
    private FrameAnimation effect2Frames;
    private FrameAnimation effect2ExtraFrames;
    private FrameAnimation effect2AltFrames;
    private FrameAnimation effect4Frames;
    private FrameAnimation effect4ExtraFrames;
    private FrameAnimation effect6Frames;
    private FrameAnimation effect11Frames;
    private FrameAnimation effect10Frames;
    private FrameAnimation effect5Frames;
    private FrameAnimation effect5ExtraFrames;
    private FrameAnimation effect12Frames;
    private FrameAnimation effect12AltFrames;
    /**
     * Every frame animation filled through loadAnimationFrames, so release can free them in one
     * loop.
     */
    private ArrayList<FrameAnimation> animatedSprites;
    /**
     * Single-image views keyed by file name.
     */
    private HashMap<String, GLView> glViews;
    private HashMap<String, CachedTexture> cachedTextures;
    /**
     * Solid-colour views keyed by colour value.
     */
    private SparseArray<GLView> texturesById;
    private GLShaderHolder glShaders;
}
