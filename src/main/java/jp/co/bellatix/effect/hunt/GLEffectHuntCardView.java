/*
 * Builds and runs a full-screen GL effect for an obtained card, made of child views on a
 * half-transparent black backdrop. show() reads rects from the "i_hunt_card.csv" layout and
 * chooses layers by status.rare: flash and burst layers, the bobbing card image, an optional NEW
 * label, 18 twinkling stars, three rarity badges that shrink into place, and, for rare 1 or below,
 * 25 tinted falling paper pieces. Every animation starts against one shared timestamp. The
 * huntCardTimer field links the phases on the main looper: show() may schedule ShowEffectTask to
 * vibrate via play(), dismiss() plays the exit once and schedules RemoveCardTask, and removeCard()
 * and release() stop that timer.
 */
package jp.co.bellatix.effect.hunt;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.PointF;
import android.graphics.Rect;
import android.os.Looper;
import android.os.Vibrator;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.LinearInterpolator;

import com.valvirio.guardiancross.lib.Android.AndroidUtil;
import com.valvirio.guardiancross.lib.Android.HandlerTimer;
import com.valvirio.guardiancross.lib.Android.model.CardStatus;
import com.valvirio.guardiancross.lib.ui.BitmapTint;
import com.valvirio.guardiancross.lib.ui.LayoutBuilder;
import com.valvirio.guardiancross.lib.ui.ModalViewDelegate;
import com.valvirio.guardiancross.lib.ui.ResourceDownloader;

import jp.co.fentevan.payment.RootViewController;
import jp.co.bellatix.gl.AlphaFade;
import jp.co.bellatix.gl.AnimSet;
import jp.co.bellatix.gl.GLRenderer;
import jp.co.bellatix.gl.GLRotateAnimation;
import jp.co.bellatix.gl.GLScaleAnimation;
import jp.co.bellatix.gl.TranslateAnimation2;
import jp.co.bellatix.gl.GLView;
import jp.co.bellatix.gl.Size;
import jp.co.bellatix.log.GlUtils;

public class GLEffectHuntCardView extends GLView {
	/**
	 * Seven tint colors for the falling paper pieces, picked by piece index modulo 7, so pieces 0,
	 * 7, 14 and 21 share the first entry.
	 */
	private final static int tintColors[] = { Color.RED, 0x00FF8000, Color.YELLOW, Color.GREEN, Color.LTGRAY, Color.BLUE, 0 };
	private Vibrator vibrator;
	/**
	 * Static switch shared by every instance and read by play(); when false, play() only stops the
	 * timer.
	 */
	public static boolean vibrationEnabled = true;
	public ModalViewDelegate resources;
	/**
	 * Reset to false by show() and set by the first dismiss(); any later dismiss() returns false
	 * without animating again.
	 */
	private boolean dismissed;
	/**
	 * Holds the one pending task of this view: ShowEffectTask after show(), RemoveCardTask after
	 * dismiss(). play(), dismiss(), removeCard() and release() stop and null it before going on.
	 */
	private HandlerTimer huntCardTimer;
	private Bitmap cardBitmap;
	private GLView badgeFront;
	private GLView badgeMiddle;
	private GLView badgeBack;
	private GLView cardSprite;
	private GLView rareFlash;
	private GLView rareEffect;
	private GLView newLabel;

	public GLEffectHuntCardView(Context context, Rect rect) {
		super(rect);
	}

	@Override
	public void release() {

		if (huntCardTimer != null) {
			huntCardTimer.stop();
			huntCardTimer = null;
		}

		CardStatus.staticRelese();

		this.resources = null;

		GlUtils.logVerbose("GLEffectHuntCardView");
	}

	/**
	 * Runs from ShowEffectTask 500 ms after show(). It clears the timer that fired it, then
	 * vibrates for 750 ms when vibrationEnabled is set.
	 */
	public void play() {
		if (huntCardTimer != null) {
			huntCardTimer.stop();
			huntCardTimer = null;
		}

		if (vibrationEnabled) {
			vibrator = (Vibrator) RootViewController.getAppContext().getSystemService(Context.VIBRATOR_SERVICE);
			vibrator.vibrate(750);
		}
	}
	
