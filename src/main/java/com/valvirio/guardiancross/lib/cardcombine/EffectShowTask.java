/*
 * Runnable that swaps the scene's combineView for a new CardCombineView. It detaches, releases and
 * clears combineView if present, then builds the info view from combineCard, selectedCards and the
 * base card's rect and connects it to paymentListener. Finally it shows the view inside blackout,
 * making blackout visible and raising it above its siblings.
 */
package com.valvirio.guardiancross.lib.cardcombine;

import android.view.View;

import com.valvirio.guardiancross.lib.Android.AndroidUtil;

class EffectShowTask implements Runnable {
    final CombineSceneView owner;

    EffectShowTask(CombineSceneView sceneView) {
        this.owner = sceneView;
    }

    @Override
    public void run() {
        if (this.owner.combineView != null) {
            AndroidUtil.removeFromParent(this.owner.combineView);
            this.owner.combineView.release();
            this.owner.combineView = null;
        }
        this.owner.infoView = new CardCombineView(this.owner.getContext(), this.owner.combineCard, this.owner.selectedCards, this.owner.baseCard.getRect());
        this.owner.infoView.setEffectViewDelegate(this.owner.paymentListener);
        this.owner.infoView.logOnCreate();
        this.owner.blackout.addView(this.owner.infoView);
        this.owner.blackout.setVisibility(View.VISIBLE);
        this.owner.blackout.bringToFront();
    }
}
