/*
 * Builds and updates one quest's marker on the map. create turns a quest entry's fractional
 * position and size into pixel bounds, creates the view from the image file named by its key name,
 * then applies the saved state. setState picks visibility and overlays from the state and display
 * mode, adds a rank letter and starts an idle or bounce animation. The bounds rectangle positions
 * each overlay and sizes the bounce.
 */
package jp.co.bellatix.quest.map;

import android.content.Context;
import android.graphics.Rect;
import android.view.View;

import com.valvirio.guardiancross.lib.ability.GameDataManager;
import com.valvirio.guardiancross.lib.ui.LayoutBuilder;
import com.valvirio.guardiancross.lib.ui.ResourceCache;

import jp.co.fentevan.payment.RootViewController;
import jp.co.bellatix.gl.GLAnimation;
import jp.co.bellatix.gl.GLView;
import jp.co.bellatix.gl.TextureShader;
import jp.co.bellatix.hunt.CustomGLView;
import jp.co.bellatix.hunt.HuntTargetListener;
import jp.co.bellatix.log.GlUtils;

/**
 * 画面上の1クエストに対応するナビゲータシンボル
 *
 */
final class QuestSymbolView extends CustomGLView {
	private LayoutBuilder layoutBuilder;

	private int rankIndex = 0;
	private int colorIndex = 0;
	private int state = 0;
	private int displayMode = 0;
	private Rect bounds = new Rect();
	private boolean flagged = false;
	public String symbolLabel;
	public String questType;
	public String imageFile;
	public String rankName; //ランク名

	/**
	 * 隠蔽されたコンストラクタ
	 *
	 * @param context
	 *            Context
	 * @param imageFilePath
	 *            シンボル画像ファイルパス
	 * @param width
	 *            シンボル幅
	 * @param height
	 *            シンボル高さ
	 * @throws Exception
	 */
	private QuestSymbolView(Context context, String imageFilePath, int width,
			int height) throws Exception {
		super(context, imageFilePath, width, height);
	}

	/**
	 * Returns null if building the view throws; if a later step throws, the exception is logged
	 * and the partly set-up view is returned.
	 */
	public static QuestSymbolView create(LayoutBuilder layoutBuilder, QuestEntry quest, int mapWidth,
			int mapHeight, float zoomScale, HuntTargetListener listener,
			boolean flagged) {
		float mapX = quest.mapX;
		float mapY = quest.mapY;
		// Radius and size become pixel width and height, e.g. radius 40 at zoom 1.5 gives 40.5 ×
		// 1.5 = 60.75, truncated to 60.
		float tweenX = quest.radius + 0.5f;
		float tweenY = quest.size + 0.5f;

		float absX = mapWidth * mapX;
		float absY = mapHeight * mapY;
		float absTweenX = tweenX * zoomScale;
		float absTweenY = tweenY * zoomScale;

		QuestSymbolView instance = null;
		try {
			ResourceCache cache = new ResourceCache();
			String tweenName = QuestTable.getInstance().getKeyName(quest.textKey);
			tweenName = new StringBuilder(String.valueOf(tweenName)).append(".png").toString();
			String filePath = cache.resolveFilePath(tweenName);
			instance = new QuestSymbolView(RootViewController.getAppContext(), filePath,
					(int) absTweenX, (int) absTweenY);

			instance.layoutBuilder = layoutBuilder;
			String rankName = QuestTable.getInstance().getName(quest.areaKey);
			instance.colorIndex = quest.rank;
			instance.rankIndex = Integer.parseInt(rankName.substring(2));
			instance.displayMode = quest.priority;
			instance.symbolLabel = quest.symbolName;
			instance.questType = quest.colorName;
			// Bounds are sized before centerAt, which keeps the rectangle's size and only moves
			// its origin.
			instance.bounds.set(0, 0, (int) absTweenX, (int) absTweenY);
			instance.setFrame(instance.bounds);
			instance.centerAt(absX, absY);
			instance.delegate = listener;
			instance.flagged = flagged;

			GameDataManager manager = GameDataManager.getInstance();
			// The saved state is an integer variable named after the area; setState runs before
			// imageFile and rankName are filled in.
			int stateCode = manager.getIntVariable(rankName);
			instance.setState(stateCode);
			instance.imageFile = QuestTable.getInstance().getKeyName(quest.textKey);
			instance.imageFile = new StringBuilder(String.valueOf(instance.imageFile)).append(".png").toString();
			instance.rankName = rankName;
		} catch (Exception e) {
			GlUtils.logException("", e);
		}
		return instance;
	}

	@Override
	public void release() {
		super.release();
	}

