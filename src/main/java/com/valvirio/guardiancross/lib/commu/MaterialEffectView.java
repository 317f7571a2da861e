/*
 * Draws a colour-tintable material icon. It has a tinted base layer, two glow layers fading in and
 * out, six sparkle layers that fade and spin at scattered points, and the plain base bitmap on
 * top. The four source bitmaps are either loaded by the first constructor, which then owns them,
 * or passed in with a flag saying whether release may recycle them. Both constructors call
 * setupParticles to build the layers, after which updateColor tints the mask and effect bitmaps
 * and swaps them into the layers, recycling each layer's previous bitmap. release recycles the
 * owned bitmaps and releases every child layer.
 */
package com.valvirio.guardiancross.lib.commu;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.AnimationUtils;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.RotateAnimation;

import com.valvirio.guardiancross.lib.Android.AndroidUtil;
import com.valvirio.guardiancross.lib.ui.BitmapTint;
import com.valvirio.guardiancross.lib.ui.ImageButtonView;
import com.valvirio.guardiancross.lib.ui.ImageSubView;
import com.valvirio.guardiancross.lib.ui.LayoutBuilder;
import com.valvirio.guardiancross.lib.ui.ResourceDownloader;

import java.util.ArrayList;

import jp.co.fentevan.payment.RootViewController;

public class MaterialEffectView extends ImageSubView {
	private ArrayList<ImageSubView> glowViews;
	private ArrayList<ImageSubView> sparkleViews;
	private ImageButtonView button;
	private ImageSubView baseView;
	/**
	 * When true, release recycles the four source bitmaps; when false they belong to the caller
	 * and are only dropped.
	 */
	private boolean ownsBitmaps2 = false;
	/**
	 * Holds the latest bitmap made by updateColor; the base, glow and sparkle tints are each
	 * stored here in turn.
	 */
	private Bitmap tintedBitmap;
	private Bitmap baseBitmap;
	private Bitmap maskBitmap;
	private Bitmap effect1Bitmap;
	private Bitmap effect2Bitmap;
	
	public MaterialEffectView(Context context, Rect baseRect) {
		super(context);
		baseBitmap = ResourceDownloader.loadBitmap("material.png");
		maskBitmap = ResourceDownloader.loadBitmap("material_mask.png");
		effect1Bitmap = ResourceDownloader.loadBitmap("material_effect1.png");
		effect2Bitmap = ResourceDownloader.loadBitmap("material_effect2.png");
		ownsBitmaps2 = true;
		
		// A null rect falls back to the material_image rect of the input-material layout.
		if (baseRect == null) {
			LayoutBuilder layoutBuilder = new LayoutBuilder("i_input_material.csv");
			baseRect = layoutBuilder.getRectRounded("material_image");
		}
		
		setupParticles(baseRect);
	}
	
	/**
	 * The containsBitmap flag hands ownership of the supplied bitmaps to this view; baseRect must
	 * be non-null because setupParticles reads its size.
	 */
	public MaterialEffectView(Context context, Rect baseRect, Bitmap baseBitmap, Bitmap maskBitmap, Bitmap effect1Bitmap, Bitmap effect2Bitmap, boolean containsBitmap) {
		super(context);
		this.baseBitmap = baseBitmap;
		this.maskBitmap = maskBitmap;
		this.effect1Bitmap = effect1Bitmap;
		this.effect2Bitmap = effect2Bitmap;
		ownsBitmaps2 = containsBitmap;
		
		setupParticles(baseRect);
	}
	
