/*
 * Shows a full-screen, half-transparent confirmation dialog listing the cards to be sold, with the
 * total sell price, a scrollable list of card rows and ok and cancel buttons laid out from
 * i_card_sell_modal.csv. Clicking ok, cancel or a card row starts a 200 ms shrink-and-fade of the
 * dialog and posts the real action for when it ends: ok calls onConfirmed, a card row records
 * selectedCard and calls onModalClosed, and cancel closes without notifying. Each of those actions
 * removes the modal from its parent and then releases it, so the listener is notified before
 * release clears it. The scroll callbacks keep the up and down arrows lit only when scrolling that
 * way is possible.
 */
package com.valvirio.guardiancross.lib.cardcombine;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Handler;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.valvirio.guardiancross.lib.Android.AndroidUtil;
import com.valvirio.guardiancross.lib.Android.model.CardStatus;
import com.valvirio.guardiancross.lib.ui.ButtonDelegate;
import com.valvirio.guardiancross.lib.ui.CsvLoader;
import com.valvirio.guardiancross.lib.ui.ImageButtonView;
import com.valvirio.guardiancross.lib.ui.ImageSubView;
import com.valvirio.guardiancross.lib.ui.LayoutBuilder;
import com.valvirio.guardiancross.lib.ui.ModalViewDelegate;
import com.valvirio.guardiancross.lib.ui.ScrollFrame;
import com.valvirio.guardiancross.lib.ui.ScrollListener;
import com.valvirio.guardiancross.lib.ui.StringTable;

import java.util.ArrayList;

import jp.co.fentevan.payment.RootViewController;
import jp.co.bellatix.log.GlUtils;

/**
 * カードの売却確認。<br>
 * カードを選択するか cancel を選択すると閉じる。<br>
 * ok を選択すると onConfirmed を通知して release する。
 */
public class SellConfirmModal extends FrameLayout implements ScrollListener, ButtonDelegate
{

	// UI
	private ImageSubView baseView;
	private ScrollFrame scrollArea;
	private ImageSubView upArrow;
	private ImageSubView downArrow;
	private ImageButtonView okButton;
	private ImageButtonView cancelButton;
	// Status
	private ArrayList<CardStatus> cards;
	/**
	 * cardViews holds the row button for cards.get(i) at index i, since both follow the same card
	 * order from the constructor; onButtonClicked relies on that pairing to find the clicked card.
	 */
	private ArrayList<ImageButtonView> cardViews;
	// Callback
	// 閉じる際に選択されたカード。カードが選択されていなければ null
	public CardStatus selectedCard;
	// 確定・クローズを通知するデリゲート
	public ModalViewDelegate listener;

	/**
	 *
	 * @param cards
	 *            表示するカード。内部でコピーされる。
	 * @return 生成した SellConfirmModal インスタンス。
	 */
	public static SellConfirmModal create(Context context, ArrayList<CardStatus> cards)
	{
		return new SellConfirmModal(context, cards);
	}

