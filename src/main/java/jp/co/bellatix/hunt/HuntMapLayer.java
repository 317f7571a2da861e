/*
 * Draws a hunt map in two modes switched by setMapViewMode. In map view, update renders the
 * whole-map sprite through scopeEffect and a scope alpha mask into an offscreen framebuffer
 * wrapped by a Tilemap, while draw paints the tile sprites picked by scrollTo. Otherwise draw
 * shows the full map sprite at the origin, and one HuntTargetPoint record per target animates
 * out-mark rings around that target's point. load must run before update, draw or scrollTo, and
 * initRecords must run before any record update; release disposes the GL resources and drops the
 * record list.
 */
package jp.co.bellatix.hunt;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.graphics.Rect;

import java.util.ArrayList;
import java.util.HashMap;

import com.valvirio.guardiancross.lib.ui.SoundScreen;

import jp.co.fentevan.payment.DrawableIds;
import jp.co.fentevan.payment.RootViewController;
import jp.co.bellatix.gl.ETC1View;
import jp.co.bellatix.gl.GLFramebuffer;
import jp.co.bellatix.gl.GLRenderer;
import jp.co.bellatix.gl.GLView;
import jp.co.bellatix.gl.Recyclable;
import jp.co.bellatix.gl.TextureShader;
import jp.co.bellatix.gl.Tilemap;
import jp.co.bellatix.effect.hunt.TargetLockEffect;
import jp.co.bellatix.log.GlUtils;

