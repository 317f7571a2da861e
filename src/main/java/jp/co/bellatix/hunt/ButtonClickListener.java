package jp.co.bellatix.hunt;

import android.view.View;

import com.valvirio.guardiancross.lib.ability.GameDataManager;
import com.valvirio.guardiancross.lib.ui.StringTable;

import jp.co.bellatix.log.GlUtils;

/**
 * ボタンクリックイベントリスナー
 */
class ButtonClickListener implements HuntTargetListener {
	/** 親オブジェクト */
	final HuntRenderer owner;

	/**
	 * コンストラクタ
	 */
	ButtonClickListener(HuntRenderer parent) {
		owner = parent;
	}

	/**
	 * ボタンが押されたときに呼び出される
	 */
	@Override
	public void onButtonClicked(View sender) {
		// In mode 3 with enough coins, the refill costs coinCost; in any other case it is free.
		if (owner.primaryButton == sender) {
			if(owner.huntMode == 3 && GameDataManager.getInstance().getIntVariable("GameCoin") >= owner.coinCost){
				if (owner.rifle.tryConsume(owner.rifle.getBullets(), true, true)) {
					// The balance is read again and reduced only after tryConsume succeeds.
					int newCoint = GameDataManager.getInstance().getIntVariable("GameCoin") - owner.coinCost;
					owner.primaryCoinNumber.setNumber(newCoint);
					GameDataManager.getInstance().setIntVariable("GameCoin", newCoint);
					owner.result.coinsSpent += owner.coinCost;
					// データに反映する
					HuntRenderer.onCoinsSpent(owner,owner.coinCost);
				}
			}else{
				// 弾を補充する
				owner.rifle.loadBullets(owner.rifle.getBullets());
			}
		}
		// Outside mode 4 this buys a refill; in mode 4 it buys a strengthen.
		if (owner.secondaryButton != null && owner.secondaryButton == sender) {
			if(owner.huntMode != 4 && GameDataManager.getInstance().getIntVariable("GameCoin") >= owner.coinCost){//其他
				if (owner.rifle.tryConsume(owner.rifle.getBullets(), true, true)) {
					int newCoint = GameDataManager.getInstance().getIntVariable("GameCoin") - owner.coinCost;
					owner.secondaryCoinNumber.setNumber(newCoint);
					GameDataManager.getInstance().setIntVariable("GameCoin", newCoint);
					owner.result.coinsSpent += owner.coinCost;
					// データに反映する
					HuntRenderer.onCoinsSpent(owner,owner.coinCost);
				}
			}else if(owner.huntMode == 4 && GameDataManager.getInstance().getIntVariable("GameCoin") >= HuntRenderer.strengthenCost(HuntRenderer.strengthenCount)){
				// The coins charged below are computed from strengthenCost(strengthenCount) after
				// applyStrengthen has run.
				HuntRenderer.applyStrengthen(HuntRenderer.strengthenCount,owner.targetId);
				// Makes onTimeout in ResultCallback run strengthenCost.
				owner.initialized = true;
				owner.messageBox.showMessage(
						GlUtils.formatLocalized(
							StringTable.translate("hunt_select10"),
							(int)HuntRenderer.strengthenBonus
						)
						,null);
				// 使用コイン
				int newCoint = GameDataManager.getInstance().getIntVariable("GameCoin") - HuntRenderer.strengthenCost(HuntRenderer.strengthenCount);
				// データに反映する
				HuntRenderer.hitCount += HuntRenderer.strengthenCost(HuntRenderer.strengthenCount);
				// hitCount sums the coins spent on strengthening.
				GlUtils.logDebug("使用金币--->" + HuntRenderer.hitCount);
				owner.secondaryCoinNumber.setNumber(newCoint);
				GameDataManager.getInstance().setIntVariable("GameCoin", newCoint);
				
				HuntRenderer.onCoinsSpent(owner,HuntRenderer.strengthenCost(HuntRenderer.strengthenCount));
				
			}
		}
		// State 1 is map view and state 2 is the normal view; entering map view resets both
		// buttons.
		if (owner.toggleButton == sender)
		{
			owner.mapLayer.setMapViewMode(!owner.mapLayer.mapViewMode);
			if (owner.mapLayer.mapViewMode)
			{
				owner.primaryButton.reset();
				if (owner.secondaryButton != null) owner.secondaryButton.reset();
				owner.state = 1;
			}
			else {
				owner.state = 2;
			}
		}
	}
}
