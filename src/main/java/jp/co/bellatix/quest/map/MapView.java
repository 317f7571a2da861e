/*
 * Renders one area of the quest map as a GLRenderer. updateArea reads the AreaMap game variable.
 * When the area changes, it rebuilds the map sprite from the area table, queues the image tiles
 * and places quest symbols from the area's quest data. Each update advances the scroller, moves
 * the sprite by its offset and attaches finished tiles. drawForeground draws the symbols in map
 * space and then the transparent overlay layer. Symbol clicks and the first draw after updateArea
 * are reported through MapCallback.
 */
package jp.co.bellatix.quest.map;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.RectF;
import android.view.MotionEvent;
import android.view.View;

import com.valvirio.guardiancross.lib.ability.GameDataManager;
import com.valvirio.guardiancross.lib.invite.MainMapView;
import com.valvirio.guardiancross.lib.ui.LayoutBuilder;
import com.valvirio.guardiancross.lib.ui.ResourceCache;

import java.util.ArrayList;
import java.util.HashMap;

import jp.co.fentevan.payment.RequestCallback;
import jp.co.fentevan.payment.EventScriptView;
import jp.co.fentevan.payment.RootViewController;
import jp.co.bellatix.gl.AbstractGLShader;
import jp.co.bellatix.gl.ETC1View;
import jp.co.bellatix.gl.GLRenderer;
import jp.co.bellatix.gl.GLSprite;
import jp.co.bellatix.gl.GLView;
import jp.co.bellatix.gl.Recyclable;
import jp.co.bellatix.gl.TextureShader;
import jp.co.bellatix.hunt.HuntTargetListener;
import jp.co.bellatix.log.GlUtils;
import jp.co.bellatix.scroll.TouchScrollController;

/**
 * クエストマップをOpenGLで描画する
 */
