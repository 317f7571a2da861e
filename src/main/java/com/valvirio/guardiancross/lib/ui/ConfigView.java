/*
 * Builds a modal settings overlay from named entries in a layout CSV. The overlay has a
 * half-transparent dark backdrop and a panel of labels, three 0–100 sliders for message speed, BGM
 * and SE volume, and two grouped scope toggles. Slider positions and toggle state are read from
 * the game data singleton at build time, and the shared button and seek listeners write changes
 * back. On attach the panel scales and fades in. The close button runs the reverse animation,
 * after which dismiss notifies the modal delegate, detaches the view and releases it.
 */
package com.valvirio.guardiancross.lib.ui;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Rect;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.animation.AlphaAnimation;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;
import android.widget.FrameLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.valvirio.guardiancross.lib.Android.AndroidUtil;
import com.valvirio.guardiancross.lib.Android.BaseLayout;
import com.valvirio.guardiancross.lib.ability.GameDataManager;
import jp.co.fentevan.payment.StyleIds;

import java.util.ArrayList;

public class ConfigView extends BaseLayout
{
	/**
	 * One listener serves the close button and both toggles and compares the tapped view with the
	 * fields below, so those fields must be assigned before any tap can arrive.
	 */
	private ButtonDelegate buttonListener = new ConfigButtonListener(this);

	private SeekBar.OnSeekBarChangeListener seekListener = new ConfigSeekListener(this);


	/**
	 * These fields are package-visible so that the listener classes and AddSliderRunnable can read
	 * and drive them.
	 */
	ImageSubView panel;

	SeekBar messageSlider, bgmSlider, seSlider;
	SelectableItemView normalToggle;
	SelectableItemView reverseToggle;
	ImageButtonView closeButton;