	@Override
	public void release() {
		super.release();
		
		// Source bitmaps are recycled only when owned, but the references are cleared either way.
		if (this.ownsBitmaps2 && this.baseBitmap != null) {
			this.baseBitmap.recycle();
		}
		this.baseBitmap = null;
		
		if (this.ownsBitmaps2 && this.maskBitmap != null) {
			this.maskBitmap.recycle();
		}
		this.maskBitmap = null;
		
		if (this.ownsBitmaps2 && this.effect1Bitmap != null) {
			this.effect1Bitmap.recycle();
		}
		this.effect1Bitmap = null;
		
		if (ownsBitmaps2 && this.effect2Bitmap != null) {
			this.effect2Bitmap.recycle();
		}
		this.effect2Bitmap = null;
		
		// Only updateColor creates this bitmap, so it is recycled whatever the ownership flag
		// says.
		if (tintedBitmap != null) {
			tintedBitmap.recycle();
			tintedBitmap = null;
		}
		
		if (button != null) {
			button.release();
			button = null;
		}
		
		if (baseView != null) {
			baseView.release();
			baseView = null;
		}
		
		if (glowViews != null) {
			for (final ImageSubView  view : glowViews) {
				if (view != null) {
					view.release();
				}
			}
			glowViews = null;
		}
		
		if (sparkleViews != null) {
			for (final ImageSubView view : sparkleViews) {
				if (view != null) {
					view.release();
				}
			}
			sparkleViews = null;
		}
	}
	
