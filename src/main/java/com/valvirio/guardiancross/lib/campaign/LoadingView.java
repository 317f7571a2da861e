/*
 * Runs a fade-in, hold and fade-out for logoImage on white, then the same for sqexLogo on black,
 * then starts a DataScreen download. Once the download completes, it loads sounds in two steps and
 * tells RootViewController to start the game. A HandlerTimer started on attach calls advanceFrame
 * about every 33 ms, and advanceFrame is a state machine over phase and elapsed. While the
 * download runs, finished is true and ticks do nothing; onComplete clears it in phase 7.
 */
package com.valvirio.guardiancross.lib.campaign;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.ScaleAnimation;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.valvirio.guardiancross.lib.Android.AndroidUtil;
import com.valvirio.guardiancross.lib.Android.BaseLayout;
import com.valvirio.guardiancross.lib.Android.DownloadListener;
import com.valvirio.guardiancross.lib.Android.HandlerTimer;
import com.valvirio.guardiancross.lib.ui.ImageSubView;
import com.valvirio.guardiancross.lib.ui.LayoutBuilder;
import com.valvirio.guardiancross.lib.ui.ResourceDownloader;
import com.valvirio.guardiancross.lib.ui.SoundScreen;
import com.valvirio.guardiancross.lib.ui.StringTable;

import jp.co.fentevan.payment.RootViewController;

/**
 * The loading screen and the downloader view.
 */
public class LoadingView extends BaseLayout implements DownloadListener {

	private ImageSubView logoImage;
	private ImageSubView sqexLogo;
	private ImageSubView bgImage;
	private ImageSubView titleImage;
	private FrameLayout overlay;
	private FrameLayout downloadBox;
	private ImageSubView barImage;
	private TextView percentLabel;
	/**
	 * Step of advanceFrame: 0 is fade in, 1 and 2 hold, 3 is fade out, then setup runs through 9,
	 * 7, 8 and 99, and the value 100 matches no step.
	 */
	private int phase;
	/**
	 * Seconds accumulated in the current phase; leftover time carries into the next phase.
	 */
	private float elapsed;
	private Thread thread = null;
	/**
	 * Set by any touch; doubles the time added per tick.
	 */
	private boolean touched;
	/**
	 * While true, advanceFrame does nothing.
	 */
	private boolean finished = false;
	private ResourceDownloader task;
	private HandlerTimer timer;
	private DataScreen patchView;

	public LoadingView(final Context context) {
		super(context);
		LayoutBuilder builder = new LayoutBuilder("i_title.csv");
		setBackgroundColor(0xffffffff);

		logoImage = new ImageSubView(context);
		logoImage.setImageBitmap(ResourceDownloader.loadBitmap("SDMeiyuLogo.png"));
		logoImage.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
		addView(logoImage);
		logoImage.setAlpha(0);

		sqexLogo = (ImageSubView)builder.createView("sqex_logo");
		addView(sqexLogo);
		sqexLogo.setAlpha(0);

		bgImage = (ImageSubView)builder.createView("bg");
		bgImage.setVisibility(View.INVISIBLE);
		addView(bgImage);

		titleImage = (ImageSubView)builder.createView("title");
		titleImage.setVisibility(View.INVISIBLE);
		addView(titleImage);

		// Half-transparent black layer that holds the download box; added hidden.
		overlay = new FrameLayout(context);
		overlay.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
		overlay.setBackgroundColor(AndroidUtil.argbColor(0f, 0f, 0f, 0.5f));
		overlay.setVisibility(View.INVISIBLE);
		addView(overlay);

		ImageSubView dlImage = (ImageSubView)builder.createView("dl_image");
		downloadBox = new FrameLayout(context);
		// dl_image supplies only its rect and bitmap, which become the download box's frame and
		// background.
		downloadBox.setLayoutParams(AndroidUtil.toLayoutParams(dlImage.getRect()));
		downloadBox.setBackgroundDrawable(new BitmapDrawable(getResources(), dlImage.getImageBitmap()));
		overlay.addView(downloadBox);

		TextView view = (TextView)builder.createView("dl_info_label");
		view.setGravity(Gravity.CENTER);
		view.setText(StringTable.translate("dl_message"));
		downloadBox.addView(view);

		// Holds the horizontal scale at 0 after the animation ends, so the bar has zero width.
		ScaleAnimation animation = new ScaleAnimation(0, 0, 1, 1);
		animation.setFillAfter(true);

		barImage = (ImageSubView)builder.createView("bar_image");
		barImage.setVisibility(View.INVISIBLE);
		barImage.setAnimation(animation);
		downloadBox.addView(barImage);
		percentLabel = (TextView)builder.createView("percent_label");
		percentLabel.setGravity(Gravity.CENTER);
		downloadBox.addView(percentLabel);
	}

