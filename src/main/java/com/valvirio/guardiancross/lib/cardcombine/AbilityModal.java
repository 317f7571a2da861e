/*
 * Builds a dialog that shows three abilities of the card being combined and lets the player pick
 * one. Its views come from the i_ability_modal.csv layout. The constructor builds every view up
 * front, with selectedIndex at -1 and OK disabled. Tapping an ability row records its index and
 * enables OK. OK or cancel then notifies the ModalViewDelegate and tears the dialog down through
 * reset. A 200 ms scale-and-fade plays when the dialog is attached and when a close button is
 * pressed. After reset the instance holds no child views or references.
 */
package com.valvirio.guardiancross.lib.cardcombine;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.valvirio.guardiancross.lib.Android.model.CardStatus;
import com.valvirio.guardiancross.lib.ability.Ability;
import com.valvirio.guardiancross.lib.ui.ButtonDelegate;
import com.valvirio.guardiancross.lib.ui.CsvLoader;
import com.valvirio.guardiancross.lib.ui.ImageButtonView;
import com.valvirio.guardiancross.lib.ui.ImageSubView;
import com.valvirio.guardiancross.lib.ui.LayoutBuilder;
import com.valvirio.guardiancross.lib.ui.ModalViewDelegate;
import com.valvirio.guardiancross.lib.ui.SelectableItemView;
import com.valvirio.guardiancross.lib.ui.StringTable;

import java.util.ArrayList;

import jp.co.fentevan.payment.RootViewController;
import jp.co.bellatix.log.GlUtils;

public class AbilityModal extends FrameLayout implements ButtonDelegate {
    /**
     * The three ability rows, in the same order as combineCard.abilityArray, so a row's position
     * in this list is the value later stored in selectedIndex.
     */
    private ArrayList<SelectableItemView> abilityViews;
    private ImageSubView baseView;
    /**
     * Index of the chosen row, or -1 until a row is tapped. It is public and still holds the
     * choice while onConfirmed runs, because confirm notifies before reset, and reset does not
     * touch it.
     */
    public int selectedIndex;
    /**
     * May be null; closing then only detaches and resets the dialog.
     */
    public ModalViewDelegate listener;
    private ImageButtonView okButton;
    private ImageButtonView cancelButton;

    public static AbilityModal newInstance(Context context, CardStatus combineCard, Ability selectItem) {
        return new AbilityModal(context, combineCard, selectItem);
    }

    public AbilityModal(Context context, CardStatus combineCard, Ability selectItem) {
        super(context);

        // Without a screen rect the constructor stops here. The dialog stays an empty FrameLayout
        // with no background and every field null, so the null checks in onAttachedToWindow, reset
        // and onButtonClicked skip their work.
        if (RootViewController.getScreenRect() == null) {
            return;
        }

        String layoutFile = "i_ability_modal.csv";
        LayoutBuilder layoutBuilder = new LayoutBuilder(layoutFile);
        // Semi-transparent black (alpha 127 of 255) dims everything under the dialog.
        this.setBackgroundColor(Color.argb(127, 0, 0, 0));
        String baseName = "base";
        this.baseView = (ImageSubView) layoutBuilder.createView(baseName);
        this.baseView.setEnabled(true);
        this.addView(this.baseView);
        TextView textView = (TextView) layoutBuilder.createView("new_ability_label");
        textView.setGravity(Gravity.CENTER);
        textView.setText(StringTable.translate("ability_new_ability"));
        this.baseView.addView(textView);
        TextView nameView = (TextView) layoutBuilder.createView("name");
        nameView.setGravity(Gravity.CENTER);
        // Name and suffix are joined with no separator, so name Blaze with suffix II is shown as
        // BlazeII.
        String nameText = GlUtils.formatLocalized("%s%s", selectItem.name, selectItem.nameSuffix);
        nameView.setText(nameText);
        this.baseView.addView(nameView);
        TextView messageView = (TextView) layoutBuilder.createView("message");
        messageView.setText(StringTable.translate("material_modal2"));
        this.baseView.addView(messageView);
        this.abilityViews = new ArrayList<>();
        int i = 0;
        // Exactly three rows are built, reading abilityArray entries 0, 1 and 2, so the card must
        // carry at least three abilities. For example, i = 0 builds the layout entry ability1 and
        // fills it from entry 0.
        while (i < 3) {
            String viewName = GlUtils.formatLocalized("ability%d", i + 1);
            SelectableItemView selectableItemView = (SelectableItemView) layoutBuilder.createView(viewName);
            // Taps on the row arrive in this dialog's onButtonClicked.
            selectableItemView.delegate = this;
            selectableItemView.touchScale = 1.0f;
            Ability ability = combineCard.abilityArray.get(i);
            // The single ability_label entry is built again for every row and added inside that
            // row, so each row owns its own label.
            TextView abilityLabel = (TextView) layoutBuilder.createView("ability_label");
            String abilityText = GlUtils.formatLocalized("%s%s", ability.name, ability.nameSuffix);
            abilityLabel.setText(abilityText);
            selectableItemView.addView(abilityLabel);
            this.abilityViews.add(selectableItemView);
            this.baseView.addView(selectableItemView);
            i = i + 1;
        }
        // Every ability view shares the same group so only one can be selected.
        ArrayList<SelectableItemView> groupViews = this.abilityViews;
        i = 0;
        while (i < this.abilityViews.size()) {
            this.abilityViews.get(i).setGroupViews(groupViews);
            i = i + 1;
        }
        // -1 means no row is chosen; onButtonClicked ignores OK until a row sets this to 0, 1 or
        // 2.
        this.selectedIndex = -1;
        String okName = "ok1";
        this.okButton = (ImageButtonView) layoutBuilder.createView(okName);
        this.okButton.delegate = this;
        // OK starts disabled and becomes enabled only when a row is tapped.
        this.okButton.setEnabled(false);
        String cancelName = "cancel";
        this.cancelButton = (ImageButtonView) layoutBuilder.createView(cancelName);
        this.cancelButton.delegate = this;
        // The buttons are added after the rows, so they are drawn above them where they overlap.
        this.baseView.addView(this.okButton);
        this.baseView.addView(this.cancelButton);
    }

