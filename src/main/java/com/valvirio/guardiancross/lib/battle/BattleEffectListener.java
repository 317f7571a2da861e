package com.valvirio.guardiancross.lib.battle;

import android.graphics.Bitmap;
import android.graphics.Rect;

import com.valvirio.guardiancross.lib.Android.model.CardStatus;
import com.valvirio.guardiancross.lib.ui.LayoutBuilder;

import java.util.EventListener;

import jp.co.bellatix.gl.GLAnimation;

/**
 * Effect-layer callbacks. Names given when an effect is added are the keys later used by the
 * setEffect and removeEffect calls. renderLock and useRenderScene choose whether a call
 * synchronizes with the render thread. Delay and duration parameters whose names end in Msec, and
 * the alpha interval, are in milliseconds.
 */
public interface BattleEffectListener extends EventListener{

	/**
	 * @brief エフェクトレイヤーに画像を追加<br>
	 * layerNameでレイヤーを選択出来る<br>
	 * <pre>
	 * 画像ファイルから作成する場合は、bitmapFilePathに画像ファイル名を指定
	 * Bitmapをキャッシュさせる場合は "CACHE_TEXTURE" を指定
	 * Bitmapをキャッシュさせない場合は "NO_CACHE_TEXTURE" を指定<br>
	 * boundsにnullを指定すると、描画領域を設定しない<br>
	 * animationにnullを指定するとアニメーションしない<br>
	 * </pre>
	 * @param bitmapFilePath Bitmapのファイルパス。"CACHE_TEXTURE" と "NO_CACHE_TEXTURE" は特殊な定数
	 * @param bitmap Bitmap
	 * @param bounds 描画領域
	 * @param animation アニメーション
	 * @param layerName レイヤー名
	 * @param renderLock 描画ロックの指定
	 */
	public void addGLView(final String bitmapFilePath, final Bitmap bitmap, final Rect bounds, final GLAnimation animation, final String layerName, final boolean renderLock);

	/**
	 * @brief 指定されたエフェクトが設定されていたら、エフェクトの描画領域を設定する
	 * @param effectName エフェクト名
	 * @param bounds 領域
	 * @param useRenderScene 描画スレッドとの同期を取るか
	 */
	public void setEffectBounds(final String effectName, final Rect bounds, final boolean useRenderScene);

	/**
	 * @brief カード画像を追加
	 * @param frameNumber カードフレーム番号
	 * @param status カードの状態
	 * @param layerName レイヤーネーム
	 * @param kind カードの種類
	 */
	public void addCardView(final String frameNumber, final CardStatus status, final String layerName, final int kind);

	/**
	 * @brief メニューレイアウトを追加
	 * @param parentViewName 親ビュー名
	 * @param builder レイアウトビルダー
	 * @param layoutName レイアウト名
	 * @param skeltonFileName スケルトンファイルネーム
	 * @param bounds 領域
	 * @param animation アニメーション
	 * @param renderLock 描画スレッドと同期を取るか
	 */
	public void addBattleLayout(final String parentViewName, final LayoutBuilder builder, final String layoutName, final String skeltonFileName, final Rect bounds, final GLAnimation animation, final boolean renderLock);

	//▲[エフェクトアニメーション作成]

	//▼[エフェクト管理]
	/**
	 * @brief エフェクトのアニメーションを変更する。
	 * @param effectName エフェクト名
	 * @param animation アニメーション
	 */
	public void setEffectAnimation(final String effectName, final GLAnimation animation);

	/**
	 * @brief エフェクトのアニメーションを変更する。
	 * @param effectName エフェクト名
	 * @param animation アニメーション
	 * @param startDelayMsec 遅延時間(msec)
	 */
	public void setEffectAnimationTimed(final String effectName, final GLAnimation animation, final long startDelayMsec);

	/**
	 * @brief エフェクトのアニメーションの継続時間を変更する。
	 * @param effectName エフェクト名
	 * @param durationMsec 継続時間
	 */
	public void setEffectDuration(final String effectName, final long durationMsec);

	/**
	 * @brief エフェクトのアニメーションの開始、終了タイミングを変更する
	 * @param effectName エフェクト名
	 * @param duration 継続時間
	 * @param startDelay 開始タイミング
	 * @param endPoint 終了タイミング
	 */
	public void setEffectTiming(final String effectName, final long duration, final float startDelay, final float endPoint);

	/**
	 * @brief アルファ値を設定<br>
	 * @param effectName エフェクト名
	 * @param alpha アルファ値
	 */
	public void setEffectAlpha(final String effectName, final float alpha);

	/**
	 * @brief アルファ値を設定<br>
	 * @param effectName エフェクト名
	 * @param alpha アルファ値
	 * @param interval アルファフェードが終わるまでのmsec
	 */
	public void setEffectAlphaTimed(final String effectName, final float alpha, final long interval);

	/**
	 * @brief エフェクトの位置、拡大率を変更<br>
	 * @param effectName エフェクト名
	 * @param dx ｘ座標のズレ
	 * @param dy ｙ座標のズレ
	 * @param centerScale 拡大率
	 */
	public void setEffectPosition(final String effectName, final int dx, final int dy, final float centerScale);

	/**
	 * Takes the same arguments as setEffectPosition plus an interval. Unlike its neighbours it has
	 * no documentation, so the interval's unit is set only by the implementation.
	 */
	public void setEffectPositionTimed(final String effectName, final int dx, final int dy, final float centerScale, final long interval);

	/**
	 * @brief エフェクトの位置、拡大率を変更<br>
	 * @param effectName エフェクト名
	 * @param dx ｘ座標のズレ
	 * @param dy ｙ座標のズレ
	 * @param dscale 拡大率
	 * @param centerScale 拡大率
	 */
	public void setEffectPositionScaled(final String effectName, final int dx, final int dy, final float dscale, final float centerScale);

	/**
	 * @brief エフェクトを削除する<br>
	 * @param effectName エフェクト名
	 */
	public void removeEffect(final String effectName);
	//▲[エフェクト管理]

	//ローカルイベント
	public void setConfuseEffect(final String string);

	/**
	 * The local-event setters below each take a single string and return nothing. Their results
	 * can come back only through other calls.
	 */
	public void setFastAttackEffect(final String string);

	public void setDeadEffect(final String string);

	public void setDeathEffect(final String string);

	public void setFadeEffectForGearEffect(final String string);

	public void setDestructEffect(final String string);

	public void setRevivalEffect(final String string);

	public void setDeftStepEffect(final String string);

	public void setFastDefenceEffect(final String string);

	public void setAttackEffect(final String string);

}