	/**
	 * Builds every child view and starts its animation at the same moment now, so each start
	 * offset below counts from one origin. Parameter i selects which rarities schedule the
	 * vibration at the end. Returns this for chaining.
	 */
	public GLEffectHuntCardView show(CardStatus status, boolean isMultiEffect, int i){
		long now = System.currentTimeMillis();
		PointF sizef = GLRenderer.getViewSize();
		// Stretches this view over the whole GL surface so children can be placed in screen
		// coordinates.
		this.setBoundsFromRect(new Rect(0, 0, (int) sizef.x, (int) sizef.y));

		dismissed = false;

		// A solid black fill at alpha 0.5 dims the scene behind the effect.
		this.setBitmapOrFile(GlUtils.createSolidBitmap(0xFF000000), "", new Size((int) sizef.x, (int) sizef.y));
		this.setAlpha(0.5f);

		LayoutBuilder builder = new LayoutBuilder("i_hunt_card.csv");
		Rect rect;

		rect = builder.getRect("hunt_get_eff1");

		// Rarity 2 and up gets a flash that turns 0 to 90 degrees about its center every 600 ms,
		// endlessly, and fades in to 0.6 between 400 and 600 ms.
		if (status.rare > 1) {
			rareFlash = new GLView(rect);
			GLRotateAnimation rotate = new GLRotateAnimation(0f, 90f, rect.width() / 2, rect.height() / 2);
			rotate.setDuration(600);
			rotate.setRepeatCount(-1);
			rotate.setInterpolator(new LinearInterpolator());

			AlphaFade fade = new AlphaFade(0, 0.6f);
			fade.setDuration(200);
			fade.setStartOffset(400);

			AnimSet set = new AnimSet();
			set.addAnimation(fade);
			set.addAnimation(rotate);

			rareFlash.startAnimationAt(set, now);

			// Rarities 2, 3 and 4 each pick their own flash image; any other value above 1 falls
			// back to the rarity 2 image.
			String effImgName = status.rare == 2 ? "hunt_get_eff1_1.png" : status.rare == 3 ? "hunt_get_eff1_2.png" : status.rare == 4 ? "hunt_get_eff1_3.png"
					: "hunt_get_eff1_1.png";

			// textures are created between lock and unlock of the renderer's scene
			getRenderer().getScene().beginOpacityMode();
			rareFlash.setFileWithRect(effImgName, rect);
			getRenderer().getScene().endOpacityMode();
			rareFlash.setBoundsFromRect(rect);
			this.addView(rareFlash);
		}
		// Rarities 3 and 4 add a burst that grows from 0 to 1.2 over 400 ms, then from 1.2 to 1.4
		// over 7 s starting at 600 ms. The two branches differ only in image and first offset (200
		// ms against 300 ms).
		if (status.rare == 3) {
			rect = builder.getRect("hunt_get_eff2_1");
			rareEffect = new GLView(rect);
			getRenderer().getScene().beginOpacityMode();
			rareEffect.setFileWithRect("hunt_get_eff2_1.png", rect);
			getRenderer().getScene().endOpacityMode();

			GLScaleAnimation animation = new GLScaleAnimation(0, 1.2f, 0, 1.2f, rareEffect.getActiveSize().getWidth() / 2, rareEffect.getActiveSize().getHeight() / 2);
			animation.setDuration(400);
			animation.setInterpolator(new DecelerateInterpolator());
			animation.setStartOffset(200);

			GLScaleAnimation animation3 = new GLScaleAnimation(1.2f, 1.4f, 1.2f, 1.4f, rareEffect.getActiveSize().getWidth() / 2, rareEffect.getActiveSize().getHeight() / 2);
			animation3.setDuration(7000);
			animation3.setStartOffset(600);
			animation3.setInterpolator(new DecelerateInterpolator());

			AnimSet set = new AnimSet();
			set.addAnimation(animation);
			set.addAnimation(animation3);

			rareEffect.startAnimationAt(set, now);

			rareEffect.setBoundsFromRect(rect);
			this.addView(rareEffect);
		} else if (status.rare == 4) {
			rect = builder.getRect("hunt_get_eff2_2");
			rareEffect = new GLView(rect);
			getRenderer().getScene().beginOpacityMode();
			rareEffect.setFileWithRect("hunt_get_eff2_2.png", rect);
			getRenderer().getScene().endOpacityMode();

			GLScaleAnimation animation = new GLScaleAnimation(0, 1.2f, 0, 1.2f, rareEffect.getActiveSize().getWidth() / 2, rareEffect.getActiveSize().getHeight() / 2);
			animation.setDuration(400);
			animation.setStartOffset(300);
			animation.setInterpolator(new DecelerateInterpolator());

			GLScaleAnimation animation2 = new GLScaleAnimation(1.2f, 1.4f, 1.2f, 1.4f, rareEffect.getActiveSize().getWidth() / 2, rareEffect.getActiveSize().getHeight() / 2);
			animation2.setDuration(7000);
			animation2.setStartOffset(600);
			animation2.setInterpolator(new DecelerateInterpolator());

			AnimSet set = new AnimSet();
			set.addAnimation(animation);
			set.addAnimation(animation2);

			rareEffect.startAnimationAt(set, now);

			rareEffect.setBoundsFromRect(rect);
			this.addView(rareEffect);
		}

		// Card カード
		float screenHeight = this.getActiveSize().getHeight();
		// The card fills the screen height at a 2:3 ratio. For example, a 1920x1080 view gives a
		// 720x1080 card with an offset of (1920-720)/2 = 600, centering it.
		float cardHeight = screenHeight;
		float cardWidth = this.getActiveSize().getHeight() * 2.0f / 3.0f;
		float cardOffsetX = (this.getActiveSize().getWidth() - cardWidth) / 2;

		cardBitmap = status.fullImage(new Rect(0, 0, (int)cardWidth, (int)cardHeight));
		try {
			getRenderer().getScene().beginOpacityMode();
			cardSprite = new GLView(cardBitmap);
			getRenderer().getScene().endOpacityMode();
		} catch (Exception ex) {
			throw new RuntimeException(ex);
		}

		cardSprite.setBoundsFromRect(new Rect(0, 0, (int) cardWidth, (int) cardHeight));
		cardSprite.setPositionXY((int) (this.getActiveSize().getWidth() - cardWidth) / 2, 0);

		// Bobs the card by a thirty-second of its height, for example ±33.75 px at 1080. A repeat
		// count of -1 with mode 2 (the value Android's Animation uses for REVERSE) swings it back
		// and forth every 2 s.
		TranslateAnimation2 animationTranslate = new TranslateAnimation2(0, 0, -cardHeight / 32, cardHeight / 32);
		animationTranslate.setDuration(2000);
		animationTranslate.setRepeatCount(-1);
		animationTranslate.setRepeatMode(2);

		cardSprite.startAnimationAt(animationTranslate, now);
		cardSprite.setLayerId(0);
		this.addView(cardSprite);

		// "NEW" label for a card hunted for the first time
		try{
			// A hunt total below 1 marks a first catch. The label's layout rect is added to the
			// card's position so the label sits on the card.
			if (status.getHuntTotal() < 1) {
				newLabel = new GLView(builder, "new", "Image");
				rect = builder.getRect("new");
				newLabel.setBoundsFromRect(rect);
				newLabel.setPositionXY(cardSprite.getPosition().x + rect.left, cardSprite.getPosition().y + rect.top);
				// Sharing the card's bob animation object keeps the label moving with the card;
				// the set started after it adds a 1 s repeating fade.
				newLabel.startAnimationAt(animationTranslate, now);
				this.addView(newLabel);
				
				AlphaFade faderepeat = new AlphaFade(0, 1); 
				faderepeat.setDuration(1000); 
				faderepeat.setRepeatCount(-1); 
				faderepeat.setRepeatMode(2);
				AnimSet nfadeAnimation = new AnimSet();
				nfadeAnimation.addAnimation(faderepeat);
				nfadeAnimation.addAnimation(animationTranslate);
				newLabel.startAnimationAt(nfadeAnimation, now);
			}
		}catch(Exception e){
			 GlUtils.logException("GLEffectHuntCardView", e);
		}
		
		// 星スプライト
		rect = builder.getRect("starLayerRandomRect"); 
		Rect normalRect = builder.getRect("starLayerNormalSize"); 
		Rect bigRect = builder.getRect("starLayerBigSize"); 
		// Builds 18 stars. The first 12 use the normal size with a 1.5 s scale and a 3 s rise; the
		// last 6 are big and faster, at 1 s and 2 s.
		for (int k = 0; k < 18; k++) { 
			
				int height; int width; 
				long translateDuration; 
				long scaleDuration; 
				if(k<12){
					width = normalRect.width(); 
					height = normalRect.height(); 
					scaleDuration  = 1500;
					translateDuration  =3000;
				}
				else{
					width = bigRect.width(); 
					height = bigRect.height(); 
					scaleDuration  = 1000;
					translateDuration  =2000;
				}
					// 星表示 
					float starX = (Math.abs(AndroidUtil.randomInt()) % rect.width());
					float starY = (Math.abs(AndroidUtil.randomInt()) % rect.height()); 
					starX += rect.left; 
					starY += rect.top; 
					GLView star;
					try { 
						star = new GLView("hunt_effect4.png");
					} catch (Exception e) { 
						throw new RuntimeException(e); 
					} 
					star.setBoundsFromRect(new Rect(0, 0, width, height));
					star.setPositionXY((int)((starX+cardOffsetX)), (int)((starY+0))); 

					// Each loop the star rises by a third of the random rect's height, then starts
					// again.
					TranslateAnimation2 translate = new TranslateAnimation2(0, 0, 0, -rect.height() / 3); 
					translate.setDuration(translateDuration); 
					translate.setRepeatCount(-1); 
					
					GLScaleAnimation scale = new GLScaleAnimation(0.1f, 1.0f, 0.1f, 1.0f, 
							Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f); 
					scale.setDuration(scaleDuration); 
					scale.setRepeatCount(-1);
					scale.setRepeatMode(2);
					
					AlphaFade alpha = new AlphaFade(0, 1); 
					alpha.setDuration(1500);
					alpha.setRepeatCount(-1); 
					alpha.setRepeatMode(2); 
					
					GLRotateAnimation rotate = new GLRotateAnimation(-720, 0, Animation.RELATIVE_TO_SELF,  0.5f, Animation.RELATIVE_TO_SELF, 0.5f); 
					rotate.setDuration(3000); 
					rotate.setRepeatCount(-1); 
					
					// 星ごとに開始をずらす
					alpha.setStartOffset(1000 * k); 
					scale.setStartOffset(1000 * k); 
					translate.setStartOffset(1000 * k); 
					rotate.setStartOffset(1000 * k); 
					
					AnimSet starAnimation = new AnimSet(); 
					starAnimation.addAnimation(alpha); 
					starAnimation.addAnimation(translate); 
					starAnimation.addAnimation(rotate); 
					starAnimation.addAnimation(scale); 
					
					star.startAnimationAt(starAnimation, now);
					this.addView(star);
		}

		// The front and middle badges share one image and the back badge uses a second; rarity 1
		// or below uses the get pair, and rarities 2 to 4 have their own pairs.
		String badgeImg = "";
		String badgeImg2 = "";
		String badgeImg3 = "";
		Rect rareSize = builder.getRect("rareViewSize");
		if (status.rare <= 1) {
			badgeImg = "hunt_get1.png";
			badgeImg2 = "hunt_get1.png";
			badgeImg3 = "hunt_get2.png";
		} else {
			if (status.rare == 2) {
				badgeImg = "hunt_rare1.png";
				badgeImg2 = "hunt_rare1.png";
				badgeImg3 = "hunt_rare2.png";
			} else if (status.rare == 3) {
				badgeImg = "hunt_srare1.png";
				badgeImg2 = "hunt_srare1.png";
				badgeImg3 = "hunt_srare2.png";
			} else if (status.rare == 4) {
				badgeImg = "hunt_urare1.png";
				badgeImg2 = "hunt_urare1.png";
				badgeImg3 = "hunt_urare2.png";
			}
		}

		try{
			// All three badges take the layout's rareViewSize and are centered on the renderer's
			// view rect; a 1920-wide view with a 600-wide badge gives x = 660.
			Rect boundsRect = GLRenderer.getViewRect();
			badgeFront = new GLView(badgeImg, new Size(rareSize.width(), rareSize.height()));
			badgeFront.setAlpha(0.5f);
			badgeFront.setPositionXY((boundsRect.width() - rareSize.width()) / 2, (boundsRect.height() - rareSize.height()) / 2);
			
			badgeMiddle = new GLView(badgeImg2, new Size(rareSize.width(), rareSize.height()));
			badgeMiddle.setAlpha(0.5f);
			badgeMiddle.setPositionXY((boundsRect.width() - rareSize.width()) / 2, (boundsRect.height() - rareSize.height()) / 2);
			
			badgeBack = new GLView(badgeImg3, new Size(rareSize.width(), rareSize.height()));
			badgeBack.setAlpha(0.5f);
			badgeBack.setPositionXY((boundsRect.width() - rareSize.width()) / 2, (boundsRect.height() - rareSize.height()) / 2);
		}catch(Exception e){
         	throw new RuntimeException(e);
		}
		
		// Every listed rarity sets 0.3, so the badges shrink from 5x to 5 × 0.3 = 1.5x; a rare
		// value above 4 matches no branch and keeps 0.
		float scaleSize = 0f;
		if (status.rare <= 1) {
			scaleSize = 0.3f;
		}
		if (status.rare == 2) {
			scaleSize = 0.3f;
		}
		if (status.rare == 3) {
			scaleSize = 0.3f;
		}
		if (status.rare == 4) {
			scaleSize = 0.3f;
		}

		// 出現時のアニメーション
		AnimSet anim1 = new AnimSet();
		AnimSet anim2 = new AnimSet();
		AnimSet anim3 = new AnimSet();

		AlphaFade fade = new AlphaFade(0.5f, 0.5f);
		fade.setDuration(100);
		fade.setStartOffset(400);
		anim1.addAnimation(fade);

		GLScaleAnimation scale = new GLScaleAnimation(5, 5 * scaleSize, 5, 5 * scaleSize, badgeFront.getActiveSize().getWidth() / 2, badgeFront.getActiveSize().getHeight() / 2);
		scale.setDuration(100);
		scale.setInterpolator(new AccelerateInterpolator());
		scale.setStartOffset(400);
		anim1.addAnimation(scale);

		AlphaFade fade2 = new AlphaFade(0.5f, 0.5f);
		fade2.setDuration(100);
		fade2.setStartOffset(500);
		anim2.addAnimation(fade2);

		GLScaleAnimation scale2 = new GLScaleAnimation(5, 5 * scaleSize, 5, 5 * scaleSize, badgeMiddle.getActiveSize().getWidth() / 2, badgeMiddle.getActiveSize().getHeight() / 2);
		scale2.setDuration(100);
		scale2.setInterpolator(new AccelerateInterpolator());
		scale2.setStartOffset(500);
		anim2.addAnimation(scale2);

		GLScaleAnimation scale3 = new GLScaleAnimation(5, 5 * scaleSize, 5, 5 * scaleSize, badgeBack.getActiveSize().getWidth() / 2, badgeBack.getActiveSize().getHeight() / 2);
		scale3.setDuration(100);
		scale3.setInterpolator(new AccelerateInterpolator());
		scale3.setStartOffset(500);
		anim3.addAnimation(scale3);
		
		AlphaFade fade3 = new AlphaFade(0.5f, 0.5f);
		fade3.setDuration(100);
		fade3.setStartOffset(500);
				
		AlphaFade fade4 = new AlphaFade(0.5f, 0);
		fade4.setDuration(400);
		fade4.setStartOffset(600);
		fade4.setHoldAtEnd(true);
		anim3.addAnimation(fade3);
		anim3.addAnimation(fade4);
		
		// All three badge sets include the card's bob, so the badges move with the card.
		anim1.addAnimation(animationTranslate);
		anim2.addAnimation(animationTranslate);
		anim3.addAnimation(animationTranslate);
		
		
		badgeFront.startAnimationAt(anim1, now);
		badgeMiddle.startAnimationAt(anim2, now);
		badgeBack.startAnimationAt(anim3, now);
		
		this.addView(badgeFront);
		this.addView(badgeMiddle);
		this.addView(badgeBack);

		// Paper falls only for rarity 1 or below.
		if (status.rare <= 1) {
			
			int width, height;

			// 紙を降らせる処理
			Rect paperNormalRect = builder.getRect("paperNormalSize");
			Rect paperBigRect = builder.getRect("paperBigSize");

			Bitmap original = ResourceDownloader.loadBitmap("hunt_paper.png");

			long startOffset, duration;
			float startDelay1, durationTranslate, durationScale;
			int random;
			// Builds 25 pieces in delay groups: 0–9 start within 0–3.9 s, 10–14 within 0.2–4.1 s,
			// 15–19 within 0.5–4.4 s, and 20–24 within 1.2–5.1 s. For example, piece 12 with
			// random % 40 = 7 waits (7+2)/10 = 0.9 s.
			for (int l = 0; l < 25; l++) {

				random = Math.abs(AndroidUtil.randomInt());
				if (l < 10) {
					startDelay1 = (random % 40) / 10.0f;
				} else if (l < 15) {
					startDelay1 = (random % 40 + 2.0f) / 10.0f;
				} else if (l < 20) {
					startDelay1 = (random % 40 + 5) / 10.0f;
				} else if (l < 25) {
					startDelay1 = (random % 40 + 12) / 10.0f;
				} else {
					startDelay1 = (random % 40) / 10.0f;
				}
				// Every third piece is big and uses shorter timings. For a normal piece with
				// random = 10, the drift takes (2+5)/(1+1) = 3.5 s and the fall takes 7 - 4 = 3 s.
				if (l % 3 == 0) {
					durationTranslate = (random % 3 + 3) / (random % 3 + 1.0f);
					durationScale = (random % 3 + 3) - 2.0f;
					width = paperBigRect.width();
					height = paperBigRect.height();
				} else {
					durationTranslate = (random % 4 + 5) / (random % 3 + 1.0f);
					durationScale = (random % 4 + 5) - 4.0f;
					width = paperNormalRect.width();
					height = paperNormalRect.height();
				}

				// Converts the timings from seconds to milliseconds. The fall uses durationRotate,
				// derived from durationScale, and the sideways drift uses duration.
				startOffset = (long) (startDelay1 * 1000);
				duration = (long) (durationTranslate * 1000);
				long durationRotate = (long) (durationScale * 1000);

				int col = l % 7;
				// Each piece gets its own tinted copy of the one loaded paper bitmap.
				Bitmap original2 = BitmapTint.tint(original, tintColors[col]);
				GLView view;
				
				
				try {
					getRenderer().getScene().beginOpacityMode();
					view = new GLView(original2);
					getRenderer().getScene().endOpacityMode();
				} catch (Exception e) {
					throw new RuntimeException(e);
				}

				// Starts one big-piece height above the top edge. x steps by that same height per
				// index and wraps after 20, so pieces 1 and 21 share a column.
				int x = paperBigRect.height() * (l % 20);
				int y = (int) (paperBigRect.height() * (-1.f));

				Rect bounds = new Rect(0, 0, width, height);
				view.setBoundsFromRect(bounds);
				view.setPositionXY(x, y);

				// pointf is used only as scratch values: the fall distance is 50 normal-piece
				// heights, and the drift is a random amount below the view width.
				PointF pointf = view.getPosition();
				pointf.y = paperNormalRect.height() * 50;
				pointf.x = random % getActiveSize().getWidth();

				TranslateAnimation2 animTranslate = new TranslateAnimation2(0, 0, 0, pointf.y);
				animTranslate.setDuration(durationRotate);
				animTranslate.setStartOffset(startOffset);
				animTranslate.setInterpolator(new DecelerateInterpolator());

				TranslateAnimation2 animTranslate2 = new TranslateAnimation2(0, pointf.x, 0, 0);
				animTranslate2.setDuration(duration);
				animTranslate2.setStartOffset(startOffset);
				animTranslate2.setInterpolator(new AccelerateDecelerateInterpolator());

				// Spins two full turns about the piece's center every 500 ms, 100 repeats after
				// the piece's delay.
				GLRotateAnimation animRotate = new GLRotateAnimation(-720, 0, width / 2, height / 2);
				animRotate.setDuration(500);
				animRotate.setRepeatCount(100);
				animRotate.setStartOffset(startOffset);

				// Adds a small flutter: width/60 vertically over 300 ms and width/120 sideways
				// over 400 ms, each reversing. Integer division means a 120-wide piece moves 2 and
				// 1 px, and anything under 60 wide gets no vertical flutter.
				pointf.y = paperNormalRect.width() / 60;
				pointf.x = paperNormalRect.width() / 120;
				TranslateAnimation2 animTranslate3 = new TranslateAnimation2(0, 0, 0, pointf.y);
				animTranslate3.setDuration(300);
				animTranslate3.setStartOffset(startOffset);
				animTranslate3.setRepeatCount(100);
				animTranslate3.setRepeatMode(2);
				animTranslate3.setInterpolator(new DecelerateInterpolator());

				TranslateAnimation2 animTranslate4 = new TranslateAnimation2(0, pointf.x, 0, 0);
				animTranslate4.setDuration(400);
				animTranslate4.setStartOffset(startOffset);
				animTranslate4.setRepeatCount(100);
				animTranslate4.setRepeatMode(2);
				animTranslate4.setInterpolator(new AccelerateDecelerateInterpolator());

				AnimSet pset = new AnimSet();
				pset.addAnimation(animTranslate2);
				pset.addAnimation(animTranslate);
				pset.addAnimation(animTranslate4);
				pset.addAnimation(animTranslate3);
				pset.addAnimation(animRotate);

				view.startAnimationAt(pset, now);

				this.addView(view);

			}

		}
		
		// Releases the layout builder only after every rect has been read.
		builder.release();
		
		// && binds tighter than ||: vibration is scheduled when i is 0 with rare of at least 2, or
		// i is 1 with rare of at least 3. With i = 1 and rare = 2, nothing is scheduled.
		if ( i == 0 && status.rare >= 2 || i == 1 && status.rare >= 3) {
			huntCardTimer = new HandlerTimer(Looper.getMainLooper());
			huntCardTimer.startUncompensated(new ShowEffectTask(this), 500);
		}
		
		return this;
	}
	
