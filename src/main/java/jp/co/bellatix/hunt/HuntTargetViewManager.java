/*
 * Loads and holds the images shared by hunt targets: layout views and rects for the frozen effect,
 * HP bars, timer and break marks, optional sea-creature images, and 40 silhouette slots per card.
 * init must run once after construction, because until then the getters return null or empty
 * collections. init reads the layout first, then creates the sea and silhouette views between the
 * scene's beginOpacityMode and endOpacityMode calls. Targets read the views through the getters.
 * release disposes everything and drops the host reference that getHostRect relies on.
 */
package jp.co.bellatix.hunt;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.util.SparseArray;

import com.valvirio.guardiancross.lib.Android.model.CardStatus;
import com.valvirio.guardiancross.lib.Android.model.HuntTargetResponse;
import com.valvirio.guardiancross.lib.ui.LayoutBuilder;
import com.valvirio.guardiancross.lib.ui.ResourceDownloader;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.TreeSet;

import jp.co.bellatix.gl.GLRenderer;
import jp.co.bellatix.gl.GLView;
import jp.co.bellatix.gl.Recyclable;
import jp.co.bellatix.log.GlUtils;

/**
 * UIをロードして保持している
 */
class HuntTargetViewManager implements Recyclable {
	
	/**
	 * Renderer that supplies the scene for opacity mode and the map bounds; release sets it to
	 * null.
	 */
	private HuntRenderer host;
	private LayoutBuilder area = null;
	
	/**
	 * Keyed by silhouette card id; each list has 40 slots, some null and some sharing the view in
	 * the slot four below.
	 */
	private SparseArray<ArrayList<GLView>> silhouettesByCard;
	/**
	 * Views by layout key; rectsByKey holds rects under the same keys for the entries that have
	 * one.
	 */
	private HashMap<String, GLView> viewsByKey;
	private HashMap<String, Rect> rectsByKey;
	/**
	 * Empty unless init ran with game type 6, and it may hold fewer than 9 views if some fail to
	 * load.
	 */
	private ArrayList<GLView> seaViews;
	private Rect targetRect;

	private ArrayList<GLView> frozenParts;
	private ArrayList<Rect> frozenPartRects;
	
	private int hpBarWidth;
	private int hpBarHeight;
	
	public HuntTargetViewManager(HuntRenderer host) {
		this.host = host;
		this.silhouettesByCard = new SparseArray<ArrayList<GLView>>();
		this.viewsByKey = new HashMap<String, GLView>();
		this.rectsByKey = new HashMap<String, Rect>();
		this.seaViews = new ArrayList<GLView>();
	}
	
	/**
	 * GLリソースを破棄する
	 */
	@Override
	public void release() {
		if (this.area != null) this.area.release();
		this.area = null;
		
		// Indexes run over storage positions 0..size-1, and valueAt(i) reads position i.
		final int imax1 = silhouettesByCard.size();
		for (int i = 0; i < imax1; i++) {
			ArrayList<GLView> list = silhouettesByCard.valueAt(i);
			if (list != null) {
				final int imax2 = list.size();
				for (int j = 0; j < imax2; j++) {
					GlUtils.disposeSafely(list.get(j));
					// Nullify reference to object.
					list.set(j, null);
				}
				list.clear();
				silhouettesByCard.setValueAt(i, null);
			}
		}
		silhouettesByCard.clear();
		
		// Each view is disposed before the map is cleared.
		for (String s : viewsByKey.keySet()) {
			GlUtils.disposeSafely(viewsByKey.get(s));
			viewsByKey.put(s, null);
		}
		viewsByKey.clear();

		for (String s : rectsByKey.keySet()) {
			rectsByKey.put(s, null);
		}
		rectsByKey.clear();
		
		for (GLView s : seaViews) {
			if (s != null) {
				GlUtils.disposeSafely(s);
			}
		}
		seaViews.clear();
		
		this.host = null;
	}


