/*
 * Builds and plays the colosseum result screen: match points and bonuses first, then rank,
 * evaluation and rewards, then a hand-off to ColosseumScreen. setParams must supply the result map
 * before logOnCreate, because buildViews reads it to compute the total and to fill every label.
 * buildViews adds all views hidden and queues the first handler message. advanceAnimation is a
 * step machine on animationStep: each step starts animations, moves the step on and, if a delay is
 * set, queues message 1 on handler. Steps 4 and 8 wait for the next button, and step 6 waits for
 * animationReady.
 */
package com.valvirio.guardiancross.lib.charchange;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.graphics.Rect;
import android.view.Gravity;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.AnimationSet;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.valvirio.guardiancross.lib.Android.AndroidUtil;
import com.valvirio.guardiancross.lib.Android.BaseLayout;
import com.valvirio.guardiancross.lib.Android.model.InvitedFriendResponseModel.GiftInfo;
import com.valvirio.guardiancross.lib.ability.GameDataManager;
import com.valvirio.guardiancross.lib.ability.MaterialItem;
import com.valvirio.guardiancross.lib.commu.MaterialEffectView;
import com.valvirio.guardiancross.lib.ui.ButtonDelegate;
import com.valvirio.guardiancross.lib.ui.ImageButtonView;
import com.valvirio.guardiancross.lib.ui.ImageSubView;
import com.valvirio.guardiancross.lib.ui.LayoutBuilder;
import com.valvirio.guardiancross.lib.ui.ModalView;
import com.valvirio.guardiancross.lib.ui.NumberView;
import com.valvirio.guardiancross.lib.ui.ResourceDownloader;
import com.valvirio.guardiancross.lib.ui.SoundScreen;
import com.valvirio.guardiancross.lib.ui.StringTable;

import java.util.List;
import java.util.Map;

import jp.co.fentevan.payment.EventScriptView;
import jp.co.fentevan.payment.RootViewController;
import jp.co.bellatix.log.GlUtils;

/**
 * Full-screen result view that is its own ButtonDelegate, so presses on nextButton come back to
 * onButtonClicked. Its state is carried in animationStep, and advanceAnimation moves that step
 * through 0 to 11.
 */
public class ColosseumResultView extends BaseLayout implements ButtonDelegate {
	// 背景
	private ImageSubView background;
	// タイトルなど
	private ImageSubView resultTitle;
	/**
	 * Hidden until step 0 of advanceAnimation, which slides it in from the right 500 ms after the
	 * title starts.
	 */
	private ImageSubView resultBase;
	/**
	 * Chosen by class_id in buildViews: 1 picks the first image and any other value picks the
	 * second. Step 0 drops it in from above.
	 */
	private ImageSubView classResult;
	// 試合結果
	private ImageSubView matchResultLine;
	/**
	 * Attached to this view only when win50_bonus is above zero. Step 1 animates it either way,
	 * but it shows on screen only when attached.
	 */
	private ImageSubView totalWinLine;
	/**
	 * Attached only when complete_bonus is above zero.
	 */
	private ImageSubView perfectLine;
	/**
	 * Attached only when continue_win_bonus is above zero.
	 */
	private ImageSubView streakLine;
	/**
	 * Attached only when in_chain is true.
	 */
	private ImageSubView chainLine;
	/**
	 * Holds totalLabel, which step 2 counts up from 0 to totalPoint.
	 */
	private ImageSubView totalLine;
	// ランク評価
	private ImageSubView totalPointLine;
	/**
	 * Shows the order value from params through rankLabel.
	 */
	private ImageSubView rankLine;
	/**
	 * Holds evaluationImage, which is loaded from colosseum_evaluation_<rank>.png.
	 */
	private ImageSubView evaluationLine;
	/**
	 * Attached only when next_rank is present and above zero. In that case it also holds
	 * targetRankLabel.
	 */
	private ImageSubView targetRankLine;
	/**
	 * Attached only when params has a rewards list. It holds rewardWindow and the reward icons.
	 */
	private ImageSubView rewardLine;
	//報酬画面
	private ImageSubView rewardWindow;

	/**
	 * Scaled down from 5x around its own center during step 6, after its line has slid in.
	 */
	private ImageSubView evaluationImage;
	/**
	 * Decoration on totalWinLine, shown at step 1 together with the number and bonus images.
	 */
	private ImageSubView totalWinPrefix;
	/**
	 * Image shown next to totalWinNumber on the same line.
	 */
	private ImageSubView totalWinBonus;
	/**
	 * Image shown beside streakNumber on streakLine.
	 */
	private ImageSubView streakBonus;

	
	/**
	 * Base win points. It scales in from 5x, pivoting on its right edge, 500 ms into step 1, just
	 * as matchResultLine finishes sliding in.
	 */
	private TextView pointLabel;
	/**
	 * Shows win50_bonus. Its scale-in starts at 800 ms, 500 ms after totalWinLine begins to move.
	 */
	private TextView totalWinLabel;
	/**
	 * Shows complete_bonus and scales in at 1100 ms during step 1.
	 */
	private TextView perfectLabel;
	/**
	 * Shows continue_win_bonus and scales in at 1400 ms during step 1.
	 */
	private TextView streakLabel;
	/**
	 * Starts at 0 and is rewritten by step 2 once per message until it reaches totalPoint.
	 */
	private TextView totalLabel;
	/**
	 * Shows the chain multiplier with one decimal, for example x1.5. It shows x1.0 when the match
	 * is not a chain.
	 */
	private TextView chainLabel;
	/**
	 * Shows the point value from params, not the locally computed totalPoint.
	 */
	private TextView totalPointLabel;
	private TextView rankLabel;
	/**
	 * Created only when next_rank is above zero, so it stays null otherwise. Step 6 checks for
	 * null before touching it.
	 */
	private TextView targetRankLabel;
	/**
	 * Shows the win count read from params.
	 */
	private TextView winLabel;
	/**
	 * Shows total minus win, for example 5 - 3 = 2 losses.
	 */
	private TextView loseLabel;
	
	/**
	 * Shows total wins rounded down to a multiple of 50, for example 137 shows 100.
	 */
	private NumberView totalWinNumber;
	/**
	 * Shows the streak rounded down to a multiple of 5, for example 13 shows 10.
	 */
	private NumberView streakNumber;
		
	/**
	 * Shown at steps 3 and 7. Pressing it moves step 4 to 5 and step 8 to 9.
	 */
	private ImageButtonView nextButton;
	
	/**
	 * Result map from setParams. buildViews unboxes several entries without null checks, so
	 * class_id, win, total and rank must be present.
	 */
	private Map<String, Object> params;
	
	/**
	 * Sum of win_point, win50_bonus, complete_bonus and continue_win_bonus, times the chain rate,
	 * truncated to int. It is set once in buildViews.
	 */
	private int totalPoint;
	/**
	 * Counter for the step 2 count-up. It is reset to 0 in logOnCreate and rises by one per
	 * message until it equals totalPoint.
	 */
	private int displayedPoint;
	
