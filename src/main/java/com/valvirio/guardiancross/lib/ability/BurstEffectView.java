/*
 * Draws a tinted, pulsing burst inside the sprite's bounds, and nothing appears until setColor
 * stores an RGB colour and runs play. play stacks two mask layers tinted toward that colour, six
 * small effect images that fade and spin around the centre, and a material image. Each setColor
 * call adds another full set of children, and release removes them all before the base release.
 */
package com.valvirio.guardiancross.lib.ability;

import android.graphics.Bitmap;
import android.graphics.Rect;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.DecelerateInterpolator;

import com.valvirio.guardiancross.lib.ui.BitmapTint;
import com.valvirio.guardiancross.lib.ui.ResourceDownloader;
import com.valvirio.guardiancross.lib.Android.AndroidUtil;

import jp.co.fentevan.payment.RootViewController;
import jp.co.bellatix.gl.AlphaFade;
import jp.co.bellatix.gl.AnimSet;
import jp.co.bellatix.gl.GLRotateAnimation;
import jp.co.bellatix.gl.GLSprite;
import jp.co.bellatix.gl.GLView;
import jp.co.bellatix.log.GlUtils;

public class BurstEffectView extends GLSprite
{
	private static final String TAG = BurstEffectView.class.getSimpleName();
	
	private float	red;
	private float	green;
	private float	blue;
	
	public BurstEffectView(Rect bounds)
	{
		super(bounds);
	}
	
	/**
	 * Any exception from play, such as a failed bitmap load, is printed and swallowed, so the
	 * caller sees no error.
	 */
	public void setColor(float r, float g, float b)
	{
		GlUtils.logInfo(TAG, "r = " + r + ", g = " + g + ", b = " + b);
		
		red		= r;
		green	= g;
		blue	= b;
		
		try
		{
			play();
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}
	
	@Override
	public void release()
	{
		// Children are detached first so the views added by play go before the base sprite
		// releases itself.
		removeAllViews();
		super.release();
	}
	
	private void play() throws Exception
	{
		Rect rect = getBounds();
		
		Bitmap maskBmp		= ResourceDownloader.loadBitmap("material_mask.png");
		Bitmap effectBmp	= ResourceDownloader.loadBitmap("material_effect2.png");
		int color			= AndroidUtil.argbColor(red, green, blue, 255.0f);
		int grayColor		= AndroidUtil.argbColor(red * 0.2f, green * 0.2f, blue * 0.2f, 255.0f);
		
		float ch	= rect.height();
		float cw	= rect.width();
		
		// Moves the rect to the origin with the same size so children use local coordinates;
		// bounds 100,50,300,250 become 0,0,200,200.
		rect.left		= 0;
		rect.top		= 0;
		rect.right		= (int)cw;
		rect.bottom		= (int)ch;
		
		// The mask is tinted with the colour scaled to a fifth per channel, then tinted again with
		// the full colour.
		Bitmap mask		= BitmapTint.tint(maskBmp, grayColor);
		long offset		= Math.abs(RootViewController.randomId()) % 4000 - 2000;
		Bitmap bitmap	= BitmapTint.tint(mask, color);

		for (int i = 0; i < 2; ++i)
		{
			// A non-negative random value modulo 2000 minus 1000 gives an offset from -1000 to
			// 999, e.g. 1500 gives 500, so the two layers pulse out of step.
			long startOffset = Math.abs(RootViewController.randomId()) % 2000 - 1000;
			GLView view = new GLView(bitmap, false);
			view.setBoundsFromRect(rect);
			{
				AlphaFade alphaFade = new AlphaFade(0.0f, 0.5f);
				alphaFade.setDuration(2000);
				alphaFade.setRepeatCount(Animation.INFINITE);
				alphaFade.setRepeatMode(Animation.REVERSE);
				alphaFade.setInterpolator(new DecelerateInterpolator());
				alphaFade.setHoldAtEnd(true);
				alphaFade.setStartOffset(startOffset);
				view.startAnimation(alphaFade);
			}
			
			addView(view);
		}
		
		float ew = cw * 0.3f;
		float eh = ch * 0.3f;
		Rect effectRect = new Rect(0, 0, (int)ew, (int)eh);
		for (int i = 0; i < 6; ++i)
		{
			// one random value drives both the angle and the start offset
			int rnd			= Math.abs(RootViewController.randomId());
			// Degrees 0 to 359 become radians; rnd 450 gives 90 degrees (pi/2) and a start offset
			// of -550.
			float angle		= (float)(Math.PI * (rnd % 360) / 180.0);
			long startOffset	= rnd % 2000 - 1000;
			{
				// Image i sits i sixths of 40% of the size out from the centre; with cw 200, ew
				// 60, i 3 and angle 0, left is 100 + 40 - 30 = 110.
				effectRect.left		= (int)(rect.centerX() + Math.cos(angle) * i * (0.4f * cw) / 6 - ew / 2.0f);
				effectRect.top		= (int)(Math.sin(angle) * i * (0.4f * ch) / 6 + rect.centerY() - eh / 2.0f);
				effectRect.right	= (int)(effectRect.left + ew);
				effectRect.bottom	= (int)(effectRect.top + eh);
			}
			GLView view = new GLView(effectBmp, false);
			view.setBoundsFromRect(effectRect);
			
			AnimSet anims = new AnimSet();
			{
				AlphaFade alphaFade = new AlphaFade(0.0f, 1.0f);
				alphaFade.setDuration(1000);
				alphaFade.setRepeatCount(Animation.INFINITE);
				alphaFade.setRepeatMode(Animation.REVERSE);
				alphaFade.setInterpolator(new AccelerateInterpolator());
				anims.addAnimation(alphaFade);
			}
			
			{
				// Spins 0 to 180 degrees about the image's own centre every two seconds while the
				// fade reverses each second.
				GLRotateAnimation rotate = new GLRotateAnimation(0.0f, 180.0f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
				rotate.setDuration(2000);
				rotate.setRepeatCount(Animation.INFINITE);
				rotate.setInterpolator(new AccelerateDecelerateInterpolator());
				anims.addAnimation(rotate);
			}
			anims.setHoldAtEnd(true);
			
			anims.setStartOffset(startOffset);
			view.startAnimation(anims);
			addView(view);
		}
		
		GLView materialView = new GLView("material.png");
		materialView.setBoundsFromRect(rect);
		addView(materialView);
		
	}
}