	public SellConfirmModal(Context context, ArrayList<CardStatus> cards)
	{
		super(context);
		Rect screenRect = RootViewController.getScreenRect();
		if (screenRect != null)
		{
			ViewGroup.LayoutParams param = AndroidUtil.toLayoutParams(screenRect);
			setLayoutParams(param);
			final LayoutBuilder builder = new LayoutBuilder("i_card_sell_modal.csv");
			// Alpha 127 of 255 dims the screen behind the dialog to about half.
			setBackgroundColor(Color.argb(127, 0, 0, 0));

			baseView = (ImageSubView) builder.createView("base");
			baseView.setEnabled(true);
			addView(baseView);

			// Copied, so later changes to the caller's list do not shift the row-to-card pairing.
			this.cards = new ArrayList<>(cards);
			this.selectedCard = null;

			TextView sumTxt = (TextView) builder.createView("sell_sum");
			sumTxt.setGravity(Gravity.CENTER);
			// The total comes from CardStatus.cardArray over the passed cards, the same call
			// CardSellView uses for its sell label, so the two numbers agree.
			int sum = CardStatus.cardArray(cards, 7);
			sumTxt.setText(GlUtils.formatLocalized(
				"%s %d%s",
				StringTable.translate("sell_sum"),
				sum, StringTable.translate("money")));
			baseView.addView(sumTxt);

			scrollArea = (ScrollFrame) builder.createView("scroll");
			scrollArea.listener = this;
			baseView.addView(scrollArea);

			this.cardViews = new ArrayList<>();
			Bitmap baseBitmap = builder.loadButtonBitmap("card_base");
			// y accumulates row heights: each row's top margin is the sum of the heights above it,
			// so with three rows of height 100 the tops are 0, 100 and 200 and the content height
			// ends at 300.
			float y = 0;
			for (CardStatus card : cards)
			{
				ImageButtonView cardBtn = (ImageButtonView) builder.createButtonWithOffImage("card_base", baseBitmap);
				FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) cardBtn.getLayoutParams();
				// A row without layout params contributes height 0 and keeps its default position.
				int h = 0;
				if (lp != null)
				{
					h = lp.height;
					lp.topMargin = (int) y;
					lp.bottomMargin = lp.topMargin + h;
					cardBtn.setLayoutParams(lp);
				}
				cardBtn.touchScale = 1.0f;
				cardBtn.delegate = this;
				scrollArea.addView(cardBtn);

				ImageSubView cardImageView = (ImageSubView) builder.createView("card_image");
				cardImageView.setBitmap(card.sumImage(), false);
				cardBtn.addView(cardImageView);

				TextView textName = (TextView) builder.createView("card_name");
				textName.setText(card.name);
				cardBtn.addView(textName);

				TextView textLv = (TextView) builder.createView("card_lv");
				textLv.setGravity(Gravity.RIGHT);
				textLv.setText(GlUtils.formatLocalized("%d ", card.lvl));
				cardBtn.addView(textLv);

				TextView textSell = (TextView) builder.createView("card_sell");
				textSell.setGravity(Gravity.RIGHT);
				textSell.setText(GlUtils.formatLocalized(
					"%d%s ", card.sell,
					StringTable.translate("money")));
				cardBtn.addView(textSell);

				cardViews.add(cardBtn);
				y += h;
			}
			// The content height is the summed row heights; updateScrollArrows compares it with
			// the frame.
			scrollArea.setContentSize(0, y);

			upArrow = (ImageSubView) builder.createView("up");
			baseView.addView(upArrow);
			downArrow = (ImageSubView) builder.createView("down");
			baseView.addView(downArrow);

			okButton = (ImageButtonView) builder.createView("ok");
			okButton.delegate = this;
			cancelButton = (ImageButtonView) builder.createView("cancel");
			cancelButton.delegate = this;
			baseView.addView(okButton);
			baseView.addView(cancelButton);

			// Called once here so the arrows are correct before any scroll event.
			updateScrollArrows();
		}
	}

	/** {@inheritDoc} */
	@Override
	public void onAttachedToWindow()
	{
		super.onAttachedToWindow();
		// Plays a 200 ms grow-and-fade-in from half size around the base view's centre whenever
		// the dialog is attached.
		if (this.getParent() != null && baseView != null)
		{
			Rect r = baseView.getRect();
			AnimationSet anim = new AnimationSet(true);
			AlphaAnimation alpha = new AlphaAnimation(0.0f, 1.0f);
			ScaleAnimation scale = new ScaleAnimation(0.5f, 1.0f, 0.5f, 1.0f, r.width() / 2, r.height() / 2);
			alpha.setDuration(200);
			scale.setDuration(200);
			anim.addAnimation(alpha);
			anim.addAnimation(scale);
			baseView.startAnimation(anim);
		}
	}

	public void release()
	{
		removeAllViews();
		// Cleared first so no callback fires once teardown starts; dismiss and closeModal notify
		// before calling this.
		listener = null;
		if (baseView != null)
		{
			baseView.release();
		}
		if (scrollArea != null)
		{
			scrollArea.clearContent();
		}
		if (upArrow != null)
		{
			upArrow.release();
		}
		if (downArrow != null)
		{
			downArrow.release();
		}

		if (cards != null)
		{
			cards.clear();
		}

		if (cardViews != null)
		{
			for (ImageButtonView card : cardViews)
			{
				if (card != null)
				{
					card.release();
				}
			}
			cardViews.clear();
		}

		if (okButton != null)
		{
			okButton.release();
		}
		if (cancelButton != null)
		{
			cancelButton.release();
		}

		baseView = null;
		scrollArea = null;
		upArrow = null;
		downArrow = null;
		cards = null;
		cardViews = null;
		selectedCard = null;
		okButton = null;
		cancelButton = null;
		// Frees the layout data cached for this dialog.
		CsvLoader.releaseFile("i_card_sell_modal.csv");
	}

	/**
	 * Confirms the sale by notifying onConfirmed, then removes and releases the modal.
	 */
	final void dismiss()
	{
		if (listener != null)
		{
			listener.onConfirmed(this);
		}
		AndroidUtil.removeFromParent(this);
		release();
	}

	/**
	 * モーダルを閉じる。
	 *
	 * @param reset
	 *     リスナへ onModalClosed を通知しない場合は true。
	 *     単にキャンセルのようなカードを選択せずに閉じたことを意味する場合は true、
	 *     カードが選択されたことによる場合は false にする。
	 */
	private void closeModal(boolean reset)
	{
		if (listener != null && !reset)
		{
			listener.onModalClosed(this);
		}
		AndroidUtil.removeFromParent(this);
		release();
	}

	/** {@inheritDoc} */
	@Override
	public void onButtonClicked(View button)
	{
		boolean animate = false;
		// A Handler created this way binds to the calling thread's looper, the UI thread during a
		// click, so the delayed actions run there.
		Handler handler = new Handler();
		if (okButton == button)
		{
			animate = true;
			// The 200 ms delay matches the fade-out below, so the dialog is removed only after the
			// animation finishes.
			handler.postDelayed(new Runnable()
			{
				@Override
				public void run()
				{
					dismiss();
				}
			}, 200);
		}
		else if (cancelButton == button)
		{
			animate = true;
			handler.postDelayed(new Runnable()
			{
				@Override
				public void run()
				{
					closeModal(true);
				}
			}, 200);
		}
		else
		{
			for (int i = 0; i < this.cardViews.size(); i++)
			{
				if (cardViews.get(i) == button)
				{
					this.selectedCard = cards.get(i);

					animate = true;
					handler.postDelayed(new Runnable()
					{
						@Override
						public void run()
						{
							// カードが選択されたことによって閉じる場合は、
							// 選択されたカードをリスナへ通知するために false を指定する。
							closeModal(false);
						}
					}, 200);
				}
			}
		}
		// An unrecognised button leaves animate false, so nothing animates or closes.
		if (animate && baseView != null)
		{
			Rect r = baseView.getRect();
			AnimationSet anim = new AnimationSet(true);
			AlphaAnimation alpha = new AlphaAnimation(1.0f, 0.0f);
			// Shrinks from full to half size around the base view's centre while fading out over
			// the same 200 ms.
			ScaleAnimation scale = new ScaleAnimation(1.0f, 0.5f, 1.0f, 0.5f, r.width() / 2, r.height() / 2);
			alpha.setDuration(200);
			scale.setDuration(200);
			anim.addAnimation(alpha);
			anim.addAnimation(scale);
			baseView.startAnimation(anim);
		}
	}

	/** {@inheritDoc} */
	@Override
	public void onScrolled(ScrollFrame sender)
	{
		updateScrollArrows();
	}

	/** {@inheritDoc} */
	@Override
	public void onScrollStarted(ScrollFrame sender)
	{
		;
	}

	/** {@inheritDoc} */
	@Override
	public void onFlingStarted(ScrollFrame sender, boolean turn)
	{
		;
	}

	/** {@inheritDoc} */
	@Override
	public void onScrollEnded(ScrollFrame sender)
	{
		;
	}

	/**
	 * スクロール可能な向きに応じて、矢印を点灯・暗転する。
	 */
	private void updateScrollArrows()
	{
		// An offset at or below zero means the list is at the top, so the up arrow dims to alpha
		// 76 of 255.
		if (scrollArea.getContentOffsetY() <= 0)
		{
			upArrow.setAlpha(76);
		}
		else
		{
			upArrow.setAlpha(255);
		}
		// The down arrow dims once the visible bottom reaches the content end: with content 300,
		// frame height 200 and offset 100, 100 + 200 >= 300, so nothing remains below.
		if (scrollArea.getContentOffsetY() + scrollArea.getFrame().height() >= scrollArea.getContentSize().height())
		{
			downArrow.setAlpha(76);
		}
		else
		{
			downArrow.setAlpha(255);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event)
	{
		// Consuming every touch keeps taps from reaching the screen behind the dialog.
		return true;
	}

}