final class MapView
extends GLRenderer
implements Recyclable, HuntTargetListener
{
	@SuppressWarnings("unused")
	private static final String TAG = MapView.class.getSimpleName();

	// インスタンス生成時にセットする
	private HashMap<String, String[]> areaTable; // マップ名とクエストテーブルの対応表
	private MapCallback listener;
	/**
	 * Layout values read from i_map.csv: the map scale and the look and placement of each symbol.
	 */
	private LayoutBuilder csvTable;

	// コンストラクタで値を初期化する
	private TouchScrollController viewport;

	// マップレイアウト
	private float mapScale;
	private Rect mapBounds;
	private PopupQueue tileLoader;
	private Rect viewBounds;
	/**
	 * Top overlay layer, drawn after the symbols; it is null until initScene, so addLayer and the
	 * script overlays need initScene to have run.
	 */
	GLView foreground;

	//*****  アイコン管理
	private ArrayList<QuestSymbolView> symbols;
	/**
	 * Area id last loaded. It starts at -1, so the first updateArea loads the current area unless
	 * AreaMap itself is -1.
	 */
	private int currentArea;
	private String symbolFile;

	private long lastFrameTime;
	/**
	 * Set by updateArea and cleared on the next drawForeground, which then calls onMapClosed once.
	 */
	private boolean needsRefresh;

	/** Event Script制御用リスナ */
	private RequestCallback scriptListener = new MapScriptListener(this);

	/** ctor */
	@SuppressWarnings("HardCodedStringLiteral")
	public MapView(Context context, Rect viewRect)
	{
		super(context, viewRect);

		lastFrameTime = 0;
		symbols = new ArrayList<QuestSymbolView>();

		currentArea = -1;
		symbolFile = null;
		needsRefresh = false;

		csvTable = new LayoutBuilder("i_map.csv");

		tileLoader = new PopupQueue();

		viewport = new TouchScrollController(RootViewController.getAppContext());
		viewport.setInverted(true);
		viewBounds = viewRect;
	}

	@Override
	public void release()
	{
		// The loaders, scroller, layout table, script listener and symbols go first and the base
		// renderer last; csvTable and listener are nulled only after super.release.
		GlUtils.disposeSafely(tileLoader);
		GlUtils.disposeSafely(viewport);
		if (csvTable != null) {
			csvTable.release();
		}
		// 外部クラスからのリスナを解除
		EventScriptView.getInstance().setEventScriptEffectListener(null);

		// アイコン管理
		clearSymbols();

		super.release();

		csvTable = null;
		listener = null;
	}

	@Override
	public void initScene()
	{
		super.initScene();

		foreground = new GLView(viewBounds);

		// マップとシンボルの読み込み
		updateArea();

		// 透明な前景を構築する
		try {
			// Replaces the plain view built above with a transparent one of the same bounds; if
			// this throws, the earlier view stays, so drawForeground still has a layer.
			foreground = new GLView(GlUtils.createSolidBitmap(Color.argb(0, 0, 0, 0)));
			foreground.setBoundsFromRect(viewBounds);
		} catch (Exception e) {
			GlUtils.logException(TAG, e);
		}

		if (listener != null) {
			listener.onMapReady();
		}
	}

	@Override
	public void update()
	{
		// 移動量の計測
		if (lastFrameTime == 0) {
			lastFrameTime = System.currentTimeMillis();
		}
		long now = System.currentTimeMillis();
		// lastFrameTime is 0 only before the first frame, so the first deltaMs is 0; frames at
		// 1000 and 1016 ms give 16.
		final long deltaMs = now - lastFrameTime;
		lastFrameTime = now;

		if (viewport != null) {
			viewport.updateScroll(deltaMs);
		}

		// マップを移動量だけ移動
		GLSprite mapImage = (GLSprite) getView("map_image");
		if (mapImage != null) {
			// The sprite moves opposite to the scroll: a content rect at left 120, top 40 draws
			// the map at (-120, -40).
			mapImage.setPositionXY(-viewport.getContentRect().left, -viewport.getContentRect().top);

			// 読み込み完了したタイルがあれば
			if (!tileLoader.isIdle()) {
				for (PopupEntry item : tileLoader.takeReady()) {
					// 読み込まれたテクスチャでViewを作って張り付け
					try {
						ETC1View pkm = new ETC1View(item.title);
						pkm.setPositionAndSize(item.x, item.y, item.width, item.height);
						mapImage.addView(pkm, item.title);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
		}

		super.update();
	}

	@Override
	public void drawForeground(AbstractGLShader frameShader, float[] matrix, float viewAlpha)
	{
		// アイコンを描画
		for (QuestSymbolView sym : symbols) {
 			// The map sprite's base matrix keeps the symbols fixed to the map as it scrolls;
 			// frameShader must be a TextureShader.
 			sym.draw((TextureShader) frameShader, ((GLSprite) getView("map_image")).getBaseMatrix());
		}

		// 更新後の最初の描画を通知
		if (needsRefresh) {
			needsRefresh = false;
			if (listener != null) {
				listener.onMapClosed();
			}
		}

		foreground.draw(frameShader, matrix, viewAlpha);
	}

	@Override
	public void onButtonClicked(View view)
	{
		for (QuestSymbolView t : symbols) {
			if (t == view) {
				// Clicks are ignored while the indicator is visible or an event script runs; the
				// loop stops at the first matching symbol either way.
				if (listener != null && !RootViewController.isIndicatorVisible() && !EventScriptView.getInstance().isEventMode()) {
					listener.onSymbolTouched(t.getRankIndex(), t.questType, t.getColorIndex());
				}
				break;
			}
		}
	}

	public boolean handleTouch2(MotionEvent motionEvent)
	{
		// The scroller sees every event first, so drags scroll the map even when a symbol takes
		// the touch.
		viewport.onTouchEvent(motionEvent);

		final int eventAction = motionEvent.getAction();
		// The pointer index lives in the action's upper bits: ACTION_POINTER_DOWN for a second
		// finger, 0x0105, gives index 1.
		final int actionIndex = (eventAction & MotionEvent.ACTION_POINTER_INDEX_MASK) >> MotionEvent.ACTION_POINTER_INDEX_SHIFT;
		final int pointerId = motionEvent.getPointerId(actionIndex);
		final int pointerCount = motionEvent.getPointerCount();
		int localX, localY;
		try {
			localX = (int) motionEvent.getX(actionIndex);
			localY = (int) motionEvent.getY(actionIndex);
		}catch (Exception e){
			localX = (int) motionEvent.getX();
			localY = (int) motionEvent.getY();
		}

		// Screen to map coordinates, by adding the scroll offset: a touch at (50, 60) with the
		// content rect at (120, 40) maps to (170, 100).
		final int worldTouchX = (int) (localX + viewport.getContentRect().left);
		final int worldTouchY = (int) (localY + viewport.getContentRect().top);

		// 表示順が後ろ(数字が大きい)のものから「場所だけ」チェックする
		boolean unhandled = true;
		// Searches from the end of the list, which is the last-drawn and therefore topmost symbol;
		// only the first hit gets the touch.
		for (int i = symbols.size() - 1 ; i >= 0; --i) {
			QuestSymbolView sym = symbols.get(i);
			if (sym.hitTest(worldTouchX, worldTouchY)) {
				sym.setTouchPoint(viewport.getContentRect().left, viewport.getContentRect().top);

				// 処理した場合はfalseを返す
				unhandled = false;
				sym.onTouchAction(eventAction, pointerId, pointerCount, worldTouchX, worldTouchY);
				break;
			}
		}
		return unhandled;
	}

	public void updateArea()
	{
		// 前景を空にする
		removeAllViews();

		// AreaIDを取得しておく
		int id = GameDataManager.getInstance().getIntVariable("AreaMap");
		// Map and symbols are rebuilt only when the area changed, inside the scene's opacity mode;
		// currentArea is updated after the rebuild.
		if (currentArea != id) {
			getScene().beginOpacityMode();

			// マップとアイコン処理
			reloadMap();
			loadSymbols();

			getScene().endOpacityMode();

			currentArea = id;
		}

		// Set even when nothing was rebuilt, so every call leads to one onMapClosed on the next
		// draw.
		needsRefresh = true;
	}

	public void activateSymbol(int rankIndex)
	{
		// Ranks of 0 or below are ignored, and only the first symbol holding the rank is changed;
		// setSymbolValue follows the same rule.
		if (rankIndex > 0) {
			for (QuestSymbolView sv : symbols) {
				if (sv.hasRank(rankIndex)) {
					sv.showMainQuest(csvTable);
					break;
				}
			}
		}
	}

	public void setSymbolValue(int rankIndex, int state)
	{
		if (rankIndex > 0) {
			for (QuestSymbolView sv : symbols) {
				if (sv.hasRank(rankIndex)) {
					sv.setState(state);
					break;
				}
			}
		}
	}

	public Point getSymbolPoint(int rankIndex)
	{
		// Result is the centre of the first matching symbol's hit rect: (100, 200)-(140, 260)
		// gives (120, 230). An unknown rank leaves (0, 0).
		Point p = new Point(0, 0);
		Rect rect = new Rect();
		for (QuestSymbolView sv : symbols) {
			if (sv.hasRank(rankIndex)) {
				sv.computeHitRect(rect, false);
				p.x = rect.left + rect.width() / 2;
				p.y = rect.top + rect.height() / 2;

				GlUtils.logInfo("MAP_DEBUG", "!! HIT symbol name="+ sv.rankName + " filename="+ sv.imageFile);
				break;
			}
		}
		return p;
	}

	public void setAreaTable(HashMap<String, String[]> areaTable)
	{
		this.areaTable = areaTable;
	}

	public void setListener(MapCallback listener)
	{
		this.listener = listener;
	}

	//***** クエストマップを配置
	@SuppressWarnings("HardCodedStringLiteral")
	private void reloadMap()
	{
		// レイアウトから画像倍率を初期化
		GlUtils.logInfo("EventScript", "resetMapView");
		mapScale = csvTable.getScaledFloat("map");

		// 使用するマップの設定を呼び出す(マップ名とクエスト表の対応)
		int id = GameDataManager.getInstance().getIntVariable("AreaMap");
		// Rows are keyed by the id as decimal text. The columns used are 2 name, 3 and 4 source
		// width and height, 5 and 6 tile counts, and 7 symbol data path. With no row, nothing is
		// loaded.
		String[] map = areaTable.get(GlUtils.formatLocalized("%d", id));
		if (map != null) {
			final String name = map[2];
			final float origWidth = Float.parseFloat(map[3]);
			final float origHeight = Float.parseFloat(map[4]);
			final int hTiles = Integer.parseInt(map[5]);
			final int vTiles = Integer.parseInt(map[6]);
			symbolFile = map[7];

			// スケール後のマップ画像サイズを算出
			final float width = origWidth * mapScale / (float) hTiles * (float) hTiles;
			final float height = origHeight * mapScale / (float) vTiles * (float) vTiles;
			mapBounds = new Rect(0, 0, (int) width, (int) height);

			GLSprite mapImage = new GLSprite();
			mapImage.setPositionAndSize(0.0f, 0.0f, width, height);
			addView(mapImage, "map_image");

			if (id != MainMapView.AREA_MAP_ID) {
				// Queued tiles are discarded on a switch to any area except
				// MainMapView.AREA_MAP_ID.
				tileLoader.clear();
			}

			//***** タイルに切ってある場合は読み込み予約
			if ((hTiles > 1) || (vTiles > 1))
			{
				tileLoader.setVisibleArea(viewport.getContentRect());

				for (int x = 0; x < hTiles; ++x) {
					for (int y = 0; y < vTiles; ++y) {
						final float tileWidth = width / (float) hTiles;
						final float tileHeight = height / (float) vTiles;
						final float assignX = tileWidth * (float) x;
						final float assignY = tileHeight * (float) y;
						try {
							// Tile names use 1-based column then row: name m at x 0, y 1 gives
							// m_1_2.png. With width 1024 and 4 columns, x 2 starts at 512 and is
							// 256 wide.
							final String resourceName = GlUtils.formatLocalized("%s_%d_%d.png", name, x + 1, y + 1);
							tileLoader.enqueue(resourceName, assignX, assignY, tileWidth, tileHeight, (int) tileWidth, (int) tileHeight);
						} catch (Exception e) {
							GlUtils.logException(TAG, e);
						}
					}
				}
			}

			// 背景PKMを読み込む
			try {
				// The whole-map pkm background goes into the sprite under the same name,
				// map_image, and covers the full scaled size.
				ETC1View pkm = new ETC1View(new ResourceCache().resolveFilePath(String.format("%s.pkm", name)));
				pkm.setDefaultSize((int) width, (int) height);
				mapImage.addView(pkm, "map_image");
			} catch (Exception e) {
				GlUtils.logException(TAG, e);
			}
		}
	}

	public void setViewRect(RectF rect)
	{
		if (viewport != null) {
			viewport.setContentRect(rect);
		}
	}

	public RectF getViewRect2()
	{
		return viewport != null ? viewport.getContentRect() : null;
	}

	public void setWorldRect(RectF rect)
	{
		if (viewport != null) {
			viewport.setViewportRect(rect);
		}
	}

	public void panTo(int x, int y, long duration)
	{
		viewport.startScrollTo(x, y, duration);
	}

	public void centerOnSymbol(int rankIndex, long ms)
	{
		Point p = getSymbolPoint(rankIndex);
		// Shifts by half the content size so the symbol lands mid-view: a symbol at (500, 300) in
		// a 400 by 240 view scrolls to (300, 180).
		p.offset((int)-viewport.getContentRect().width() / 2, (int)-viewport.getContentRect().height() / 2);
		panTo(p.x, p.y, ms);
	}

	//***** クエストシンボル設置
	@SuppressWarnings("HardCodedStringLiteral")
	private void loadSymbols()
	{
		clearSymbols();

		final GameDataManager gameData = GameDataManager.getInstance();
		if (symbolFile != null) {
			QuestTable.setDataPath(symbolFile);
			final ArrayList<QuestEntry> list = QuestTable.getInstance().getAreaEntries();

			GlUtils.collectGarbageAsync(this);

			GlUtils.logWtf("loadMapSymbol");
			for (QuestEntry e : list) {
				// マップサイズとクエスト情報とレイアウトから見た目を決定し、座標を設定
				QuestSymbolView symbol = QuestSymbolView.create(csvTable, e, mapBounds.width(), mapBounds.height(), mapScale, this, e.isUnlocked());
				if (symbol != null) {
					symbols.add(symbol);
					e.recycle();
				}
			}

			list.clear();

			// 次のシンボルを表示対象に設定
			final int nextSymbol = gameData.getIntVariable("NextSymbol");
			GlUtils.logInfo(TAG, "resetSymbolView.nextSymbol = " + nextSymbol);
			// The NextSymbol game variable picks the symbol shown as the main quest.
			activateSymbol(nextSymbol);
		}
	}

	private void clearSymbols()
	{
		// 全部消す
		for (QuestSymbolView point : symbols) {
			GlUtils.disposeSafely(point);
		}
		symbols.clear();
	}

	public void addLayer(GLSprite sprite)
	{
		foreground.addView(sprite);
	}
}
