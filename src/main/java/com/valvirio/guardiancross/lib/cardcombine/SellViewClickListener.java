/*
 * Handles the back and sell buttons of CardSellView by comparing the clicked view with its button
 * fields: back shows a new CardInfoView through the scene callback, and sell opens a
 * SellConfirmModal for the selected cards.
 */
package com.valvirio.guardiancross.lib.cardcombine;

import android.content.Context;
import android.view.View;

import com.valvirio.guardiancross.lib.ui.ButtonDelegate;

import jp.co.fentevan.payment.RootViewController;

/** 戻るボタンと売却ボタンのリスナ */
    class SellViewClickListener implements ButtonDelegate
    {
        final CardSellView owner;
        SellViewClickListener(CardSellView owner) { this.owner = owner; }

        /** {@inheritDoc} */
        @Override
        public void onButtonClicked(View button)
        {
            Context context = owner.getContext();
            if (owner.backButton == button)
            {
                CardInfoView v = new CardInfoView(context);
                RootViewController.getSceneCallback().showItem(v);
            }
            else if(owner.sellButton == button)
            {
                int cardCount = owner.cardList.getSelectArray().size();
                // Opens only when at least one card is selected and the topmost child is not
                // already a confirmation modal, so repeated taps do not stack dialogs.
                if (cardCount > 0 && !owner.getChildAt(owner.getChildCount() -1 ).getClass().equals(SellConfirmModal.class))
                {
                    SellConfirmModal modal = SellConfirmModal.create(context, owner.cardList.getSelectArray());
                    modal.listener = owner.sellListener;
                    owner.addView(modal);
                    // Recorded so SellButtonListener acts only on callbacks from this modal.
                    owner.pendingModal = modal;
                }
            }
        }
    }