	@Override
	public void onAttachedToWindow() {
		super.onAttachedToWindow();
		phase = 0;
		touched = false;
		finished = false;
		elapsed = 0;
		timer = new HandlerTimer();
		// 33 ms matches the 1/30 s that advanceFrame adds per untouched tick.
		timer.start(new FrameRunnable(this), 33);
	}

	@Override
	public void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		if (thread != null) {
			thread = null;
		}
		if (timer != null) {
			timer.stop();
			timer = null;
		}
	}

	@Override
	public void onTouchDown(MotionEvent event) {
		touched = true;
	}

	@Override
	public void release() {
		super.release();
		AndroidUtil.removeAllChildren(this);
		if (task != null) {
			// Clear the downloader's listener before dropping the reference.
			task.setListener((com.valvirio.guardiancross.lib.ui.DownloadListener)null);
			task = null;
		}
		if (thread != null) {
			thread = null;
		}
		if (timer != null) {
			timer.stop();
			timer = null;
		}
	}

	void advanceFrame() {
		if (!finished) {
			if (touched) {
				// After a touch each tick counts 2/30 s, so fades and holds run twice as fast.
				elapsed += 0.06666667f;
			} else {
				elapsed += 0.033333335f;
			}

			if (sqexLogo != null) {
				// The first pass animates logoImage; once phase 3 nulls it, the same phases run
				// again on sqexLogo.
				ImageSubView mainImage = (logoImage != null ? logoImage : sqexLogo);
				if (phase == 0) {
					if (0.5f <= elapsed) {
						mainImage.setAlpha(255);
						// Keep the overshoot (0.5333 becomes 0.0333) so timing does not drift.
						elapsed -= 0.5f;
						phase = 1;
					} else {
						// Linear fade-in; at elapsed 0.25 the alpha is 127.
						mainImage.setAlpha((int)(elapsed / 0.5f * 255));
					}
				} else if (phase == 1) {
					phase = 2;
				} else if (phase == 2) {
					if (1.5f <= elapsed) {
						mainImage.setAlpha(255);
						elapsed -= 1.5f;
						phase = 3;
					}
				} else if (phase == 3) {
					if (0.5f <= elapsed) {
						mainImage.setAlpha(0);
						// End of the first logo: switch to a black background and restart at phase
						// 0 with sqexLogo.
						if (logoImage != null) {
							logoImage = null;
							setBackgroundColor(0xff000000);
							elapsed = 0;
							phase = 0;
						} else {
							elapsed -= 0.5f;
							phase = 9;
						}
					} else {
						// Linear fade-out; at elapsed 0.1 the alpha is 204.
						mainImage.setAlpha((int)((0.5f - elapsed) / 0.5f * 255));
					}
				} else if (phase == 9) {
					// Phase 7 is set before showPatch so onComplete can recognise the startup
					// download; finished stops ticks until then.
					ServerUrls.initialize();
					phase = 7;
					finished = true;
					showPatch();
				} else if (phase == 7) {
					phase = 8;
					SoundScreen.getInstance().loadSounds(getContext(), 1);
				} else if (phase == 8) {
					phase = 99;
					SoundScreen.getInstance().loadSounds(getContext(), 2);
				} else if (phase == 99) {
					// Final step: start the game, dismiss the patch view and stop the timer.
					RootViewController.startGameSafe();
					RootViewController.attachOverlay();
					RootViewController.showIndicator(false);
					if (patchView != null) {
						patchView.dismiss();
					}
					if (timer != null) {
						timer.stop();
						timer = null;
					}
					phase++;	// 再度呼ばれないように
				}
				invalidate();
			}
		}
	}

	/**
	 * Cancels and removes any existing DataScreen, then starts a new one that reports to this
	 * view's onComplete and onError.
	 */
	public void showPatch() {
		if (patchView != null) {
			patchView.cancel();
			removeView(patchView);
			patchView = null;
		}
		patchView = new DataScreen(getContext());
		patchView.setDlDelegate(this);
		addView(patchView);
		patchView.startDownload();
	}

	@Override
	public void onComplete() {
		// In phase 7 this is the startup download, so ticks resume; at any other time only the
		// patch view is dismissed.
		if (phase == 7) {
			finished = false;
		} else {
			if (patchView != null) {
				patchView.dismiss();
			}
		}
	}

	@Override
	public void onError(int code, String message) {
		// finished stays true, so the frame sequence does not advance after an error.
		RootViewController.showMessageDialog(null);
		RootViewController.showIndicator(false);
	}

}
