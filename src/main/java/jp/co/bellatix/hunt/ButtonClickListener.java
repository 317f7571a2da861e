/*
 * Routes clicks from the hunt screen's buttons to the HuntRenderer that owns them, matching the
 * sender by reference against the shot, auto-shot and map buttons. The shot and auto-shot paths
 * spend the "GameCoin" balance held by GameDataManager, then update the on-screen coin number, the
 * hunt result and the damage display. The map button toggles map view mode and sets the owner's
 * state to 1 in map mode or 2 otherwise, which FrozenBreakListener treats as the normal states.
 * The three checks are separate ifs rather than an else chain, so each one is tested on every
 * click.
 */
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
		if (owner.shotButton == sender) {
			// A paid shot needs huntType 3 and a balance of at least coinCost; anything else,
			// including huntType 3 with too few coins (for example 50 coins against a cost of
			// 100), falls through to the plain fireAt.
			if(owner.huntType == 3 && GameDataManager.getInstance().getIntVariable("GameCoin") >= owner.coinCost){
				// fire reports whether the shot went off, and coins are taken only when it returns
				// true, so a failed shot costs nothing.
				if (owner.mapView.fire(owner.mapView.getScopePosition(), true, true)) {
					// The balance is read again and reduced only after fire succeeds.
					int newCoint = GameDataManager.getInstance().getIntVariable("GameCoin") - owner.coinCost;
					owner.autoKillCoin.setNumber(newCoint);
					GameDataManager.getInstance().setIntVariable("GameCoin", newCoint);
					// fixedValue adds up all coins spent on paid shots during this hunt.
					owner.huntResult.fixedValue += owner.coinCost;
					// データに反映する
					owner.showStrengthenDamage(owner.coinCost);
				}
			}else{
				// 弾を補充する
				owner.mapView.fireAt(owner.mapView.getScopePosition());
			}
		}
		if (owner.autoShotButton != null && owner.autoShotButton == sender) {
			// Every huntType except 4 takes the paid-shot path here, including type 3. Type 4
			// instead buys a strengthen roll priced by buffCost(strengthenCount), and that price
			// is checked before the roll.
			if(owner.huntType != 4 && GameDataManager.getInstance().getIntVariable("GameCoin") >= owner.coinCost){//其他
				if (owner.mapView.fire(owner.mapView.getScopePosition(), true, true)) {
					int newCoint = GameDataManager.getInstance().getIntVariable("GameCoin") - owner.coinCost;
					owner.strengthenCoin.setNumber(newCoint);
					GameDataManager.getInstance().setIntVariable("GameCoin", newCoint);
					owner.huntResult.fixedValue += owner.coinCost;
					// データに反映する
					owner.showStrengthenDamage(owner.coinCost);
				}
			}else if(owner.huntType == 4 && GameDataManager.getInstance().getIntVariable("GameCoin") >= HuntRenderer.buffCost(HuntRenderer.strengthenCount)){
				// The coins charged below are computed from buffCost(strengthenCount) after
				// rollStrengthen has run.
				HuntRenderer.rollStrengthen(HuntRenderer.strengthenCount,owner.seeds);
				// Makes onTimeout in ResultCallback run buffCost.
				owner.initialized = true;
				// The bonus is cast to int for the label, so any fractional part is dropped.
				owner.strengthenLabel.setText(
						GlUtils.formatLocalized(
							StringTable.translate("hunt_select10"),
							(int)HuntRenderer.strengthenBonus
						)
						,owner.assets.createTextPaint("hunt_shot_strengthen_label"));
				// 使用コイン
				int newCoint = GameDataManager.getInstance().getIntVariable("GameCoin") - HuntRenderer.buffCost(HuntRenderer.strengthenCount);
				// データに反映する
				HuntRenderer.hitCount += HuntRenderer.buffCost(HuntRenderer.strengthenCount);
				// hitCount adds up the coins spent on strengthen rolls across clicks.
				GlUtils.logDebug("使用金币--->" + HuntRenderer.hitCount);
				owner.strengthenCoin.setNumber(newCoint);
				GameDataManager.getInstance().setIntVariable("GameCoin", newCoint);
				
				// The damage display is given the same buffCost value that was just subtracted
				// from the balance.
				owner.showStrengthenDamage(HuntRenderer.buffCost(HuntRenderer.strengthenCount));
				
			}
		}
		if (owner.mapButton == sender)
		{
			// Toggling flips the current mode, so repeated clicks alternate between map view and
			// scope view.
			owner.mapController.setMapViewMode(!owner.mapController.mapViewMode);
			if (owner.mapController.mapViewMode)
			{
				// Both fire buttons are reset on entering map view. The auto-shot button is
				// optional, so it is null-checked.
				owner.shotButton.reset();
				if (owner.autoShotButton != null) owner.autoShotButton.reset();
				owner.state = 1;
			}
			else {
				owner.state = 2;
			}
		}
	}
}
