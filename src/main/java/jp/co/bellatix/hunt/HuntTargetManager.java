/*
 * Coordinates the array of hunt targets: it owns the view manager that loads their images, builds
 * the targets in initTargets, then advances, respawns and draws them. Each update first advances
 * every target and counts down the slow-motion window opened by startCooldown. Unless time is
 * stopped, it then sorts the targets into on-screen, boss, spawnable and sea groups and revives at
 * most one target of each kind. The boss and sea revivals happen at most once per manager, guarded
 * by flags. The constructor must run before initTargets, and targets stays null until initTargets
 * runs.
 */
package jp.co.bellatix.hunt;

import android.content.Context;
import android.graphics.Point;
import android.graphics.Rect;

import com.valvirio.guardiancross.lib.Android.model.HuntTargetResponse;

import java.util.ArrayList;
import java.util.List;

import jp.co.fentevan.payment.RootViewController;
import jp.co.bellatix.gl.GLRenderer;
import jp.co.bellatix.gl.GLView;
import jp.co.bellatix.gl.Recyclable;
import jp.co.bellatix.gl.TextureShader;
import jp.co.bellatix.log.GlUtils;

/**
 * 複数のハントターゲットを管理するクラス
 */
final class HuntTargetManager implements Recyclable {

	/**
	 * Created in the constructor and passed to HuntTarget.createTargets, so the targets use the
	 * images it loaded; release disposes it and nulls it.
	 */
	private HuntTargetViewManager viewManager;
	private TargetColorShader effects;
	/**
	 * Kept from the constructor; selects extra spawn steps in update (type 5, and types 7 to 9 for
	 * the sleep roll).
	 */
	private int huntType;
	private int level;
	/**
	 * Null until initTargets; update, allDefeated and release index it without a null check, so
	 * initTargets must come first.
	 */
	public HuntTarget[] targets;
	public HuntTarget lastTarget;
	/**
	 * Milliseconds left in the slow-motion window; startCooldown sets it and update turns slow
	 * motion off when it reaches zero or below.
	 */
	private long cooldownMs = 0;
	/**
	 * Set when the boss revives and never cleared, so the boss comes back at most once per
	 * manager.
	 */
	private boolean finalRespawned = false;
	private ArrayList<GLView> views = new ArrayList<GLView>();
	private boolean seaRespawned = false;
	/**
	 * Wait before the single sea-target revival, checked through renderer.hasElapsed in update.
	 */
	private long seaRespawnDelay;
	
	public HuntTargetManager(HuntRenderer renderer, int huntType, int mode, List<HuntTargetResponse.HuntTarget> huntlist) {
		Context context = RootViewController.getAppContext();
		this.huntType = huntType;
		this.level = mode;
		viewManager = new HuntTargetViewManager(renderer);
		viewManager.init(context, this.huntType, huntlist);
		// Example: randomId 45 gives 45 % 30 = 15, so the delay is 1000 * (15 + 30) = 45000 ms; a
		// non-negative id gives 30000 to 59000 ms.
		seaRespawnDelay = 1000 * ((RootViewController.randomId() % 30) + 30);
	}
	
	/**
	 * すべての出現済みモンスターが倒されているか調べる
	 * @return すべて倒されていれば true
	 */
	public boolean allDefeated() {
		// Stops at the first target that is not done; with an empty array the result stays true.
		boolean result = true;
		for(HuntTarget target: targets) {
			if (!target.isDone()) {
				result = false;
				break;
			}
		}
		return result;
	}
	
	/**
	 * 所有リソースを解放する
	 */
	@Override
	public void release() {
		// Each target goes to the async collector and its slot is nulled, so the manager no longer
		// refers to it.
		for(int i = 0; i < targets.length; i++) {
			GlUtils.collectGarbageAsync(targets[i]);
			targets[i] = null;
		}
		lastTarget = null;
		GlUtils.disposeSafely(this.viewManager);
		viewManager = null;
		GlUtils.collectGarbageAsync(this.effects);
		this.effects = null;
		
		if (this.views != null) {
			for (GLView v : views) {
				v.release();
			}
			this.views.clear();
		}
	}

	// ==================================================================================
	//
	// 通常イベント処理
	//
	// ==================================================================================
	
	public void initTargets(HuntRenderer renderer, List<HuntTargetResponse.HuntTarget> huntlist, float scale) {
		
		this.effects = new TargetColorShader();
		// The targets are built from the view manager loaded in the constructor, so the
		// constructor has to run first.
		this.targets = HuntTarget.createTargets(this.viewManager, huntlist, scale, huntType, level);
	}
	
