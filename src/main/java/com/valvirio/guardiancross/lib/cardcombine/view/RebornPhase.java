package com.valvirio.guardiancross.lib.cardcombine.view;

/**
 * Order matters: play() can skip only phases declared up to REBORNED_CARD_MOVE.
 */
enum RebornPhase {
	START,
	MOVE_CARDS, // カードの移動
	PATTERN_FADEIN, // パターン表示
	BLINK_CARD_MASK,  // カードマスク
	BG_PATTERN_MASK, // 背景エフェクト
	REBORM_FLASH_EFFECT, // 転生直前の位置でぶわーっと
	REMOVE_VIEWS, // 諸々を消して生まれ変わったカードだけ表示
	REBORNED_CARD_MOVE, // 生まれ変わったカードを移動
	SHOW_STATUS, // ステータス表示
	SKIP_REBORN_EFFECT,
	UNINITIALISED,
	EFFECT_FINISHED
}