	/**
	 * Layer rects start at the origin of this view, whose own position and size come from rect.
	 * Layers stack in the order they are added, so the untinted base image added last is drawn on
	 * top.
	 */
	public void setupParticles(final Rect rect) {
		final Context context = getContext();
		final float w = (float) rect.width();
		final float h = (float) rect.height();
		final Rect baseR = new Rect(0, 0, (int) w, (int)h);

		setLayoutParams(AndroidUtil.toLayoutParams(rect));

		//base
		baseView = new ImageSubView(context);
		baseView.setRect(baseR);
		addView(baseView);
		
		//cross fade
		if (glowViews == null) {
			glowViews = new ArrayList<ImageSubView>();
		} else {
			glowViews.clear();
		}
		final int kGlowMax = 2;
		final int kGlowOffset = 1000;
		for (int i = 0; i < kGlowMax; ++i) {
			// A random start offset from -1000 to 999 ms keeps the two glows out of step; a random
			// value of 3456 gives 3456 % 2000 - 1000 = 456 ms.
			final long ms = (long)(Math.abs(RootViewController.randomId()) % (kGlowOffset*2) - kGlowOffset);
			
			ImageSubView glow = new ImageSubView(context);
			glow.setRect(baseR);
			
			// Each glow fades from fully transparent to half opaque over 2 s, then reverses,
			// without end.
			final AlphaAnimation alpha = new AlphaAnimation(0, 0.5f);
			alpha.setDuration(2000);
			alpha.setRepeatCount(Animation.INFINITE);
			alpha.setRepeatMode(Animation.REVERSE);
			alpha.setInterpolator(new DecelerateInterpolator());
			alpha.setFillAfter(true);
			
			glow.setAnimation(alpha);
			alpha.setStartTime(ms + AnimationUtils.currentAnimationTimeMillis());
			
			glowViews.add(glow);
			addView(glow);
		}

		//spakle
		final float ww = w * 0.3f;
		final float hh = h * 0.3f;
		final Rect ssR = new Rect(0, 0, (int) ww, (int) hh);
		
		final int kSpakleMax = 6;
		final int kSpakleOffset = 1000;
		
		if (sparkleViews == null) {
			sparkleViews = new ArrayList<ImageSubView>();
		} else {
			sparkleViews.clear();
		}
		
		for (int i = 0; i < kSpakleMax; ++i) {
			// One random value gives both the direction, in whole degrees, and the start offset
			// from -1000 to 999 ms.
			final int rand = Math.abs(RootViewController.randomId());
			final float rad = (float) (Math.PI * (double) (rand % 360) / 180.0);
			final long ms = (long) (rand % (kSpakleOffset * 2) - kSpakleOffset);

			// Sparkle i sits i sixths of 40% of the size away from the centre, shifted back by
			// half its own size so it is centred there. For a 120 by 120 icon with i = 3 and angle
			// 0: left = 60 + 3 * 48 / 6 - 18 = 66 and top = 60 - 18 = 42, giving 66,42 to 102,78.
			// i = 0 always lands on the centre.
			ssR.left = (int) (baseR.centerX() + (Math.cos(rad) * i) * (w * 0.4f) / kSpakleMax - (ww / 2.0f));
			ssR.top = (int) (baseR.centerY() + (Math.sin(rad) * i * (h * 0.4f) / kSpakleMax) - (hh / 2.0f));
			ssR.right = (int) (ssR.left + ww);
			ssR.bottom = (int) (ssR.top + hh);

			final ImageSubView spalke = new ImageSubView(context);
			spalke.setRect(ssR);
			
			final AnimationSet animSet = new AnimationSet(true);
			
			// Alpha fades from 0 to 1 over 1 s and back, and the rotation turns 180 degrees about
			// the sparkle's own centre every 2 s.
			final AlphaAnimation alpha = new AlphaAnimation(0, 1);
			alpha.setDuration(1000);
			alpha.setRepeatCount(Animation.INFINITE);
			alpha.setRepeatMode(Animation.REVERSE);
			alpha.setInterpolator(new AccelerateInterpolator());
			animSet.addAnimation(alpha);
			
			final RotateAnimation rot = new RotateAnimation(0, 180, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
			rot.setDuration(2000);
			rot.setRepeatCount(Animation.INFINITE);
			rot.setInterpolator(new AccelerateDecelerateInterpolator());
			animSet.addAnimation(rot);
			
			animSet.setFillAfter(true);
			
			spalke.setAnimation(animSet);
			animSet.setStartTime(AnimationUtils.currentAnimationTimeMillis() + ms);

			sparkleViews.add(spalke);
			addView(spalke);
		}
		
		ImageSubView image = new ImageSubView(context);
		image.setImageBitmap(baseBitmap);
		image.setRect(baseR);
		addView(image);
	}
	
	/**
	 * Components are fractions passed to argbColor: the base gets 20% of the colour, the glow the
	 * colour itself, and the sparkle 1.5 times it plus 0.2. For red 1, green 0.5, blue 0 that
	 * gives base 0.2, 0.1, 0; glow 1, 0.5, 0; sparkle 1.7, 0.95, 0.2. The base tint is made from
	 * the mask bitmap, the others from the two effect bitmaps.
	 */
	public void updateColor(final float red, final float green, final float blue) {
		if (baseView != null) {
			recycleViewBitmap(baseView);
			final int baseTintColor = AndroidUtil.argbColor(red * 0.2f, green * 0.2f, blue * 0.2f, 1.0f);
			tintedBitmap = BitmapTint.tint(this.maskBitmap, baseTintColor);
			baseView.setImageBitmap(tintedBitmap);
		}
		
		if (glowViews != null) {
			final int glowColor = AndroidUtil.argbColor(red, green, blue, 1.0f);
			tintedBitmap = BitmapTint.tint(this.effect1Bitmap, glowColor);
			// All glow views get the same tinted bitmap, and each view's previous bitmap is
			// recycled before the swap.
			for (final ImageSubView view : glowViews) {
				recycleViewBitmap(view);
				view.setImageBitmap(tintedBitmap);
			}
		}
		
		if (sparkleViews != null) {
			final int sParkColor = AndroidUtil.argbColor(red * 1.5f + 0.2f, green * 1.5f + 0.2f, blue * 1.5f + 0.2f, 1.0f);
			tintedBitmap = BitmapTint.tint(this.effect2Bitmap, sParkColor);
			for (final ImageSubView view : sparkleViews) {
				recycleViewBitmap(view);
				view.setImageBitmap(tintedBitmap);
			}
		}
	}
	
	/**
	 * The view's drawable must be a BitmapDrawable or null, since it is cast without a check; the
	 * bitmap is recycled but stays set on the view until it is replaced.
	 */
	public void recycleViewBitmap(final ImageSubView view) {
		BitmapDrawable bitmapDrawable = (BitmapDrawable)view.imageView.getDrawable();
		if (bitmapDrawable != null) {
			Bitmap bitmap = bitmapDrawable.getBitmap();
			if (bitmap != null) {
				bitmap.recycle();
			}
		}
	}
}