final class HuntMapLayer
  implements Recyclable
{
  /**
   * Counts of whole tiles across and down, set in load from the constructor's size divided by the
   * tile view size; integer division drops any partial tile.
   */
  private int tilesX;
  private int tilesY;
  /**
   * Tile sprites keyed "map" plus the column-major index tilesY * x + y, the same formula draw
   * uses to look them up.
   */
  private HashMap<String, ETC1View> tileSprites;
  private GLView mapSprite;
  private GLView scopeAlphaSprite;
  int scrollX;
  int scrollY;
  int timer;
  int mapId;
  int mapType;
  float scale;
  int tileWidth;
  int tileHeight;
  Tilemap tilemap;
  final HuntRenderer game;
  private int screenWidth;
  private int screenHeight;
  int tileViewWidth;
  int tileViewHeight;
  private TextureShader batch;
  private GLFramebuffer renderer;
  GrayscaleShader scopeEffect;
  /**
   * Tile column and row indexes visible from the current scroll position, filled by scrollTo; -1
   * marks a slot past the map's last tile.
   */
  public int[] columnIndex;
  public int[] rowIndex;
  public int columns;
  public int rows;
  private GLView outMark1;
  private GLView outMark2;
  private String mapName;
  /**
   * Width and height of each out-mark image, despite the X/Y names; they are read once in load and
   * passed to every HuntTargetPoint.start call.
   */
  private int outMark1X;
  private int outMark1Y;
  private int outMark2X;
  private int outMark2Y;
  boolean mapViewMode;
  /**
   * One record per entry of game.targets.targets, matched by index; set to null by release.
   */
  private ArrayList<HuntTargetPoint> huntRecords;
  private GLRenderer screen;
  
  public HuntMapLayer(HuntRenderer game, String mapName, int width, int height, int tileWidth, int tileHeight, int tileViewWidth, int tileViewHeight, GLRenderer screen)
  {
    this.game = game;
    this.tileSprites = new HashMap();
    this.huntRecords = new ArrayList();
    this.mapName = mapName;
    this.screenWidth = width;
    this.screenHeight = height;
    this.tileWidth = tileWidth;
    this.tileHeight = tileHeight;
    this.tileViewWidth = tileViewWidth;
    this.tileViewHeight = tileViewHeight;
    this.screen = screen;
    // One column and one row more than fit on screen, so a view that starts partway into a tile is
    // still covered; e.g. a 1280-wide screen with 256-wide tiles gives ceil(5) + 1 = 6 columns.
    // These use GLRenderer's screen size, not the width and height arguments.
    this.columns = ((int)Math.ceil((double)GLRenderer.getScreenWidth() / this.tileViewWidth) + 1);
    this.rows = ((int)Math.ceil((double)GLRenderer.getScreenHeight() / this.tileViewHeight) + 1);
    this.columnIndex = new int[this.columns];
    this.rowIndex = new int[this.rows];
  }
  
  public void load()
  {
    Context context = RootViewController.getAppContext();
    try
    {
      this.batch = new TextureShader();
      this.tilesX = (this.screenWidth / this.tileViewWidth);
      this.tilesY = (this.screenHeight / this.tileViewHeight);
      // The tiles, the full map sprite and the scope mask are all created between beginOpacityMode
      // and endOpacityMode on the scene.
      this.screen.getScene().beginOpacityMode();
      for (int x = 0; x < this.tilesX; x++) {
        for (int y = 0; y < this.tilesY; y++)
        {
          // Tile files are numbered from 1, so the tile at x = 2, y = 1 loads "<mapName>_3_2.png"
          // and is stored under "map" + (tilesY * 2 + 1), e.g. "map9" when tilesY is 4.
          String url = GlUtils.formatLocalized("%s_%d_%d.png", new Object[] { this.mapName, Integer.valueOf(x + 1), Integer.valueOf(y + 1) });
          ETC1View el = new ETC1View(url);
          el.setPositionAndSize((float)(this.tileViewWidth * x), (float)(this.tileViewHeight * y), (float)this.tileViewWidth, (float)this.tileViewHeight);
          this.tileSprites.put("map" + (this.tilesY * x + y), el);
        }
      }
      this.mapSprite = new GLView(GlUtils.formatLocalized("%s.png", new Object[] { this.mapName }));
      // The map texture size is scaled by the view-to-screen ratio, and this region size also sets
      // the framebuffer size below, so the offscreen target matches the visible part of the map.
      int mw = (int)(this.mapSprite.getTextureSize().getWidth() * GLRenderer.getViewSize().x / this.screenWidth);
      int mh = (int)(this.mapSprite.getTextureSize().getHeight() * GLRenderer.getViewSize().y / this.screenHeight);
      this.mapSprite.setTextureRegion(0, 0, mw, mh);
      
      BitmapFactory.Options options = new BitmapFactory.Options();
      // inScaled false loads the scope mask without Android's density scaling; it is then
      // stretched to the full screen size.
      options.inScaled = false;
      this.scopeAlphaSprite = new GLView(context, Integer.valueOf(DrawableIds.hunt_scope_alpha), options);
      this.scopeAlphaSprite.setCustomSize(GLRenderer.getScreenWidth(), GLRenderer.getScreenHeight());
      this.screen.getScene().endOpacityMode();
      
      this.renderer = new GLFramebuffer(this.screen);
      this.renderer.create(mw, mh);
      // The Tilemap draws the framebuffer's texture and is registered as the framebuffer's
      // listener, linking what update renders to what the Tilemap shows.
      this.tilemap = new Tilemap(this.renderer.getTextureId(), this.renderer.getSize().getWidth(), this.renderer.getSize().getHeight());
      this.tilemap.resetPosition();
      this.tilemap.setUvRect(1, 0, 0, 1);
      this.renderer.setListener(this.tilemap);
      
      this.outMark1 = this.game.assets.createGLImageView("hunt_outmark1");
      this.outMark2 = this.game.assets.createGLImageView("hunt_outmark2");
      this.outMark1X = this.outMark1.getActiveSize().getWidth();
      this.outMark1Y = this.outMark1.getActiveSize().getHeight();
      this.outMark2X = this.outMark2.getActiveSize().getWidth();
      this.outMark2Y = this.outMark2.getActiveSize().getHeight();
      
      this.scopeEffect = new GrayscaleShader();
    }
    catch (Exception ex)
    {
      GlUtils.logException(getClass().getSimpleName(), ex);
    }
  }
  
  @Override
  public void release()
  {
    GlUtils.disposeSafely(this.scopeAlphaSprite);
    GlUtils.disposeSafely(this.mapSprite);
    GlUtils.disposeSafely(this.tilemap);
    GlUtils.disposeSafely(this.renderer);
    for (ETC1View el : this.tileSprites.values()) {
      GlUtils.disposeSafely(el);
    }
    GlUtils.disposeSafely(this.batch);
    GlUtils.disposeSafely(this.scopeEffect);
    this.tileSprites.clear();
    // Records are disposed before the list is cleared and set to null, so initRecords and
    // updateRecords cannot run after release.
    int size = this.huntRecords.size();
    for (int i = 0; i < size; i++) {
      GlUtils.disposeSafely(this.huntRecords.get(i));
    }
    this.huntRecords.clear();
    this.huntRecords = null;
    
    GlUtils.disposeSafely(this.outMark1);
    GlUtils.disposeSafely(this.outMark2);
    
    this.columnIndex = null;
    this.rowIndex = null;
    this.screen = null;
  }
  
  public void update(long time, long milliseconds)
  {
    if (this.mapViewMode)
    {
      // Render the map through the scope effect into the framebuffer, masked by the scope alpha
      this.renderer.begin();
      this.scopeEffect.useProgram();
      this.mapSprite.draw(this.scopeEffect, GLRenderer.getProjectionMatrix(), 1.0F);
      
      // The mask's blend function is set just before it is drawn over the map inside the
      // framebuffer pass, and the map sprite's blend function is set after the pass, so later
      // draws of mapSprite use it.
      this.scopeAlphaSprite.setBlendFunc(0, 770);
      this.scopeAlphaSprite.draw(this.batch, GLRenderer.getProjectionMatrix(), 1.0F);
      this.renderer.end();
      this.mapSprite.setBlendFunc(770, 771);
    }
    else
    {
      updateRecords(time);
    }
  }
  
  public void draw(TextureShader batch, float[] mat, float alpha, int width, int height)
  {
    int dr;
    if (this.mapViewMode)
    {
      // Walks every visible slot set by scrollTo; slots at -1 and keys with no sprite are skipped.
      // Before any scrollTo call both arrays hold zeros, so every slot points at tile 0.
      for (int i = 0; i < this.columns; i++) {
        for (int j = 0; j < this.rows; j++)
        {
          int xx = this.columnIndex[i];
          int yy = this.rowIndex[j];
          if ((xx != -1) && (yy != -1))
          {
            dr = xx * this.tilesY + yy;
            ETC1View el = this.tileSprites.get("map" + dr);
            if (el != null) {
              el.draw(batch, null, 1.0F);
            }
          }
        }
      }
    }
    else
    {
      // Outside map view the camera goes back to the origin and the whole map sprite is drawn from
      // its reset position.
      GLRenderer.setCameraXY(0.0F, 0.0F);
      this.mapSprite.resetPosition();
      this.mapSprite.draw(batch, null, 1.0F);
      
      // Records are refreshed again with a time of 0 and restarted from the current targets right
      // before their out-marks are drawn.
      updateRecords(0L);
      drawOutMarks(batch, GLRenderer.getProjectionMatrix());
    }
  }
  
  /**
   * Appends one fresh record per target without clearing the list; a second call adds another set,
   * and updateRecords only uses the first targets.length entries.
   */
  void initRecords(HuntTargetManager manager)
  {
    int size = manager.targets.length;
    for (int i = 0; i < size; i++) {
      this.huntRecords.add(new HuntTargetPoint());
    }
  }
  
  private void updateRecords(long time)
  {
    // Needs at least as many records as targets, since records are read by target index. The first
    // pass advances every record's time; the second restarts each from its target with the tile
    // size, the screen size and the out-mark sizes.
    int size = this.game.targets.targets.length;
    for (int i = 0; i < size; i++) {
      this.huntRecords.get(i).updateTime(time);
    }
    size = this.game.targets.targets.length;
    for (int i = 0; i < size; i++)
    {
      HuntTarget target = this.game.targets.targets[i];
      this.huntRecords.get(i).start(target, this.tileWidth, this.screenWidth, this.tileHeight, this.screenHeight, this.outMark1X, this.outMark1Y, this.outMark2X, this.outMark2Y);
    }
  }
  
  private void drawOutMarks(TextureShader batch, float[] mat)
  {
    int size = this.huntRecords.size();
    for (int i = 0; i < size; i++)
    {
      HuntTargetPoint record = this.huntRecords.get(i);
      // Each active record draws up to three marks by elapsed milliseconds: outMark1 fading over
      // 0–2000, an outMark2 ring growing over 0–1400, and a second outMark2 ring over 400–1600.
      // Inactive records draw nothing.
      if (record.active)
      {
        if (record.elapsed <= 2000.0F)
        {
          // Alpha falls from 255 as the interpolated fraction rises; e.g. if the interpolator
          // returns 0.25 at elapsed 500, alpha is 255 - 63 = 192. The clamps hold it in 0–255 even
          // if the interpolator leaves 0..1.
          record.alpha = 255 - (int)(record.interpolator.getInterpolation(record.elapsed / 2000.0F) * 255.0F);
          if (record.alpha < 0.0F) {
            record.alpha = 0.0F;
          }
          if (255.0F < record.alpha) {
            record.alpha = 255.0F;
          }
          // The first mark keeps its fixed offsetX by offsetY size, centred on the record's point.
          record.bounds.left = (record.pointX - record.offsetX / 2);
          record.bounds.top = (record.pointY - record.offsetY / 2);
          record.bounds.right = (record.bounds.left + record.offsetX);
          record.bounds.bottom = (record.bounds.top + record.offsetY);
          
          this.outMark1.setAlpha(record.alpha / 255.0F);
          this.outMark1.setPositionXY(record.bounds.left, record.bounds.top);
          this.outMark1.setCustomSize(record.bounds.width(), record.bounds.height());
          this.outMark1.draw(batch, mat, 1.0F);
        }
        if (record.elapsed <= 1400.0F)
        {
          record.alphaValue = (255 - (int)(record.interpolator.getInterpolation(record.elapsed / 1400.0F) * 255.0F));
          if (record.alphaValue < 0) {
            record.alphaValue = 0;
          }
          if (255 < record.alphaValue) {
            record.alphaValue = 255;
          }
          // The ring grows to at most 12 times its base size, with delay as the base width and
          // kind as the base height, centred on the point; e.g. scale 2 with delay 20 gives a
          // 40-wide ring starting at pointX - 20.
          record.scaleX = (record.interpolator.getInterpolation(record.elapsed / 1400.0F) * 12.0F);
          if (record.scaleX > 12.0F) {
            record.scaleX = 12.0F;
          }
          record.bounds.left = (record.pointX - (int)(record.delay * record.scaleX / 2.0F));
          record.bounds.top = (record.pointY - (int)(record.kind * record.scaleX / 2.0F));
          record.bounds.right = (record.bounds.left + (int)(record.delay * record.scaleX));
          record.bounds.bottom = (record.bounds.top + (int)(record.kind * record.scaleX));
          
          this.outMark2.setAlpha(record.alphaValue / 255.0F);
          this.outMark2.setPositionXY(record.bounds.left, record.bounds.top);
          this.outMark2.setCustomSize(record.bounds.width(), record.bounds.height());
          this.outMark2.draw(batch, mat, 1.0F);
        }
        if ((record.elapsed >= 400.0F) && (record.elapsed <= 1600.0F))
        {
          // The second ring uses the same curve delayed by 400 ms, so at elapsed 1000 its fraction
          // is (1000 - 400) / 1400 ≈ 0.43. It keeps its own rect and fields, leaving the first
          // ring's values alone, but reuses the outMark2 image after resetting its alpha, position
          // and size.
          record.maxAlpha = (255 - (int)(record.interpolator.getInterpolation((record.elapsed - 400.0F) / 1400.0F) * 255.0F));
          if (record.maxAlpha < 0) {
            record.maxAlpha = 0;
          }
          if (255 < record.maxAlpha) {
            record.maxAlpha = 255;
          }
          record.scaleY = (record.interpolator.getInterpolation((record.elapsed - 400.0F) / 1400.0F) * 12.0F);
          if (record.scaleY > 12.0F) {
            record.scaleY = 12.0F;
          }
          record.rect.left = (record.pointX - (int)(record.delay * record.scaleY / 2.0F));
          record.rect.top = (record.pointY - (int)(record.kind * record.scaleY / 2.0F));
          record.rect.right = (record.rect.left + (int)(record.delay * record.scaleY));
          record.rect.bottom = (record.rect.top + (int)(record.kind * record.scaleY));
          
          this.outMark2.setAlpha(record.maxAlpha / 255.0F);
          this.outMark2.setPositionXY(record.rect.left, record.rect.top);
          this.outMark2.setCustomSize(record.rect.width(), record.rect.height());
          this.outMark2.draw(batch, mat, 1.0F);
        }
      }
    }
  }
  
  // Moves the camera and picks the visible tile columns and rows starting at the tile under (x, y)
  void scrollTo(int x, int y)
  {
    GLRenderer.setCameraXY(x, y);
    
    int i;
    // Picks the first column whose right edge tileViewWidth * (x1 + 1) is at or past x; e.g. with
    // 256-wide tiles and x = 600, edges 256 and 512 are passed and column 2 (edge 768) starts the
    // view. If x lies beyond every tile, columnIndex keeps its previous contents.
    for (int x1 = 0; x1 < this.tilesX; x1++)
    {
      int p = this.tileViewWidth * x1 + this.tileViewWidth;
      if (x <= p)
      {
        for (i = 0; i < this.columns; i++) {
          // Fills consecutive columns from the start column, writing -1 once the index reaches
          // tilesX.
          this.columnIndex[i] = (x1 + i < this.tilesX ? x1 + i : -1);
        }
        break;
      }
    }
    
    // Rows follow the same rule with tileViewHeight and y.
    for (int y1 = 0; y1 < this.tilesY; y1++)
    {
      int p = this.tileViewHeight * y1 + this.tileViewHeight;
      if (y <= p)
      {
        for (i = 0; i < this.rows; i++) {
          this.rowIndex[i] = (y1 + i < this.tilesY ? y1 + i : -1);
        }
        break;
      }
    }
    // The region offset scales both x and y by the width ratio sx; e.g. 256-wide tiles on a
    // 1280-wide screen give mw = 128 and sx = 0.1, so x = 600 becomes 60.
    int mw = this.tileViewWidth / 2;
    int mh = this.tileViewHeight / 2;
    float sx = (float)mw / this.screenWidth;
    this.mapSprite.setTextureRegion((int)(x * sx), (int)(sx * y), mw, mh);
  }
  
  /**
   * The scope views are shown, with SE22 played, only when entering map view without an active
   * lockon. Every other case hides them.
   */
  void setMapViewMode(boolean flag)
  {
    GlUtils.logDebug("//////// swichMapViewMode");
    this.mapViewMode = flag;
    
    // A missing lockon view counts as not locked on.
    boolean lockon = this.game.getView("GLEffectLockon") != null ? ((TargetLockEffect) this.game.getView("GLEffectLockon")).isLocked() : false;
    // Both branches touch the same lockon, navigator and frozen-break views and the same five
    // buttons, each only if present; the first branch sets 0 on each, the second sets 8.
    if ((this.mapViewMode) && (!lockon))
    {
      SoundScreen.getInstance().playSe("SE22");
      if (this.game.getView("GLEffectLockon") != null) {
        this.game.getView("GLEffectLockon").setLayerId(0);
      }
      if (this.game.getView("GLHuntTargetNavigator") != null) {
        this.game.getView("GLHuntTargetNavigator").setLayerId(0);
      }
      if (this.game.shotButton != null) {
        this.game.shotButton.setVisibility(0);
      }
      if (this.game.autoShotButton != null) {
        this.game.autoShotButton.setVisibility(0);
      }
      if (this.game.strengthenCoin != null) {
        this.game.strengthenCoin.setVisibility(0);
      }
      if (this.game.mapButton != null) {
        this.game.mapButton.setVisibility(0);
      }
      if (this.game.autoKillCoin != null) {
        this.game.autoKillCoin.setVisibility(0);
      }
      if (this.game.getView("GLHuntFrozenBreakView") != null) {
        this.game.getView("GLHuntFrozenBreakView").setLayerId(0);
      }
    }
    else
    {
      if (this.game.getView("GLEffectLockon") != null) {
        this.game.getView("GLEffectLockon").setLayerId(8);
      }
      if (this.game.getView("GLHuntTargetNavigator") != null) {
        this.game.getView("GLHuntTargetNavigator").setLayerId(8);
      }
      if (this.game.shotButton != null) {
        this.game.shotButton.setVisibility(8);
      }
      if (this.game.autoShotButton != null) {
        this.game.autoShotButton.setVisibility(8);
      }
      if (this.game.mapButton != null) {
        this.game.mapButton.setVisibility(8);
      }
      if (this.game.autoKillCoin != null) {
        this.game.autoKillCoin.setVisibility(8);
      }
      if (this.game.strengthenCoin != null) {
        this.game.strengthenCoin.setVisibility(8);
      }
      if (this.game.getView("GLHuntFrozenBreakView") != null) {
        this.game.getView("GLHuntFrozenBreakView").setLayerId(8);
      }
    }
  }
  
  public int getTimer()
  {
    return this.timer;
  }
  
  public Rect getBounds()
  {
    // Builds a new Rect on each call, sized by the width and height given to the constructor.
    return new Rect(0, 0, this.screenWidth, this.screenHeight);
  }
}
