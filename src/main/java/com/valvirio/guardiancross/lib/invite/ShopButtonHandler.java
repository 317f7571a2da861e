/*
 * Modal delegate for the main scene that acts on the Integer tag of the sending view. Tag 2 spends
 * a battle potion or opens the potion shop, tag 9 releases the scene overlay, and tag 1 does
 * nothing. Closing a tag-2 modal clears modalLabel, and any dismissal clears modalOpen.
 */
package com.valvirio.guardiancross.lib.invite;

import android.view.View;

import com.valvirio.guardiancross.lib.ability.GameDataManager;
import com.valvirio.guardiancross.lib.ui.ModalView;
import com.valvirio.guardiancross.lib.ui.ModalViewDelegate;
import com.valvirio.guardiancross.lib.ui.StringTable;

class ShopButtonHandler implements ModalViewDelegate {

	final MainView scene;

	ShopButtonHandler(MainView scene) {
		this.scene = scene;
	}

	@Override
	public void onConfirmed(View sender) {
		// The sender must carry an Integer tag; a null tag fails when it is unboxed.
		if ((Integer) sender.getTag() == 1) {
		} else if ((Integer) sender.getTag() == 2) {
			// A potion is spent only when at least one is held and energy is not full. The local
			// count drops by one before the server request, and a two-second notice is shown in
			// both cases.
			if (GameDataManager.getInstance().getIntVariable("BattlePotion") > 0) {
				if (!GameDataManager.getInstance().isEnergyFull()) {
					GameDataManager.getInstance().addToVariable("BattlePotion",-1);
					scene.request.requestBattlePotion();
					scene.request.reconnect();
					scene.addView(ModalView.showWithTimeout(
							StringTable.translate("shop_modal6"), 2000L));
				} else {

				scene.addView(ModalView.showWithTimeout(StringTable.translate("shop_modal7"),
						2000L));
				}
			} else {

				// With no potions left, the potion shop opens instead, reporting user data back to
				// the scene.
				PotionShopView view = PotionShopView.create();
				view.setUserDataDelegate(scene);
				scene.addView(view);
			}
			scene.modalLabel = null;
		} else if ((Integer) sender.getTag() == 9) {
			if (scene.overlay != null) {
				scene.overlay.release();
				scene.overlay = null;
			}
		}
	}

	@Override
	public void onModalClosed(View sender) {
		if ((Integer) sender.getTag() == 1) {
		} else if ((Integer) sender.getTag() == 2) {
			scene.modalLabel = null;
		}
	}

	@Override
	public void onDismissed(View sender) {
		scene.modalOpen = false;
	}
}
