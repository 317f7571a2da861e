/*
 * Plays the item-acquired effect as a timed sequence of steps. The constructor builds every view
 * from the i_effect.csv layout, setItemCounts supplies the counts that choose the item picture,
 * and show attaches the views and schedules the first step. Each play call runs the branch for the
 * current step and then increments step: the black background fades in, then the frame spins in
 * while the item window and OK button appear, then a highlight sweeps across, and finally the
 * listener is notified and the layer detaches. Views start on layer 8 and are moved to layer 0 in
 * the step that animates them. release frees every view.
 */
package com.valvirio.guardiancross.lib.effect;

import android.graphics.Color;
import android.graphics.Rect;
import android.view.animation.Animation;
import android.view.animation.DecelerateInterpolator;

import com.valvirio.guardiancross.lib.ability.BurstEffectView;
import com.valvirio.guardiancross.lib.ability.MaterialItem;
import com.valvirio.guardiancross.lib.effect.overlay.OnCompleteListener;
import com.valvirio.guardiancross.lib.ui.LayoutBuilder;

import java.util.HashMap;

import jp.co.bellatix.gl.AlphaFade;
import jp.co.bellatix.gl.AnimSet;
import jp.co.bellatix.gl.GLAnimationChain;
import jp.co.bellatix.gl.GLRotateAnimation;
import jp.co.bellatix.gl.GLScaleAnimation;
import jp.co.bellatix.gl.GLView;
import jp.co.bellatix.gl.TranslateAnimation2;
import jp.co.bellatix.log.GlUtils;

/**
 * アイテム取得時の演出
 */
public class ItemGetLayer extends TimedEffectLayer {

	private GLView background;	// 背景の（黒）
	private GLView baseImage;	// 背景枠
	private GLView itemSet1;
	private GLView itemSet2;
	private GLView highlight;
	private GLView window1;		// アイテム取得表示
	/**
	 * Package-private so that ItemGetAnimationListener can change its layer when the OK-button
	 * animation starts.
	 */
	GLView window2;
	private GLView itemImage;
	/**
	 * This view has no image and takes the bounds of itemSet1. The highlight is added inside it in
	 * step 2.
	 */
	private GLView itemGetMask;

	/**
	 * Counts read in show under item_hunt, item_colosseum, item_gp and item_material. They must be
	 * set before show is called.
	 */
	private HashMap<String,Integer> itemCounts;

	/**
	 * Only values 0 to 3 have a branch in play, and step is incremented after every play call.
	 */
	private int step;	// 0:フェードイン開始,1:アイテム取得表示とOKボタンアニメーション,2:ハイライトを流す,3:終了

	/**
	 * If the black bitmap cannot be created, the failure is only logged and background stays null.
	 * LayoutBuilder failures propagate out of the constructor.
	 */
	public ItemGetLayer(Rect bounds, String typeName, OnCompleteListener listener) throws Exception {
		super(bounds, typeName, listener);

		try {
			background = new GLView(GlUtils.createSolidBitmap(Color.BLACK));
			background.setBoundsFromRect(bounds);
			background.setLayerId(8);
		} catch (Exception e) {
			e.printStackTrace();
		}

		LayoutBuilder layout = null;
		layout = new LayoutBuilder("i_effect.csv");
		
		baseImage = layout.createGLImageView("main_itemget_base");
		baseImage.setLayerId(8);
		itemSet1 = layout.createGLImageView("main_itemget_set1");
		itemSet2 = layout.createGLImageView("main_itemget_set2");
		itemSet2.setLayerId(8);
		highlight = layout.createGLImageView("main_itemget_hl");
		highlight.setLayerId(8);
		window1 = layout.createGLImageView("main_itemget_window1");
		window1.setLayerId(8);
		window2 = layout.createGLImageView("main_itemget_window2");
		window2.setLayerId(8);
		itemImage = layout.createGLImageView("main_itemget_image");
		// The mask copies itemSet1's bounds, so the highlight added to it in step 2 sits over the
		// item set area.
		itemGetMask = new GLView(itemSet1.getBounds());
		itemGetMask.setLayerId(8);

		// All views are created before the layout is released, and only the views are used
		// afterwards.
		layout.release();
	}

	public void setItemCounts(HashMap<String,Integer> itemCounts) {
		this.itemCounts = itemCounts;
	}

