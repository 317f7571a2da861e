/*
 * Shows one card's status as a full-screen overlay whose positions all come from the
 * i_card_status.csv layout. The constructor builds image layers and text labels, sizes the
 * experience bar, then calls updateStatus to fill in text and the card image. onDraw paints the
 * image layers and then calls the superclass draw, while every touch is consumed so nothing
 * beneath reacts. Resources are freed in release, which also runs when the view is detached, so
 * closing via the back button cleans up too. When the screen rect is unavailable, the constructor
 * builds nothing.
 */
package com.valvirio.guardiancross.lib.cardcombine;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.view.Gravity;
import android.view.MotionEvent;
import android.widget.TextView;

import com.valvirio.guardiancross.lib.Android.AndroidUtil;
import com.valvirio.guardiancross.lib.Android.model.CardStatus;
import com.valvirio.guardiancross.lib.ability.Ability;
import com.valvirio.guardiancross.lib.ui.ButtonDelegate;
import com.valvirio.guardiancross.lib.ui.CsvLoader;
import com.valvirio.guardiancross.lib.ui.ImageButtonView;
import com.valvirio.guardiancross.lib.ui.ImageLayer;
import com.valvirio.guardiancross.lib.ui.ImageSubView;
import com.valvirio.guardiancross.lib.ui.LayoutBuilder;

import java.util.ArrayList;

import jp.co.fentevan.payment.RootViewController;
import jp.co.bellatix.log.GlUtils;
import jp.co.bellatix.scroll.OverlayLayout;

/**
 * CardStatusの画面を管理するクラス
 *
 */
public class CardStatusView extends OverlayLayout {
	/**
	 * Log tag for release; it is taken from the CardStatus class name.
	 */
	private static final String TAG = CardStatus.class.getSimpleName();

	/**
	 * Passes no listener, so the back button gets the built-in BackButtonListener.
	 */
	public static CardStatusView create(Context context, CardStatus status) {
		return new CardStatusView( context, status, null );
	}

	private ImageLayer background;
	private ImageLayer cardView;
	private Rect cardViewRect;
	private ImageLayer detailFrame;
	private ImageLayer expBarFrame;
	private ImageLayer expBar;
	/**
	 * Full pixel width of the experience bar from the layout, before it is scaled to the current
	 * progress.
	 */
	private float expBarWidth = 0.0f;
	private TextView lvLabel;
	private TextView typeLabel;
	private TextView hpLabel;
	private TextView mpLabel;
	private TextView atkLabel;
	private TextView defLabel;
	private TextView spdLabel;
	private TextView intLabel;
	private TextView profileLabel;
	private TextView encountLabel;
	private ArrayList<TextView> abilityLabels;
	/**
	 * Package-visible so BackButtonListener can compare the clicked view against it.
	 */
	ImageButtonView backButton;

	private ButtonDelegate backButtonListener = new BackButtonListener(this);
	/**
	 * Notified by BackButtonListener after it closes the view; set through
	 * setCardStatusCloseListener.
	 */
	CardArrayListener cardStatusCloseListener;

