package com.valvirio.guardiancross.lib.battle.result;

/**
 * ティックで発生するエフェクトの種類。
 */
public enum TickEffectType {
	/** 00001:Lv1 */
	tickEffect1Level1,
	/** 00001:Lv2 */
	tickEffect1Level2,
	/** 00001:Lv3 */
	tickEffect1Level3,
	/** 00001:Lv4 */
	tickEffect1Level4,
	/** 00002:Lv1 */
	tickEffect2Level1,
	/** 00002:Lv2 */
	tickEffect2Level2,
	/** 00002:Lv3 */
	tickEffect2Level3,
	/** 00002:Lv4 */
	tickEffect2Level4,
	/** 00003:Lv1 */
	tickEffect3Level1,
	/** 00003:Lv2 */
	tickEffect3Level2,
	/** 00003:Lv3 */
	tickEffect3Level3,
	/** 00003:Lv4 */
	tickEffect3Level4,
	/** 00004:Lv1 */
	tickEffect4Level1,
	/** 00004:Lv2 */
	tickEffect4Level2,
	/** 00004:Lv3 */
	tickEffect4Level3,
	/** 00004:Lv4 */
	tickEffect4Level4,
	/** 00005:Lv1 */
	tickEffect5Level1,
	/** 00005:Lv2 */
	tickEffect5Level2,
	/** 00005:Lv3 */
	tickEffect5Level3,
	/** 00005:Lv4 */
	tickEffect5Level4,
	/** 00006:Lv1 */
	tickEffect6Level1,
	/** 00006:Lv2 */
	tickEffect6Level2,
	/** 00006:Lv3 */
	tickEffect6Level3,
	/** 00006:Lv4 */
	tickEffect6Level4,
	/** 00007:Lv1 */
	tickEffect7Level1,
	/** 00007:Lv2 */
	tickEffect7Level2,
	/** 00007:Lv3 */
	tickEffect7Level3,
	/** 00007:Lv4 */
	tickEffect7Level4,
	/** 00009:Lv1 */
	tickEffect9Level1,
	/** 00009:Lv2 */
	tickEffect9Level2,
	/** 00009:Lv3 */
	tickEffect9Level3,
	/** 00009:Lv4 */
	tickEffect9Level4,
	/** 00010:Lv1 */
	tickEffect10Level1,
	/** 00010:Lv2 */
	tickEffect10Level2,
	/** 00010:Lv3 */
	tickEffect10Level3,
	/** 00010:Lv4 */
	tickEffect10Level4,
	/** 00011:Lv0 */
	tickEffect11Level0,
	/** 00011:Lv1 */
	tickEffect11Level1,
	/** 00011:Lv2 */
	tickEffect11Level2,
	/** 00011:Lv3 */
	tickEffect11Level3,
	/** 00011:Lv4 */
	tickEffect11Level4,
	/** 00012:Lv0 */
	tickEffect12Level0,
	/** 00012:Lv1 */
	tickEffect12Level1,
	/** 00012:Lv2 */
	tickEffect12Level2,
	/** 00012:Lv3 */
	tickEffect12Level3,
	/** 00012:Lv4 */
	tickEffect12Level4,
	/** 00021:Lv1 */
	tickEffect21Level1,
	/** 00021:Lv2 */
	tickEffect21Level2,
	/** 00023:Lv1 */
	tickEffect23Level1,
	/** 00024:Lv1 */
	tickEffect24Level1,
	/** 00025:Lv1 */
	tickEffect25Level1,
	/** 00026:Lv1 */
	tickEffect26Level1,
	/** 00027:Lv1 */
	tickEffect27Level1,
	/** 00028:Lv1 */
	tickEffect28Level1,
	/** 00029:Lv1 */
	tickEffect29Level1,
	/** 00030:Lv1 */
	tickEffect30Level1,
	/** 00031:Lv1 */
	tickEffect31Level1,
	/** 00032:Lv1 */
	tickEffect32Level1,
	/** 00033:Lv1 */
	tickEffect33Level1,
	/** 00034:Lv1 */
	tickEffect34Level1,
	/** 00035:Lv1 */
	tickEffect35Level1,
	/** 00036:Lv1 */
	tickEffect36Level1,
	/** 00037:Lv1 */
	tickEffect37Level1,
	/** ステータスDOWNエフェクト。 */
	tickEffectDown,
	/** ステータスUPエフェクト。 */
	tickEffectUp,
}
