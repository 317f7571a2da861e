/*
 * Routes ColosseumScreen's timed messages by their what code: 1 is ignored, 2 calls onTick, 3 runs
 * the next state step, and 4, posted by DelayedOpenListener, compares the ticket price with the
 * saved GameCoin count.
 */
package com.valvirio.guardiancross.lib.charchange;

import android.os.Handler;
import android.os.Message;

import com.valvirio.guardiancross.lib.ability.GameDataManager;
import com.valvirio.guardiancross.lib.ui.ModalView;
import com.valvirio.guardiancross.lib.ui.StringTable;

public class ShopPurchaseHandler extends Handler
{
    final ColosseumScreen owner;

    public ShopPurchaseHandler(ColosseumScreen owner)
    {
        this.owner = owner;
    }

    @Override
    public void dispatchMessage(Message msg)
    {
        if (msg.what == 1) return;
        if (msg.what == 2) {
            this.owner.onTick();
        }
        else if (msg.what == 3) {
            this.owner.runStateStep();
        }
        else if (msg.what == 4)
        {
            // Not enough coins: ask the user instead of purchasing
            if (owner.statusResponse.price > GameDataManager.getInstance().getIntVariable("GameCoin")) {
                // A yes/no modal tagged 3, with the screen as its delegate, opens only when the
                // price is strictly above the coin count. For example, price 300 with 200 coins
                // asks the user, while price 200 with 200 coins buys.
                ModalView modalView = ModalView.showButtons(StringTable.translate("shop_modal3"),
                        "yes", "no");
                modalView.setModalViewDelegate(owner);
                modalView.setTag(3);
                owner.addView(modalView);
            }
            else
            {
                owner.updateTicketCount(owner.statusResponse.price);
            }
        }
    }
}
