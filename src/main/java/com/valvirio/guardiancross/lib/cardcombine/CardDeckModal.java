/*
 * Builds a dialog that compares six stat values of a card list before and after a change, and asks
 * the player to confirm or cancel. Each row shows the old value, an arrow image and the new value.
 * Each before/after pair comes from CardStatus.cardArray with the same index, 0 through 5. The new
 * value is built from an up or a down layout entry depending on which way it moved. Pressing OK or
 * cancel plays a 200 ms close animation and posts ConfirmTask or CancelTask to run after it; the
 * task notifies the ModalViewDelegate and resets the dialog. The closing flag lets only the first
 * press count.
 */
package com.valvirio.guardiancross.lib.cardcombine;

import android.content.Context;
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
import com.valvirio.guardiancross.lib.ui.StringTable;

import java.util.List;

import jp.co.bellatix.log.GlUtils;

public class CardDeckModal extends FrameLayout implements ButtonDelegate {
    /**
     * Set on the first button press, and again by confirm and cancel. Once it is true,
     * onButtonClicked ignores every further press.
     */
    private boolean closing;
    private ImageSubView baseView;
    /**
     * Cleared by reset, so once the dialog has been torn down no later confirm or cancel call
     * reaches a listener.
     */
    public ModalViewDelegate listener;
    private ImageButtonView okButton;
    private ImageButtonView cancelButton;

    public static CardDeckModal create(Context context, List<CardStatus> beforeCards, List<CardStatus> afterCards) {
        return new CardDeckModal(context, beforeCards, afterCards);
    }

