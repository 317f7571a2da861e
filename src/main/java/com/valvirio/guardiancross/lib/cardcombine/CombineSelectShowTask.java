/*
 * Runnable that switches the scene reached through owner.owner from its info view to a cost view.
 * It detaches, releases and clears infoView if one exists. Only when no combineView exists yet
 * does it build a CombineCostView for combineCard, connect its delegate, log its creation and add
 * it to the scene.
 */
package com.valvirio.guardiancross.lib.cardcombine;

import com.valvirio.guardiancross.lib.Android.AndroidUtil;

class CombineSelectShowTask implements Runnable {
    final CombineEventListener owner;

    CombineSelectShowTask(CombineEventListener listener) {
        this.owner = listener;
    }

    @Override
    public void run() {
        if (this.owner.owner.infoView != null) {
            AndroidUtil.removeFromParent(this.owner.owner.infoView);
            this.owner.owner.infoView.release();
            this.owner.owner.infoView = null;
        }
        if (this.owner.owner.combineView == null) {
            this.owner.owner.combineView = new CombineCostView(this.owner.owner.getContext(), this.owner.owner.combineCard);
            this.owner.owner.combineView.setCardCombineSelectViewDelegate(this.owner.owner.combineDelegate);
            this.owner.owner.combineView.logOnCreate();
            // Index 0 places the cost view first in the scene's drawing order, beneath its other
            // children.
            this.owner.owner.addView(this.owner.owner.combineView, 0);
        }
    }
}