	/**
	 * Plays the exit animations once. It returns false if already dismissed and true otherwise,
	 * even when an exception cuts the exit short. RemoveCardTask then follows 500 ms later.
	 */
	public boolean dismiss(){
		if(this.dismissed)
			return false;
		try{
			if(!this.dismissed){
				this.dismissed = true;
		
				if(this.badgeBack != null)this.badgeBack.setLayerId(8);
				
				// The front badge slides left by its own height and the middle badge slides right,
				// each at 1.5x while fading from 1 to 0 over 400 ms and holding the end state.
				TranslateAnimation2 animation = new TranslateAnimation2(0,-this.badgeFront.getActiveSize().getHeight(),0,0);
				TranslateAnimation2 animation11 = new TranslateAnimation2(0,this.badgeFront.getActiveSize().getHeight(),0,0);
				GLScaleAnimation animation6 = new GLScaleAnimation(1f,2f,1f,2f,1,0.5f,1,0.5f);
				GLScaleAnimation animation2 = new GLScaleAnimation(1f,2f,1f,2f,1,0.5f,1,0.5f);
		
		
				animation.setDuration(400);
				animation11.setDuration(400);
				animation6.setDuration(400);
				animation2.setDuration(400);
		
				animation.setInterpolator(new AccelerateInterpolator());
				animation11.setInterpolator(new AccelerateInterpolator());
				animation6.setInterpolator(new AccelerateInterpolator());
				animation2.setInterpolator(new AccelerateInterpolator());
		
				animation.setHoldAtEnd(true);
				animation11.setHoldAtEnd(true);
				animation6.setHoldAtEnd(true);
				animation2.setHoldAtEnd(true);
		
				AlphaFade animation7 = new AlphaFade(1f,0f);
				animation7.setDuration(400);
				animation7.setInterpolator(new AccelerateInterpolator());
				animation7.setHoldAtEnd(true);

				GLScaleAnimation animation9 = new GLScaleAnimation(1.5f,1.5f,1.5f,1.5f,this.badgeFront.getActiveSize().getWidth()/2,this.badgeFront.getActiveSize().getHeight()/2);
				animation9.setDuration(400);
				animation9.setInterpolator(new AccelerateInterpolator());
		
				AnimSet set = new AnimSet();
				set.addAnimation(animation);
				set.addAnimation(animation9);
				set.addAnimation(animation7);
				// The one animation7 fade instance is shared by the front badge, the middle badge
				// and the card.
				this.badgeFront.startAnimation(set);
		
				// + card middle
				if (this.badgeMiddle != null) {
					animation9 = new GLScaleAnimation(1.5f,1.5f,1.5f,1.5f,this.badgeMiddle.getActiveSize().getWidth()/2,this.badgeMiddle.getActiveSize().getHeight()/2);
					animation9.setDuration(400);
					animation9.setInterpolator(new AccelerateInterpolator());

					AnimSet set2 = new AnimSet ();
					set2.addAnimation(animation11);
					set2.addAnimation(animation9);
					set2.addAnimation(animation7);
					this.badgeMiddle.startAnimation(set2);
				}
		
				// The flash and burst grow to 2x and fade out over 250 ms while keeping their 600
				// ms rotation.
				if (this.rareFlash != null) {

					GLScaleAnimation animation31 = new GLScaleAnimation(1,2,1,2,1,0.5f,1,0.5f);
					animation31.setDuration(250);
					animation31.setInterpolator(new AccelerateInterpolator());
					animation31.setHoldAtEnd(true);

					AlphaFade animation32 = new AlphaFade(1f,0f);
					animation32.setDuration(250);
					animation32.setInterpolator(new AccelerateInterpolator());
					animation32.setHoldAtEnd(true);

					GLRotateAnimation animation33 = new GLRotateAnimation(0,90,this.rareFlash.getBounds().width()/2,this.rareFlash.getBounds().height()/2);
					animation33.setDuration(600);
					animation33.setRepeatCount(-1);
					animation33.setInterpolator(new LinearInterpolator());

					AnimSet set2 = new AnimSet();
					set2.addAnimation(animation31);
					set2.addAnimation(animation32);
					set2.addAnimation(animation33);
					this.rareFlash.startAnimation(set2);

				}

				if (this.rareEffect != null) {

					GLScaleAnimation animation31 = new GLScaleAnimation(1,2,1,2,1,0.5f,1,0.5f);
					animation31.setDuration(250);
					animation31.setInterpolator(new AccelerateInterpolator());
					animation31.setHoldAtEnd(true);

					AlphaFade animation32 = new AlphaFade(1f,0f);
					animation32.setDuration(250);
					animation32.setInterpolator(new AccelerateInterpolator());
					animation32.setHoldAtEnd(true);

					GLRotateAnimation animation33 = new GLRotateAnimation(0,90,this.rareFlash.getBounds().width()/2,this.rareFlash.getBounds().height()/2);

					animation33.setDuration(600);
					animation33.setRepeatCount(-1);
					animation33.setInterpolator(new LinearInterpolator());

					AnimSet set2 = new AnimSet();
					set2.addAnimation(animation31);
					set2.addAnimation(animation32);
					set2.addAnimation(animation33);
					this.rareEffect.startAnimation(set2);
				}

				// カードだけフェイドアウト

				if (this.cardSprite != null) {
					this.cardSprite.startAnimation(animation7);
				}
		
				// Replaces any pending ShowEffectTask so it cannot fire after the exit. Removal
				// runs at 500 ms, after the 400 ms exit animations have ended.
				if (huntCardTimer != null) {
					huntCardTimer.stop();
					huntCardTimer = null;
				}
				GlUtils.logInfo("GLEffectHuntCardView", "huntCardTimer = a" );
				huntCardTimer = new HandlerTimer(Looper.getMainLooper());
				huntCardTimer.startUncompensated(new RemoveCardTask(this), 500);
			}
		return true;
	}catch (Exception e){
		e.printStackTrace();
		return true;
		}
	}

	/**
	 * Stops any pending timer, then hands this view to GlUtils.collectGarbageAsync.
	 */
	public void removeCard() {
		GlUtils.logInfo("GLEffectHuntCardView", "removeCard" );	
		if (huntCardTimer != null) {
			huntCardTimer.stop();
			huntCardTimer = null;
			GlUtils.logInfo("GLEffectHuntCardView", "huntCardTimer != null" );
		}

		GlUtils.collectGarbageAsync(this);
	}

}