	public void init(Context context, int gameType, List<HuntTargetResponse.HuntTarget> huntlist) {

		this.area = new LayoutBuilder("i_hunt_area.csv");
		// The target_view rect sets the default size of every sea and silhouette view.
		this.targetRect = this.area.getRect("target_view");
		
		{
			viewsByKey.put("hunt_silh_frozen", area.createGLImageView("hunt_silh_frozen"));
			viewsByKey.put("hunt_silh_frozen_tapeff", area.createGLImageView("hunt_silh_frozen_tapeff"));
			frozenParts = new ArrayList<GLView>();
			frozenPartRects = new ArrayList<Rect>();
			// Frozen-part views and rects share indices 0 to 7, built from the names parts1 to
			// parts8.
			for(int i = 1; i <= 8; i++){
				frozenParts.add(area.createGLImageView(GlUtils.formatLocalized(
						"hunt_silh_frozen_parts%d", i)));
				frozenPartRects.add(area.getRect(GlUtils.formatLocalized(
						"hunt_silh_frozen_parts%d", i)));
			}
		}
		
		viewsByKey.put("target_hp_base2", area.createGLImageView("target_hp_base2"));
		rectsByKey.put("target_hp_base2", area.getRect("target_hp_base2"));
		
		viewsByKey.put("target_hp_bar", area.createGLImageView("target_hp_bar"));
        rectsByKey.put("target_hp_bar", area.getRectRounded("target_hp_bar"));
        viewsByKey.put("target_hp_hit", area.createGLImageView("target_hp_hit"));
        rectsByKey.put("target_hp_hit", area.getRectRounded("target_hp_hit"));
        hpBarWidth = 266;
		
		viewsByKey.put("target_hp_base", area.createGLImageView("target_hp_base"));
		rectsByKey.put("target_hp_base", area.getRect("target_hp_base"));
        
		// Both HP bar keys are created twice; put returns the earlier view, which is disposed here
		// so that only the newer view stays in the map.
		GlUtils.disposeSafely(viewsByKey.put("target_hp_bar", area.createGLImageView("target_hp_bar")));
        rectsByKey.put("target_hp_bar", area.getRectRounded("target_hp_bar"));
        GlUtils.disposeSafely(viewsByKey.put("target_hp_hit", area.createGLImageView("target_hp_hit")));
        rectsByKey.put("target_hp_hit", area.getRectRounded("target_hp_hit"));
		hpBarHeight = 134;
        
        viewsByKey.put("target_10sec", area.createGLImageView("target_10sec"));
        rectsByKey.put("target_10sec", area.getRect("target_10sec"));

        viewsByKey.put("target_break", area.createGLImageView("target_break"));
        rectsByKey.put("target_break", area.getRect("target_break"));

		// Every sea and silhouette view below is created between beginOpacityMode and
		// endOpacityMode on the host scene.
		host.getScene().beginOpacityMode();
		
		// 海中の生き物
		if (gameType == 6) {
			this.seaViews = new ArrayList<GLView>();
			// A file that fails to load is logged and skipped, so list position i - 1 matches sea
			// image i only when every earlier file loaded.
			for (int i = 1; i <= 9; i++) {
				String filename = GlUtils.formatLocalized("hunt_silh_sea%d.png", i);
				try {
					GLView view = new GLView(filename);
					view.setDefaultSize(this.targetRect.width(), this.targetRect.height());
					this.seaViews.add(view);
				}
				catch(Exception ex) {
					GlUtils.logWarningThrowable("TargetGLViewServer", "Can't create GLView with " + filename, ex);
				}
			}
		}
		
		// 出現カードのシルエットを用意する
		TreeSet<Integer> setCardIds = new TreeSet<Integer>();
		for (int n = 0; n < huntlist.size(); n++) {
			HuntTargetResponse.HuntTarget hunt = huntlist.get(n);
			for (HuntTargetResponse.CardIDForHunt cid : hunt.id_list) {
				String[] cs = CardStatus.getStatusCSVLineForKey(String.valueOf(cid.id));
				// Column 5 of the card's status CSV line names the card whose silhouette is used,
				// so several hunt cards can share one set.
				int silhouetteCard = Integer.valueOf(cs[5]);
				setCardIds.add(silhouetteCard);
			}
		}
		for (Integer cardId : setCardIds) {
			ArrayList<GLView> list = new ArrayList<GLView>();
			// Each card gets 40 slots indexed by color type; a slot with a file name holds that
			// bitmap, and a failed load or a GLView error leaves it null.
			for (int f = 0; f < 40; f++) {
				GLView indexedView = null;
				String fileName;
				if ((fileName = getSilhouetteName(cardId, f)) != null) {
					Bitmap bmp = null;
					if ((bmp = ResourceDownloader.loadBitmap(fileName)) != null) {
						GlUtils.logDebug("filename=" + fileName + ", bmp=" + bmp + " w"
						     + bmp.getWidth() + " h" + bmp.getHeight());
						try {
							indexedView = new GLView(bmp);
							indexedView.setDefaultSize(this.targetRect.width(), this.targetRect.height());
						}
						catch (Exception e) {
							GlUtils.logException(getClass().getSimpleName(), e);
						}
					}
				}
				else {
					// If we have previously created image, use it.
					if ((f - 4) >= 0 && (f - 4) < list.size()) {
						indexedView = list.get(f - 4);
					}
					else {
						indexedView = null;
					}
				}
				list.add(indexedView);
			}

			// Add silhouettes.
			silhouettesByCard.append(cardId, list);
		}
		host.getScene().endOpacityMode();
		
	}
	
