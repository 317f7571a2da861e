/*
 * Handles the buttons of a SendInputView through one click method that branches on the clicked
 * view, the owner's state and its mode. Send buttons pass the subject, message and, for presents
 * and trades, the selected items to the owner's delegate. They then hand the owner to the scene
 * callback's addItem. The back button and per-item taps return selected materials and cards to
 * their stores. The add button opens a card-or-material choice modal, capped at five items.
 */
package com.valvirio.guardiancross.lib.commu;

import android.view.View;

import com.valvirio.guardiancross.lib.Android.model.CardStatus;
import com.valvirio.guardiancross.lib.ability.MaterialItem;
import com.valvirio.guardiancross.lib.ui.ButtonDelegate;
import com.valvirio.guardiancross.lib.ui.ModalView;
import com.valvirio.guardiancross.lib.ui.StringTable;

import java.util.HashMap;

import jp.co.fentevan.payment.RootViewController;

class ExchangeButtonListener implements ButtonDelegate {
    final SendInputView owner;

    ExchangeButtonListener(SendInputView owner) {
        this.owner = owner;
    }

    @Override
    public void onButtonClicked(View caller) {
        // While the last child added is a ModalView, every click is ignored.
        if (this.owner.getChildAt(this.owner.getChildCount() - 1).getClass().equals(ModalView.class)) {
            return;
        }
        // When state is above zero, only the back button passes this check. All other buttons are
        // handled only at state 0 or below.
        if (caller == this.owner.backButton || this.owner.state <= 0) {
            // When the message field reports edit mode, the click only makes it unfocusable and
            // nothing else runs.
            if (this.owner.messageInput.isInEditMode()) {
                this.owner.messageInput.setFocusable(false);
                return;
            }
            if (caller == this.owner.messageInput) {
                if (this.owner.messageText.length() > 0) {
                    this.owner.messageInput.setText(this.owner.messageText);
                }
            } else if (caller == this.owner.backButton) {
                // State 1 only closes the card picker. Any other state refunds every selected
                // item, sets the list to null and calls addItem; state 2 first closes the material
                // picker.
                if (this.owner.state != 1) {
                    if (this.owner.state == 2) {
                        this.owner.closeMaterialSelect();
                    } else {
                        // Materials go back with MaterialItem.addToInventory and cards with
                        // CardStatus.addCard, undoing the removal made when each was picked.
                        for (HashMap<String, Object> item : this.owner.selectedItems) {
                            if (item.get("material") != null) {
                                MaterialItem.addToInventory((MaterialItem) item.get("material"));
                            } else if (item.get("card") != null) {
                                CardStatus.addCard((CardStatus) item.get("card"));
                            }
                        }
                        this.owner.selectedItems = null;
                        RootViewController.getSceneCallback().addItem(this.owner);
                        return;
                    }
                    for (HashMap<String, Object> item2 : this.owner.selectedItems) {
                        if (item2.get("material") != null) {
                            MaterialItem.addToInventory((MaterialItem) item2.get("material"));
                        } else if (item2.get("card") != null) {
                            CardStatus.addCard((CardStatus) item2.get("card"));
                        }
                    }
                    this.owner.selectedItems = null;
                    RootViewController.getSceneCallback().addItem(this.owner);
                    return;
                }
                this.owner.closeCardSelect();
            } else if (caller == this.owner.sendButton) {
                // Only mode 7 calls onSend. The addItem call below runs in every mode, with or
                // without a delegate.
                switch (this.owner.mode) {
                    case 7:
                        if (this.owner.delegate != null) {
                            this.owner.delegate.onSend(this.owner, this.owner.subjectText, this.owner.messageText);
                            break;
                        }
                        break;
                }
                RootViewController.getSceneCallback().addItem(this.owner);
            } else if (caller == this.owner.messageSendButton) {
                switch (this.owner.mode) {
                    case 2:
                    case 3:
                    case 4:
                    case 5:
                        if (this.owner.delegate != null) {
                            this.owner.delegate.onSendMessage(this.owner, this.owner.subjectText, this.owner.messageText);
                            break;
                        }
                        break;
                }
                RootViewController.getSceneCallback().addItem(this.owner);
            } else if (caller == this.owner.presentButton) {
                // With nothing selected, the view is not handed on. Mode 6 shows the
                // "commuPresent_info3" message and other modes return without action.
                if (this.owner.selectedItems.size() <= 0) {
                    switch (this.owner.mode) {
                        case 6:
                            ModalView modal = ModalView.showMessage(StringTable.translate("commuPresent_info3"));
                            this.owner.addView(modal);
                            return;
                        default:
                            return;
                    }
                } else {
                    switch (this.owner.mode) {
                        case 6:
                            if (this.owner.delegate != null) {
                                this.owner.delegate.onSendPresent(this.owner, this.owner.subjectText, this.owner.messageText, this.owner.selectedItems);
                                break;
                            }
                            break;
                    }
                    RootViewController.getSceneCallback().addItem(this.owner);
                }
            } else if (caller == this.owner.tradeButton) {
                // An empty trade shows "commuTrade_info3" in modes 0 and 1 and the present notice
                // in mode 6. Other modes return without action.
                if (this.owner.selectedItems.size() <= 0) {
                    switch (this.owner.mode) {
                        case 0:
                        case 1:
                            ModalView modal2 = ModalView.showMessage(StringTable.translate("commuTrade_info3"));
                            this.owner.addView(modal2);
                            return;
                        case 6:
                            ModalView modal3 = ModalView.showMessage(StringTable.translate("commuPresent_info3"));
                            this.owner.addView(modal3);
                            return;
                        default:
                            return;
                    }
                } else {
                    // Modes 0, 1 and 6 pass the items to onSendTrade, so mode 6 reaches the trade
                    // callback from this button and onSendPresent only from presentButton.
                    switch (this.owner.mode) {
                        case 0:
                        case 1:
                        case 6:
                            if (this.owner.delegate != null) {
                                this.owner.delegate.onSendTrade(this.owner, this.owner.subjectText, this.owner.messageText, this.owner.selectedItems);
                                break;
                            }
                            break;
                    }
                    RootViewController.getSceneCallback().addItem(this.owner);
                }
            } else if (caller == this.owner.addButton) {
                // With 4 items the choice modal opens; with 5 or more the "commuPresent_modal2"
                // message shows instead.
                if (this.owner.selectedItems.size() >= 5) {
                    ModalView modal4 = ModalView.showMessage(StringTable.translate("commuPresent_modal2"));
                    this.owner.addView(modal4);
                    return;
                }
                String message = "";
                switch (this.owner.mode) {
                    case 0:
                    case 1:
                        message = StringTable.translate("commuTrade_modal");
                        break;
                    case 6:
                        message = StringTable.translate("commuPresent_modal");
                        break;
                }
                // The modal's buttons are labelled "card" and "material", and the owner's
                // itemDelegate receives its result. Modes other than 0, 1 and 6 leave its text
                // empty.
                ModalView modal5 = ModalView.showButtons(message, "card", "material");
                modal5.setModalViewDelegate(this.owner.itemDelegate);
                this.owner.addView(modal5);
            } else if (this.owner.dimButton == caller) {
                // The dim button sits under the expanded canned-message dropdown, so a tap on it
                // collapses the list.
                this.owner.cannedSelectView.collapse();
            } else {
                // Any other caller is an item cell whose tag is its Integer index in
                // selectedItems. For example, tag 2 refunds and removes the third item, and later
                // items shift down one place before the list redraws.
                HashMap<String, Object> selectedItem = this.owner.selectedItems.get(((Integer) caller.getTag()).intValue());
                if (selectedItem.get("material") != null) {
                    MaterialItem.addToInventory((MaterialItem) selectedItem.get("material"));
                } else if (selectedItem.get("card") != null) {
                    CardStatus.addCard((CardStatus) selectedItem.get("card"));
                }
                this.owner.selectedItems.remove(((Integer) caller.getTag()).intValue());
                this.owner.refreshItemList(this.owner.selectedItems);
            }
        }
    }
}