	/**
	 * Read from the win entry. It is used for the lose count and for the step 7 check that shows a
	 * modal message when there are no wins.
	 */
	private int winCount;
	
	/**
	 * Current stage of advanceAnimation. Even values 4 and 8 mean waiting for the button, 6 means
	 * waiting for animationReady, and 11 means finished.
	 */
	int animationStep;
	
	/**
	 * Gate for step 6. It is cleared at step 5 and again once step 6 has used it, so the fade-in
	 * there runs only once per true value.
	 */
	boolean animationReady = false;
	
	/**
	 * Message target for step timing. Setting it to null stops advanceAnimation from queueing
	 * further delayed messages. onButtonClicked replaces it with a fresh instance.
	 */
	ReadyHandler handler;
	
	/**
	 * Copied from EventScriptView's tutorialMode in logOnCreate. It decides whether step 10
	 * unblocks input and finishes the colosseum_result tutorial event.
	 */
	private boolean inTutorial;
	
	/**
	 * Only passes the context to BaseLayout. The layout and child views are built later, in
	 * logOnCreate.
	 */
	public ColosseumResultView(Context context) {
		super(context);
	}

	/**
	 * 試合結果データをセット
	 * @param params 試合結果データ
	 * @return 自身
	 */
	public ColosseumResultView setParams(boolean tutorial, Map<String, Object> params, String _ai_id,
			int _rank) {
		// Stores the result map that buildViews reads. It has to run before logOnCreate, because
		// buildViews unboxes params.get("class_id") right away and a null map or entry would
		// throw. Returns this so the call can be chained after construction.
		this.params = params;
		return this;
	}
	
	/**
	 * Sizes this view to RootViewController's visible rect, resets the counters and builds all
	 * child views. In tutorial mode it also registers this view as the tutorial target. The
	 * counters are reset before buildViews because buildViews queues the first step message.
	 */
	@Override
	public void logOnCreate() {
		super.logOnCreate();
		
		Rect rect = RootViewController.getVisibleRect();
		// The width and height come from the visible rect. The rect's four edge coordinates are
		// stored as margins, and step 9 reads those same four values back to size the finisher
		// overlay.
		FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(rect.width(), rect.height());
		layoutParams.gravity = Gravity.LEFT;
		layoutParams.setMargins(rect.left, rect.top, rect.right, rect.bottom);
		setLayoutParams(layoutParams);
		
		inTutorial = EventScriptView.getInstance().tutorialMode;
		displayedPoint = 0;
		animationStep = 0;
		buildViews();
		// Lets children draw outside this view's bounds, so lines that start off to the right or
		// scale up from 5x are not cut off.
		setClipChildren(false);

		if (inTutorial) {
			EventScriptView.getInstance().setTutorialTarget(this);
		}
	}
	