	/**
	 * コンストラクタ
	 */
	public ConfigView(Context context)
	{
		super(context);
		// buildLayout runs in the constructor, so seSlider and bgmSlider exist before onLayout
		// dereferences them.
		buildLayout();
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom)
	{
		// After each layout pass, the SE slider, which joins the panel late, is given the BGM
		// slider's measured width and height.
		super.onLayout(changed, left, top, right, bottom);

		// This cast holds because buildLayout sets FrameLayout.LayoutParams on the slider.
		FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) seSlider.getLayoutParams();
		params.width = bgmSlider.getWidth();
		params.height = bgmSlider.getHeight();
		seSlider.setLayoutParams(params);
		seSlider.invalidate();
	}

	private void buildLayout()
	{
		// The builder supplies the views and rects named below; it is released at the end of
		// buildLayout, after the last lookup.
		LayoutBuilder layoutBuilder = new LayoutBuilder("i_config.csv");

		// Alpha 127 of 255 gives a roughly half-transparent black backdrop over whatever lies
		// beneath.
		setBackgroundColor(Color.argb(127, 0, 0, 0));

		// The panel is the parent of every label, slider and toggle, while the close button goes
		// directly on this view, beside the panel.
		ImageSubView panelBase = (ImageSubView) layoutBuilder.createView("base");
		panelBase.setEnabled(true);
		addView(panelBase);
		panel = panelBase;

		closeButton = (ImageButtonView) layoutBuilder.createView("close_button");
		closeButton.setDelegate(buttonListener);
		addView(closeButton);

		TextView label = (TextView) layoutBuilder.createView("config_label");
		label.setGravity(Gravity.CENTER);
		// Label text comes from StringTable keys, and the silent/high keys are shared by the BGM
		// and SE rows.
		label.setText(StringTable.translate("config"));
		panel.addView(label);

		label = (TextView) layoutBuilder.createView("message_label");
		label.setText(StringTable.translate("config_message"));
		panel.addView(label);

		label = (TextView) layoutBuilder.createView("message_slow_label");
		label.setText(StringTable.translate("config_slow"));
		panel.addView(label);

		label = (TextView) layoutBuilder.createView("message_fast_label");
		label.setGravity(Gravity.RIGHT);
		label.setText(StringTable.translate("config_fast"));
		panel.addView(label);

		label = (TextView) layoutBuilder.createView("bgm_label");
		label.setText(StringTable.translate("config_bgm"));
		panel.addView(label);

		label = (TextView) layoutBuilder.createView("bgm_mini_label");
		label.setText(StringTable.translate("config_silent"));
		panel.addView(label);

		label = (TextView) layoutBuilder.createView("bgm_max_label");
		label.setGravity(Gravity.RIGHT);
		label.setText(StringTable.translate("config_high"));
		panel.addView(label);

		label = (TextView) layoutBuilder.createView("se_label");
		label.setText(StringTable.translate("config_se"));
		panel.addView(label);

		label = (TextView) layoutBuilder.createView("se_mini_label");
		label.setText(StringTable.translate("config_silent"));
		panel.addView(label);

		label = (TextView) layoutBuilder.createView("se_max_label");
		label.setGravity(Gravity.RIGHT);
		label.setText(StringTable.translate("config_high"));
		panel.addView(label);

		// The key "scorpe_label" must match the layout CSV exactly as written.
		label = (TextView) layoutBuilder.createView("scorpe_label");
		label.setText(StringTable.translate("config_scope"));
		panel.addView(label);

		
		// メッセージ速度スライダ生成
		messageSlider = new SeekBar(getContext(), null, StyleIds.customSeekBar);
		// スライダーを始点もframeサイズに合わせる
		Rect sliderRect = layoutBuilder.getRect("message_slider");
		// Each slider is drawn 1.1 times its rect width and shifted left by half the extra width,
		// which keeps it centred. For example, width 200 gives 220 wide and sliderLeft (220−200)/2
		// = 10; this value is computed from the message slider's rect and reused for the other two
		// sliders.
		float wideScale = 1.1f;
		int sliderLeft = (int) (wideScale * sliderRect.width() - sliderRect.width()) / 2;
		FrameLayout.LayoutParams sliderParam = new FrameLayout.LayoutParams((int)(wideScale*sliderRect.width()), FrameLayout.LayoutParams.WRAP_CONTENT);
		sliderParam.gravity = Gravity.LEFT;
		sliderParam.setMargins(sliderRect.left - sliderLeft, sliderRect.top, sliderRect.right, sliderRect.bottom);
		messageSlider.setLayoutParams(sliderParam);
		messageSlider.setMax(100);
		// Speed 70 shows as progress 30. The listener is attached after setProgress, so this
		// initial value is not written back through it.
		messageSlider.setProgress(100-GameDataManager.getInstance().messageSpeed);
		messageSlider.setOnSeekBarChangeListener(seekListener);
		panel.addView(messageSlider);

		// BGMスライダ生成
		bgmSlider = new SeekBar(getContext(), null, StyleIds.customSeekBar);
		// スライダーを始点もframeサイズに合わせる
		sliderRect = layoutBuilder.getRect("bgm_slider");
		sliderParam = new FrameLayout.LayoutParams((int)(wideScale*sliderRect.width()), FrameLayout.LayoutParams.WRAP_CONTENT);
		sliderParam.gravity = Gravity.LEFT;
		sliderParam.setMargins(sliderRect.left - sliderLeft, sliderRect.top, sliderRect.right, sliderRect.bottom);
		bgmSlider.setLayoutParams(sliderParam);
		bgmSlider.setMax(100);
		// The BGM and SE sliders show the stored volume directly, with no inversion.
		bgmSlider.setProgress(GameDataManager.getInstance().bgmVolume);
		bgmSlider.setOnSeekBarChangeListener(seekListener);
		panel.addView(bgmSlider);

		// SEスライダ生成
		seSlider = new SeekBar(getContext(), null, StyleIds.customSeekBar);
		// スライダーを始点もframeサイズに合わせる
		sliderRect = layoutBuilder.getRect("se_slider");
		sliderParam = new FrameLayout.LayoutParams((int)(wideScale*sliderRect.width()), FrameLayout.LayoutParams.WRAP_CONTENT);
		sliderParam.gravity = Gravity.LEFT;
		sliderParam.setMargins(sliderRect.left - sliderLeft, sliderRect.top, sliderRect.right, sliderRect.bottom);
		seSlider.setLayoutParams(sliderParam);
		seSlider.setMax(100);
		seSlider.setProgress(GameDataManager.getInstance().seVolume);
		// The SE slider is fully configured here but is added to the panel only on a later
		// message-loop turn, through AddSliderRunnable.
		seSlider.setOnSeekBarChangeListener(seekListener);

		// SEスライダは後からパネルに追加する
		post(new AddSliderRunnable(this));


		// The key "nomal" must match the layout CSV as written.
		normalToggle = (SelectableItemView) layoutBuilder.createView("nomal");
		normalToggle.setDelegate(buttonListener);
		panel.addView(normalToggle);

		reverseToggle = (SelectableItemView) layoutBuilder.createView("reverse");
		reverseToggle.setDelegate(buttonListener);
		panel.addView(reverseToggle);

		// Both toggles receive the same list holding the pair.
		ArrayList<SelectableItemView> buttonGroup = new ArrayList<SelectableItemView>();
		buttonGroup.add(normalToggle);
		buttonGroup.add(reverseToggle);
		normalToggle.setGroupViews(buttonGroup);
		reverseToggle.setGroupViews(buttonGroup);

		// The initial selection mirrors the stored flag (set means reverse, unset means normal),
		// the same values the button listener writes.
		if(GameDataManager.getInstance().scopeFlag)
			reverseToggle.select();
		else
			normalToggle.select();

		layoutBuilder.release();

	}
	
	/**
	 * The delegate may stay null; dismiss skips notification in that case.
	 */
	private ModalViewDelegate modalDelegate;
	public void setModalViewDelegate(ModalViewDelegate delegate)
	{
		modalDelegate = delegate;
	}

	@Override
	public void onAttachedToWindow()
	{
		super.onAttachedToWindow();
		
		if(getRootView() != null)
		{
			// The panel gets a 0.5-to-1 scale about its centre combined with a fade, and the whole
			// view gets the same 300 ms fade on its own; this mirrors the close animation.
			AnimationSet animSet = new AnimationSet(true);
			
			AlphaAnimation alphaAnim = new AlphaAnimation(0f, 1f);
			alphaAnim.setDuration(300);
			
			ScaleAnimation scaleAnim = new ScaleAnimation(0.5f, 1f, 0.5f, 1f, panel.getRect().width()/2, panel.getRect().height()/2);
			scaleAnim.setDuration(300);
			
			// アニメーションセットに登録
			animSet.addAnimation(alphaAnim);
			animSet.addAnimation(scaleAnim);
			panel.startAnimation(animSet);
			panel.setVisibility(VISIBLE);
			
			startAnimation(alphaAnim);
		}
		
	}
	
	@Override
	public void release()
	{
		super.release();
		// After the base release, every child view is removed from this layout.
		AndroidUtil.removeAllChildren(this);
	}
	
	public void dismiss()
	{
		// When a delegate is set it hears onConfirmed and then onDismissed; detaching and
		// releasing happen either way.
		if(modalDelegate != null)
		{
			modalDelegate.onConfirmed(this);
			modalDelegate.onDismissed(this);
		}
		AndroidUtil.removeFromParent(this);
		// release runs only after the view is detached.
		release();
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent event)
	{
		// Returning true consumes touches that reach the overlay itself, so views under the
		// backdrop do not get them.
		return true;
	}
}