	public GLView getSilhouette(int cardId, int colorType) {
		ArrayList<GLView> list = silhouettesByCard.get(cardId);
		// Returns null for a card that was not loaded; colorType must be 0 to 39, or list.get
		// throws.
		return list == null ? null : list.get(colorType);
	}
	
	private String getSilhouetteName(int cardId, int index) {
		String name = null;
		// The named groups are w8, w4, r4, r2, s1 and d1, with frames 1 to 4 each; indices not
		// listed return null.
		switch (index) {
		case 0: name = GlUtils.formatLocalized("hunt_silh%d_w8_1.png", cardId); break;
		case 1: name = GlUtils.formatLocalized("hunt_silh%d_w8_2.png", cardId); break;
		case 2: name = GlUtils.formatLocalized("hunt_silh%d_w8_3.png", cardId); break;
		case 3: name = GlUtils.formatLocalized("hunt_silh%d_w8_4.png", cardId); break;
		case 8: name = GlUtils.formatLocalized("hunt_silh%d_w4_1.png", cardId); break;
		case 9: name = GlUtils.formatLocalized("hunt_silh%d_w4_2.png", cardId); break;
		case 10:name = GlUtils.formatLocalized("hunt_silh%d_w4_3.png", cardId); break;
		case 11:name = GlUtils.formatLocalized("hunt_silh%d_w4_4.png", cardId); break;
		case 16:name = GlUtils.formatLocalized("hunt_silh%d_r4_1.png", cardId); break;
		case 17:name = GlUtils.formatLocalized("hunt_silh%d_r4_2.png", cardId); break;
		case 18:name = GlUtils.formatLocalized("hunt_silh%d_r4_3.png", cardId); break;
		case 19:name = GlUtils.formatLocalized("hunt_silh%d_r4_4.png", cardId); break;
		case 24:name = GlUtils.formatLocalized("hunt_silh%d_r2_1.png", cardId); break;
		case 25:name = GlUtils.formatLocalized("hunt_silh%d_r2_2.png", cardId); break;
		case 26:name = GlUtils.formatLocalized("hunt_silh%d_r2_3.png", cardId); break;
		case 27:name = GlUtils.formatLocalized("hunt_silh%d_r2_4.png", cardId); break;
		case 32:name = GlUtils.formatLocalized("hunt_silh%d_s1_1.png", cardId); break;
		case 33:name = GlUtils.formatLocalized("hunt_silh%d_s1_2.png", cardId); break;
		case 34:name = GlUtils.formatLocalized("hunt_silh%d_s1_3.png", cardId); break;
		case 35:name = GlUtils.formatLocalized("hunt_silh%d_s1_4.png", cardId); break;
		case 36:name = GlUtils.formatLocalized("hunt_silh%d_d1_1.png", cardId); break;
		case 37:name = GlUtils.formatLocalized("hunt_silh%d_d1_2.png", cardId); break;
		case 38:name = GlUtils.formatLocalized("hunt_silh%d_d1_3.png", cardId); break;
		case 39:name = GlUtils.formatLocalized("hunt_silh%d_d1_4.png", cardId); break;
		}
		return name;
	}
	
	// =======================================================
	//  Getter
	// =======================================================
	
	public LayoutBuilder getArea() {
		return this.area;
	}
	
	public Rect getTargetRect() {
		return this.targetRect;
	}

	public HashMap<String, GLView> getViewMap() {
		return this.viewsByKey;
	}
	
	public HashMap<String, Rect> getRectMap() {
		return this.rectsByKey;
	}
	
	public ArrayList<GLView> getFrozenParts(){
		return this.frozenParts;
	}

	public ArrayList<Rect> getFrozenPartRects(){
		return this.frozenPartRects;
	}
	
	public Rect getHostRect() {
		// Reads through host, which release sets to null.
		return host.getMapBounds();
	}
	
	public Rect getScreenRect() {
		// Returns a copy, so callers may change it without changing the renderer's view rect.
		return new Rect(GLRenderer.getViewRect());
	}
	
	public ArrayList<GLView> getSeaViews() {
		return this.seaViews;
	}
	
}