	/**
	 * A non-null listener replaces the default back handling, so removal and the close listener
	 * then depend on that listener.
	 */
	public CardStatusView(Context context, CardStatus status, ButtonDelegate listener) {
		super(context);
		Rect screenRect = RootViewController.getScreenRect();
		if ( screenRect != null ) {
			setLayoutParams(AndroidUtil.toLayoutParams(screenRect));
			setBackgroundColor(Color.TRANSPARENT);
			String iCardStatus = "i_card_status.csv";
			LayoutBuilder layout = new LayoutBuilder(iCardStatus);
			ImageSubView background = (ImageSubView)layout.createView("bg");
			this.background = ImageLayer.createFrom(background, true, false);
			// Layout rects are screen-relative; offsetting by the screen rect gives absolute
			// positions.
			this.background.offsetBounds(screenRect);
			// カード画像
			cardViewRect = layout.getRect("card_view");
			cardView = new ImageLayer();
			cardView.setBounds(cardViewRect);
			cardView.offsetBounds(screenRect);
			// 戻るボタン
			backButton = (ImageButtonView)layout.createView("back");
			if (listener != null) {
				backButton.setDelegate(listener);
			} else {
				backButton.setDelegate(backButtonListener);
			}
			addView(backButton);
			// カードステータス
			detailFrame = ImageLayer.createFrom((ImageSubView)layout.createView("card_status_detail"), true, true);
			detailFrame.offsetBounds(screenRect);
			// Taken after offsetting, so the exp bar and every label below are positioned relative
			// to the detail frame.
			Rect detailRect = detailFrame.getBounds();

			expBarFrame = ImageLayer.createFrom((ImageSubView)layout.createView("expbarframe"), true, true);
			expBarFrame.offsetBounds(detailRect);

			expBar = ImageLayer.createFrom((ImageSubView)layout.createView("expbar"), true, true);
			expBar.offsetBounds(detailRect);
			expBarWidth = 0.0f;
			Rect expBarBounds = expBar.getBounds();
			expBarWidth = expBarBounds.width();
			// Fill is empty when nextExp is zero or less, which also avoids dividing by zero, full
			// when exp exceeds nextExp, otherwise proportional: width 200, exp 30, nextExp 120
			// gives right = left + 200*30/120 = left + 50.
			if (status.nextExp() <= 0) {
				expBarBounds.right = expBarBounds.left;
			} else {
				if (status.exp > status.nextExp()) {
					expBarBounds.right = (int)(expBarWidth + expBarBounds.left);
				} else {
					expBarBounds.right = (int)(expBarWidth * status.exp / status.nextExp() + expBarBounds.left);
				}
			}
			// The bar is drawn at the narrowed width, while expBarWidth keeps the full width.
			expBar.setBounds(expBarBounds);

			// ラベル
			// lv
			lvLabel = (TextView)layout.createView("card_label_lv");
			// Right alignment pairs with the trailing space updateStatus appends to each number.
			lvLabel.setGravity(Gravity.RIGHT);
			offsetMargins(lvLabel, detailRect);
			addView(lvLabel);
			// type
			typeLabel = (TextView)layout.createView("card_label_type");
			typeLabel.setGravity(Gravity.RIGHT);
			offsetMargins(typeLabel, detailRect);
			addView(typeLabel);
			// HP
			hpLabel = (TextView)layout.createView("card_label_hp");
			hpLabel.setGravity(Gravity.RIGHT);
			offsetMargins(hpLabel, detailRect);
			addView(hpLabel);
			// MP
			mpLabel = (TextView)layout.createView("card_label_mp");
			mpLabel.setGravity(Gravity.RIGHT);
			offsetMargins(mpLabel, detailRect);
			addView(mpLabel);
			// ATK
			atkLabel = (TextView)layout.createView("card_label_atk");
			atkLabel.setGravity(Gravity.RIGHT);
			offsetMargins(atkLabel, detailRect);
			addView(atkLabel);
			// DEF
			defLabel = (TextView)layout.createView("card_label_def");
			defLabel.setGravity(Gravity.RIGHT);
			offsetMargins(defLabel, detailRect);
			addView(defLabel);
			// SPD
			spdLabel = (TextView)layout.createView("card_label_spd");
			spdLabel.setGravity(Gravity.RIGHT);
			offsetMargins(spdLabel, detailRect);
			addView(spdLabel);
			// INT
			intLabel = (TextView)layout.createView("card_label_int");
			intLabel.setGravity(Gravity.RIGHT);
			offsetMargins(intLabel, detailRect);
			addView(intLabel);
			// profile
			profileLabel = (TextView)layout.createView("card_label_profile");
			profileLabel.setLines(3);
			profileLabel.setGravity(Gravity.LEFT);
			offsetMargins(profileLabel, detailRect);
			addView(profileLabel);
			// encount
			encountLabel = (TextView)layout.createView("card_label_encount");
			offsetMargins(encountLabel, detailRect);
			addView(encountLabel);
			// ability(3)
			abilityLabels = new ArrayList<TextView>();
			for (int i = 0; i < 3; i++) {
				TextView abilityLabel = (TextView)layout.createView("card_label_ability" + (i + 1));
				offsetMargins(abilityLabel, detailRect);
				addView(abilityLabel);
				abilityLabels.add(abilityLabel);
			}
			updateStatus(status);
			// Only the builder is released here; the CSV file itself is released in release().
			layout.release();
		}
	}

