/*
 * Hosts the hunt effect overlays and routes their completion callbacks. The constructor stacks an
 * area view under a black fade overlay. fadeOutBackground reveals the background through the fade,
 * and showParticleLayer plays the finish effect. As each named effect completes, onComplete
 * releases the views it no longer needs and, at the end, tells the EffectListener. mode decides
 * whether a result view follows the finish effect.
 */
package jp.co.bellatix.hunt;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;

import com.valvirio.guardiancross.lib.Android.AndroidUtil;
import com.valvirio.guardiancross.lib.Android.BaseLayout;
import com.valvirio.guardiancross.lib.effect.overlay.FadeOverlayView;
import com.valvirio.guardiancross.lib.effect.overlay.HuntAreaView;
import com.valvirio.guardiancross.lib.effect.overlay.HuntFinishView;
import com.valvirio.guardiancross.lib.effect.overlay.HuntResultView;
import com.valvirio.guardiancross.lib.effect.overlay.OnCompleteListener;
import com.valvirio.guardiancross.lib.ui.LayoutBuilder;
import com.valvirio.guardiancross.lib.ui.ResourceDownloader;
import jp.co.bellatix.log.GlUtils;

class UiEffectLayout extends BaseLayout implements OnCompleteListener {

	private FadeOverlayView fadeView;
	private HuntAreaView effectView;
	private HuntFinishView particleLayer;
	private HuntResultView resultLayer;
	private EffectListener listener;
	private LayoutBuilder resourceSet;
	private Bitmap backgroundBitmap;

	private int mode;

	public UiEffectLayout(Context context, String backgroundName, EffectListener listener, int mode) {

		super(context);

		this.mode = mode;
		this.listener = listener;
		this.resourceSet = new LayoutBuilder("i_effect.csv");
		// Kept until the "areamame" effect completes, when it is recycled.
		this.backgroundBitmap = ResourceDownloader.loadBitmap(backgroundName);

		// エフェクトビューの生成
		this.effectView = new HuntAreaView(context, this.resourceSet, this);
		addView(this.effectView);

		// フェードオーバレイの生成
		this.fadeView = new FadeOverlayView(context, this);
		this.fadeView.setBackgroundColor(Color.BLACK);
		addView(this.fadeView);
	}

	@Override
	protected void layoutWithOffset() {
	}

	@Override
	public void onComplete(String effectName) {

		// A null name is ignored, as is any name not matched below.
		if (effectName == null) {

			return;
		}

		if (effectName.equals("fadein")) {

			setEnabled(true);

		} else if (effectName.equals("areamame")) {

			if (this.effectView != null) {

				this.effectView.release();
				this.effectView = null;
			}

			if (this.backgroundBitmap != null && !this.backgroundBitmap.isRecycled()) {

				this.backgroundBitmap.recycle();
				this.backgroundBitmap = null;
			}

		} else if (effectName.equals("huntfinish")) {

			if (this.particleLayer != null) {

				this.particleLayer.release();
				this.particleLayer = null;
			}

			if (this.resultLayer != null) {

				this.resultLayer.release();
				this.resultLayer = null;
			}

			// In mode 4 the result view is skipped, so onResultFinished fires here, before
			// onEffectFinished. In any other mode it waits for "huntresult".
			if (this.mode == 4) {

				if (this.listener != null) {

					this.listener.onResultFinished();
				}

			} else {

				this.resultLayer = new HuntResultView(getContext(), this.resourceSet, this);
				this.resultLayer.show();
				addView(this.resultLayer);
			}

			if (this.listener != null) {

				this.listener.onEffectFinished();
			}

		} else if (effectName.equals("huntresult")) {

			if (this.resultLayer != null) {

				this.resultLayer.release();
				this.resultLayer = null;
			}

			if (this.listener != null) {

				this.listener.onResultFinished();
			}

		}

	}

	@Override
	public void release() {

		// Drops every reference after the base release; the background bitmap is only dereferenced
		// here.
		super.release();

		this.listener = null;
		this.resourceSet = null;
		this.fadeView = null;
		this.backgroundBitmap = null;
		this.particleLayer = null;
		this.effectView = null;
		this.resultLayer = null;

		GlUtils.logVerbose("UIEffectLayout");
	}

	/**
	 * Uses effectView, so it must be called before the "areamame" completion releases it and sets
	 * it to null.
	 */
	public void fadeOutBackground() {

		this.effectView.show(this.backgroundBitmap);

		this.fadeView.fadeOut(Color.BLACK, 1000);
	}

	public void showParticleLayer() {

		if (this.particleLayer == null) {

			// パーティクルビューが存在しなければ、新規で作成
			this.particleLayer = new HuntFinishView(getContext(), this.resourceSet, this);

		} else {

			// 存在すれば、とりあえず親からデタッチ
			AndroidUtil.removeFromParent(this.particleLayer);
		}

		// エフェクトを表示してaddView
		this.particleLayer.show();
		// A reused view is detached above, so it is never added while still attached.
		addView(this.particleLayer);

	}
}
