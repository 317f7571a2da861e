/*
 * Shows an area map with layers for the area name, the floor indicator and a minimap drawn over
 * it, and runs a timed screen transition whenever the player enters another area. initViews builds
 * the view tree once, and initMap loads the current area's row from areamap.csv to size the
 * scrollable world, set the floor images and pick background music. enterArea starts the
 * transition, and onTimerTick then moves through states kept in timerCount, calling initMap while
 * the screen is black. Game-data results update map symbols, and lifecycle callbacks let a load
 * wait while the app is paused. The static mapSymbol, nextSymbol and mapScrollPosition carry the
 * centering target from one instance to the next.
 */
package com.valvirio.guardiancross.lib.invite;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Handler;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.valvirio.guardiancross.lib.Android.AndroidUtil;
import com.valvirio.guardiancross.lib.Android.BaseLayout;
import com.valvirio.guardiancross.lib.ability.GameDataManager;
import com.valvirio.guardiancross.lib.ability.ResultCallback;
import com.valvirio.guardiancross.lib.ui.BitmapTint;
import com.valvirio.guardiancross.lib.ui.ButtonDelegate;
import com.valvirio.guardiancross.lib.ui.CsvLoader;
import com.valvirio.guardiancross.lib.ui.ImageButtonView;
import com.valvirio.guardiancross.lib.ui.ImageFrame;
import com.valvirio.guardiancross.lib.ui.ImageSubView;
import com.valvirio.guardiancross.lib.ui.LayoutBuilder;
import com.valvirio.guardiancross.lib.ui.ModalViewDelegate;
import com.valvirio.guardiancross.lib.ui.NumberView;
import com.valvirio.guardiancross.lib.ui.ResourceDownloader;
import com.valvirio.guardiancross.lib.ui.SoundScreen;

import java.util.Arrays;
import java.util.HashMap;

import jp.co.fentevan.payment.LifeCycleDispatcher;
import jp.co.fentevan.payment.LifeCycleListener;
import jp.co.fentevan.payment.RootViewController;
import jp.co.bellatix.log.GlUtils;
import jp.co.bellatix.quest.map.MapSurfaceView;
import jp.co.bellatix.quest.map.ProgressListener;

