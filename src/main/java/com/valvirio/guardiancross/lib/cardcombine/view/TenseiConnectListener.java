/*
 * Handles the rebirth request result: only when isSuccess() is true does combinePlaceNum take the
 * base card's place; failures leave it unchanged.
 */
package com.valvirio.guardiancross.lib.cardcombine.view;

import com.valvirio.guardiancross.lib.ability.GameConnection;
import com.valvirio.guardiancross.lib.ability.ResultListener;

class TenseiConnectListener implements ResultListener {
	final TenseiView owner;

	TenseiConnectListener(TenseiView owner) {
		this.owner = owner;
	}

	@Override
	public void onSuccess(GameConnection connection) {
		if (connection.isSuccess()) {
			// 成功時は転生カードの位置番号を更新
			owner.combinePlaceNum = owner.baseCard.place;
		}
	}

	@Override
	public void onFailure(GameConnection connection) {
	}
}
