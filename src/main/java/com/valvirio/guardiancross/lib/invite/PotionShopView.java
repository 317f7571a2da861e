/*
 * A dimmed potion shop panel that create() builds from the i_main_potion.csv layout. Its buttons
 * lead to onButtonClicked, which opens confirmation modals tagged 1, 2 or 3 for
 * PotionModalDelegate, and that delegate sends requests over the shared request connection.
 * Replies come back to onSuccess, which writes potion count, coins and times into GameDataManager.
 * While attached, the view listens to GameDataManager so onResult keeps the possession label
 * current. dismiss notifies the optional modal delegate, detaches the view and releases it.
 */
package com.valvirio.guardiancross.lib.invite;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.ScaleAnimation;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.valvirio.guardiancross.lib.Android.AndroidUtil;
import com.valvirio.guardiancross.lib.Android.model.BuyPotionResponseModel;
import com.valvirio.guardiancross.lib.Android.model.UserPotionResponseModel;
import com.valvirio.guardiancross.lib.ability.GameConnection;
import com.valvirio.guardiancross.lib.ability.GameDataManager;
import com.valvirio.guardiancross.lib.ability.ResultCallback;
import com.valvirio.guardiancross.lib.ability.ResultListener;
import com.valvirio.guardiancross.lib.ui.ButtonDelegate;
import com.valvirio.guardiancross.lib.ui.ImageButtonView;
import com.valvirio.guardiancross.lib.ui.ImageSubView;
import com.valvirio.guardiancross.lib.ui.LayoutBuilder;
import com.valvirio.guardiancross.lib.ui.ModalView;
import com.valvirio.guardiancross.lib.ui.ModalViewDelegate;
import com.valvirio.guardiancross.lib.ui.StringTable;

import jp.co.fentevan.payment.RootViewController;
import jp.co.bellatix.log.GlUtils;