	/**
	 * ハントターゲットの自己更新
	 * @param deltaTimeMillis 前回の update から現在まで経過したミリ秒
	 * @param fadeDeltaMillis フェードアウト中のターゲット用の経過ミリ秒
	 */
	public void update(HuntRenderer renderer, long deltaTimeMillis, long fadeDeltaMillis) {
		for (HuntTarget target : targets) {
			if (target == null) continue;
			// Fading targets get fadeDeltaMillis as their second delta and the others get the
			// normal delta; null slots are skipped.
			target.update(deltaTimeMillis, target.fadingOut?fadeDeltaMillis:deltaTimeMillis);
		}

		// Hit `slow-motion` reverse.
		if (cooldownMs > 0) {
			cooldownMs -= deltaTimeMillis;
			// Slow motion ends on the update where the counter crosses zero; 2000 ms with 16 ms
			// updates ends on the 125th update.
			if (cooldownMs <= 0) {
				HuntTarget.setSlowMotion(false);
			}
		}
		
		// While time is stopped, targets still animate and the cooldown still counts, but nothing
		// spawns or respawns.
		if (renderer.isTimeStopped()) return;

		// 出現チェックと、ボス出現チェック
		ArrayList<HuntTarget> avail = new ArrayList<HuntTarget>();
		HuntTarget boss = null, seatarget = null;
		int count = 0;
		for (HuntTarget target : targets) {
			// A target counts as on screen if it has visible HP and is active, or if it is
			// unlocked, visible and still fading out. Any other target goes to the first matching
			// group: a special hunt becomes the boss (the last one found wins), a non-raid target
			// may join the spawn pool, and a raid target becomes the sea target.
			if ((target.getVisibleHp() > 0 && target.isActive()) || 
				(!target.isLocked() && target.fadingOut && target.isVisible())) {
				count++;
			} else if (target.isSpecialHunt()) {
				boss = target;
			} else if (!target.isRaid()) {//生き物以外の湧き
				// A non-raid target joins the pool in hunt type 2, when it is farther away than
				// one screen width, or when the renderer is in state 0.
				if(renderer.getHuntType() == 2 || 
						renderer.distanceToTarget(target) > GLRenderer.getViewRect().width() || renderer.isState(0)){
					avail.add(target);
				}
			} else {
				seatarget = target;
			}
		}
		final int visible = count;
		final int size = avail.size();
		// At most one target revives per update, and only while fewer than 4 are on screen; with 3
		// candidates and randomId 7, index 7 % 3 = 1 is picked.
		if (visible < 4 && size > 0) {
			HuntTarget target = avail.get(RootViewController.randomId() % size);
			target.tryHunt(RootViewController.getAppContext());
			// A target with rare rolling enabled gets the rare roll; otherwise a selected target
			// gets the power-up roll, so no target gets both.
			if (target.rareRollEnabled) {
				// レアカードターゲットの RNG 評価
				target.rollRare(renderer.getGimmickParams(), level);
			}
			else if (target.selected) {
				target.rollPowerUp(renderer.getGimmickParams());
			}
			
			if(huntType == 5) {
				target.isHidden();
			}
			else if(huntType == 7 ||
					huntType == 8 ||
					huntType == 9){
				if(target.rollSleep()){
					target.startSleepAnim();
				}
			}

			GlUtils.logInfo("TARGET", "respawn target");
		}
		if (!finalRespawned) {
			// ボス出現
			if (boss != null && renderer.isHuntEnded() && boss.tryHuntAt(RootViewController.getAppContext(), boss.cardId, boss.lastHp)) {
				finalRespawned = true;
				// Hunt type 4 revives the boss without playing the giant effect.
				if(renderer.getHuntType() != 4){
					renderer.playHuntGiant();
				}
			}
		}
		if(!seaRespawned) {
			// The sea target revives once, after seaRespawnDelay has elapsed.
			if(seatarget != null && renderer.hasElapsed(seaRespawnDelay)){
				seaRespawned = true;
				seatarget.tryHunt(RootViewController.getAppContext());
				GlUtils.logInfo(getClass().getSimpleName(), "sea creature respawn.");
			}
		}
	}
	
	public void draw(TextureShader shader, float[] baseModelViewMatrix, float forceZ, int cameraXOffset, int cameraYOffset, Point cameraOrigin, int screenWidth, int screenHeight) {
		if (targets == null) return;

		// One Rect is reused for every target and set to the camera origin plus the screen size,
		// so every target gets the same screen area.
		Rect targetScreenRect = new Rect();

		for (HuntTarget target : targets) {
			if (target == null) continue;
			targetScreenRect.set(
					cameraOrigin.x, cameraOrigin.y,
					cameraOrigin.x + screenWidth, cameraOrigin.y + screenHeight);
			target.draw(shader, this.effects, cameraXOffset, cameraYOffset, targetScreenRect);
		}
	}
	
	/**
	 * スローモーションを開始させる
	 */
	public void startCooldown() {
		// Calling this while the window is active restarts it at 2000 ms instead of adding to it.
		cooldownMs = 2000;
		HuntTarget.setSlowMotion(true);
	}
	
	/**
	 * スクリーン上のターゲットの相対座標を求める
	 */
	public Point relativePosition(HuntTarget target, Point cameraPosition, Point screenOffset) {
		// Example: center (500, 300), camera (400, 200) and offset (20, 10) give (80, 90).
		int x = target.getCenter().x - (cameraPosition.x + screenOffset.x);
		int y = target.getCenter().y - (cameraPosition.y + screenOffset.y);
		return new Point(x, y);
	}
	
	/**
	 * ファイナルバトルがリスポーンされたかどうかを調べる
	 */
	public boolean isBossRespawned() {
		return finalRespawned;
	}
	
	
}
