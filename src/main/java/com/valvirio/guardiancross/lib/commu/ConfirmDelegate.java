/*
 * Answers a two-button modal for a SendInputView: closing it opens the material picker and
 * confirming it opens the card picker. Both paths call CardStatus.staticRelese before opening a
 * picker, and dismissal does nothing.
 */
package com.valvirio.guardiancross.lib.commu;

import android.view.View;

import com.valvirio.guardiancross.lib.Android.model.CardStatus;
import com.valvirio.guardiancross.lib.ui.ModalViewDelegate;

class ConfirmDelegate implements ModalViewDelegate {
    final SendInputView owner;

    ConfirmDelegate(SendInputView owner) {
        this.owner = owner;
    }

    @Override // com.valvirio.guardiancross.lib.ui.ModalViewDelegate
    public void onModalClosed(View closeButton) {
        CardStatus.staticRelese();
        this.owner.openMaterialSelect();
    }

    @Override // com.valvirio.guardiancross.lib.ui.ModalViewDelegate
    public void onConfirmed(View submitButton) {
        CardStatus.staticRelese();
        this.owner.openCardSelect();
    }

    @Override // com.valvirio.guardiancross.lib.ui.ModalViewDelegate
    public void onDismissed(View view) {
    }
}
