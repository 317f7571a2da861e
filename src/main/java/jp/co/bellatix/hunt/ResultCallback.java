/*
 * Ends the hunt when time runs out. It sets state 4, writes the special target's HP and card and
 * the first reward card into huntResult, updates the card count on the timer, and sends the result
 * to the owner's listener. Clearing the listener afterwards means the result is sent at most once,
 * even if onTimeout runs again.
 */
package jp.co.bellatix.hunt;

import com.valvirio.guardiancross.lib.ability.GameDataManager;

/**
 * ハントのタイムリミットが切れたことを受け取るコールバック
 */
class ResultCallback implements HuntTimeoutListener {
	/**
	 * 親オブジェクト
	 */
	final HuntRenderer owner;

	/**
	 * コンストラクタ
	 */
	ResultCallback(HuntRenderer renderer) {
		owner = renderer;
	}

	/**
	 * ハントのタイムリミットが切れたときに呼び出される
	 */
	@Override
	public void onTimeout() {
		// 終了状態にして
		owner.state = 4;
		// initialized is set only by a strengthen purchase in ButtonClickListener.
		if (owner.initialized)
		{
			// 強化コスト計算
			HuntRenderer.buffCost(HuntRenderer.strengthenCount);
		}
		

		// SPECIALのターゲットのHPとカードを結果に反映する
		if (owner.targets.targets.length > 0) {
			// If more than one target qualifies, each overwrites maxValue and label, so the last
			// one in the array wins.
			for (HuntTarget target : owner.targets.targets) {
				if (target.isSpecialHunt() && target.cardId > 0) {
					if (target.getVisibleHp() <= 0) {
						// HPが0以下の場合は0に書き換えて送信する
						target.setHpValue(0);
					}
					owner.huntResult.maxValue = target.getVisibleHp();
					owner.huntResult.label = target.card.oid;
				}
			}
		}

		// 報酬のカードを結果に追加する
		if (owner.huntTarget != null && owner.huntTarget.id_list != null && !owner.huntTarget.id_list.isEmpty()) {
			owner.huntResult.addRandomCard(owner.huntTarget.id_list.get(0).oid, owner.huntTarget.id_list.get(0).id);
			// カードの枚数表示を更新する
			int count = GameDataManager.getInstance().getUniqueCards().size() + owner.huntResult.cards.size();
			owner.huntTimer.setCount(count);
		}

		// 結果を通知する
		if (owner.listener != null) {
			// slot carries the map id and minValue carries the map type, so the receiver can tell
			// which map the hunt was played on.
			owner.huntResult.slot = owner.mapController.mapId;
			owner.huntResult.minValue = owner.mapController.mapType;
			owner.listener.onEvent(owner.huntResult);
			owner.listener = null;
		}
	}
}