    /**
     * Same as newInstance; both only call the constructor.
     */
    public static AbilityModal create(Context context, CardStatus combineCard, Ability selectItem) {
        return newInstance(context, combineCard, selectItem);
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Animates only when the dialog has a parent and was fully built. A dialog built without a
        // screen rect has no baseView.
        if (this.getParent() != null && this.baseView != null) {
            float width = 0f;
            float height = 0f;
            // The pivot is the centre of the base view's declared size, and without layout params
            // it falls back to the top-left corner. For a 400 by 300 base, the box grows from half
            // to full size around (200, 150) while fading in over 200 ms.
            FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) this.baseView.getLayoutParams();
            if (layoutParams != null) {
                width = layoutParams.width;
                height = layoutParams.height;
            }
            AnimationSet animationSet = new AnimationSet(true);
            float pivotX = width / 2f;
            float pivotY = height / 2f;
            ScaleAnimation scaleAnimation = new ScaleAnimation(0.5f, 1f, 0.5f, 1f, pivotX, pivotY);
            AlphaAnimation alphaAnimation = new AlphaAnimation(0f, 1f);
            scaleAnimation.setDuration(200);
            alphaAnimation.setDuration(200);
            animationSet.addAnimation(scaleAnimation);
            animationSet.addAnimation(alphaAnimation);
            // setAnimation attaches the animation so it runs when the base view is next drawn,
            // rather than starting it at once.
            this.baseView.setAnimation(animationSet);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Consumes every touch on the dimmed area, so views beneath the dialog never receive it
        // and a tap outside the box does not close it.
        return true;
    }

    /**
     * Detaches all children, releases the base view, both buttons and each row, then drops those
     * references and releases the layout file. Afterwards onButtonClicked matches no view and does
     * nothing.
     */
    public void reset() {
        this.removeAllViews();
        if (this.baseView != null) {
            this.baseView.release();
        }
        if (this.okButton != null) {
            this.okButton.release();
        }
        if (this.cancelButton != null) {
            this.cancelButton.release();
        }
        if (this.abilityViews != null) {
            for (SelectableItemView abilityView : this.abilityViews) {
                if (abilityView != null) {
                    abilityView.release();
                }
            }
            this.abilityViews.clear();
        }
        this.baseView = null;
        this.okButton = null;
        this.cancelButton = null;
        this.abilityViews = null;
        String layoutFile = "i_ability_modal.csv";
        // The same file name the constructor handed to LayoutBuilder.
        CsvLoader.releaseFile(layoutFile);
    }

    public void removeFromParent() {
        ViewGroup parent = (ViewGroup) this.getParent();
        if (parent != null) {
            parent.removeView(this);
        }
    }

    /**
     * The listener is told first, while the views and selectedIndex are still in place; only then
     * is the dialog detached and reset.
     */
    public void confirm() {
        if (this.listener != null) {
            this.listener.onConfirmed(this);
        }
        this.removeFromParent();
        this.reset();
    }

    /**
     * Same order as confirm, but reports onModalClosed instead, so the listener can tell a cancel
     * from a choice.
     */
    public void cancel() {
        if (this.listener != null) {
            this.listener.onModalClosed(this);
        }
        this.removeFromParent();
        this.reset();
    }

    @Override
    public void onButtonClicked(View view) {
        boolean closing = false;
        // OK counts only after a row has been chosen. Before that, a tap on it falls through to
        // the row search, which matches nothing. Disabling the button before confirm blocks a
        // second tap.
        if (this.okButton == view && this.selectedIndex >= 0) {
            this.okButton.setEnabled(false);
            this.confirm();
            closing = true;
        } else if (this.cancelButton == view) {
            this.cancelButton.setEnabled(false);
            this.cancel();
            closing = true;
        } else if (this.abilityViews != null) {
            // Selecting an ability enables the OK button.
            for (int index = 0; index < this.abilityViews.size(); index++) {
                // A tap on a row stores its list position, so the third row sets selectedIndex to
                // 2.
                if (this.abilityViews.get(index) == view) {
                    this.selectedIndex = index;
                    this.okButton.setEnabled(true);
                }
            }
        }
        // Reverse of the opening animation: over 200 ms the box shrinks to half size and fades out
        // around the same centre pivot.
        if (closing && this.baseView != null) {
            float width = 0.0F;
            float height = 0.0F;
            FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) this.baseView.getLayoutParams();
            if (layoutParams != null) {
                width = layoutParams.width;
                height = layoutParams.height;
            }

            AnimationSet animationSet = new AnimationSet(true);
            float pivotX = width / 2f;
            float pivotY = height / 2f;
            ScaleAnimation scaleAnimation = new ScaleAnimation(1f, 0.5f, 1f, 0.5f, pivotX, pivotY);
            AlphaAnimation alphaAnimation = new AlphaAnimation(1f, 0f);
            scaleAnimation.setDuration(200);
            alphaAnimation.setDuration(200);
            animationSet.addAnimation(scaleAnimation);
            animationSet.addAnimation(alphaAnimation);
            this.baseView.setAnimation(animationSet);
        }
    }
}