	public void show() {

		addView(background);
		addView(baseImage);
		// itemSet1 and itemSet2 are children of baseImage, so the rotations started on baseImage
		// in step 1 turn them with it.
		baseImage.addView(itemSet1);
		baseImage.addView(itemSet2);
		GlUtils.logInfo("", "itemGetMask = " + itemGetMask.getBounds().toString());
		addView(itemGetMask);

		addView(window1);
		try {
			// The first positive count wins. For example, with item_hunt 0 and item_colosseum 2,
			// ticket3.png is used even if item_gp is also positive. A null entry counts as absent.
			if(itemCounts.get("item_hunt") != null && itemCounts.get("item_hunt") > 0) {
				itemImage.setFileWithRect("ticket1.png", itemImage.getBounds()); 
			} else if(itemCounts.get("item_colosseum") != null && itemCounts.get("item_colosseum") > 0) {
				itemImage.setFileWithRect("ticket3.png", itemImage.getBounds());
			} else if(itemCounts.get("item_gp") != null && itemCounts.get("item_gp") > 0) {
				itemImage.setFileWithRect("main_icon1.png", itemImage.getBounds());
			} else {
				// This fallback runs only when none of the three counts above is positive. The
				// item_material value becomes the material id, and the count is always 1.
				MaterialItem itemGet = MaterialItem.ofIdAndCount(itemCounts.get("item_material"), 1);
				BurstEffectView materialView = itemGet.createView(itemImage.getBounds());
				itemImage.addView(materialView);
			}
			window1.addView(itemImage);
		} catch (Exception e) {
			e.printStackTrace();
		}

		addView(window2);
		step = 0;
		// step is reset to 0 so that the first play call runs the background fade.
		scheduleStep(1);
	}