	public void setState(int rank) {
		state = rank;
		// First pass: states 0, 1 and 3 show the view and 2 removes it from layout; other values
		// leave visibility as it was.
		if (state == 0) {
			setVisibility(View.VISIBLE);
		} else if (state == 1) {
			setVisibility(View.VISIBLE);
		} else if (state == 2) {
			setVisibility(View.GONE);
		} else if (state == 3) {
			setVisibility(View.VISIBLE);
		}

		// Overlays are rebuilt on every call; a flagged quest gets the weak marker first, and the
		// others are added over it.
		sprite.removeAllViews();
		if (flagged) {
			showWeakSymbol(layoutBuilder);
		}
		// Display mode 6 keeps only the weak marker, if any, with no rank letter and no animation
		// change.
		if (displayMode == 6) {
			return;
		}

		if (state == 0) {
			setVisibility(View.VISIBLE);
			clearAnimation();

			// Mode 2 in state 0 also stops here, leaving the animation cleared and adding no check
			// mark or rank letter.
			if (displayMode == 2) {
				return;
			} else {
				if (displayMode == 3) {
				} else if (displayMode == 4) {

				}

			}
			GLView glview = layoutBuilder.createGLImageView("check");
			// Overlay centre: the horizontal middle, and half the overlay's height above the
			// vertical middle, e.g. 60×60 bounds and a 20-pixel overlay give (30, 20).
			int x = bounds.width() / 2;
			int y = bounds.height() / 2 - glview.getBounds().height() / 2;
			glview.centerAt(x, y);
			this.sprite.addView(glview, "check");

		} else if (1 == state) {
			setVisibility(View.VISIBLE);
			if (displayMode == 3) {
			} else if (displayMode == 4) {
			} else {
			}

		} else if (2 == state) {
			setVisibility(View.INVISIBLE);
		} else if (3 == state) {
			setVisibility(View.VISIBLE);
			// Modes 3 to 5 replace the marker's own bitmap instead of adding an overlay.
			if (displayMode == 3 || displayMode == 4 || displayMode == 5) {
				sprite.setBitmap(layoutBuilder.getContentsImage("unknown_symbol"), true);
			} else {
				GLView glview = layoutBuilder.createGLImageView("sub_quest");
				int x = bounds.width() / 2;
				int y = bounds.height() / 2 - glview.getBounds().height() / 2;
				glview.centerAt(x, y);
				this.sprite.addView(glview, "sub_quest");
			}
		}

		showSymbolRank();
		playStateEffect();
	}

	private void showSymbolRank() {
		// Only single-character labels are handled. The old rank image is removed first, so a
		// letter outside A to Z leaves none, while "C" loads symbol_rank_c.png.
		if (this.symbolLabel == null || this.symbolLabel.length() != 1) {
			return;
		}

		sprite.removeView("symbol_rank");
		String[] SYMBOL_ALPHABET = {"A", "B", "C", "D", "E", "F", "G", "H", "I", "J", "K", "L", "M", "N", "O", "P", "Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z"};
		String[] SYMBOL_FILE_ALPHABET = {"a", "b", "c", "d", "e", "f", "g", "h", "i", "j", "k", "l", "m", "n", "o", "p", "q", "r", "s", "t", "u", "v", "w", "x", "y", "z"};
		for (int i = 0; i < SYMBOL_ALPHABET.length; i++) {
			if (SYMBOL_ALPHABET[i].equals(symbolLabel)) {
				try {
					String imgFile = String.format("symbol_rank_%s.png", SYMBOL_FILE_ALPHABET[i]);
					GLView symbolRank = new GLView(imgFile);
					symbolRank.setBoundsFromRect(layoutBuilder.getRect("symbol_rank"));
					sprite.addView(symbolRank, "symbol_rank");
				} catch (Exception e) {
					e.printStackTrace();
				}
				return;
			}
		}
	}

	public void playStateEffect() {
		// State 0 swaps in a plain animation. Other states bounce in modes 1 and 3, or in modes 4
		// and 5 once the state exceeds 1; state 1 in mode 4 starts nothing.
		if (state == 0) {
			sprite.startAnimation(new GLAnimation());
		} else {
			boolean doBounce = false;
			if (displayMode == 1 || displayMode == 3) {
				doBounce = true;
			} else if (state > 1) {
				if (displayMode == 4 || displayMode == 5) {
					doBounce = true;
				}
			}

			if (doBounce) {
				BounceEffect bounce = new BounceEffect(bounds);
				sprite.startAnimation(bounce);
			}
		}
	}

	public boolean hasRank(int rank) {
		return rankIndex == rank;
	}

	public int getRankIndex() {
		return rankIndex;
	}

	public int getColorIndex() {
		return colorIndex;
	}

	private void centerAt(float x, float y) {
		// Origin is the centre minus half the current size, e.g. centre (300, 200) with a 60×60
		// rect gives (270, 170).
		int originX = (int) (x - getRect().width() / 2);
		int originY = (int) (y - getRect().height() / 2);

		this.bounds.offsetTo(originX, originY);
		this.setFrame(this.bounds);
	}

	public void showMainQuest(LayoutBuilder layoutBuilder) {
		sprite.removeAllViews();
		GLView glview = layoutBuilder.createGLImageView("main_quest");
		int x = bounds.width() / 2;
		int y = bounds.height() / 2 - glview.getBounds().height() / 2;
		glview.centerAt(x, y);
		this.sprite.addView(glview, "main_quest");
	}

	public void showWeakSymbol(LayoutBuilder layoutBuilder) {
		sprite.removeAllViews();
		GLView glview = layoutBuilder.createGLImageView("weak");
		int x = bounds.width() / 2;
		int y = bounds.height() / 2 - glview.getBounds().height() / 2;
		glview.centerAt(x, y);
		this.sprite.addView(glview, "weak");
	}

	@Override
	public void draw(TextureShader sh, float[] viewProjMtx) {
		super.draw(sh, viewProjMtx);
	}
}