	/**
	 * Can be called again with another status; bounds are reset to cardViewRect before offsetting,
	 * so repeated calls do not accumulate the screen offset.
	 */
	public void updateStatus(CardStatus status) {
		cardView.setImage(status.fullImage(cardViewRect));
		cardView.setBounds(cardViewRect);
		cardView.offsetBounds(RootViewController.getScreenRect());

		// Numeric values get a trailing space to keep them off the right edge.
		lvLabel.setText(String.valueOf(status.lvl) + " ");
		typeLabel.setText(status.typeName());
		hpLabel.setText(String.valueOf(status.maxHp) + " ");
		mpLabel.setText(String.valueOf(status.maxMp) + " ");
		atkLabel.setText(String.valueOf(status._atk) + " ");
		intLabel.setText(String.valueOf(status.intelligence) + " ");
		defLabel.setText(String.valueOf(status._def) + " ");
		spdLabel.setText(String.valueOf(status._agi) + " ");
		encountLabel.setText(status.areaName);
		profileLabel.setText(status.sum);
		// Abilities past the third are ignored, and unused slots are cleared so text from a
		// previous status does not linger.
		for (int i = 0; i < 3; i++) {
			TextView abilityLabel = abilityLabels.get(i);
			if (i < status.abilityArray.size()) {
				Ability ability = status.abilityArray.get(i);
				// Name and description are joined with no separator; String.valueOf turns a null
				// name into "null".
				abilityLabel.setText(String.valueOf(ability.name) + ability.description);
			} else {
				abilityLabel.setText("");
			}
		}
	}
	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		// Detaching, for example when the back button removes this view, frees everything.
		release();
	}

	@Override
	public void release() {
		GlUtils.logWtf( TAG );
		// Children are removed first, then each layer is released and nulled; the null checks let
		// release run again, explicitly and on detach, without releasing anything twice.
		AndroidUtil.removeAllChildren(this);
		if ( backButton != null ) {
			backButton.release();
			backButton = null;
		}
		if ( background != null ) {
			background.release();
			background = null;
		}
		if ( cardView != null ) {
			cardView.release();
			cardView = null;
		}
		if ( detailFrame != null ) {
			detailFrame.release();
			detailFrame = null;
		}
		if ( expBarFrame != null ) {
			expBarFrame.release();
			expBarFrame = null;
		}
		if ( expBar != null ) {
			expBar.release();
			expBar = null;
		}
		if ( lvLabel != null ) {
			lvLabel = null;
		}
		if ( typeLabel != null ) {
			typeLabel = null;
		}
		if ( hpLabel != null ) {
			hpLabel = null;
		}
		if ( mpLabel != null ) {
			mpLabel = null;
		}
		if ( atkLabel != null ) {
			atkLabel = null;
		}
		if ( defLabel != null ) {
			defLabel = null;
		}
		if ( spdLabel != null ) {
			spdLabel = null;
		}
		if ( intLabel != null ) {
			intLabel = null;
		}
		if ( profileLabel != null ) {
			profileLabel = null;
		}
		if ( encountLabel != null ) {
			encountLabel = null;
		}
		if ( abilityLabels != null ) {
			abilityLabels.clear();
			abilityLabels = null;
		}
		// Frees the layout file loaded by the LayoutBuilder in the constructor.
		CsvLoader.releaseFile("i_card_status.csv");
	}

	//----------------------------------------------------------------------

	@Override
	public void onDraw( Canvas canvas ) {
		// Each layer paints over the previous one, so the order matters: background, card, detail
		// frame, bar frame, bar; null checks keep drawing harmless after release.
		if ( this.background != null )
			this.background.draw( canvas, null );
		if ( this.cardView != null )
			this.cardView.draw( canvas, null );
		if ( this.detailFrame != null )
			this.detailFrame.draw( canvas, null );
		if ( this.expBarFrame != null )
			this.expBarFrame.draw( canvas, null );
		if ( this.expBar != null )
			this.expBar.draw( canvas, null );
		super.onDraw(canvas);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// タッチ処理消費
		return true;
	}
	/**
	 * Replaces any earlier close listener; passing null disables the notification.
	 */
	public void setCardStatusCloseListener(CardArrayListener cardStatusCloseListener) {
		this.cardStatusCloseListener = cardStatusCloseListener;
	}
}