    /**
     * Each list is passed whole to CardStatus.cardArray, once per stat index; neither list is kept
     * after construction.
     */
    public CardDeckModal(Context context, List<CardStatus> beforeCards, List<CardStatus> afterCards) {
        super(context);
        // Every view is created by name from this layout file, which reset releases again.
        String layoutFile = "i_card_deck_modal.csv";
        LayoutBuilder layoutBuilder = new LayoutBuilder(layoutFile);
        this.setBackgroundColor(2130706432);
        String baseName = "base";
        this.baseView = (ImageSubView) layoutBuilder.createView(baseName);
        this.baseView.setEnabled(true);
        this.addView(this.baseView);
        // The title and message are fixed translated strings; only the stat rows depend on the
        // card lists.
        TextView titleView = (TextView) layoutBuilder.createView("title");
        titleView.setGravity(Gravity.CENTER);
        titleView.setText(StringTable.translate("sum_title"));
        this.baseView.addView(titleView);
        TextView messageView = (TextView) layoutBuilder.createView("message");
        messageView.setGravity(Gravity.CENTER);
        messageView.setText(StringTable.translate("deck_modal1"));
        this.baseView.addView(messageView);

        // Index 0 feeds the first row. Reading the same index on both sides keeps the pair
        // comparable.
        int beforeHp = CardStatus.cardArray(beforeCards, 0);
        int afterHp = CardStatus.cardArray(afterCards, 0);
        TextView hpTitle = (TextView) layoutBuilder.createView("sum_hp");
        hpTitle.setText(StringTable.translate("sum_hp"));
        this.baseView.addView(hpTitle);
        TextView beforeHpView = (TextView) layoutBuilder.createView("before_hp");
        // Right-aligned, so the numbers line up on their right edge.
        beforeHpView.setGravity(Gravity.RIGHT);
        String beforeHpFormat = "%d ";
        Object[] beforeHpArgs = new Object[1];
        beforeHpArgs[0] = beforeHp;
        beforeHpView.setText(GlUtils.formatLocalized(beforeHpFormat, beforeHpArgs));
        this.baseView.addView(beforeHpView);
        // The right_hp image sits between the two values and is built the same way whatever the
        // direction.
        ImageSubView hpArrow = (ImageSubView) layoutBuilder.createView("right_hp");
        this.baseView.addView(hpArrow);
        // A lower value is shown with the "down" label, anything else with the "up" label.
        String afterLabelKey;
        // For example, before 120 and after 150 builds the up_hp entry, before 150 and after 120
        // builds down_hp, and 130 on both sides builds up_hp.
        if (beforeHp > afterHp) {
            afterLabelKey = "down_hp";
        } else if (afterHp > beforeHp) {
            afterLabelKey = "up_hp";
        } else {
            afterLabelKey = "up_hp";
        }
        // The chosen key only decides which layout entry the new value is built from; the text is
        // the plain number either way.
        TextView afterHpView = (TextView) layoutBuilder.createView(afterLabelKey);
        afterHpView.setGravity(Gravity.RIGHT);
        String afterHpFormat = "%d ";
        Object[] afterHpArgs = new Object[1];
        afterHpArgs[0] = afterHp;
        afterHpView.setText(GlUtils.formatLocalized(afterHpFormat, afterHpArgs));
        this.baseView.addView(afterHpView);

        // Index 1 feeds the second row. afterLabelKey is reused from the first row, but every
        // branch below assigns it, so no earlier key carries over.
        int beforeMp = CardStatus.cardArray(beforeCards, 1);
        int afterMp = CardStatus.cardArray(afterCards, 1);
        TextView mpTitle = (TextView) layoutBuilder.createView("sum_mp");
        mpTitle.setText(StringTable.translate("sum_mp"));
        this.baseView.addView(mpTitle);
        TextView beforeMpView = (TextView) layoutBuilder.createView("before_mp");
        beforeMpView.setGravity(Gravity.RIGHT);
        String beforeMpFormat = "%d ";
        Object[] beforeMpArgs = new Object[1];
        beforeMpArgs[0] = beforeMp;
        beforeMpView.setText(GlUtils.formatLocalized(beforeMpFormat, beforeMpArgs));
        this.baseView.addView(beforeMpView);
        ImageSubView mpArrow = (ImageSubView) layoutBuilder.createView("right_mp");
        this.baseView.addView(mpArrow);
        // For example, before 40 and after 35 picks down_mp.
        if (beforeMp > afterMp) {
            afterLabelKey = "down_mp";
        } else if (afterMp > beforeMp) {
            afterLabelKey = "up_mp";
        } else {
            afterLabelKey = "up_mp";
        }
        TextView afterMpView = (TextView) layoutBuilder.createView(afterLabelKey);
        afterMpView.setGravity(Gravity.RIGHT);
        String afterMpFormat = "%d ";
        Object[] afterMpArgs = new Object[1];
        afterMpArgs[0] = afterMp;
        afterMpView.setText(GlUtils.formatLocalized(afterMpFormat, afterMpArgs));
        this.baseView.addView(afterMpView);

        // Index 2 feeds the third row, with the same before, arrow and after pattern.
        int beforeAtk = CardStatus.cardArray(beforeCards, 2);
        int afterAtk = CardStatus.cardArray(afterCards, 2);
        TextView atkTitle = (TextView) layoutBuilder.createView("sum_atk");
        atkTitle.setText(StringTable.translate("sum_atk"));
        this.baseView.addView(atkTitle);
        TextView beforeAtkView = (TextView) layoutBuilder.createView("before_atk");
        beforeAtkView.setGravity(Gravity.RIGHT);
        String beforeAtkFormat = "%d ";
        Object[] beforeAtkArgs = new Object[1];
        beforeAtkArgs[0] = beforeAtk;
        beforeAtkView.setText(GlUtils.formatLocalized(beforeAtkFormat, beforeAtkArgs));
        this.baseView.addView(beforeAtkView);

        ImageSubView atkArrow = (ImageSubView) layoutBuilder.createView("right_atk");
        this.baseView.addView(atkArrow);
        // Each row compares only its own pair, so one row can show the down entry while another
        // shows up.
        if (beforeAtk > afterAtk) {
            afterLabelKey = "down_atk";
        } else if (afterAtk > beforeAtk) {
            afterLabelKey = "up_atk";
        } else {
            afterLabelKey = "up_atk";
        }
        TextView afterAtkView = (TextView) layoutBuilder.createView(afterLabelKey);
        afterAtkView.setGravity(Gravity.RIGHT);
        String afterAtkFormat = "%d ";
        Object[] afterAtkArgs = new Object[1];
        afterAtkArgs[0] = afterAtk;
        afterAtkView.setText(GlUtils.formatLocalized(afterAtkFormat, afterAtkArgs));
        this.baseView.addView(afterAtkView);

        // Index 3 feeds the fourth row.
        int beforeDef = CardStatus.cardArray(beforeCards, 3);
        int afterDef = CardStatus.cardArray(afterCards, 3);
        TextView defTitle = (TextView) layoutBuilder.createView("sum_def");
        defTitle.setText(StringTable.translate("sum_def"));
        this.baseView.addView(defTitle);
        TextView beforeDefView = (TextView) layoutBuilder.createView("before_def");
        beforeDefView.setGravity(Gravity.RIGHT);
        String beforeDefFormat = "%d ";
        Object[] beforeDefArgs = new Object[1];
        beforeDefArgs[0] = beforeDef;
        beforeDefView.setText(GlUtils.formatLocalized(beforeDefFormat, beforeDefArgs));
        this.baseView.addView(beforeDefView);
        ImageSubView defArrow = (ImageSubView) layoutBuilder.createView("right_def");
        this.baseView.addView(defArrow);
        if (beforeDef > afterDef) {
            afterLabelKey = "down_def";
        } else if (afterDef > beforeDef) {
            afterLabelKey = "up_def";
        } else {
            afterLabelKey = "up_def";
        }
        TextView afterDefView = (TextView) layoutBuilder.createView(afterLabelKey);
        afterDefView.setGravity(Gravity.RIGHT);
        String afterDefFormat = "%d ";
        Object[] afterDefArgs = new Object[1];
        afterDefArgs[0] = afterDef;
        afterDefView.setText(GlUtils.formatLocalized(afterDefFormat, afterDefArgs));
        this.baseView.addView(afterDefView);

        // Index 4 feeds the fifth row.
        int beforeSpd = CardStatus.cardArray(beforeCards, 4);
        int afterSpd = CardStatus.cardArray(afterCards, 4);
        TextView spdTitle = (TextView) layoutBuilder.createView("sum_spd");
        spdTitle.setText(StringTable.translate("sum_spd"));
        this.baseView.addView(spdTitle);
        TextView beforeSpdView = (TextView) layoutBuilder.createView("before_spd");
        beforeSpdView.setGravity(Gravity.RIGHT);
        String beforeSpdFormat = "%d ";
        Object[] beforeSpdArgs = new Object[1];
        beforeSpdArgs[0] = beforeSpd;
        beforeSpdView.setText(GlUtils.formatLocalized(beforeSpdFormat, beforeSpdArgs));
        this.baseView.addView(beforeSpdView);
        ImageSubView spdArrow = (ImageSubView) layoutBuilder.createView("right_spd");
        this.baseView.addView(spdArrow);
        if (beforeSpd > afterSpd) {
            afterLabelKey = "down_spd";
        } else if (afterSpd > beforeSpd) {
            afterLabelKey = "up_spd";
        } else {
            afterLabelKey = "up_spd";
        }
        TextView afterSpdView = (TextView) layoutBuilder.createView(afterLabelKey);
        afterSpdView.setGravity(Gravity.RIGHT);
        String afterSpdFormat = "%d ";
        Object[] afterSpdArgs = new Object[1];
        afterSpdArgs[0] = afterSpd;
        afterSpdView.setText(GlUtils.formatLocalized(afterSpdFormat, afterSpdArgs));
        this.baseView.addView(afterSpdView);

        // Index 5 feeds the last stat row; the buttons follow it.
        int beforeInt = CardStatus.cardArray(beforeCards, 5);
        int afterInt = CardStatus.cardArray(afterCards, 5);
        TextView intTitle = (TextView) layoutBuilder.createView("sum_int");
        intTitle.setText(StringTable.translate("sum_int"));
        this.baseView.addView(intTitle);
        TextView beforeIntView = (TextView) layoutBuilder.createView("before_int");
        beforeIntView.setGravity(Gravity.RIGHT);
        String beforeIntFormat = "%d ";
        Object[] beforeIntArgs = new Object[1];
        beforeIntArgs[0] = beforeInt;
        beforeIntView.setText(GlUtils.formatLocalized(beforeIntFormat, beforeIntArgs));
        this.baseView.addView(beforeIntView);
        ImageSubView intArrow = (ImageSubView) layoutBuilder.createView("right_int");
        this.baseView.addView(intArrow);
        // Equal values pick up_int here too, like every other row.
        if (beforeInt > afterInt) {
            afterLabelKey = "down_int";
        } else if (afterInt > beforeInt) {
            afterLabelKey = "up_int";
        } else {
            afterLabelKey = "up_int";
        }
        TextView afterIntView = (TextView) layoutBuilder.createView(afterLabelKey);
        afterIntView.setGravity(Gravity.RIGHT);
        String afterIntFormat = "%d ";
        Object[] afterIntArgs = new Object[1];
        afterIntArgs[0] = afterInt;
        afterIntView.setText(GlUtils.formatLocalized(afterIntFormat, afterIntArgs));
        this.baseView.addView(afterIntView);

        String okName = "ok";
        // OK is usable as soon as the dialog shows, because this dialog has no selection step
        // before confirming.
        this.okButton = (ImageButtonView) layoutBuilder.createView(okName);
        this.okButton.delegate = this;
        String cancelName = "cancel";
        this.cancelButton = (ImageButtonView) layoutBuilder.createView(cancelName);
        this.cancelButton.delegate = this;
        // The buttons are added last, so they are drawn above the stat rows.
        this.baseView.addView(this.okButton);
        this.baseView.addView(this.cancelButton);
        // Starts false, so the first button press is accepted.
        this.closing = false;
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Opening animation: fades in and grows from half to full size over 200 ms around the
        // centre of the base view's rect. The pivot uses integer halves, so a 401 by 300 rect
        // pivots at (200, 150).
        if (this.baseView != null) {
            Rect rect = this.baseView.getRect();
            AnimationSet animationSet = new AnimationSet(true);
            AlphaAnimation alphaAnimation = new AlphaAnimation(0f, 1f);
            ScaleAnimation scaleAnimation = new ScaleAnimation(0.5f, 1f, 0.5f, 1f, rect.width() / 2, rect.height() / 2);
            alphaAnimation.setDuration(200);
            scaleAnimation.setDuration(200);
            animationSet.addAnimation(alphaAnimation);
            animationSet.addAnimation(scaleAnimation);
            // setAnimation lets the animation begin when the base view is first drawn after
            // attaching.
            this.baseView.setAnimation(animationSet);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Swallows every touch, so nothing behind the dialog reacts and tapping the dimmed area
        // does nothing.
        return true;
    }

    /**
     * Recycles and removes every child, detaches the dialog from its parent, recycles the base
     * view's own children, then drops the base view and the listener and releases the layout file.
     */
    public void reset() {
        AndroidUtil.recycleChildViews(this);
        AndroidUtil.removeAllChildren(this);
        AndroidUtil.removeFromParent(this);
        if (this.baseView != null) {
            // Handled while the field still refers to the base view, after the dialog's own
            // children were removed.
            AndroidUtil.recycleChildViews(this.baseView);
            this.baseView = null;
        }
        // Clearing the listener keeps a repeated confirm or cancel call from notifying it a second
        // time.
        this.listener = null;
        String layoutFile = "i_card_deck_modal.csv";
        CsvLoader.releaseFile(layoutFile);
    }

    /**
     * Run by ConfirmTask about when the close animation ends. It notifies the listener, detaches
     * the dialog, then resets it.
     */
    final void confirm() {
        if (this.listener != null) {
            this.listener.onConfirmed(this);
        }
        ViewGroup parent = (ViewGroup) this.getParent();
        if (parent != null) {
            parent.removeView(this);
        }
        // Marks the dialog closed even when confirm is called without a button press, so later
        // presses are ignored.
        this.closing = true;
        this.reset();
    }

    /**
     * Run by CancelTask. It mirrors confirm but reports onModalClosed instead of onConfirmed.
     */
    final void cancel() {
        if (this.listener != null) {
            this.listener.onModalClosed(this);
        }
        ViewGroup parent = (ViewGroup) this.getParent();
        if (parent != null) {
            parent.removeView(this);
        }
        this.closing = true;
        this.reset();
    }

    @Override
    public void onButtonClicked(View view) {
        // Ignores every press after the first, including presses during the 200 ms the close
        // animation takes.
        if (this.closing) {
            return;
        }
        // Set before any task is posted, so a second tap inside the delay already finds it true.
        this.closing = true;
        // The modal is closed after the closing animation has played.
        Handler handler = new Handler();
        if (this.okButton == view) {
            ConfirmTask confirmTask = new ConfirmTask(this);
            // The 200 ms delay equals the animation length below, so confirm tears the view down
            // about when the fade-out finishes.
            handler.postDelayed(confirmTask, 200);
        } else if (this.cancelButton == view) {
            CancelTask cancelTask = new CancelTask(this);
            handler.postDelayed(cancelTask, 200);
        }
        // Close animation, the reverse of the opening one: over 200 ms the box shrinks to half
        // size and fades out around the same centre.
        if (this.baseView != null) {
            Rect rect = this.baseView.getRect();
            AnimationSet animationSet = new AnimationSet(true);
            AlphaAnimation alphaAnimation = new AlphaAnimation(1f, 0f);
            ScaleAnimation scaleAnimation = new ScaleAnimation(1f, 0.5f, 1f, 0.5f, rect.width() / 2, rect.height() / 2);
            alphaAnimation.setDuration(200);
            scaleAnimation.setDuration(200);
            animationSet.addAnimation(alphaAnimation);
            animationSet.addAnimation(scaleAnimation);
            // startAnimation starts at once, unlike the setAnimation used on attach.
            this.baseView.startAnimation(animationSet);
        }
    }

}