public class MainMapView
  extends BaseLayout
  implements ModalViewDelegate, ButtonDelegate, ResultCallback, LifeCycleListener, ProgressListener
{
  /**
   * enterArea compares the new map id with this value to decide whether nextSymbol becomes the
   * symbol to center on.
   */
  public static int AREA_MAP_ID = 101;
  private static final String TAG = MainMapView.class.getSimpleName();
  /**
   * onButtonClicked calls this directly when the world map button is pressed, so it must be
   * assigned before that button can be tapped.
   */
  public static Callback navigator;
  /**
   * Loaded from the NextSymbol game variable in initViews and updated by onResult; static, so it
   * outlives a released instance.
   */
  private static int nextSymbol;
  /**
   * Symbol that centerMap centers on; zero or less means centerMap uses the scroll position
   * instead.
   */
  public static int mapSymbol;
  /**
   * Scale from the "map" layout entry; initMap multiplies each area's width and height by it.
   */
  private static double mapScale;
  /**
   * One-shot scroll override; centerMap uses it once and then sets it back to null.
   */
  static Point mapScrollPosition;
  ImageSubView fadeLayer;
  MapSurfaceView mapView;
  /**
   * Floor number of the loaded area, from areamap column 12; zero hides the floor indicator, the
   * minimap and the show-map button.
   */
  private int floorCount;
  /**
   * Minimap built by buildMinimap and kept undrawn at child index 0; setLayersVisible captures it
   * into minimapLayer's bitmap.
   */
  private View currentFloorView;
  /**
   * True while an area change or a world map request is under way; later timer states and
   * onDismissed clear it.
   */
  boolean busy = false;
  /**
   * Set by onFinish; onTimerTick does not advance until it is true, and initMap clears it after
   * redrawing a ready map.
   */
  private boolean startRequested = false;
  private String targetSymbol;
  private int mapId;
  /**
   * initMap loads only when mapId differs from this value; -1 means nothing is loaded, and release
   * resets it to -1.
   */
  private int loadedMapId = -1;
  /**
   * Null means no transition is running, and onTimerTick does nothing while it is null.
   */
  private MessageHandler animationTimer;
  /**
   * Transition state: 0 fades to black, 1 loads, 2 and 10 to 15 run the floor-change animation, 5
   * fades back, 3 and 6 finish, and 7 is idle.
   */
  private int timerCount;
  private Rect worldRect;
  private ImageButtonView overlay;
  private ImageSubView minimapLayer;
  private ImageSubView minimapCopyLayer;
  private ImageSubView nameLayer;
  private TextView nameLabel;
  private ImageSubView floorBackground;
  private ImageSubView floorLayer;
  private ImageSubView nextFloorLayer;
  private ImageButtonView worldMapButton;
  private ImageButtonView showMapButton;
  /**
   * Records that a first load deferred the music swap; later callers pass it back into initMap.
   */
  private boolean pendingInit = false;
  /**
   * Set by a world map press and cleared only in onDismissed; while set, button clicks are
   * ignored.
   */
  private boolean inputLocked;
  /**
   * Set by initMap when the same area loads on a higher floor; tick state 1 uses it to choose
   * between the floor animation and a plain fade.
   */
  private boolean hasFloorChange;
  private String currentMinimapKey;
  /**
   * Set when the load tick arrives while the app is paused; onResume then runs the load.
   */
  private boolean initDeferred = false;
  
  public MainMapView(Context context)
  {
    super(context);
    LifeCycleDispatcher.getInstance().addListener(this);
  }
  
  public static void resetMapSymbol()
  {
    mapSymbol = 0;
  }
  
  private static HashMap<String, String[]> getAreaMapCSV()
  {
    return CsvLoader.loadMap("areamap.csv");
  }
  
  /**
   * Returns column 1 of the area's row, or "no name" when the id has no row; for example, 101 is
   * looked up under the key "101".
   */
  public static String getAreaName(int areaId)
  {
    HashMap areaMap = getAreaMapCSV();
    String[] row = (String[])areaMap.get(String.valueOf(areaId));
    if (row != null) {
      return row[1];
    }
    return "no name";
  }
  
  public static void setMapScrollPosition(Point point)
  {
    mapScrollPosition = point;
  }
  
  public static void setMapSymbol(int symbol)
  {
    mapSymbol = symbol;
  }
  
  /**
   * Built with the no-argument constructor, so it is bound to the Looper of the thread that
   * created the view, and posted tasks run on that thread.
   */
  private Handler handler = new Handler();
  private int pendingCount;
  private boolean initialized = false;
  private int targetArea;
  
  @Override
  public void onStart()
  {
    // Posted instead of run directly, so the work happens on a later pass of the handler's message
    // loop rather than inside this callback.
    handler.post(new DeferredCloseRunnable(this));
  }
  
  @Override
  public void onResult(int id, String name, int value)
  {
    // Posted like onStart, so the result is handled on the handler's thread after this callback
    // returns.
    handler.post(new TouchPointTask(this, id, name, value));
  }
  
  @Override
  public void onFinish()
  {
    // Lets a waiting transition continue, because onTimerTick polls for startRequested before it
    // handles any state.
    startRequested = true;
    centerMap();
  }
  
  private void initViews()
  {
    // The view tree is built only once; release clears initialized and removes every child, so a
    // later initMap builds it again.
    if (!initialized)
    {
      mapView = MapSurfaceView.create(RootViewController.getAppContext(), this, CsvLoader.loadMap("areamap.csv"));
      addView(mapView);
      animationTimer = new MessageHandler(this);
      LayoutBuilder layoutBuilder = new LayoutBuilder("i_map.csv");
      Rect mapRect = layoutBuilder.getRect("map");
      FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(mapRect.width(), mapRect.height());
      // 3 is the value of Gravity.LEFT.
      layoutParams.gravity = 3;
      layoutParams.setMargins(mapRect.left, mapRect.top, mapRect.right, mapRect.bottom);
      setLayoutParams(layoutParams);
      setClipChildren(false);
      mapScale = layoutBuilder.getScaledFloat("map");
      // The touch rectangle covers the view's own size; initMap sets the world rectangle, so
      // touches can be mapped from one to the other.
      mapView.setTouchLocalRect(new RectF(0.0F, 0.0F, mapRect.width(), mapRect.height()));
      TouchOverlay touchOverlay = new TouchOverlay(this, RootViewController.getAppContext());
      addView(touchOverlay);
      // Children added later draw above earlier ones, so the black fade layer covers the map and
      // the touch overlay but not the name, floor or buttons added after it.
      fadeLayer = new ImageSubView(getContext()).withRect(mapRect);
      fadeLayer.setBackgroundColor(Color.BLACK);
      fadeLayer.setVisibility(View.GONE);
      addView(fadeLayer);
      overlay = new ImageButtonView(getContext()).withFrame(mapRect);
      // Alpha 127 is about half opacity, which dims the map behind the minimap.
      overlay.setBackgroundColor(Color.argb(127, 0, 0, 0));
      overlay.setDelegate(this);
      overlay.touchScale = 1.0F;
      addView(overlay);
      minimapLayer = ((ImageSubView)layoutBuilder.createView("minimap"));
      overlay.addView(minimapLayer);
      nameLayer = ((ImageSubView)layoutBuilder.createView("name"));
      addView(nameLayer);
      nameLabel = ((TextView)layoutBuilder.createView("name_label"));
      nameLabel.setGravity(Gravity.CENTER);
      // In pixels, the label is 3 px smaller than its layout size.
      nameLabel.setTextSize(TypedValue.COMPLEX_UNIT_PX, nameLabel.getTextSize() - 3.0F);
      nameLabel.setSingleLine(true);
      nameLayer.addView(nameLabel);
      floorBackground = ((ImageSubView)layoutBuilder.createView("floor_bg"));
      floorBackground.setVisibility(View.VISIBLE);
      floorBackground.setClipChildren(false);
      addView(floorBackground);
      floorLayer = ((ImageSubView)layoutBuilder.createView("floor"));
      floorLayer.setClipChildren(false);
      floorBackground.addView(floorLayer);
      // Built from the same "floor" layout entry, so it sits exactly over floorLayer and can hold
      // the old floor image during a floor change.
      nextFloorLayer = ((ImageSubView)layoutBuilder.createView("floor"));
      nextFloorLayer.setVisibility(View.GONE);
      nextFloorLayer.setClipChildren(false);
      floorBackground.addView(nextFloorLayer);
      worldMapButton = ((ImageButtonView)layoutBuilder.createView("worldmap"));
      worldMapButton.setDelegate(this);
      addView(worldMapButton);
      showMapButton = ((ImageButtonView)layoutBuilder.createView("showmap"));
      showMapButton.setDelegate(this);
      addView(showMapButton);
      GameDataManager gameData = GameDataManager.getInstance();
      // enterArea writes AreaMap back, so the next build loads the area last entered.
      mapId = gameData.getIntVariable("AreaMap");
      nextSymbol = gameData.getIntVariable("NextSymbol");
      GlUtils.logInfo(TAG, GlUtils.formatLocalized("mapNumber=%d  nextSymbol=%d", new Object[] { Integer.valueOf(mapId), Integer.valueOf(nextSymbol) }));
      layoutBuilder.release();
    }
  }
  
  /**
   * Loads the area in mapId when it is non-negative and differs from loadedMapId; otherwise it
   * does nothing, so repeated calls are cheap. When pending is true on a first load, the music
   * swap waits for a later call through pendingInit.
   */
  public void initMap(boolean pending)
  {
    GlUtils.logInfo(TAG, "initMAP : " + loadedMapId + " => " + mapId + ", isInitMap = " + initialized);
    // Cleared at the start so it stays set only when this call defers again.
    pendingInit = false;
    if ((mapId >= 0) && (loadedMapId != mapId))
    {
      int firstLoad = 0;
      // Counts as a first load when nothing is loaded yet (-1) or map 0 was loaded.
      if (loadedMapId <= 0) {
        firstLoad = 1;
      }
      loadedMapId = mapId;
      if (loadedMapId == 3) {
        GlUtils.logInfo("", "");
      }
      initViews();
      boolean replaceBgm = false;
      // The music swap happens only on the first build or a first load, and only when this call is
      // not deferred.
      if ((!initialized) || (firstLoad != 0)) {
        if (!pending) {
          replaceBgm = true;
        } else {
          pendingInit = pending;
        }
      }
      HashMap areaMap = getAreaMapCSV();
      String bgmName = "";
      // Columns used below: 3 and 4 give the size, 5 and 6 the tile size, 8 the music, 9 and 10
      // the target area and symbol, 11 the name, 12 the floor and 13 the minimap key.
      String[] row = (String[])areaMap.get(GlUtils.formatLocalized("%d", new Object[] { Integer.valueOf(mapId) }));
      GlUtils.logInfo(TAG, Arrays.toString(row));
      if (row != null)
      {
        float width = Float.parseFloat(row[3]);
        float height = Float.parseFloat(row[4]);
        int tileWidth = Integer.parseInt(row[5]);
        int tileHeight = Integer.parseInt(row[6]);
        bgmName = row[8];
        // The arithmetic is in floating point, so dividing and then multiplying by the tile width
        // gives back width times mapScale; for example, 960 at scale 1.5 with tiles of 32 gives
        // 1440 / 32 = 45, and 45 * 32 = 1440. worldRect then truncates the result to whole pixels.
        float worldWidth = (float)(width * mapScale / tileWidth) * tileWidth;
        float worldHeight = (float)(height * mapScale / tileHeight) * tileHeight;
        worldRect = new Rect(0, 0, (int)worldWidth, (int)worldHeight);
        mapView.setTouchWorldRect(new RectF(0.0F, 0.0F, worldWidth, worldHeight));
        targetArea = Integer.parseInt(row[9]);
        // A positive target area shows the world map button; onConfirmed later enters that area
        // with targetSymbol.
        if (targetArea > 0)
        {
          targetSymbol = null;
          targetSymbol = row[10];
          worldMapButton.setVisibility(View.VISIBLE);
        }
        else
        {
          worldMapButton.setVisibility(View.GONE);
        }
        // Stays hidden until setLayersVisible(false) shows it, and only for areas that have
        // floors.
        showMapButton.setVisibility(View.GONE);
        hasFloorChange = false;
        // Kept so the comparison below can tell that the player climbed within the same area.
        int previousFloorCount = floorCount;
        String areaName = row[11];
        floorCount = Integer.parseInt(row[12]);
        if (floorCount > 0)
        {
          currentMinimapKey = row[13];
          // Same area on a higher floor: keep copies of the old minimap and floor for the transition
          if ((areaName.equals(nameLabel.getText())) && (previousFloorCount < floorCount))
          {
            hasFloorChange = true;
            // Any earlier copy is detached and released first, so only one copy stays attached
            // under minimapLayer.
            if (minimapCopyLayer != null)
            {
              AndroidUtil.removeFromParent(minimapCopyLayer);
              minimapCopyLayer.release();
              minimapCopyLayer = null;
            }
            minimapCopyLayer = new ImageSubView(getContext());
            minimapCopyLayer.setRect(new Rect(0, 0, minimapLayer.getLayoutParams().width, minimapLayer.getLayoutParams().height));
            minimapCopyLayer.setImageBitmap(minimapLayer.getImageBitmap());
            minimapCopyLayer.setVisibility(View.GONE);
            minimapLayer.addView(minimapCopyLayer);
            minimapLayer.setVisibility(View.GONE);
            // The old floor image moves to nextFloorLayer before floorLayer gets the new one; tick
            // state 2 slides the old one out and the new one in.
            nextFloorLayer.setImageBitmap(floorLayer.getImageBitmap());
            nextFloorLayer.setVisibility(View.VISIBLE);
            floorLayer.setVisibility(View.GONE);
          }
          // The image is chosen by floor number; floorCount 3, for example, loads main_floor3.png.
          floorLayer.setBitmap(ResourceDownloader.loadBitmap(GlUtils.formatLocalized("main_floor%d.png", new Object[] { Integer.valueOf(floorCount) })), false);
          if (currentFloorView != null)
          {
            AndroidUtil.removeFromParent(currentFloorView);
            ((ImageSubView)currentFloorView).release();
            currentFloorView = null;
          }
          // Clearing the bitmap makes the next setLayersVisible call capture the new floor view.
          minimapLayer.setImageBitmap(null);
          currentFloorView = buildMinimap(currentMinimapKey, floorCount);
          currentFloorView.setVisibility(View.INVISIBLE);
          // Index 0 puts it beneath every other child; INVISIBLE rather than GONE keeps it laid
          // out so it can be captured, but it is not drawn.
          addView(currentFloorView, 0);
          floorBackground.setVisibility(View.VISIBLE);
        }
        else
        {
          floorBackground.setVisibility(View.GONE);
          replaceBgm = false;
        }
        nameLabel.setText(areaName);
      }
      if ((replaceBgm) && (TextUtils.equals("BGM6", bgmName))) {
        bgmName = "BGM1";
      }
      // Redraws only a map that is ready, and resets startRequested, so a running transition waits
      // for the next onFinish before it continues.
      if ((mapView != null) && (mapView.isMapReady()))
      {
        mapView.requestRedraw();
        startRequested = false;
      }
      SoundScreen.getInstance().playBgm(bgmName);
      initialized = true;
      // The layout file is needed only while building views, so it is released after each load.
      CsvLoader.releaseFile("i_map.csv");
    }
  }
  
  /**
   * Builds the floor column from the minimap.csv row for key, which must exist or the first parse
   * fails. Floors from row[2] to row[3] each get a tile: floors above currentFloor use the t1 to
   * t3 images and the others use t4 to t6. floorType 0 gives both the first and the last floor a
   * special tile, 1 only the first and 2 only the last. Column 4 plus the index holds each floor's
   * item id.
   */
  private ImageSubView buildMinimap(String key, int currentFloor)
  {
    HashMap minimapMap = CsvLoader.loadMap("minimap.csv");
    String[] row = (String[])minimapMap.get(key);
    LayoutBuilder layoutBuilder = new LayoutBuilder("i_minimap.csv");
    int floorType = Integer.parseInt(row[1]);
    int firstFloor = Integer.parseInt(row[2]);
    int lastFloor = Integer.parseInt(row[3]);
    int floorRange = lastFloor - firstFloor;
    ImageSubView base = (ImageSubView)layoutBuilder.createView("base");
    // More than 24 steps means 26 or more floors, and then each tile is squeezed to 80 percent of
    // its width.
    boolean narrow = floorRange > 24;
    for (int index = 0; index <= floorRange; index++)
    {
      int itemId = Integer.parseInt(row[(4 + index)]);
      int floor = firstFloor + index;
      ImageSubView tile;
      if (((floorType != 0) && (floorType != 1)) || (floor != firstFloor)) {
        if (((floorType != 0) && (floorType != 2)) || (floor != lastFloor)) {
          if (floor > currentFloor) {
            tile = (ImageSubView)layoutBuilder.createView("floor_t2");
          } else {
            tile = (ImageSubView)layoutBuilder.createView("floor_t5");
          }
        } else if (floor > currentFloor) {
          tile = (ImageSubView)layoutBuilder.createView("floor_t3");
        } else {
          tile = (ImageSubView)layoutBuilder.createView("floor_t6");
        }
      } else if (floor > currentFloor) {
        tile = (ImageSubView)layoutBuilder.createView("floor_t1");
      } else {
        tile = (ImageSubView)layoutBuilder.createView("floor_t4");
      }
      if (narrow) {
        tile.scale(0.8F, 1.0F);
      }
      // Tiles are laid out in columns of six
      tile.moveTo((int)(float)(index / 6 * tile.getLayoutParams().width), (int)(float)(index % 6 * tile.getLayoutParams().height));
      base.addView(tile);
      NumberView numberView;
      ImageSubView floorLabel;
      // The label layout depends on the digit count: floors below 10 (including zero and
      // negatives) use the 1 entries, 10 to 99 the 2 entries, and anything larger the 3 entries.
      if (floor < 10)
      {
        numberView = (NumberView)layoutBuilder.createView("number1");
        floorLabel = (ImageSubView)layoutBuilder.createView("floor1");
      }
      else if (floor < 100)
      {
        numberView = (NumberView)layoutBuilder.createView("number2");
        floorLabel = (ImageSubView)layoutBuilder.createView("floor2");
      }
      else
      {
        numberView = (NumberView)layoutBuilder.createView("number3");
        floorLabel = (ImageSubView)layoutBuilder.createView("floor3");
      }
      numberView.setNumber(floor);
      tile.addView(numberView);
      tile.addView(floorLabel);
      // A positive id adds the layout entry "item" plus the id; the icon is skipped when that
      // entry gives null.
      if (itemId > 0)
      {
        ImageFrame itemFrame = (ImageFrame)layoutBuilder.createView("item" + itemId);
        if (itemFrame != null) {
          tile.addView(itemFrame);
        }
      }
    }
    return base;
  }
  
  /**
   * Does nothing until initMap has set worldRect. The default scroll centers the world on the
   * screen: a 2000 x 1200 world on a 1280 x 720 screen gives (360, 240), because the integer
   * halving happens before the 0.5 is added. A saved scroll position replaces that default and is
   * consumed; otherwise, before the first build, nextSymbol becomes mapSymbol. A positive
   * mapSymbol wins over any scroll position and centers at once, with duration 0.
   */
  final void centerMap()
  {
    if (worldRect != null)
    {
      Rect screenRect = RootViewController.getScreenRect();
      int scrollX = (int)((worldRect.width() - screenRect.width()) / 2 + 0.5F);
      int scrollY = (int)((worldRect.height() - screenRect.height()) / 2 + 0.5F);
      GlUtils.logInfo(TAG, "MainMapView.mapSymbol=" + mapSymbol);
      GlUtils.logInfo(TAG, "MainMapView.nextSymbol=" + nextSymbol);
      GlUtils.logInfo(TAG, "MainMapView.mapScrollPoint=" + mapScrollPosition);
      if (mapScrollPosition != null)
      {
        scrollX = mapScrollPosition.x;
        scrollY = mapScrollPosition.y;
        mapScrollPosition = null;
      }
      else if ((!initialized) && (nextSymbol > 0))
      {
        mapSymbol = nextSymbol;
      }
      if (mapSymbol > 0) {
        mapView.centerOnSymbol(mapSymbol, 0L);
      } else {
        mapView.setSymbolValue(scrollX, scrollY);
      }
    }
  }
  
  /**
   * Runs any pending load first, then listens for game-data results only while attached;
   * onDetachedFromWindow removes the listener.
   */
  @Override
  public void onAttachedToWindow()
  {
    super.onAttachedToWindow();
    initMap(pendingInit);
    if (getRootView() != null)
    {
      GameDataManager.getInstance().addListener(this);
    }
    else
    {
      GameDataManager.getInstance().removeListener(this);
      if (animationTimer != null) {
        animationTimer = null;
      }
    }
  }
  
  @Override
  public void onDetachedFromWindow()
  {
    super.onDetachedFromWindow();
    GameDataManager.getInstance().removeListener(this);
    if (animationTimer != null) {
      animationTimer = null;
    }
  }
  
  /**
   * Runs any pending load, hides the minimap overlay, resets the floor indicator, and then slides
   * the name and floor in from the left and the two buttons in from the right over 500 ms.
   */
  @Override
  public void setActive(boolean active)
  {
    initMap(pendingInit);
    if (initialized)
    {
      setLayersVisible(false);
      if (floorCount > 0)
      {
        nextFloorLayer.setVisibility(View.GONE);
        floorBackground.setVisibility(View.VISIBLE);
        for (int i = 1; i < floorBackground.getChildCount(); i++) {
          floorBackground.getChildAt(i).setVisibility(View.VISIBLE);
        }
        floorBackground.setAlpha(255);
      }
      else
      {
        floorBackground.setVisibility(View.GONE);
      }
      fadeLayer.setVisibility(View.GONE);
      // Starting at minus the view's width, for example -300 px for a 300 px banner, makes the
      // banner slide in from fully off its own left edge.
      TranslateAnimation nameAnimation = new TranslateAnimation(-nameLayer.getWidth(), 0.0F, 0.0F, 0.0F);
      nameAnimation.setInterpolator(new DecelerateInterpolator());
      nameAnimation.setDuration(500L);
      nameLayer.startAnimation(nameAnimation);
      TranslateAnimation floorAnimation = new TranslateAnimation(-floorBackground.getWidth(), 0.0F, 0.0F, 0.0F);
      floorAnimation.setInterpolator(new DecelerateInterpolator());
      floorAnimation.setDuration(500L);
      floorBackground.startAnimation(floorAnimation);
      TranslateAnimation worldMapAnimation = new TranslateAnimation(worldMapButton.getWidth(), 0.0F, 0.0F, 0.0F);
      worldMapAnimation.setInterpolator(new DecelerateInterpolator());
      worldMapAnimation.setDuration(500L);
      worldMapButton.startAnimation(worldMapAnimation);
      TranslateAnimation showMapAnimation = new TranslateAnimation(showMapButton.getWidth(), 0.0F, 0.0F, 0.0F);
      showMapAnimation.setInterpolator(new DecelerateInterpolator());
      showMapAnimation.setDuration(500L);
      showMapButton.startAnimation(showMapAnimation);
    }
  }
  
  /**
   * Stops the timer, disposes of the map surface, removes the listeners and every child, and
   * resets initialized and loadedMapId, so a later initMap starts from scratch.
   */
  @Override
  public void release()
  {
    super.release();
    GlUtils.logInfo(TAG, "MainMapView dealloc");
    if (animationTimer != null) {
      animationTimer = null;
    }
    GlUtils.disposeSafely(mapView);
    GameDataManager.getInstance().removeListener(this);
    AndroidUtil.removeAllChildren(this);
    if (worldRect != null) {
      worldRect = null;
    }
    CsvLoader.releaseFile("i_map.csv");
    CsvLoader.releaseFile("areamap.csv");
    initialized = false;
    loadedMapId = -1;
    LifeCycleDispatcher.getInstance().removeListener(this);
  }
  
  /**
   * "NextSymbol" updates nextSymbol and the map's area id. Keys containing "SB" must start with it
   * and be followed by digits, or parseInt throws; for example, "SB12" with "3" sets symbol 12 to
   * state 3.
   */
  @Override
  public void onResult(String key, String value)
  {
    if (key.equals("NextSymbol"))
    {
      nextSymbol = Integer.parseInt(value);
      mapView.setAreaId(nextSymbol);
    }
    else if (key.indexOf("SB") != -1)
    {
      int symbolId = Integer.parseInt(key.substring(2));
      int state = Integer.parseInt(value);
      mapView.setSymbolState(symbolId, state);
    }
  }
  
  /**
   * Clicks are ignored while inputLocked is set. The world map button locks input, marks the view
   * busy and hands off to navigator; a tap on the dim overlay hides the minimap, and show-map
   * shows it.
   */
  @Override
  public void onButtonClicked(View view)
  {
    if (!inputLocked) {
      if ((worldMapButton == view) && (isEnabled()))
      {
        inputLocked = true;
        navigator.onButtonClick(this);
        busy = true;
      }
      else if (overlay == view)
      {
        setLayersVisible(false);
      }
      else if (showMapButton == view)
      {
        setLayersVisible(true);
      }
    }
  }
  
  @Override
  public void onConfirmed(View view)
  {
    setLayersVisible(false);
    // Uses the target area and symbol taken from the current area's row in initMap.
    enterArea(targetArea, targetSymbol);
  }
  
  @Override
  public void onModalClosed(View view) {}
  
  /**
   * busy is cleared only when the view is enabled, because enterArea disables the view for as long
   * as a transition runs.
   */
  @Override
  public void onDismissed(View view)
  {
    if (isEnabled()) {
      busy = false;
    }
    inputLocked = false;
  }
  
  /**
   * Disables the view and chooses the symbol to center on. A symbol longer than two characters
   * gives the digits after its first two ("SB7" gives 7); otherwise entering AREA_MAP_ID with a
   * positive nextSymbol uses nextSymbol; otherwise it uses 0.
   */
  public void enterArea(int areaId, String symbol)
  {
    setEnabled(false);
    busy = true;
    mapId = areaId;
    if ((symbol != null) && (symbol.length() > 2))
    {
      mapSymbol = Integer.parseInt(symbol.substring(2));
      GlUtils.logInfo("", "MainMapView.mapSymbol=" + mapSymbol);
    }
    else if ((mapId == AREA_MAP_ID) && (nextSymbol > 0))
    {
      GlUtils.logInfo("", "MainMapView.nextSymbol=" + nextSymbol);
      mapSymbol = nextSymbol;
    }
    else
    {
      GlUtils.logInfo("", "MainMapView.mapSymbol=0");
      mapSymbol = 0;
    }
    GameDataManager.getInstance().setIntVariable("AreaMap", mapId);
    if (animationTimer != null) {
      animationTimer = null;
    }
    // A fresh timer with timerCount 0 makes the first tick start the fade to black.
    animationTimer = new MessageHandler(this);
    animationTimer.sendEmptyMessage(1);
    timerCount = 0;
  }
  
  public void scrollToSymbol(String symbol)
  {
    // Drops the two-character prefix, as enterArea does, and scrolls there over 1000 ms.
    int symbolId = Integer.parseInt(symbol.substring(2));
    mapView.centerOnSymbol(symbolId, 1000L);
  }
  
  /**
   * true shows the dim overlay and the minimap and hides the show-map button, and false does the
   * reverse. Areas without floors keep the overlay and the button hidden either way. Hiding also
   * stops running animations, which drops any alpha held by fill-after, and enables the view
   * again.
   */
  private void setLayersVisible(boolean visible)
  {
    if (floorCount > 0)
    {
      // Render the minimap once, lazily, from the floor view
      if ((minimapLayer != null) && (minimapLayer.getImageBitmap() == null))
      {
        minimapLayer.setImageBitmap(BitmapTint.capture(currentFloorView));
        if ((minimapCopyLayer != null) && (minimapCopyLayer.getImageBitmap() == null)) {
          minimapCopyLayer.setImageBitmap(minimapLayer.getImageBitmap());
        }
      }
      if (visible)
      {
        overlay.setVisibility(View.VISIBLE);
        if (minimapCopyLayer != null) {
          minimapCopyLayer.setVisibility(View.GONE);
        }
        minimapLayer.setVisibility(View.VISIBLE);
        showMapButton.setVisibility(View.GONE);
      }
      else
      {
        overlay.setVisibility(View.GONE);
        minimapLayer.setVisibility(View.GONE);
        showMapButton.setVisibility(View.VISIBLE);
      }
      fadeLayer.setVisibility(View.GONE);
    }
    else
    {
      overlay.setVisibility(View.GONE);
      showMapButton.setVisibility(View.GONE);
    }
    if (!visible)
    {
      if (fadeLayer != null) {
        fadeLayer.clearAnimation();
      }
      if (floorLayer != null) {
        floorLayer.clearAnimation();
      }
      if (nextFloorLayer != null) {
        nextFloorLayer.clearAnimation();
      }
      overlay.clearAnimation();
      if (minimapCopyLayer != null) {
        minimapCopyLayer.clearAnimation();
      }
      if (minimapLayer != null) {
        minimapLayer.clearAnimation();
      }
      setEnabled(true);
    }
  }
  
  public void tryStart()
  {
    if ((animationTimer == null) || (pendingCount == 0)) {}
  }
  
  // Steps the area-change transition; each state schedules the next tick
  public void onTimerTick()
  {
    if (animationTimer == null) {
      return;
    }
    // Checked before any state, so every state waits in 100 ms steps until onFinish sets
    // startRequested.
    if (!startRequested)
    {
      animationTimer.sendEmptyMessageDelayed(1, 100L);
    }
    else if (timerCount == 0)
    {
      GlUtils.logInfo(TAG, "MainMapView.timerCount == 0");
      // State 0 fades to black over 200 ms and checks again after 200 ms, so the load in state 1
      // happens behind a fully black layer.
      AlphaAnimation fadeIn = new AlphaAnimation(0.0F, 1.0F);
      fadeIn.setDuration(200L);
      fadeLayer.startAnimation(fadeIn);
      fadeLayer.setVisibility(View.VISIBLE);
      if (animationTimer != null) {
        animationTimer.sendEmptyMessageDelayed(1, 200L);
      }
      timerCount = 1;
    }
    else if (timerCount == 1)
    {
      GlUtils.logInfo(TAG, "MainMapView.timerCount == 1");
      // While paused, the load waits for onResume, but the state still advances.
      if (RootViewController.getInstance().isPaused()) {
        initDeferred = true;
      } else {
        initMap(pendingInit);
      }
      if (hasFloorChange) {
        timerCount = 2;
      } else {
        timerCount = 5;
      }
      if (animationTimer != null) {
        animationTimer.sendEmptyMessageDelayed(1, 100L);
      }
    }
    else if (timerCount == 2)
    {
      GlUtils.logInfo(TAG, "MainMapView.timerCount == 2");
      // Timeline: the old floor slides right by twice its width over 1000 ms and fades from 500 ms
      // on; the new floor slides in from the left over 1000 ms; the black layer fades from 1000 ms
      // to 1600 ms.
      AlphaAnimation fadeOut = new AlphaAnimation(1.0F, 0.0F);
      fadeOut.setStartOffset(1000L);
      fadeOut.setDuration(600L);
      fadeOut.setFillAfter(true);
      fadeLayer.startAnimation(fadeOut);
      nextFloorLayer.setVisibility(View.VISIBLE);
      AnimationSet slideOutSet = new AnimationSet(true);
      AlphaAnimation slideOutFade = new AlphaAnimation(1.0F, 0.0F);
      slideOutFade.setStartOffset(500L);
      slideOutFade.setDuration(500L);
      slideOutFade.setFillAfter(true);
      TranslateAnimation slideOut = new TranslateAnimation(0.0F, nextFloorLayer.getRect().width() * 2, 0.0F, 0.0F);
      slideOut.setDuration(1000L);
      slideOut.setFillAfter(true);
      slideOutSet.addAnimation(slideOutFade);
      slideOutSet.addAnimation(slideOut);
      nextFloorLayer.startAnimation(slideOutSet);
      floorLayer.setVisibility(View.VISIBLE);
      AnimationSet slideInSet = new AnimationSet(true);
      AlphaAnimation slideInFade = new AlphaAnimation(-1.0F, 1.0F);
      slideInFade.setDuration(1000L);
      slideInFade.setFillAfter(true);
      TranslateAnimation slideIn = new TranslateAnimation(-floorLayer.getRect().width() * 2, 0.0F, 0.0F, 0.0F);
      slideIn.setDuration(1000L);
      slideIn.setFillAfter(true);
      slideInSet.addAnimation(slideInFade);
      slideInSet.addAnimation(slideIn);
      floorLayer.startAnimation(slideInSet);
      if (animationTimer != null) {
        animationTimer.sendEmptyMessageDelayed(1, 1000L);
      }
      timerCount = 10;
    }
    else if (timerCount == 10)
    {
      GlUtils.logInfo(TAG, "MainMapView.timerCount == 10");
      // The old floor has finished sliding out; the 600 ms wait covers the black layer's fade,
      // which ends at 1600 ms.
      nextFloorLayer.setVisibility(View.GONE);
      if (animationTimer != null) {
        animationTimer.sendEmptyMessageDelayed(1, 600L);
      }
      timerCount = 11;
    }
    else if (timerCount == 11)
    {
      GlUtils.logInfo(TAG, "MainMapView.timerCount == 11");
      fadeLayer.setVisibility(View.GONE);
      if (animationTimer != null) {
        animationTimer.sendEmptyMessageDelayed(1, 600L);
      }
      timerCount = 12;
    }
    else if (timerCount == 12)
    {
      GlUtils.logInfo(TAG, "MainMapView.timerCount == 12");
      // busy is cleared here, before the minimap is shown and fades in over 400 ms.
      setLayersVisible(true);
      busy = false;
      minimapLayer.setVisibility(View.VISIBLE);
      AlphaAnimation minimapFadeIn = new AlphaAnimation(0.0F, 1.0F);
      minimapFadeIn.setDuration(400L);
      minimapFadeIn.setFillAfter(true);
      minimapLayer.startAnimation(minimapFadeIn);
      if (animationTimer != null) {
        animationTimer.sendEmptyMessageDelayed(1, 400L);
      }
      timerCount = 13;
    }
    else if (timerCount == 13)
    {
      GlUtils.logInfo(TAG, "MainMapView.timerCount == 13");
      minimapLayer.clearAnimation();
      AlphaAnimation blink = new AlphaAnimation(0.0F, 1.0F);
      blink.setDuration(400L);
      // With REVERSE, three repeats make the copy blink in and out, 400 ms each
      // way.
      blink.setRepeatCount(3);
      blink.setRepeatMode(Animation.REVERSE);
      // Reached only on the floor-change path, where initMap created minimapCopyLayer.
      minimapCopyLayer.startAnimation(blink);
      minimapCopyLayer.setVisibility(View.VISIBLE);
      if (animationTimer != null) {
        animationTimer.sendEmptyMessageDelayed(1, 400L);
      }
      timerCount = 14;
    }
    else if (timerCount == 14)
    {
      GlUtils.logInfo(TAG, "MainMapView.timerCount == 14");
      minimapCopyLayer.setVisibility(View.GONE);
      if (animationTimer != null) {
        // The minimap stays on screen for 2600 ms before fading out.
        animationTimer.sendEmptyMessageDelayed(1, 2600L);
      }
      timerCount = 15;
    }
    else if (timerCount == 15)
    {
      GlUtils.logInfo(TAG, "MainMapView.timerCount == 15");
      AlphaAnimation minimapFadeOut = new AlphaAnimation(1.0F, 0.0F);
      minimapFadeOut.setDuration(400L);
      minimapFadeOut.setFillAfter(true);
      minimapLayer.startAnimation(minimapFadeOut);
      if (animationTimer != null) {
        animationTimer.sendEmptyMessageDelayed(1, 400L);
      }
      timerCount = 3;
    }
    else if (timerCount == 3)
    {
      GlUtils.logInfo(TAG, "MainMapView.timerCount == 3");
      // The floor-change path ends here: the overlay is hidden, the timer stops and the view is
      // enabled again.
      timerCount = 6;
      setLayersVisible(false);
      if (animationTimer != null) {
        animationTimer = null;
      }
      setEnabled(true);
    }
    else if (timerCount == 5)
    {
      GlUtils.logInfo(TAG, "MainMapView.timerCount == 5");
      // The plain path hides the overlay, fades the black layer out over 200 ms, and queues state
      // 6 on a new timer straight away.
      setLayersVisible(false);
      AlphaAnimation fadeOut = new AlphaAnimation(1.0F, 0.0F);
      fadeOut.setDuration(200L);
      fadeLayer.startAnimation(fadeOut);
      fadeOut.setAnimationListener(new MapAnimationEndListener(this));
      timerCount = 6;
      setEnabled(true);
      if (animationTimer != null) {
        animationTimer = null;
      }
      animationTimer = new MessageHandler(this);
      animationTimer.sendEmptyMessage(1);
    }
    else if (timerCount == 6)
    {
      GlUtils.logInfo(TAG, "MainMapView.timerCount == 6");
      // Clears busy and stops the timer; timerCount 7 matches no state, so later ticks do nothing.
      busy = false;
      if (animationTimer != null) {
        animationTimer = null;
      }
      timerCount = 7;
    }
  }
  
  @Override
  public void onResume()
  {
    // Runs the load that tick state 1 put off while the app was paused.
    if (initDeferred)
    {
      initMap(pendingInit);
      initDeferred = false;
      GlUtils.logInfo(TAG, "resevedInitMap done.");
    }
  }
  
  @Override
  public void onPause() {}
  
  @Override
  public void onDestroy() {}
}