public class PotionShopView extends FrameLayout implements ButtonDelegate,
		ResultListener, ResultCallback {
	/**
	 * Optional. When it is set, a successful buy also writes GameCoin and passes the new coin
	 * value to it.
	 */
	private ResultCallback userDataDelegate;
	/**
	 * Optional outside listener told by dismiss, which passes this view itself as the modal view.
	 */
	private ModalViewDelegate modalDelegate;
	/**
	 * Delegate for every confirmation modal this panel opens; it reads the modal's tag to pick the
	 * action.
	 */
	private ModalViewDelegate modalListener = new PotionModalDelegate(this);

	private ImageSubView baseLayout;

	private TextView possessionLabel;
	private ImageButtonView buyButton;
	private ImageButtonView useButton;
	private ImageButtonView closeButton;

	/**
	 * Package-visible so PotionModalDelegate can send buy and use calls; release() nulls it.
	 */
	GameConnection request = new GameConnection();

	/**
	 * Set to 50 in buildLayout. Both the coin check and the buy request use it.
	 */
	int potionCost;

	public PotionShopView(Context context) {
		super(context);

		// Routes this connection's replies to this view's onSuccess and onFailure.
		request.callback = this;
	}

	public void setModalViewDelegate(ModalViewDelegate listener) {
		modalDelegate = listener;
	}

	public void setUserDataDelegate(ResultCallback listener) {
		userDataDelegate = listener;
	}

	/**
	 * Must run before the view is attached, because onAttachedToWindow reads baseLayout's rect for
	 * the scale pivot. It returns this so create() can chain it.
	 */
	private PotionShopView buildLayout() {
		// An alpha of 0x7f (127 of 255) gives a roughly half-transparent black backdrop.
		setBackgroundColor(Color.argb(0x7f, 0, 0, 0));
		setClipChildren(false);

		LayoutBuilder builder = new LayoutBuilder("i_main_potion.csv");

		baseLayout = (ImageSubView) builder.createView("base");
		baseLayout.setClipChildren(false);
		baseLayout.setEnabled(true);
		addView(baseLayout);

		// 購入ボタン
		buyButton = (ImageButtonView) builder.createView("buy_potion_button");
		buyButton.setDelegate(this);
		baseLayout.addView(buyButton);
		{
			ImageSubView view = (ImageSubView) builder
					.createView("buy_potion_image");
			buyButton.addView(view);
		}

		// 使用ボタン
		useButton = (ImageButtonView) builder.createView("use_potion_button");
		useButton.setDelegate(this);
		baseLayout.addView(useButton);
		{
			ImageSubView view = (ImageSubView) builder
					.createView("use_potion_image");
			useButton.addView(view);
		}
		{
			ImageSubView view = (ImageSubView) builder
					.createView("potion_icon");
			useButton.addView(view);
		}

		possessionLabel = (TextView) builder.createView("possession_label");
		possessionLabel.setGravity(Gravity.RIGHT);
		possessionLabel.setText(GlUtils.formatLocalized("%d ",
				GameDataManager.getInstance().getIntVariable("BattlePotion")));
		useButton.addView(possessionLabel);

		closeButton = (ImageButtonView) builder.createView("close_button");
		closeButton.setDelegate(this);
		// Added to this frame rather than baseLayout, so the scale animations on baseLayout leave
		// it in place. It is disabled separately when closing.
		addView(closeButton);

		potionCost = 50;

		return this;
	}

	/**
	 * The only path shown that runs buildLayout; the plain constructor leaves every child view
	 * null.
	 */
	public static PotionShopView create() {
		return new PotionShopView(RootViewController.getAppContext()).buildLayout();
	}

	@Override
	public void onButtonClicked(View button) {
		// Taps are ignored while the topmost child's class is exactly ModalView, so the buttons
		// under an open prompt do nothing.
		if(getChildAt(getChildCount() -1) .getClass() != ModalView.class ){
		if (closeButton == button) {

			closeButton.setEnabled(false);
			baseLayout.setEnabled(false);

			AlphaAnimation fade = new AlphaAnimation(1.0f, 0.0f);
			fade.setDuration(200);

			// The panel shrinks to half size around its centre while the whole view fades out,
			// both over 200 ms.
			ScaleAnimation scaleAnimation = new ScaleAnimation(1.0f, 0.5f,
					1.0f, 0.5f, baseLayout.getRect().width() / 2, baseLayout
							.getRect().height() / 2);

			scaleAnimation.setDuration(200);
			this.startAnimation(fade);
			baseLayout.startAnimation(scaleAnimation);

			// dismiss is called at once, without waiting for the animations to finish.
			dismiss();
		} else if (buyButton == button) {
			ModalView modalView;
			// With potionCost 50, a balance of 50 coins opens the tag 1 buy prompt, and 49 opens
			// tag 3, whose confirm leads to the store.
			if (potionCost <= GameDataManager.getInstance().getIntVariable(
					"GameCoin")) {
				modalView = ModalView.showButtons(
						StringTable.translate("shop_modal1"), "yes", "no");
				modalView.setTag(1);
			} else {
				modalView = ModalView.showButtons(
						StringTable.translate("shop_modal3"), "yes", "no");
				modalView.setTag(3);
			}

			modalView.setModalViewDelegate(modalListener);

			addView(modalView);
		} else if (useButton == button) {
			// Holding at least one potion opens the tag 2 use prompt. Holding none shows
			// shop_modal4 for 3 s, with no delegate attached.
			if (1 <= GameDataManager.getInstance().getIntVariable(
					"BattlePotion")) {
				ModalView modalView = ModalView.showButtons(
						StringTable.translate("shop_modal2"), "yes", "no");
				modalView.setTag(2);

				modalView.setModalViewDelegate(modalListener);

				addView(modalView);
			} else {
				ModalView modalView = ModalView.showWithTimeout(
						StringTable.translate("shop_modal4"), 3000);

				addView(modalView);
			}
		}}
	}

	@Override
	public void onAttachedToWindow() {
		super.onAttachedToWindow();

		// Plays the reverse of the closing animation and subscribes to GameDataManager so onResult
		// can update the label. onDetachedFromWindow and release unsubscribe.
		if (this.getRootView() != null) {
			// 出現アニメーション

			AlphaAnimation fade = new AlphaAnimation(0.0f, 1.0f);
			fade.setDuration(200);

			ScaleAnimation scaleAnimation = new ScaleAnimation(0.5f, 1.0f,
					0.5f, 1.0f, baseLayout.getRect().width() / 2, baseLayout
							.getRect().height() / 2);

			scaleAnimation.setDuration(200);

			this.startAnimation(fade);
			baseLayout.startAnimation(scaleAnimation);

			GameDataManager.getInstance().addListener(this);
		} else
			GameDataManager.getInstance().removeListener(this);
	}

	@Override
	public void onDetachedFromWindow() {
		super.onDetachedFromWindow();

		GameDataManager.getInstance().removeListener(this);
	}

	/**
	 * Consumes every touch, so taps on the dimmed backdrop never reach the views underneath.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		return true;
	}

	public void release() {
		// Unsubscribes first, so no GameDataManager update reaches onResult after possessionLabel
		// is nulled.
		GameDataManager.getInstance().removeListener(this);

		if (baseLayout != null)
			baseLayout.release();

		if (buyButton != null)
			buyButton.release();

		if (useButton != null)
			useButton.release();

		if (closeButton != null)
			closeButton.release();

		baseLayout = null;

		possessionLabel = null;
		buyButton = null;
		useButton = null;
		closeButton = null;

		if (request != null) {
			request.release();
			request = null;
		}
	}

	@Override
	public void onResult(String key, String value) {
		// Only BattlePotion changes reach the label; other keys are ignored.
		if (key.equals("BattlePotion")) {
			possessionLabel.setText(value);
		}
	}

	// ここのコールバックはGameConnection
	@Override
	public void onSuccess(GameConnection request) {
		// A reply that does not pass isSuccess() is dropped without any feedback.
		if (request.isSuccess()) {
			switch (request.requestCode) {
			// Stores the server time and energy time as strings. A null model leaves both
			// unchanged.
			case 106: {
				UserPotionResponseModel model = (UserPotionResponseModel) request.response;

				if (model != null) {
					GameDataManager.getInstance().setVariable("ServerTime",
							String.valueOf(model.serverTime));

					GameDataManager.getInstance().setVariable("BattleTime",
							String.valueOf(model.energy_time));
				}
				break;
			}
			// Codes 34 and 1010 share this handler; the reply carries the new potion count and
			// coin balance.
			case 34:
			case 1010:
				if (request.isSuccess()) {
					BuyPotionResponseModel model = (BuyPotionResponseModel) request.response;

					GameDataManager.getInstance().setIntVariable(
							"BattlePotion", model.count);

					// GameCoin is written only when a user-data delegate is set, so without one
					// the stored coin balance stays unchanged.
					if (userDataDelegate != null) {
						GameDataManager.getInstance().setIntVariable(
								"GameCoin", model.coin);

						userDataDelegate.onResult("GameCoin",
								String.valueOf(model.coin));
					}

					ModalView modalView = ModalView.showWithTimeout(
							StringTable.translate("shop_modal5"), 2000);

					addView(modalView);
				}
				break;
			}
		}
	}

	@Override
	public void onFailure(GameConnection request) {

	}

	/**
	 * The order matters: the delegate hears onConfirmed, then onDismissed, before the view is
	 * detached and its fields are released.
	 */
	public void dismiss() {
		if (modalDelegate != null) {
			modalDelegate.onConfirmed(this);
			modalDelegate.onDismissed(this);
		}

		AndroidUtil.removeFromParent(this);
		release();
	}
}