	/**
	 * Creates every view from the i_colosseum_result.csv layout, each hidden with GONE. It
	 * computes totalPoint, adds it to the GAColosseumPoint game variable, and attaches the
	 * optional bonus, target-rank and reward lines only when their data applies. It ends by
	 * queueing the first animation message after 1000 ms.
	 */
	private void buildViews() {
		LayoutBuilder lb = new LayoutBuilder("i_colosseum_result.csv");

		background = (ImageSubView) lb.createView("bg2");
		addView(background);

		//専用のベースを用意する
		resultBase = (ImageSubView) lb.createView("result_base");
		addView(resultBase);
		resultBase.setVisibility(View.GONE);
		//リザルトのタイトルだけ分離する
		resultTitle = (ImageSubView) lb.createView("result_title");
		addView(resultTitle);
		resultTitle.setVisibility(View.GONE);
		
		int class_id = (Integer)params.get("class_id");
		// class_id is unboxed from an Integer, so a missing entry throws a NullPointerException
		// here.
		if (class_id == 1) {
			classResult = (ImageSubView) lb.createView("colosseum_class_result_1");
		} else {
			classResult = (ImageSubView) lb.createView("colosseum_class_result_2");
		}
		addView(classResult);
		classResult.setVisibility(View.GONE);

		nextButton = (ImageButtonView) lb.createView("next_button");
		addView(nextButton);
		nextButton.setDelegate(this);
		nextButton.setVisibility(View.GONE);

		int base_point = 0;
		int win_50_bonus = 0;
		int perfect_bonus = 0;
		int streak_bonus = 0;
		boolean is_chain_match = false;
		float chain_rate = 1.0f;
		
		// Each bonus stays 0 when its key is absent, so a missing bonus adds nothing and leaves
		// its line unattached.
		if (params.get("win_point") != null) {
			base_point = (Integer)params.get("win_point");
		}
		
		if (params.get("win50_bonus") != null) {
			win_50_bonus = (Integer)params.get("win50_bonus");
		}
		
		if (params.get("complete_bonus") != null) {
			perfect_bonus = (Integer)params.get("complete_bonus");
		}
		
		if (params.get("continue_win_bonus") != null) {
			streak_bonus = (Integer)params.get("continue_win_bonus");
		}
		
		if (params.get("in_chain") != null) {
			is_chain_match = (Boolean)params.get("in_chain");
		}
		
		// The chain key is read only when in_chain is true, and it must hold a Float. Otherwise
		// the multiplier stays 1.0.
		if (is_chain_match) {
			if (params.get("chain") != null) {
				chain_rate = (Float)params.get("chain");
			}
		}
		// Example: 100 + 50 + 30 + 20 = 200, times 1.5 gives 300. With a sum of 101 the product
		// 151.5 is truncated to 151.
		totalPoint = (int)((base_point + win_50_bonus + perfect_bonus + streak_bonus) * chain_rate);

		// Runs once per buildViews call, so the points are added each time the screen is built.
		GameDataManager.getInstance().addToVariable("GAColosseumPoint", totalPoint);
		
		int total_win_count = 0;
		int streak_win_count = 0;
		
		if (params.get("total_win") != null) {
			total_win_count = (Integer)params.get("total_win");
		}
		if (params.get("continue_win_number") != null) {
			streak_win_count = (Integer)params.get("continue_win_number");
		}

		// リザルト画面１　勝ち負け
		matchResultLine = (ImageSubView) lb.createView("colosseum_result1_line1");
		matchResultLine.setClipChildren(false);
		matchResultLine.setVisibility(View.GONE);
		// Always attached, unlike the bonus lines below, because the win, lose and base point
		// labels live on it.
		addView(matchResultLine);
		// リザルト画面１　総合勝利数
		totalWinLine = (ImageSubView) lb.createView("colosseum_result1_line2");
		totalWinLine.setClipChildren(false);
		totalWinLine.setVisibility(View.GONE);
		// リザルト画面１　ボーナス：完全勝利
		perfectLine = (ImageSubView) lb.createView("colosseum_result1_line3");
		perfectLine.setClipChildren(false);
		perfectLine.setVisibility(View.GONE);
		// リザルト画面１　ボーナス：連続勝利
		streakLine = (ImageSubView) lb.createView("colosseum_result1_line4");
		streakLine.setClipChildren(false);
		streakLine.setVisibility(View.GONE);
		// リザルト画面１　ボーナス：連鎖
		chainLine = (ImageSubView) lb.createView("colosseum_result1_line5");
		chainLine.setClipChildren(false);
		chainLine.setVisibility(View.GONE);
		// リザルト画面１　トータル獲得ポイント
		totalLine = (ImageSubView) lb.createView("colosseum_result1_line6");
		totalLine.setClipChildren(false);
		totalLine.setVisibility(View.GONE);
		addView(totalLine);
		
		// The win entry is required, and a null here throws on unboxing.
		winCount = (Integer)params.get("win");
	
		winLabel = (TextView) lb.createView("colosseum_result_win_label");
		winLabel.setText(GlUtils.formatLocalized("%d",
				winCount));
		winLabel.setGravity(Gravity.CENTER);
		winLabel.setVisibility(View.GONE);
		matchResultLine.addView(winLabel);

		loseLabel = (TextView) lb.createView("colosseum_result_lose_label");
		// Loses are shown as total minus win, and the total entry is also required.
		loseLabel.setText(String.valueOf((Integer)params.get("total") - winCount));
		loseLabel.setGravity(Gravity.CENTER);
		loseLabel.setVisibility(View.GONE);
		matchResultLine.addView(loseLabel);

		pointLabel = (TextView) lb.createView("colosseum_result_point_label");
		pointLabel.setText(GlUtils.formatLocalized("%d ", base_point));
		pointLabel.setGravity(Gravity.RIGHT);
		pointLabel.setVisibility(View.GONE);
		matchResultLine.addView(pointLabel);

		totalWinPrefix = (ImageSubView) lb.createView("colosseum_result_total_win_prefix");
		totalWinPrefix.setVisibility(View.GONE);
		totalWinLine.addView(totalWinPrefix);
		
		totalWinNumber = (NumberView) lb.createView("colosseum_result_total_win_number");
		// Subtracting the remainder rounds down to the last multiple of 50, for example 137 - 37 =
		// 100.
		totalWinNumber.setNumber(total_win_count - total_win_count % 50);
		totalWinNumber.setVisibility(View.GONE);
		totalWinLine.addView(totalWinNumber);

		totalWinBonus = (ImageSubView) lb.createView("colosseum_result_total_win_bonus");
		totalWinBonus.setVisibility(View.GONE);
		totalWinLine.addView(totalWinBonus);
		
		totalWinLabel = (TextView) lb.createView("colosseum_result_total_win_label");
		totalWinLabel.setText(GlUtils.formatLocalized("%d ", win_50_bonus));
		totalWinLabel.setGravity(Gravity.RIGHT);
		totalWinLabel.setVisibility(View.GONE);
		totalWinLine.addView(totalWinLabel);
		
		// The line and its children are built either way. Only attaching to this view depends on
		// the bonus being above zero.
		if (win_50_bonus > 0) {
			addView(totalWinLine);
		}

		perfectLabel = (TextView) lb.createView("colosseum_result_perfect_label");
		perfectLabel.setText(GlUtils.formatLocalized("%d ", perfect_bonus));
		perfectLabel.setGravity(Gravity.RIGHT);
		perfectLabel.setVisibility(View.GONE);
		perfectLine.addView(perfectLabel);
		
		if (perfect_bonus > 0) {
			addView(perfectLine);
		}

		streakNumber = (NumberView) lb.createView("colosseum_result_streak_number");
		// Rounds down to a multiple of 5, for example 13 - 3 = 10.
		streakNumber.setNumber(streak_win_count - streak_win_count % 5);
		streakNumber.setVisibility(View.GONE);
		streakLine.addView(streakNumber);
		
		streakBonus = (ImageSubView) lb.createView("colosseum_result_streak_bonus");
		streakBonus.setVisibility(View.GONE);
		streakLine.addView(streakBonus);
		
		streakLabel = (TextView) lb.createView("colosseum_result_streak_label");
		streakLabel.setText(GlUtils.formatLocalized("%d ", streak_bonus));
		streakLabel.setGravity(Gravity.RIGHT);
		streakLabel.setVisibility(View.GONE);
		streakLine.addView(streakLabel);

		if (streak_bonus > 0) {
			addView(streakLine);
		}
		
		chainLabel = (TextView) lb.createView("colosseum_result_chain_label");
		// Uses one decimal, so a rate of 1.25 shows as x1.3 or x1.2 depending on the formatter's
		// rounding.
		chainLabel.setText(GlUtils.formatLocalized("x%.1f ", chain_rate));
		chainLabel.setGravity(Gravity.RIGHT);
		chainLabel.setVisibility(View.GONE);
		chainLine.addView(chainLabel);

		if (is_chain_match) {
			addView(chainLine);
		}

		totalLabel = (TextView) lb.createView("colosseum_result_total_label");
		// Starts at 0 because step 2 counts it up to totalPoint.
		totalLabel.setText(GlUtils.formatLocalized("%d ", 0));
		totalLabel.setGravity(Gravity.RIGHT);
		totalLabel.setVisibility(View.GONE);
		totalLine.addView(totalLabel);
		
		totalPointLine = (ImageSubView) lb.createView("colosseum_result2_line1");
		addView(totalPointLine);
		totalPointLine.setVisibility(View.GONE);

		rankLine = (ImageSubView) lb.createView("colosseum_result2_line2");
		addView(rankLine);
		rankLine.setVisibility(View.GONE);

		//枠
		evaluationLine = (ImageSubView) lb.createView("colosseum_result2_line3");
		evaluationLine.setClipChildren(false);
		evaluationLine.setVisibility(View.GONE);
		addView(evaluationLine);

		//SP枠
		targetRankLine = (ImageSubView) lb.createView("colosseum_result2_line4");
		targetRankLine.setClipChildren(false);
		targetRankLine.setVisibility(View.GONE);

		//スコア枠
		rewardLine = (ImageSubView) lb.createView("colosseum_result2_line5");
		rewardLine.setClipChildren(false);
		rewardLine.setVisibility(View.GONE);

		//ラッキースコア
		totalPointLabel = (TextView) lb.createView("colosseum_result_total_point_label");
		// Passes the raw map value, so the label shows the point entry as stored in params.
		totalPointLabel.setText(GlUtils.formatLocalized("%d ", params.get("point")));
		totalPointLabel.setVisibility(View.GONE);
		totalPointLine.addView(totalPointLabel);
		totalPointLabel.setGravity(Gravity.RIGHT);

		//ランク
		rankLabel = (TextView) lb.createView("colosseum_result_rank_label");
		rankLabel.setText(GlUtils.formatLocalized("%d ", params.get("order")));
		rankLabel.setGravity(Gravity.RIGHT);
		rankLabel.setVisibility(View.GONE);
		rankLine.addView(rankLabel);
		
		// Picks the evaluation image by the rank entry, so rank 3 loads
		// colosseum_evaluation_3.png. A missing rank throws on unboxing.
		Bitmap iconImg = ResourceDownloader.loadBitmap(
				GlUtils.formatLocalized("colosseum_evaluation_%d.png",
				(Integer)params.get("rank")));
		evaluationImage = (ImageSubView) lb.createView("colosseum_result_evaluation");
		evaluationImage.setImageBitmap(iconImg);
		evaluationImage.setVisibility(View.GONE);
		evaluationImage.setClipChildren(false);
		evaluationLine.addView(evaluationImage);

		// The null check comes first, so a missing next_rank skips the block instead of throwing
		// on unboxing.
		if (params.get("next_rank") != null && (Integer) params.get("next_rank") > 0) {

			//ランク
			targetRankLabel = (TextView) lb.createView("colosseum_result_target_rank_label");
			targetRankLabel.setText(GlUtils.formatLocalized("%d ", params.get("next_order")));
			targetRankLabel.setGravity(Gravity.RIGHT);
			targetRankLabel.setVisibility(View.GONE);
			targetRankLine.addView(targetRankLabel);
			addView(targetRankLine);
		}
		
		// Bounds shared by the MagicStone reward views, which are built from a rect instead of
		// from the layout builder.
		Rect r = lb.getRect("colosseum_result_reward");

		//親枠
		rewardWindow = (ImageSubView) lb.createView("colosseum_result_reward_window");
		rewardWindow.setVisibility(View.GONE);
		rewardLine.addView(rewardWindow);
			
		// Rewards are matched first on rtype (Card, MagicStone) and then on id. Entries that match
		// none of the branches add no view, and rewardLine is attached even if the list is empty.
		if(params.get("rewards") != null){
			List<GiftInfo> reward = (List<GiftInfo>)params.get("rewards");
			for(int i=0; i<reward.size(); i++){
				if (reward.get(i).rtype.equals("Card")) {
					ImageSubView ar = (ImageSubView) lb.createView("colosseum_result_reward");
					ar.setImageBitmap(ResourceDownloader.loadBitmap("login_card.png"));
					ar.setVisibility(View.GONE);
					rewardWindow.addView(ar);
				} else if(reward.get(i).rtype.equals("MagicStone")) {
					// For MagicStone the id must be a numeric string, because Integer.valueOf
					// throws NumberFormatException on anything else.
					MaterialEffectView mar = MaterialItem.ofIdAndCount(Integer.valueOf(reward.get(i).id), 
							reward.get(i).count).createInputView(r);
					mar.setVisibility(View.GONE);
					rewardWindow.addView(mar);
				} else if(reward.get(i).id.equals("gp")){
					ImageSubView ar = (ImageSubView) lb.createView("colosseum_result_reward");
					ar.setImageBitmap(ResourceDownloader.loadBitmap("main_icon1.png"));
					ar.setVisibility(View.GONE);
					rewardWindow.addView(ar);
				}else if(reward.get(i).id.equals("normalTicket")){
					ImageSubView ar = (ImageSubView) lb.createView("colosseum_result_reward");
					ar.setImageBitmap(ResourceDownloader.loadBitmap("ticket1.png"));
					ar.setVisibility(View.GONE);
					rewardWindow.addView(ar);
				}else if(reward.get(i).id.equals("specialTicket")){
					ImageSubView ar = (ImageSubView) lb.createView("colosseum_result_reward");
					ar.setImageBitmap(ResourceDownloader.loadBitmap("ticket2.png"));
					ar.setVisibility(View.GONE);
					rewardWindow.addView(ar);
				}else if(reward.get(i).id.equals("coliseumTicket")){
					ImageSubView ar = (ImageSubView) lb.createView("colosseum_result_reward");
					ar.setImageBitmap(ResourceDownloader.loadBitmap("ticket3.png"));
					ar.setVisibility(View.GONE);
					rewardWindow.addView(ar);
				}else if(reward.get(i).id.equals("battlePotion")){
					ImageSubView ar = (ImageSubView) lb.createView("colosseum_result_reward");
					ar.setImageBitmap(ResourceDownloader.loadBitmap("potion.png"));
					ar.setVisibility(View.GONE);
					rewardWindow.addView(ar);
				}
				
			}
			addView(rewardLine);
		}
		
		// Keeps an existing handler and creates one only if none exists. The 1000 ms wait comes
		// before step 0.
		if (handler == null) {
			handler = new ReadyHandler(this);
		}
		handler.sendEmptyMessageDelayed(1, 1000);
	}
	
