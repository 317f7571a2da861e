/*
 * Acts on the "yes" choice of the potion shop's confirmation modals, branching on the tag
 * PotionShopView set: 1 buys, 2 uses a potion, 3 goes to the store. Close and dismiss events are
 * ignored.
 */
package com.valvirio.guardiancross.lib.invite;

import android.view.View;

import com.valvirio.guardiancross.lib.ability.GameDataManager;
import com.valvirio.guardiancross.lib.ui.ModalView;
import com.valvirio.guardiancross.lib.ui.ModalViewDelegate;
import com.valvirio.guardiancross.lib.ui.StringTable;

import jp.co.fentevan.payment.RootViewController;

class PotionModalDelegate implements ModalViewDelegate {
	final PotionShopView owner;

	PotionModalDelegate(PotionShopView owner) {
		this.owner = owner;
	}

	@Override
	public void onConfirmed(View modalView) {
		// Every modal routed here must carry an Integer tag; a null tag throws when unboxed.
		if ((Integer) modalView.getTag() == 1) {
			// Buying stops at 999999: holding 999999 shows shop_modal8 for 2 s instead.
			if (999999 > GameDataManager.getInstance().getIntVariable(
					"BattlePotion")) {
				owner.request.requestBuyProductWithCount("battlePotion", owner.potionCost);
				owner.request.reconnect();
			} else {
				ModalView nextModal = ModalView.showWithTimeout(
						StringTable.translate("shop_modal8"), 2000);
				owner.addView(nextModal);
			}
		} else if ((Integer) modalView.getTag() == 2) {
			if (!GameDataManager.getInstance().isEnergyFull()) {
				// The count is lowered locally before the server call, and shop_modal6 shows at
				// once without waiting for the reply.
				GameDataManager.getInstance().addToVariable("BattlePotion", -1);

				owner.request.requestBattlePotion();
				owner.request.reconnect();

				ModalView nextModal = ModalView.showWithTimeout(
						StringTable.translate("shop_modal6"), 2000);
				owner.addView(nextModal);

			} else {
				ModalView nextModal = ModalView.showWithTimeout(
						StringTable.translate("shop_modal7"), 2000);
				owner.addView(nextModal);
			}
		} else if ((Integer) modalView.getTag() == 3) {
			StoreView storeView = new StoreView(owner.getContext());

			RootViewController.getSceneCallback().showItem(storeView);

			// After the store is shown, release() nulls the shop's request and child views.
			owner.release();
		}
	}

	@Override
	public void onModalClosed(View modalView) {
	}

	@Override
	public void onDismissed(View modalView) {
	}
}