	@Override
	protected void play() {

		// Step 0 fades the black background from 0 to 0.6 over 600 and holds it. scheduleStep(600)
		// matches that duration.
		if (step == 0) {
			// フェード処理をセットして再生開始
			AlphaFade alphaFade = new AlphaFade(0, 0.6f);
			alphaFade.setDuration(600);
			alphaFade.setHoldAtEnd(true);
			background.startAnimation(alphaFade);
			background.setLayerId(0);

			scheduleStep(600);
		} else if (step == 1) {
			//---------------------
			//アイテム取得表示
			
			//プロペラ
			AnimSet itemSet1Anim = new AnimSet();
			// This 500-long fade-in runs in the same set as the 200-long 180-to-0 rotation about
			// baseImage's centre, so the frame finishes turning before it is fully opaque.
			AlphaFade alphaFade1 = new AlphaFade(0, 1.0f);
			alphaFade1.setDuration(500);
			alphaFade1.setHoldAtEnd(true);

			baseImage.setLayerId(0);
			GLAnimationChain anim1 = new GLAnimationChain(baseImage);
			GLRotateAnimation anim1_0= new GLRotateAnimation(180, 0, baseImage.getBounds().width()/2, baseImage.getBounds().height()/2);
			anim1_0.setDuration(200);
			itemSet1Anim.addAnimation(alphaFade1);
			itemSet1Anim.addAnimation(anim1_0);
			// 360*0.01f gives a 3.6-degree wobble. It takes 80 to swing out and is reversed once
			// back to 0, and its 200 offset starts it when the first rotation ends.
			GLRotateAnimation anim1_1 = new GLRotateAnimation(0, 360*0.01f, baseImage.getBounds().width()/2, baseImage.getBounds().height()/2);
			anim1_1.setDuration(80);
			anim1_1.setRepeatMode(Animation.REVERSE);
			anim1_1.setRepeatCount(1);
			anim1_1.setHoldAtEnd(true);
			anim1_1.setStartOffset(200);
			itemSet1Anim.addAnimation(anim1_1);
			anim1.add(itemSet1Anim, 0);
			// Rotating from 360 to 360 changes nothing; this link holds the frame still for 1200
			// before the exit set.
			GLRotateAnimation anim1_2 = new GLRotateAnimation(360,360,baseImage.getBounds().width()/2, baseImage.getBounds().height()/2);
			anim1_2.setDuration(1200);
			anim1_2.setHoldAtEnd(true);
			anim1.add(anim1_2, 0);

			AnimSet itemSet1_1Anim = new AnimSet();
			AlphaFade alphaFade1_1 = new AlphaFade(1.0f, 0);
			alphaFade1_1.setDuration(200);
			alphaFade1_1.setHoldAtEnd(true);
			// The frame fades from 1 to 0 over 200 while turning from 3.6 to -180 over 400. Both
			// hold their end values.
			GLRotateAnimation anim1_3 = new GLRotateAnimation(360*0.01f, -180, baseImage.getBounds().width()/2, baseImage.getBounds().height()/2);
			anim1_3.setDuration(400);
			anim1_3.setHoldAtEnd(true);
			itemSet1_1Anim.addAnimation(alphaFade1_1);
			itemSet1_1Anim.addAnimation(anim1_3);
			
			anim1.add(itemSet1_1Anim, 0);

			// This holds the frame at -180 for 1500. The whole chain is then repeated once.
			GLRotateAnimation anim1_4 = new GLRotateAnimation(-180, -180, baseImage.getBounds().width()/2, baseImage.getBounds().height()/2);
			anim1_4.setDuration(1500);
			anim1_4.setHoldAtEnd(true);
			anim1.add(anim1_4, 0);

			anim1.setRepeatCount(1);
			anim1.start();

			//アイテム取得ウィンドウ表示
			AnimSet window1Anim = new AnimSet();
			// The item window scales from 0.1 to 1.0 and fades in over 200, starting 500 into the
			// step, which is when the frame's fade-in ends.
			GLScaleAnimation window1Scale = new GLScaleAnimation(0.1f, 1.0f, 0.1f, 1.0f, 1, 0.5f, 1, 0.5f);
			window1Scale.setDuration(200);
			window1Scale.setHoldAtEnd(true);
			window1Anim.addAnimation(window1Scale);
			AlphaFade window1Fade = new AlphaFade(0, 1.0f);
			window1Fade.setDuration(200);
			window1Fade.setHoldAtEnd(true);
			window1Anim.addAnimation(window1Fade);
			window1.startAnimationAt(window1Anim, 500);
			window1.setLayerId(0);

			//あいてむ2
			AlphaFade alphaFade2 = new AlphaFade(0, 1);
			alphaFade2.setDuration(100);
			alphaFade2.setHoldAtEnd(true);
			alphaFade2.setRepeatMode(Animation.REVERSE);
			alphaFade2.setRepeatCount(1);
			alphaFade2.setStartOffset(500);
			itemSet2.startAnimation(alphaFade2);
			itemSet2.setLayerId(0);
			
			//OKボタン拡大
			AnimSet okBtnAnim = new AnimSet();
			// The OK button grows from 0.1 to 1.5 about its centre over 500 with deceleration. At
			// the same time its alpha goes from 0 to 0.6 and back, taking 250 each way.
			GLScaleAnimation anim4 = new GLScaleAnimation(0.1f, 1.5f, 0.1f, 1.5f, window2.getBounds().width()/2, window2.getBounds().height()/2);
			anim4.setDuration(500);
			anim4.setInterpolator(new DecelerateInterpolator());
			okBtnAnim.addAnimation(anim4);
			AlphaFade alphaFade3 = new AlphaFade(0, 0.6f);
			alphaFade3.setDuration(250);
			alphaFade3.setHoldAtEnd(true);
			alphaFade3.setRepeatCount(1);
			alphaFade3.setRepeatMode(Animation.REVERSE);
			okBtnAnim.addAnimation(alphaFade3);

			okBtnAnim.setListener(new ItemGetAnimationListener(this));
			window2.startAnimation(okBtnAnim);
			window2.setLayerId(0);
			// The highlight step is scheduled 1200 after this step starts.
			scheduleStep(1200);
		} else if (step == 2) {
			
			GLAnimationChain anim1 = new GLAnimationChain(window1);

			GLScaleAnimation anim1Base1 = new GLScaleAnimation(0.1f, 1.0f, 0.1f, 1.0f, window1.getBounds().width()/2, window1.getBounds().height()/2);
			anim1Base1.setDuration(200);
			anim1.add(anim1Base1, 0);

			AnimSet anim1Show = new AnimSet();
			AlphaFade alphaFade4 = new AlphaFade(1.0f, 0);
			alphaFade4.setDuration(200);
			alphaFade4.setHoldAtEnd(true);
			anim1Show.addAnimation(alphaFade4);
			// Starting 1000 into the step, window1 fades out over 200 while moving up by its own
			// height.
			TranslateAnimation2 transAnim1 = new TranslateAnimation2(0, 0, 0, -window1.getRect().height());
			transAnim1.setDuration(200);
			transAnim1.setHoldAtEnd(true);
			anim1Show.addAnimation(transAnim1);

			window1.startAnimationAt(anim1Show, 1000);

			itemGetMask.addView(highlight);
			highlight.setLayerId(0);
			// The highlight moves right by five times its own width over 1000 and holds. For
			// example, a width of 40 gives a 200 shift.
			TranslateAnimation2 transAnim = new TranslateAnimation2(0, highlight.getBounds().width() * 5, 0, 0);
			transAnim.setDuration(1000);
			transAnim.setHoldAtEnd(true);
			
			highlight.startAnimation(transAnim);
			
			// The final step runs 2000 later, after the 1000 sweep and the 1000-offset window exit
			// are done.
			scheduleStep(2000);
		} else if (step == 3) {
			// Step 3 notifies the listener first and then detaches the layer from its container.
			notifyListener();
			GlUtils.detachFromContainer(this);
		}
		// This runs after every branch, including step 3, so later calls match no branch and do
		// nothing.
		step++;
	}

	@Override
	public void release() {
		// Views are removed from the layer before they are released. Each field is then nulled, so
		// a second release call skips them.
		removeAllViews();
		if (itemGetMask != null) {
			itemGetMask.release();
			itemGetMask = null;
		}
		if (window1 != null) {
			window1.release();
			window1 = null;
		}
		if (itemImage != null) {
			itemImage.release();
			itemImage = null;
		}
		if (background != null) {
			background.release();
			background = null;
		}
		if (baseImage != null) {
			baseImage.release();
			baseImage = null;
		}
		if (itemSet1 != null) {
			itemSet1.release();
			itemSet1 = null;
		}
		if (itemSet2 != null) {
			itemSet2.release();
			itemSet2 = null;
		}
		if (highlight != null) {
			highlight.release();
			highlight = null;
		}
		if (window2 != null) {
			window2.release();
			window2 = null;
		}
		super.release();
	}
}
