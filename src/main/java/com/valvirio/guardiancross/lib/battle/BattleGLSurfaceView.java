/*
 * Exposes the battle scene's drawing and effect commands to UI code and implements
 * BattleEffectListener. Almost every method only packs its arguments into one of this package's
 * task objects and passes it to queueEvent, so the change happens when that task runs, not during
 * the call. Tasks that act on a named view need the tasks that create it (AddEffectViewTask,
 * AddBattleLogViewTask, AddBattleEffectViewTask) queued earlier. The renderer is treated as a
 * BattleView3 for background loading, skip-button setup, enabling and touch handling. onPause
 * switches that renderer off, so later touches are refused.
 */
package com.valvirio.guardiancross.lib.battle;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.os.Looper;
import android.view.MotionEvent;

import com.valvirio.guardiancross.lib.Android.HandlerTimer;
import com.valvirio.guardiancross.lib.Android.model.CardStatus;
import com.valvirio.guardiancross.lib.battle.result.BattleCardEffect;
import com.valvirio.guardiancross.lib.battle.result.PressableButton;
import com.valvirio.guardiancross.lib.effect.overlay.OnCompleteListener;
import com.valvirio.guardiancross.lib.ability.Ability;
import com.valvirio.guardiancross.lib.ui.LayoutBuilder;
import jp.co.bellatix.gl.BaseGLView;
import jp.co.bellatix.gl.BasicGLSurfaceView;
import jp.co.bellatix.gl.GLAnimation;
import jp.co.bellatix.gl.GLRenderer;
import jp.co.bellatix.log.GlUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class BattleGLSurfaceView extends BasicGLSurfaceView implements BattleEffectListener{
	
	/**
	 * Log tag that the tasks in this package pass to GlUtils.logException when they catch an
	 * exception.
	 */
	static final String TAG = BattleGLSurfaceView.class.getSimpleName();
	
	public BattleGLSurfaceView(Context context, GLRenderer renderer) {
		super(context, renderer);
		GlUtils.logInfo("BattleGL","BattleGLSurfaceView()");
	}
	
	@Override
	public void release(){
		super.release();
	}

	/**
	 * Queues RendererUpdateTask, which hands scene and reachToAicia to initSkipButton on the
	 * renderer cast to BattleView3.
	 */
	public void setScene(LayoutBuilder scene, boolean reachToAicia) {
		queueEvent(new RendererUpdateTask(this, scene, reachToAicia));
	}

	/**
	 * setBitmap and setTexture take the same arguments but queue different tasks: SetBitmapTask
	 * calls loadBackground on the BattleView3 renderer, while setTexture goes through
	 * BitmapDrawTask.
	 */
	public void setBitmap(Bitmap image, Rect bounds) {
		queueEvent(new SetBitmapTask(this, image, bounds));
	}

	public void setTexture(Bitmap image, Rect bounds) {
		queueEvent(new BitmapDrawTask(this, image, bounds));
	}

	public void startBattleCards(HandlerTimer timer, LayoutBuilder layout, ArrayList<CardStatus> playerCardStatusList, ArrayList<CardStatus> otherPlayerCardStatusList, String skillName) {
		queueEvent(new StartBattleStartTask(this, timer, layout, playerCardStatusList, otherPlayerCardStatusList, skillName));
	}

	public void startRectEffect(LayoutBuilder layout, Rect rect, boolean isEnemy) {
		queueEvent(new ShowBattleStartAfterTask(this, layout, rect, isEnemy));
	}

	@Override
	public void addBattleLayout(String data, LayoutBuilder builder, String name, String prefix, Rect bounds,GLAnimation listener, boolean isRight){
		queueEvent(new ShowEffectTask(this, isRight, builder, name, prefix, bounds, listener, data));
	}
	
	@Override
	public void addGLView(final String name, Bitmap image, Rect bounds, GLAnimation delegate, String prefix, boolean isRight) {
		// Logs the surface size at call time, before the task is queued. Android reports width and
		// height as 0 until the view has been laid out.
		GlUtils.logInfo("CardView", "Pos : " + this.getWidth() + "," + this.getHeight());
		queueEvent(new TextureLoadTask(this, isRight, prefix, image, bounds, delegate, name));
	}

	@Override
	public void setEffectAnimationTimed(String name, GLAnimation listener, long startTime) {
		queueEvent(new EffectStartTask(this, name, listener, startTime));
	}

	@Override
	public void setEffectAnimation(String name, GLAnimation listener) {
		// The start time is read here, on the calling thread, so time spent waiting in the queue
		// is not added. For example, a call at 1000 ms whose task runs at 1016 ms still passes
		// 1000 to startAnimationAt.
		long startTime = System.currentTimeMillis();
		setEffectAnimationTimed(name, listener, startTime);
	}


	/**
	 * Must be queued before appendBattleLog and setBattleLogColor, whose tasks look the view up as
	 * battle_log_view.
	 */
	public void addBattleLogView(Rect bounds) {
		queueEvent(new AddBattleLogViewTask(this, bounds));
	}

	@Deprecated
	public void setBattleLogColor(int color) {
		queueEvent(new SetBattleLogColorTask(this, color));
	}

	/**
	 * The text reaches the log only when the queued task runs. If battle_log_view is not
	 * registered by then, the text is dropped and the exception is logged.
	 */
	public void appendBattleLog(String text) {
		queueEvent(new AppendBattleLogTask(this, text));
	}


	/**
	 * Registers the effect view as battle_effect_view, so it has to be queued before
	 * playBattleEffect, whose task calls start on that key with the ability, attacker and
	 * defender.
	 */
	public void addBattleEffectView(Context context, Rect bounds, Looper looper) {
		queueEvent(new AddBattleEffectViewTask(this, looper, bounds));
	}

	public void playBattleEffect(Ability ability, BattleCardEffect attacker,BattleCardEffect defender) {
		queueEvent(new PlayBattleEffectTask(this, ability, attacker, defender));
	}

	@Override
	public void setEffectBounds(String name, Rect bounds, boolean isRight) {
		// isRight becomes the card frame's fromRight flag. name is the key that later effect
		// calls use to find the frame.
		queueEvent(new AddEffectViewTask(this, bounds, isRight, name));
	}

	/**
	 * Dismisses the named frame if one exists. ReleaseEffectViewTask checks the renderer and the
	 * view for null instead of catching exceptions.
	 */
	@Override
	public void removeEffect(String name) {
		queueEvent(new ReleaseEffectViewTask(this, name));
	}
	
	/**
	 * The frame is looked up by cardName. ShowCardEffectTask wraps status in a CardHolder, stops
	 * the frame's animation and calls showCard with that holder and index.
	 */
	@Override
	public void addCardView(String cardName, CardStatus status, String name, int index) {
		queueEvent(new ShowCardEffectTask(this, cardName, status, index));
	}
	
	/**
	 * Calls play on the named CardFrameView.
	 */
	@Override
	public void setAttackEffect(String name){
		queueEvent(new AttackEffectTask(this, name));
	}

	/**
	 * The fadeIn value becomes the argument of playFlash on the named frame. setEffectAlphaTimed
	 * instead passes value and timing to playFlashDelayed.
	 */
	@Override
	public void setEffectAlpha(String name, float fadeIn){
		queueEvent(new SetFloatEffectTask(this, name, fadeIn));
	}

	@Override
	public void setEffectAlphaTimed(String name, float value, long timing) {
		queueEvent(new FloatLongEffectTask(this, name, value, timing));
	}

	/**
	 * The three setEffectPosition variants pass their colours and times through unchanged. This
	 * one goes to crossfadeColors, the Timed one to crossfadeColorsDelayed with delay last, and
	 * the Scaled one to animateFrames with fadeInTime before clearTime.
	 */
	@Override
	public void setEffectPosition(final String name, int topColor,	int bottomColor, float clearTime) {
		queueEvent(new IntIntFloatEffectTask(this, name, topColor, bottomColor, clearTime));
	}

	@Override
	public void setEffectPositionTimed(final String name, int topColor, int bottomColor,	float clearTime, long delay) {
		queueEvent(new IntIntFloatLongEffectTask(this, name, topColor, bottomColor, clearTime, delay));
	}

	@Override
	public void setEffectPositionScaled(final String name, int firstColor, int secondColor, float fadeInTime, float clearTime) {
		queueEvent(new IntIntFloatFloatEffectTask(this, name, firstColor, secondColor, fadeInTime, clearTime));
	}

	/**
	 * Calls playEntrance on the named frame.
	 */
	@Override
	public void setFadeEffectForGearEffect(String name) {
		queueEvent(new FadeEffectTask(this, name));
	}

	/**
	 * DeadEffectTask stops the frame's animation and then hides it; setRevivalEffect calls show on
	 * the frame with the same name.
	 */
	@Override
	public void setDeadEffect(String name) {
		queueEvent(new DeadEffectTask(this, name));
	}
	
	@Override
	public void setRevivalEffect(String name){
		queueEvent(new RevivalEffectTask(this, name));
	}

	@Override
	public void setEffectTiming(final String name, long timing, float offsetX, float offsetY) {
		// timing is passed to swing as is, and the offsets go through as its two float
		// arguments.
		queueEvent(new LongFloatFloatEffectTask(this, name, timing, offsetX, offsetY));
	}

	@Override
	public void setEffectDuration(String name, long t) {
		queueEvent(new SetDurationTask(this, name, t));
	}

	@Override
	public void setDestructEffect(String name) {
		queueEvent(new ResetTask(this, name));
	}

	@Override
	public void setDeathEffect(String name) {
		queueEvent(new StopTask(this, name));
	}

	@Override
	public void setFastAttackEffect(String name) {
		queueEvent(new PauseTask(this, name));
	}

	@Override
	public void setFastDefenceEffect(String name) {
		queueEvent(new ResumeTask(this, name));
	}

	@Override
	public void setDeftStepEffect(String name) {
		queueEvent(new ClearTask(this, name));
	}

	@Override
	public void setConfuseEffect(String name) {
		queueEvent(new ReleaseTask(this, name));
	}
	
	
	
	// The renderer gets the touch first, then the battle start and battle end overlays.
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// super.onTouchEvent always runs first, even when the renderer is missing or disabled, and
		// its result is ignored.
		super.onTouchEvent(event);
		if(getGLRenderer()==null){
			return false;
		}
		// onPause clears this flag, so after a pause a touch goes no further than the superclass.
		if(!((BattleView3)getGLRenderer()).getEnabled()){
			return false;
		}
		if(((BattleView3)getGLRenderer()).onTouch(event)){
			return true;
		}

		BaseGLView view = getGLRenderer().getView("battle_start_effect_view");
		
		// A start overlay whose play() returns false takes the touch and ends the handling. If
		// play() returns true, the touch falls through to the end overlay check.
		if(view!=null){
			if(!((BattleView)view).play()){
				((BattleView)view).handleTouch(event);
				return true;
			}
		}
		
		view = getGLRenderer().getView("battle_end_effect_view");
		
		if(view!=null){
			((PressableButton)view).handleTouch(event);
		}
		// The event is reported as handled here even when neither overlay exists, so an enabled
		// renderer that declines the touch still consumes it.
		return true;
	}
	
	/**
	 * The task's argument order differs from this method's: mPlayer is passed right after timer
	 * and ahead of completer. The same holds for the skill, damage and heal variants below.
	 */
	public void startUnitEffect(HandlerTimer timer, OnCompleteListener completer,LayoutBuilder gl, boolean isEnemy, HashMap<String, Integer> playData, int index, boolean isUpper,boolean useBattleStart, Playable mPlayer) {
		
		queueEvent(new StartBattleEndATask(this, timer, mPlayer, completer, gl, isEnemy, playData, index, isUpper, useBattleStart));
	}
	
	public void startSkillEffect(HandlerTimer timer, OnCompleteListener completer,LayoutBuilder gl, boolean isEnemy, String ability, Map<String, Object> status, Playable mPlayer) {
		
		queueEvent(new StartBattleEndBTask(this, timer, mPlayer, completer, gl, isEnemy, ability, status));
	}

	public void startDamageEffect(HandlerTimer timer,	OnCompleteListener completer, LayoutBuilder builder, boolean isEnemy,	int index, Playable mPlayer) {
		queueEvent(new StartBattleEndCTask(this, timer, mPlayer, completer, builder, isEnemy, index));
	}
	
	public void startHealEffect(HandlerTimer timer,	OnCompleteListener completer, LayoutBuilder builder, HashMap<String, Integer> playData, Playable mPlayer) {
		queueEvent(new StartBattleEndDTask(this, timer, mPlayer, completer, builder, playData));
	}

	public void startTurn(HandlerTimer timer) {
		queueEvent(new BattleEndCallbackTask(this, timer));
	}
	
	public void startBattle(){
		queueEvent(new DeallocBattleStartTask(this));
	}
	
	@Override
	public void onPause() {
		// Disables the renderer before super.onPause, so onTouchEvent rejects touches from that
		// point on; the null check covers a missing renderer.
		BattleView3 v = (BattleView3)getGLRenderer();
		if(v!=null){
			v.setEnabled(false);
		}
		super.onPause();
	}
	
}