	/**
	 * Starts BGM4 each time the view is attached to a window.
	 */
	@Override
	public void onAttachedToWindow() {
		SoundScreen.getInstance().playBgm(
				"BGM4");
		if (getRootView() == null && handler != null) {
			handler = null;
		}
	}
	
	/**
	 * Runs the current stage of the result sequence. Each stage starts its animations, updates
	 * animationStep and sets the delay before the next message. Steps 3, 5, 6 and 7 leave delay at
	 * 0, so nothing is queued and the sequence waits for a button press or for animationReady.
	 * Step 10 returns early after handing off to ColosseumScreen.
	 */
	public void advanceAnimation() {
		Context context = getContext();

		long delay = 0;
		// Step 0: the title fades and slides in from the right over 500 ms. The base and class
		// image follow after a 500 ms offset, so the next step is queued at 1000 ms, once both
		// have finished.
		if (animationStep == 0) {
			//リザルト画面0　背景　タイトル　クラス画像　タイトルが流れ込んでくる
			AnimationSet bgSet = new AnimationSet(true);
			AlphaAnimation bgAlphaAnim = new AlphaAnimation(0, 1);
			bgAlphaAnim.setDuration(500);
			bgAlphaAnim.setFillAfter(true);

			// The start x equals the title's width, so it enters from one width to the right of
			// its final place.
			TranslateAnimation bgTran = new TranslateAnimation(resultTitle.getRect().width(), 0,0,0);
			bgTran.setDuration(500);
			bgTran.setFillAfter(true);

			bgSet.addAnimation(bgAlphaAnim);
			bgSet.addAnimation(bgTran);

			resultTitle.setVisibility(View.VISIBLE);
			resultTitle.startAnimation(bgSet);

			AnimationSet bgSet2 = new AnimationSet(true);
			bgSet2.setStartOffset(500);
			bgTran = new TranslateAnimation(resultBase.getRect().width(), 0,0,0);
			bgTran.setDuration(500);
			bgTran.setFillAfter(true);
			bgAlphaAnim = new AlphaAnimation(0, 1);
			bgAlphaAnim.setDuration(500);
			bgAlphaAnim.setFillAfter(true);
			bgSet2.addAnimation(bgAlphaAnim);
			bgSet2.addAnimation(bgTran);

			resultBase.setVisibility(View.VISIBLE);
			resultBase.startAnimation(bgSet2);

			AnimationSet bgSet3 = new AnimationSet(true);
			bgSet3.setStartOffset(500);
			// Negative y offset, so the class image drops in from one height above.
			bgTran = new TranslateAnimation(0, 0,-classResult.getRect().height(),0);
			bgTran.setDuration(500);
			bgTran.setFillAfter(true);
			bgAlphaAnim = new AlphaAnimation(0, 1);
			bgAlphaAnim.setDuration(500);
			bgAlphaAnim.setFillAfter(true);
			bgSet3.addAnimation(bgAlphaAnim);
			bgSet3.addAnimation(bgTran);

			classResult.setVisibility(View.VISIBLE);
			classResult.startAnimation(bgSet3);

			animationStep++;
			delay = 1000;
		} else if (animationStep == 1) {
			Point pEndPointMatchTitle = matchResultLine.getCenter();
			Point pEndPointMatchResult = totalWinLine.getCenter();
			Point pEndPointMatchResult2 = perfectLine.getCenter();
			Point pEndPointMatchResult3 = streakLine.getCenter();
			Point pEndPointMatchResult4 = chainLine.getCenter();
			Point pEndPointMatchResult5 = totalLine.getCenter();
			//各パーツが流れ込んでくる
			// 試合結果流れ込み
			AnimationSet animSet1 = new AnimationSet(true);
			animSet1.setFillAfter(true);
			AlphaAnimation alphaAnim = new AlphaAnimation(0, 1);
			alphaAnim.setFillAfter(true);
			alphaAnim.setDuration(500);
			// Starts displaced right by the line's center x plus its width, then decelerates to
			// its layout position.
			TranslateAnimation translateAnim = new TranslateAnimation(
					pEndPointMatchTitle.x + matchResultLine.getRect().width(), 0, 0,
					0);
			translateAnim.setFillAfter(true);
			translateAnim.setDuration(500);

			animSet1.addAnimation(alphaAnim);
			animSet1.addAnimation(translateAnim);
			animSet1.setInterpolator(new DecelerateInterpolator());

			// 総合勝利数流れ込み
			AnimationSet animSet2 = new AnimationSet(true);
			animSet2.setFillAfter(true);
			animSet2.setStartOffset(300);
			AlphaAnimation alphaAnim2 = new AlphaAnimation(0, 1);
			alphaAnim2.setFillAfter(true);
			alphaAnim2.setDuration(500);
			TranslateAnimation translateAnim2 = new TranslateAnimation(
					pEndPointMatchResult.x
							+ totalWinLine.getRect().width(), 0, 0, 0);
			translateAnim2.setFillAfter(true);
			translateAnim2.setDuration(500);

			animSet2.addAnimation(alphaAnim2);
			animSet2.addAnimation(translateAnim2);
			animSet2.setInterpolator(new DecelerateInterpolator());

			// 完全勝利数ボーナス流れ込み
			AnimationSet animSet3 = new AnimationSet(true);
			animSet3.setFillAfter(true);
			animSet3.setStartOffset(600);
			AlphaAnimation alphaAnim3 = new AlphaAnimation(0, 1);
			alphaAnim3.setFillAfter(true);
			alphaAnim3.setDuration(500);
			TranslateAnimation translateAnim3 = new TranslateAnimation(
					pEndPointMatchResult2.x
							+ perfectLine.getRect().width(), 0, 0, 0);
			translateAnim3.setFillAfter(true);
			translateAnim3.setDuration(500);

			animSet3.addAnimation(alphaAnim3);
			animSet3.addAnimation(translateAnim3);
			animSet3.setInterpolator(new DecelerateInterpolator());

			// 連続勝利数ボーナス流れ込み
			AnimationSet animSet4 = new AnimationSet(true);
			animSet4.setFillAfter(true);
			animSet4.setStartOffset(900);
			AlphaAnimation alphaAnim4 = new AlphaAnimation(0, 1);
			alphaAnim4.setFillAfter(true);
			alphaAnim4.setDuration(500);
			TranslateAnimation translateAnim4 = new TranslateAnimation(
					pEndPointMatchResult3.x
							+ streakLine.getRect().width(), 0, 0, 0);
			translateAnim4.setFillAfter(true);
			translateAnim4.setDuration(500);

			animSet4.addAnimation(alphaAnim4);
			animSet4.addAnimation(translateAnim4);
			animSet4.setInterpolator(new DecelerateInterpolator());

			// 連鎖ボーナス流れ込み
			AnimationSet animSet5 = new AnimationSet(true);
			animSet5.setFillAfter(true);
			animSet5.setStartOffset(1200);
			AlphaAnimation alphaAnim5 = new AlphaAnimation(0, 1);
			alphaAnim5.setFillAfter(true);
			alphaAnim5.setDuration(500);
			TranslateAnimation translateAnim5 = new TranslateAnimation(
					pEndPointMatchResult4.x
							+ chainLine.getRect().width(), 0, 0, 0);
			translateAnim5.setFillAfter(true);
			translateAnim5.setDuration(500);

			animSet5.addAnimation(alphaAnim5);
			animSet5.addAnimation(translateAnim5);
			animSet5.setInterpolator(new DecelerateInterpolator());

			// トータル獲得ポイント流れ込み
			AnimationSet animSet6 = new AnimationSet(true);
			animSet6.setFillAfter(true);
			animSet6.setStartOffset(1500);
			AlphaAnimation alphaAnim6 = new AlphaAnimation(0, 1);
			alphaAnim6.setFillAfter(true);
			alphaAnim6.setDuration(500);
			TranslateAnimation translateAnim6 = new TranslateAnimation(
					pEndPointMatchResult5.x
							+ totalLine.getRect().width(), 0, 0, 0);
			translateAnim6.setFillAfter(true);
			translateAnim6.setDuration(500);

			animSet6.addAnimation(alphaAnim6);
			animSet6.addAnimation(translateAnim6);
			animSet6.setInterpolator(new DecelerateInterpolator());

			AnimationSet animSet7 = new AnimationSet(true);
			// アニメーションの設定
			ScaleAnimation scale = new ScaleAnimation(5.0f, 1.0f, 5.0f, 1.0f,
					pointLabel.getLayoutParams().width, pointLabel
							.getLayoutParams().height / 2);
			scale.setDuration(500);
			scale.setFillAfter(true);
			scale.setStartOffset(500);

			AlphaAnimation alphaAnim7 = new AlphaAnimation(0.0f, 1.0f);
			alphaAnim7.setDuration(500);
			alphaAnim7.setFillAfter(true);
			alphaAnim7.setStartOffset(500);

			animSet7.addAnimation(scale);
			animSet7.addAnimation(alphaAnim7);

			AnimationSet animSet8 = new AnimationSet(true);
			// アニメーションの設定
			ScaleAnimation scale8 = new ScaleAnimation(5.0f, 1.0f, 5.0f, 1.0f,
					totalWinLabel.getLayoutParams().width, totalWinLabel.getLayoutParams().height / 2);
			scale8.setDuration(500);
			scale8.setFillAfter(true);
			scale8.setStartOffset(800);

			AlphaAnimation alphaAnim8 = new AlphaAnimation(0.0f, 1.0f);
			alphaAnim8.setDuration(500);
			alphaAnim8.setFillAfter(true);
			alphaAnim8.setStartOffset(800);

			animSet8.addAnimation(scale8);
			animSet8.addAnimation(alphaAnim8);

			AnimationSet animSet9 = new AnimationSet(true);
			// アニメーションの設定
			ScaleAnimation scale9 = new ScaleAnimation(5.0f, 1.0f, 5.0f, 1.0f,
					perfectLabel.getLayoutParams().width, perfectLabel.getLayoutParams().height / 2);
			scale9.setDuration(500);
			scale9.setFillAfter(true);
			scale9.setStartOffset(1100);

			AlphaAnimation alphaAnim9 = new AlphaAnimation(0.0f, 1.0f);
			alphaAnim9.setDuration(500);
			alphaAnim9.setFillAfter(true);
			alphaAnim9.setStartOffset(1100);

			animSet9.addAnimation(scale9);
			animSet9.addAnimation(alphaAnim9);

			AnimationSet animSet10 = new AnimationSet(true);
			// アニメーションの設定
			ScaleAnimation scale10 = new ScaleAnimation(5.0f, 1.0f, 5.0f, 1.0f,
					streakLabel.getLayoutParams().width, streakLabel.getLayoutParams().height / 2);
			scale10.setDuration(500);
			scale10.setFillAfter(true);
			scale10.setStartOffset(1400);

			AlphaAnimation alphaAnim10 = new AlphaAnimation(0.0f, 1.0f);
			alphaAnim10.setDuration(500);
		alphaAnim10.setFillAfter(true);
			alphaAnim10.setStartOffset(1400);

			animSet10.addAnimation(scale10);
			animSet10.addAnimation(alphaAnim10);

			matchResultLine.setVisibility(View.VISIBLE);
			winLabel.setVisibility(View.VISIBLE);
			loseLabel.setVisibility(View.VISIBLE);
			pointLabel.setVisibility(View.VISIBLE);
			matchResultLine.startAnimation(animSet1);
			pointLabel.startAnimation(animSet7);
			// Lines that were never attached in buildViews are still made visible and animated
			// here, but they draw nothing.
			totalWinLine.setVisibility(View.VISIBLE);
			totalWinPrefix.setVisibility(View.VISIBLE);
			totalWinNumber.setVisibility(View.VISIBLE);
			totalWinBonus.setVisibility(View.VISIBLE);
			totalWinLabel.setVisibility(View.VISIBLE);
			totalWinLine.startAnimation(animSet2);
			totalWinLabel.startAnimation(animSet8);
			perfectLine.setVisibility(View.VISIBLE);
			perfectLabel.setVisibility(View.VISIBLE);
			perfectLine.startAnimation(animSet3);
			perfectLabel.startAnimation(animSet9);
			streakLine.setVisibility(View.VISIBLE);
			streakNumber.setVisibility(View.VISIBLE);
			streakBonus.setVisibility(View.VISIBLE);
			streakLabel.setVisibility(View.VISIBLE);
			streakLine.startAnimation(animSet4);
			streakLabel.startAnimation(animSet10);
			chainLine.setVisibility(View.VISIBLE);
			chainLabel.setVisibility(View.VISIBLE);
			chainLine.startAnimation(animSet5);
			totalLine.setVisibility(View.VISIBLE);
			totalLabel.setVisibility(View.VISIBLE);
			totalLine.startAnimation(animSet6);

			animationStep++;
			delay = 2000;
		} else if (animationStep == 2) {
			// トータル獲得ポイント加算
			if (displayedPoint < totalPoint) {
				displayedPoint++;
			} else {
				animationStep++;
			}
			totalLabel.setText(GlUtils.formatLocalized("%d ", displayedPoint));

			delay = 1;
		} else if (animationStep == 3) {
			nextButton.setVisibility(View.VISIBLE);
			animationStep++;
		} else if (animationStep == 5) {
			TranslateAnimation translateAnim1 = new TranslateAnimation(
					0, -matchResultLine.getRect().width()*2, 0, 0);
			translateAnim1.setDuration(500);
			translateAnim1.setFillAfter(true);
			translateAnim1.setInterpolator(new AccelerateInterpolator());

			TranslateAnimation translateAnim2 = new TranslateAnimation(
					0, -totalWinLine.getRect().width()*2, 0, 0);
			translateAnim2.setDuration(500);
			translateAnim2.setStartOffset(300);
			translateAnim2.setFillAfter(true);
			translateAnim2.setInterpolator(new AccelerateInterpolator());

			TranslateAnimation translateAnim3 = new TranslateAnimation(
					0, -perfectLine.getRect().width()*2, 0, 0);
			translateAnim3.setDuration(500);
			translateAnim3.setStartOffset(600);
			translateAnim3.setFillAfter(true);
			translateAnim3.setInterpolator(new AccelerateInterpolator());

			TranslateAnimation translateAnim4 = new TranslateAnimation(
					0, -streakLine.getRect().width()*2, 0, 0);
			translateAnim4.setDuration(500);
			translateAnim4.setStartOffset(900);
			translateAnim4.setFillAfter(true);
			translateAnim4.setInterpolator(new AccelerateInterpolator());

			TranslateAnimation translateAnim5 = new TranslateAnimation(
					0, -chainLine.getRect().width()*2, 0, 0);
			translateAnim5.setDuration(500);
			translateAnim5.setStartOffset(1200);			
			translateAnim5.setFillAfter(true);
			translateAnim5.setInterpolator(new AccelerateInterpolator());

			TranslateAnimation translateAnim6 = new TranslateAnimation(
					0, -totalLine.getRect().width()*2, 0, 0);
			translateAnim6.setDuration(500);
			translateAnim6.setStartOffset(1500);
			translateAnim6.setFillAfter(true);
			translateAnim6.setInterpolator(new AccelerateInterpolator());
			
			//次のアニメーションへ
			postDelayed(new DelayedStartRunnable(this),2000);
			
			//総合結果流れ出し
			matchResultLine.startAnimation(translateAnim1);
			totalWinLine.startAnimation(translateAnim2);
			perfectLine.startAnimation(translateAnim3);
			streakLine.startAnimation(translateAnim4);
			chainLine.startAnimation(translateAnim5);
			totalLine.startAnimation(translateAnim6);

			animationStep++;
			animationReady = false;
		}

		// ランク評価画面へ遷移
		else if (animationStep == 6) {
			if (animationReady) {
				// Cleared first, so a second call before the flag is set again cannot replay this
				// fade-in.
				animationReady = false;
				matchResultLine.setVisibility(View.GONE);
				totalWinLine.setVisibility(View.GONE);
				perfectLine.setVisibility(View.GONE);
				streakLine.setVisibility(View.GONE);
				chainLine.setVisibility(View.GONE);
				totalLine.setVisibility(View.GONE);

				AlphaAnimation alphaAnim10 = new AlphaAnimation(0, 1);
				alphaAnim10.setDuration(500);
				alphaAnim10.setFillAfter(true);
				
				AlphaAnimation alphaAnim7 = new AlphaAnimation(0, 1);
				alphaAnim7.setDuration(500);
				alphaAnim7.setFillAfter(true);
				alphaAnim7.setStartOffset(300);
				
				AlphaAnimation alphaAnim8 = new AlphaAnimation(0, 1);
				alphaAnim8.setDuration(500);
				alphaAnim8.setFillAfter(true);
				alphaAnim8.setStartOffset(600);
				
				AlphaAnimation alphaAnim9 = new AlphaAnimation(0, 1);
				alphaAnim9.setDuration(500);
				alphaAnim9.setFillAfter(true);
				alphaAnim9.setStartOffset(900);
				
				AlphaAnimation alphaAnim11 = new AlphaAnimation(0, 1);
				alphaAnim11.setDuration(500);
				alphaAnim11.setFillAfter(true);
				alphaAnim11.setStartOffset(1200);
				
				// アニメーションの設定
				TranslateAnimation translateAnim7 = new TranslateAnimation(
						totalPointLine.getRect().width(), 0, 0, 0);
				translateAnim7.setFillAfter(true);
				translateAnim7.setDuration(500);

				TranslateAnimation translateAnim8 = new TranslateAnimation(
						rankLine.getRect().width(), 0, 0, 0);
				translateAnim8.setFillAfter(true);
				translateAnim8.setDuration(500);
				translateAnim8.setStartOffset(300);

				TranslateAnimation translateAnim9 = new TranslateAnimation(
						evaluationLine.getRect().width(), 0, 0, 0);
				translateAnim9.setFillAfter(true);
				translateAnim9.setDuration(500);
				translateAnim9.setStartOffset(600);

				TranslateAnimation translateAnim10 = new TranslateAnimation(
						targetRankLine.getRect().width(), 0, 0, 0);
				translateAnim10.setFillAfter(true);
				translateAnim10.setDuration(500);
				translateAnim10.setStartOffset(900);

				TranslateAnimation translateAnim11 = new TranslateAnimation(
						rewardLine.getRect().width(), 0, 0, 0);
				translateAnim11.setFillAfter(true);
				translateAnim11.setDuration(500);
				translateAnim11.setStartOffset(1200);
				
				// アニメーションの設定

				AnimationSet lineSet1 = new AnimationSet(true);
				lineSet1.addAnimation(alphaAnim10);
				lineSet1.addAnimation(translateAnim7);

				AnimationSet lineSet2 = new AnimationSet(true);
				lineSet2.addAnimation(alphaAnim7);
				lineSet2.addAnimation(translateAnim8);

				AnimationSet lineSet3 = new AnimationSet(true);
				lineSet3.addAnimation(alphaAnim8);
				lineSet3.addAnimation(translateAnim9);

				AnimationSet lineSet4 = new AnimationSet(true);
				lineSet4.addAnimation(alphaAnim9);
				lineSet4.addAnimation(translateAnim10);
				
				AnimationSet lineSet5 = new AnimationSet(true);
				lineSet5.addAnimation(alphaAnim11);
				lineSet5.addAnimation(translateAnim11);

				// ランク評価画面流れ込み
				totalPointLine.setVisibility(View.VISIBLE);
				totalPointLabel.setVisibility(View.VISIBLE);
				rankLine.setVisibility(View.VISIBLE);
				rankLabel.setVisibility(View.VISIBLE);
				evaluationLine.setVisibility(View.VISIBLE);
				evaluationImage.setVisibility(View.VISIBLE);
				// targetRankLine may not be attached, since that happens only when next_rank is
				// above zero. Its label exists only in that case, hence the null check below.
				targetRankLine.setVisibility(View.VISIBLE);

				if (targetRankLabel != null) {
					targetRankLabel.setVisibility(View.VISIBLE);
				}
				rewardLine.setVisibility(View.VISIBLE);
				rewardWindow.setVisibility(View.VISIBLE);
				// Reward icons were built hidden one by one, so each child is made visible before
				// rewardWindow scales in.
				for (int i = 0; i < rewardWindow.getChildCount(); i++) {
					rewardWindow.getChildAt(i).setVisibility(View.VISIBLE);
				}

				totalPointLine.startAnimation(lineSet1);
				rankLine.startAnimation(lineSet2);
				evaluationLine.startAnimation(lineSet3);
				targetRankLine.startAnimation(lineSet4);
				rewardLine.startAnimation(lineSet5);

		        AlphaAnimation alphaAnim = new AlphaAnimation( 0, 1 );
		        alphaAnim.setDuration( 500 );
		        alphaAnim.setFillAfter(true);
		        // Starts at 1400 ms, after the evaluation line's slide (600 ms offset plus 500 ms)
		        // has ended. The reward window follows at 2100 ms.
		        alphaAnim.setStartOffset(1400);
		        
		        AlphaAnimation alphaAnim2 = new AlphaAnimation( 0, 1 );
		        alphaAnim2.setDuration( 500 );
		        alphaAnim2.setFillAfter(true);
		        alphaAnim2.setStartOffset(2100);

		        // 自身の中心が基準
		        ScaleAnimation scaleAnim = new ScaleAnimation(5f, 1f, 5f, 1f, evaluationImage.getRect().width()/2,evaluationImage.getRect().height()/2);
		        scaleAnim.setDuration( 500 );
		        scaleAnim.setFillAfter(true);
		        scaleAnim.setStartOffset(1400);
		        // The listener is given this view and fires on the evaluation image's scale-in.
		        scaleAnim.setAnimationListener(new RewardAnimationListener(this));
		        
		        ScaleAnimation scaleAnim2 = new ScaleAnimation(5f, 1f, 5f, 1f, rewardWindow.getRect().width()/2,rewardWindow.getRect().height()/2);
		        scaleAnim2.setDuration( 500 );
		        scaleAnim2.setFillAfter(true);
		        scaleAnim2.setStartOffset(2100);

		        AnimationSet scaleAnimSet = new AnimationSet(true);
		        AnimationSet scaleAnimSet2 = new AnimationSet(true);

		        scaleAnimSet.addAnimation(alphaAnim);
		        scaleAnimSet.addAnimation(scaleAnim);

		        scaleAnimSet2.addAnimation(alphaAnim2);
		        scaleAnimSet2.addAnimation(scaleAnim2);
		        evaluationImage.startAnimation(scaleAnimSet);
		        rewardWindow.startAnimation(scaleAnimSet2);
			}
		}
		else if (animationStep == 7) {
			if (winCount <= 0) {
				this.addView(ModalView.showMessage(StringTable.translate("colosseumResult_modal")));
			}
			nextButton.setVisibility(View.VISIBLE);
			animationStep++;
		} else if (animationStep == 9) {
			// ランク評価画面流れ出し

			AlphaAnimation alphaAnim1 = new AlphaAnimation(1, 0);
			alphaAnim1.setDuration(500);
			alphaAnim1.setFillAfter(true);
			alphaAnim1.setStartOffset(0);
			
			AlphaAnimation alphaAnim2 = new AlphaAnimation(1, 0);
			alphaAnim2.setDuration(500);
			alphaAnim2.setFillAfter(true);
			alphaAnim2.setStartOffset(300);
			
			AlphaAnimation alphaAnim3 = new AlphaAnimation(1, 0);
			alphaAnim3.setDuration(500);
			alphaAnim3.setFillAfter(true);
			alphaAnim3.setStartOffset(600);
			
			AlphaAnimation alphaAnim4 = new AlphaAnimation(1, 0);
			alphaAnim4.setDuration(500);
			alphaAnim4.setFillAfter(true);
			alphaAnim4.setStartOffset(900);
			
			AlphaAnimation alphaAnim5 = new AlphaAnimation(1, 0);
			alphaAnim5.setDuration(500);
			alphaAnim5.setFillAfter(true);
			alphaAnim5.setStartOffset(1200);
			
			// アニメーションの設定
			TranslateAnimation translateAnim1 = new TranslateAnimation(
					0, -totalPointLine.getRect().width()*2, 0, 0);
			translateAnim1.setDuration(500);
			translateAnim1.setFillAfter(true);
			translateAnim1.setStartOffset(0);
			translateAnim1.setAnimationListener(new HideAfterAnimationListener(this, totalPointLine));
			
			TranslateAnimation translateAnim2 = new TranslateAnimation(
					0, -rankLine.getRect().width()*2, 0, 0);
			translateAnim2.setDuration(500);
			translateAnim2.setFillAfter(true);
			translateAnim2.setStartOffset(300);
			translateAnim2.setAnimationListener(new HideAfterAnimationListener(this, rankLine));
			
			TranslateAnimation translateAnim3 = new TranslateAnimation(
					0, -evaluationLine.getRect().width()*2, 0, 0);
			translateAnim3.setDuration(500);
			translateAnim3.setFillAfter(true);
			translateAnim3.setStartOffset(600);
			translateAnim3.setAnimationListener(new HideAfterAnimationListener(this, evaluationLine));
			
			TranslateAnimation translateAnim4 = new TranslateAnimation(
					0, -targetRankLine.getRect().width()*2, 0, 0);
			translateAnim4.setDuration(500);
			translateAnim4.setFillAfter(true);
			translateAnim4.setStartOffset(900);
			translateAnim4.setAnimationListener(new HideAfterAnimationListener(this, targetRankLine));
			
			TranslateAnimation translateAnim5 = new TranslateAnimation(
					0, -rewardLine.getRect().width()*2, 0, 0);
			translateAnim5.setDuration(500);
			translateAnim5.setFillAfter(true);
			translateAnim5.setStartOffset(1200);
			translateAnim5.setAnimationListener(new HideAfterAnimationListener(this, rewardLine));
			
			// アニメーションの設定
			AnimationSet lineSet1 = new AnimationSet(true);
			lineSet1.addAnimation(alphaAnim1);
			lineSet1.addAnimation(translateAnim1);

			AnimationSet lineSet2 = new AnimationSet(true);
			lineSet2.addAnimation(alphaAnim2);
			lineSet2.addAnimation(translateAnim2);

			AnimationSet lineSet3 = new AnimationSet(true);
			lineSet3.addAnimation(alphaAnim3);
			lineSet3.addAnimation(translateAnim3);

			AnimationSet lineSet4 = new AnimationSet(true);
			lineSet4.addAnimation(alphaAnim4);
			lineSet4.addAnimation(translateAnim4);

			AnimationSet lineSet5 = new AnimationSet(true);
			lineSet5.addAnimation(alphaAnim5);
			lineSet5.addAnimation(translateAnim5);

			// Drops the fill-after animations from step 6, including those on evaluationImage and
			// rewardWindow, so the new fade-out sets start from a clean state.
			totalPointLine.clearAnimation();
			totalPointLine.setAnimation(null);
			rankLine.clearAnimation();
			rankLine.setAnimation(null);
			evaluationLine.clearAnimation();
			evaluationLine.setAnimation(null);
			targetRankLine.clearAnimation();
			targetRankLine.setAnimation(null);
			rewardLine.clearAnimation();
			rewardLine.setAnimation(null);
			evaluationImage.clearAnimation();
			evaluationImage.setAnimation(null);
			rewardWindow.clearAnimation();
			rewardWindow.setAnimation(null);

			totalPointLine.startAnimation(lineSet1);
			rankLine.startAnimation(lineSet2);
			evaluationLine.startAnimation(lineSet3);
			targetRankLine.startAnimation(lineSet4);
			rewardLine.startAnimation(lineSet5);
			
			// The evaluation image and reward window are children of these lines, so they move and
			// fade exactly with their lines.

			final FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) this
					.getLayoutParams();
			// Rebuilds the visible rect from the margins that logOnCreate stored, so the overlay
			// covers the same area as this view.
			ImageSubView finisher = new ImageSubView(context)
					.withRect(new Rect(lp.leftMargin, lp.topMargin, lp.rightMargin, lp.bottomMargin));
			addView(finisher);

			AlphaAnimation alphaAnim = new AlphaAnimation(0, 1);
			alphaAnim.setFillAfter(true);
			alphaAnim.setDuration(1000);
			finisher.startAnimation(alphaAnim);
			animationStep++;
			delay = 1500;
		} else if (animationStep == 10) {
			if (handler != null) {
				handler = null;
			}
			if (inTutorial) {
				EventScriptView.getInstance().inputBlocked = false;
				EventScriptView.getInstance().finishTutorialEvent("colosseum_result");
			}
			ColosseumScreen screen = new ColosseumScreen(context);
			RootViewController.getSceneCallback().showItem(screen);
			animationStep++;
			return;
		}

		// No message is queued when the handler has been released or the step set no delay, which
		// is how waiting steps pause the sequence.
		if (handler != null && delay > 0) {
			handler.sendEmptyMessageDelayed(1, delay);
		}
	}
	
	/**
	 * Hides the next button and moves animationStep on only from the waiting steps 4 and 8. It
	 * then sends message 1 at once on a new ReadyHandler. At any other step the button is still
	 * hidden and a message is still sent, but the step number does not change.
	 */
	@Override
	public void onButtonClicked(View sender) {
		if (sender == nextButton) {
			nextButton.setVisibility(View.GONE);
			if(animationStep == 4 || animationStep == 8)animationStep++;
			if (handler != null) {
				handler = null;
			}
			// Any existing handler reference is dropped and replaced, so later steps queue on this
			// new instance.
			handler = new ReadyHandler(this);
			handler.sendEmptyMessage(1);
		}
	}

	/**
	 * Drops the handler reference, removes all child views and clears params. After this,
	 * advanceAnimation's null check on handler stops any further queueing from it.
	 */
	@Override
	public void release() {
		super.release();
		if (handler != null) {
			handler = null;
		}

		AndroidUtil.removeAllChildren(this);
		if (params != null) {
			params = null;
		}
	}
}
