/*
 * Runs the colosseum screen: a scrolling list of classes to enter, then a list of opponents to
 * fight, driven by server replies that arrive in onSuccess by request code. Attaching to the
 * window requests the status (14), which applyStatusResponse turns into per-class panels and
 * countdowns. Choosing a class passes the ticket and deck checks in onColiseumSelected before a
 * join request (15), whose reply builds the opponent list and reveals it step by step through
 * runStateStep. Picking an opponent requests a battle start (17), whose seeds drive a local
 * simulation in sendEnemyBattle; its outcome is sent as the battle result (16), whose reply opens
 * the battle view, and onStateChanged then redraws the list or, after the third battle, shows the
 * result view. runStateStep and onTick each schedule their next call on stateHandler (messages 3
 * and 2) and share the stepIndex counter, so each resets it before starting.
 */
package com.valvirio.guardiancross.lib.charchange;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.view.Gravity;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation.AnimationListener;
import android.view.animation.AnimationSet;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.valvirio.guardiancross.lib.Android.BaseLayout;
import com.valvirio.guardiancross.lib.Android.model.BattleStartResponse;
import com.valvirio.guardiancross.lib.Android.model.BuyPotionResponseModel;
import com.valvirio.guardiancross.lib.Android.model.CardStatus;
import com.valvirio.guardiancross.lib.Android.model.ColiseumBattleResultResponse;
import com.valvirio.guardiancross.lib.Android.model.ColiseumJoinResponseModel;
import com.valvirio.guardiancross.lib.Android.model.ColiseumStatusResponseModel;
import com.valvirio.guardiancross.lib.ability.GameConnection;
import com.valvirio.guardiancross.lib.ability.GameDataManager;
import com.valvirio.guardiancross.lib.ability.ResultListener;
import com.valvirio.guardiancross.lib.battle.BattleView2;
import com.valvirio.guardiancross.lib.battle.StateListener;
import com.valvirio.guardiancross.lib.campaign.DataScreen;
import com.valvirio.guardiancross.lib.campaign.TitleWebView;
import com.valvirio.guardiancross.lib.campaign.TitleWebViewDelegate;
import com.valvirio.guardiancross.lib.cardcombine.CardDeckView;
import com.valvirio.guardiancross.lib.cardcombine.DeckImagePreloadTask;
import com.valvirio.guardiancross.lib.invite.MainView;
import com.valvirio.guardiancross.lib.invite.StoreView;
import com.valvirio.guardiancross.lib.ui.ButtonDelegate;
import com.valvirio.guardiancross.lib.ui.ImageButtonView;
import com.valvirio.guardiancross.lib.ui.ImageSubView;
import com.valvirio.guardiancross.lib.ui.InfoPanel;
import com.valvirio.guardiancross.lib.ui.LayoutBuilder;
import com.valvirio.guardiancross.lib.ui.ModalView;
import com.valvirio.guardiancross.lib.ui.ModalViewDelegate;
import com.valvirio.guardiancross.lib.ui.ResourceDownloader;
import com.valvirio.guardiancross.lib.ui.ScrollFrame;
import com.valvirio.guardiancross.lib.ui.ScrollListener;
import com.valvirio.guardiancross.lib.ui.SoundScreen;
import com.valvirio.guardiancross.lib.ui.StringTable;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import jp.co.fentevan.payment.EventScriptView;
import jp.co.fentevan.payment.RootViewController;
import jp.co.bellatix.log.GlUtils;

/**
 * Acts as its own delegate for buttons, modals, scroll frames, web views, the battle view and the
 * network client, so every callback routes back into the fields below.
 */
public class ColosseumScreen extends BaseLayout
  implements StateListener, ModalViewDelegate, ScrollListener, ButtonDelegate, TitleWebViewDelegate, ResultListener
{
  /**
   * Copied from the tutorial flag; it limits the class list to two entries, swaps the title image,
   * disables back, keeps only class 1 open and overwrites battle counts in case 16.
   */
  boolean debugMode;
  /**
   * Set once the opponent list is shown; until then, a tap on a button that onButtonClicked has
   * not matched earlier is ignored instead of being read as an opponent row.
   */
  boolean matchingReady;
  /**
   * While true, onButtonClicked returns at once; it is set when the first join reply starts the
   * reveal and cleared in step 4 of runStateStep.
   */
  boolean inputLocked;
  /**
   * False until onStateChanged has redrawn the list after a battle; it picks the animated or the
   * direct branch in case 15 and keeps onAttachedToWindow from requesting the status again.
   */
  boolean listLoaded;
  /**
   * Group from the status reply; assignDeckToColiseum writes it into each deck card's nowColiseum,
   * and a deck card whose oldColiseum equals it blocks entry.
   */
  int groupId;
  /**
   * csm_id of the joined entry from the status reply, 0 when none is joined; buildMatchList later
   * replaces it with the join reply's class_id.
   */
  int coliseumId;
  /**
   * Index into classViews for the chosen class; it picks the view lifted out in step 0 and the
   * class window drawn in the match list.
   */
  int classId;
  /**
   * Entry id sent with the join request.
   */
  int csmId;
  /**
   * Opponent row of the last battle tap, carried across the battle-start round trip into
   * sendEnemyBattle.
   */
  int selectedIndex;
  /**
   * Counter shared by runStateStep (current animation step) and onTick (half-second phase); each
   * path resets it to 0 before it starts.
   */
  int stepIndex;
  /**
   * List index that the purchase reply replays through onColiseumSelected; set to -1 afterwards,
   * which that method ignores.
   */
  int pendingTicketIndex;
  /**
   * Tutorial-only battle counter written into the result totals in case 16.
   */
  private int ticketBuyCount = 0;
  /**
   * Seconds, counted down by onTick, until admission buttons are disabled; taken from
   * rest_keepout, or from close_time when rest_keepout is 0.
   */
  long restRemaining;
  /**
   * Seconds until the season closes, shown in limitText; -1 when the status reply says it is
   * already closed.
   */
  long closeRemaining;
  /**
   * chain_time minus the server time, counted down by the chain timer text.
   */
  long chainRemaining;
  /**
   * close_time minus the server time as received; a positive value means the season is open, and
   * reward pages open only then.
   */
  long closeTime;
  ScrollFrame scrollView;
  ImageSubView resultView;
  TextView chainTimeText;
  TextView limitText;
  ImageSubView charaView;
  ImageSubView titleView;
  ImageSubView titleWordingView;
  ImageSubView ticketWindow;
  ImageSubView chainView;
  ImageSubView listWindow;
  ImageSubView listOverlay;
  ImageSubView upArrow;
  ImageSubView downArrow;
  ImageSubView listBackground;
  ImageSubView partsView1;
  ImageSubView partsView2;
  ImageSubView partsView3;
  ImageSubView limitWindow;
  ImageButtonView backButton;
  ImageButtonView partyChangeButton;
  ImageButtonView charaChangeButton;
  ImageButtonView ruleButton;
  /**
   * Indexed directly by class id; slot 0 and slots past the loaded count stay null, so the loops
   * over these arrays check for null.
   */
  FrameLayout[] classViews;
  ImageButtonView[] admissionButtons;
  ImageButtonView[] rewardButtons;
  GameConnection coliseumClient;
  /**
   * Carries the delayed messages 2 and 3; cleared on detach and created again by the join reply
   * when missing.
   */
  ShopPurchaseHandler stateHandler;
  InfoPanel infoText;
  ColiseumStatusResponseModel statusResponse;
  private ColiseumJoinResponseModel joinResponse;
  private ColiseumBattleResultResponse battleResult;
  /**
   * One map per opponent, built in case 15 from positional arrays, with the keys corpsImage,
   * corpsName, enemy_order, cardArray, enemy_status and enemy_id.
   */
  List<Map<String, Object>> enemyList;
  /**
   * Per-row state as buildMatchList draws it: 0 not yet fought, 1 won, 2 lost; sendEnemyBattle
   * writes 1 or 2.
   */
  List<Double> enemyStatuses;
  /**
   * Cards of the opponent being fought; the same list object is reused between battles.
   */
  List<CardStatus> enemyCards;
  String enemyName;
  int enemyImageId;
  /**
   * From the status reply; when true a class can be entered without a ticket and admission stays
   * open after restRemaining runs out.
   */
  boolean matched;
  boolean chainActive;
  /**
   * Set when leaving for the deck editor; on reattach the screen restarts its clock instead of
   * requesting the status again.
   */
  boolean waitingForMatch;
  /**
   * When true, a successful status reply also calls postToHandler in case 14.
   */
  public boolean backFromDeck;
  
  public ColosseumScreen(Context context)
  {
    super(context);
  }
  
  /**
   * Creates every view of the class list, most of them hidden until playEntranceAnimation shows
   * them; the parts that depend on the server are added later by applyStatusResponse. Returns this
   * for chaining.
   */
  public ColosseumScreen buildScreen()
  {
    Rect view_rect = RootViewController.getVisibleRect();
    FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(view_rect.width(), view_rect.height());
    // The margins place the screen inside the visible rect.
    params.gravity = Gravity.LEFT;
    params.setMargins(view_rect.left, view_rect.top, 
      view_rect.right, view_rect.bottom);
    setLayoutParams(params);
    
    this.debugMode = EventScriptView.getInstance().tutorialMode;
    

    // Positions and images come from this layout table; createView and getRect look entries up by
    // key.
    LayoutBuilder layout = new LayoutBuilder("i_colosseum.csv");
    
    ImageSubView bg = (ImageSubView)layout.createView("bg");
    addView(bg);
    
    this.infoText = new InfoPanel(getContext());
    this.infoText.setText(StringTable.translate("info_colosseum"));
    addView(this.infoText);
    
    this.backButton = ((ImageButtonView)layout.createView("back"));
    this.backButton.setDelegate(this);
    addView(this.backButton);
    
    this.titleView = ((ImageSubView)layout.createView("colosseum_title"));
    addView(this.titleView);
    // Hidden until the status reply arrives, as are the character, the ticket window and, in
    // applyStatusResponse, the limit window.
    this.titleView.setVisibility(View.GONE);
    
    this.titleWordingView = ((ImageSubView)layout.createView("colosseum_title_wording"));
    addView(this.titleWordingView);
    this.titleWordingView.setVisibility(View.GONE);
    
    this.charaView = ((ImageSubView)layout.createView("chara"));
    this.charaView.setVisibility(View.GONE);
    addView(this.charaView);
    
    this.charaView.setVisibility(View.GONE);
    
    this.ticketWindow = ((ImageSubView)layout.createView("colosseum_ticket_window"));
    addView(this.ticketWindow);
    this.ticketWindow.setVisibility(View.GONE);
    
    TextView ticketCount = (TextView)layout.createView("colosseum_ticket_number");
    // Shows the ticket count held in GameDataManager at build time.
    ticketCount.setText(GlUtils.formatLocalized("%d", GameDataManager.getInstance().getIntVariable("ColosseumTicket")));
    this.ticketWindow.addView(ticketCount);
    
    TextView maxicket = (TextView)layout.createView("colosseum_ticket_max");
    // The maximum in this text is fixed at 10.
    maxicket.setText(GlUtils.formatLocalized(StringTable.translate("colosseum_ticketMax"), 10));
    this.ticketWindow.addView(maxicket);
    
    this.ruleButton = ((ImageButtonView)layout.createView("colosseum_rule"));
    this.ruleButton.setDelegate(this);
    this.ticketWindow.addView(this.ruleButton);
    
    this.charaChangeButton = ((ImageButtonView)layout.createView("colosseum_chara_change"));
    this.charaChangeButton.setDelegate(this);
    this.ticketWindow.addView(this.charaChangeButton);
    
    this.partyChangeButton = ((ImageButtonView)layout.createView("colosseum_party_change"));
    this.partyChangeButton.setDelegate(this);
    this.ticketWindow.addView(this.partyChangeButton);
    
    this.scrollView = ((ScrollFrame)layout.createView("colosseum_scroll"));
    // Scroll events come back to onScrolled; the arrows it dims do not exist yet, so it does
    // nothing until the match list is built.
    this.scrollView.listener = this;
    addView(this.scrollView);
    
    // Class slots 1 to 9 are loaded, or only 1 and 2 in tutorial mode.
    int js = 9;
    if (this.debugMode) {
      js = 2;
    }
    // Ten slots let class ids index directly; slot 0 is never filled here.
    this.classViews = new FrameLayout[10];
    this.admissionButtons = new ImageButtonView[10];
    this.rewardButtons = new ImageButtonView[10];
    
    float sy = 0.0F;
    int i;
    try
    {
      // Each class view keeps its absolute rect from the layout, and the scroll content height
      // becomes the lowest bottom edge. Example: views ending at 400, 520 and 640 give a height of
      // 640.
      for (i = 1; i <= js; i++)
      {
        this.classViews[i] = ((FrameLayout)layout.createView(GlUtils.formatLocalized("colosseum_class_view_%d", new Object[] { Integer.valueOf(i) })));
        // A key missing from the layout yields null and is skipped.
        if (this.classViews[i] != null)
        {
          Rect rect = layout.getRect(GlUtils.formatLocalized("colosseum_class_view_%d", new Object[] { Integer.valueOf(i) }));
          this.scrollView.addView(this.classViews[i]);
          
          float mb = rect.top + rect.height();
          if (sy < mb) {
            sy = mb;
          }
        }
      }
    }
    catch (Exception e) {}
    // If an exception ended the loop early, this height covers only the views loaded before it.
    this.scrollView.setContentSize(this.scrollView.getWidth(), sy);
    
    // Reset so that the first attach requests the status and the first join reply plays the
    // animated reveal.
    this.listLoaded = false;
    this.stepIndex = 0;
    
    this.waitingForMatch = false;
    
    // Tutorial mode swaps the title image, blocks the back button and registers this screen with
    // the tutorial script.
    if (this.debugMode)
    {
      this.titleView.imageView.setImageBitmap(ResourceDownloader.loadBitmap("colosseum_title2.png"));
      this.backButton.setEnabled(false);
      EventScriptView.getInstance().setTutorialTarget(this);
    }
    return this;
  }
  

  // Advances the transition from the class list to the match list, one step per handler message.
  public void runStateStep()
  {
    // Does nothing once detached, because onDetachedFromWindow clears the handler.
    if (this.stateHandler == null) {
      return;
    }
    // Step 0: freeze the ticket window buttons, lift the chosen class view out of the scroll frame
    // and slide it to the top while the title wording and the limit window fade out upward.
    if (this.stepIndex == 0)
    {
      // Delegates are cleared so that a late tap on these buttons does nothing during the reveal.
      this.partyChangeButton.setDelegate(null);
      this.charaChangeButton.setDelegate(null);
      this.ruleButton.setDelegate(null);
      

      FrameLayout classView = this.classViews[this.classId];
      
      int x = this.scrollView.getLeft();
      // Converts the class view's position inside the scroll frame into this layout's coordinates
      // before the view is reparented.
      int y = this.scrollView.getTop() + classView.getTop() + this.scrollView.getContentOffsetY();
      
      this.scrollView.removeView(classView);
      // Reparenting keeps the view on screen after the scroll frame is hidden below.
      addView(classView);
      FrameLayout.LayoutParams params = (FrameLayout.LayoutParams)classView.getLayoutParams();
      // The margins pin the view where it sat inside the scroll frame.
      params.gravity = Gravity.LEFT;
      params.setMargins(x, y, x + params.width, y + params.height);
      classView.setLayoutParams(params);
      
      AnimationSet as = new AnimationSet(true);
      as.setFillAfter(true);
      AlphaAnimation aa = new AlphaAnimation(1.0F, 0.0F);
      aa.setDuration(500L);
      aa.setFillAfter(true);
      as.addAnimation(aa);
      // Each panel rises by its own height while fading out.
      TranslateAnimation ta = new TranslateAnimation(0.0F, 0.0F, 0.0F, 0 - this.titleWordingView.getRect().height());
      ta.setDuration(500L);
      ta.setFillAfter(true);
      as.addAnimation(ta);
      this.titleWordingView.startAnimation(as);
      
      as = new AnimationSet(true);
      as.setFillAfter(true);
      aa = new AlphaAnimation(1.0F, 0.0F);
      aa.setDuration(500L);
      aa.setFillAfter(true);
      as.addAnimation(aa);
      ta = new TranslateAnimation(0.0F, 0.0F, 0.0F, 0 - this.limitWindow.getRect().height());
      ta.setDuration(500L);
      ta.setFillAfter(true);
      as.addAnimation(ta);
      this.limitWindow.startAnimation(as);
      

      as = new AnimationSet(true);
      as.setFillAfter(true);
      aa = new AlphaAnimation(1.0F, 0.0F);
      aa.setDuration(500L);
      aa.setFillAfter(true);
      as.addAnimation(aa);
      
      as = new AnimationSet(true);
      as.setFillAfter(true);
      // Moves the class view from y to params.width / 10. Example: width 600 at y 400 moves by 60
      // - 400 = -340, ending 60 pixels from the top.
      ta = new TranslateAnimation(0.0F, 0.0F, 0.0F, params.width / 10 - y);
      ta.setDuration(500L);
      ta.setFillAfter(true);
      as.addAnimation(ta);
      classView.startAnimation(as);
      
      this.scrollView.setVisibility(View.GONE);
      
      if (this.stateHandler != null) {
        // Step 1 comes after the 500 ms these animations take.
        this.stateHandler.sendEmptyMessageDelayed(3, 500L);
      }
    }
    else if (this.stepIndex == 1)
    {
      // Step 1: drop the lifted class view and fade in the three parts that frame the list.
      FrameLayout classView = this.classViews[this.classId];
      classView.clearAnimation();
      classView.setVisibility(View.GONE);
      
      this.partsView1.setVisibility(View.VISIBLE);
      this.partsView2.setVisibility(View.VISIBLE);
      this.partsView3.setVisibility(View.VISIBLE);
      
      AlphaAnimation aa1 = new AlphaAnimation(0.0F, 1.0F);
      aa1.setDuration(500L);
      aa1.setFillAfter(true);
      
      AlphaAnimation aa2 = new AlphaAnimation(0.0F, 1.0F);
      aa2.setDuration(500L);
      aa2.setFillAfter(true);
      
      AlphaAnimation aa3 = new AlphaAnimation(0.0F, 1.0F);
      aa3.setDuration(500L);
      aa3.setFillAfter(true);
      
      this.partsView1.startAnimation(aa1);
      this.partsView2.startAnimation(aa2);
      this.partsView3.startAnimation(aa3);
      

      if (this.stateHandler != null) {
        this.stateHandler.sendEmptyMessageDelayed(3, 500L);
      }
    } else if (this.stepIndex == 2)
    {
      // Step 2: yOffset is how far parts3 must move so the frame reaches the bottom of the list
      // window, plus parts2's height at screen scale. Example: list height 500, parts3 at y 200
      // and 50 tall, parts2 40 tall at scale 1.5 give 500 - 250 + 60 = 310.
      int yOffset = this.listWindow.getRect().height() - (this.partsView3.getPoint().y + this.partsView3.getRect().height()) + (int)(this.partsView2.getRect().height() * RootViewController.getScale());
      
      // Vertical scale that stretches parts2 over the gap parts3 leaves behind. Example: yOffset
      // 320 over a height of 40 adds 8, so scale 1.5 becomes 9.5.
      float yScale = RootViewController.getScale() + yOffset / this.partsView2.getRect().height();
      
      // One shared start time keeps the stretch and the slide in step with each other.
      long startTime = AnimationUtils.currentAnimationTimeMillis();
      
      ScaleAnimation sa = null;
      AnimationListener al = null;
      
      // The pivot is at the top centre, so parts2 grows downward.
      sa = new ScaleAnimation(1.0F, 1.0F, 1.0F, yScale, this.partsView2.getRect().width() / 2, 0.0F);
      sa.setDuration(500L);
      sa.setFillAfter(true);
      sa.setStartTime(startTime);
      al = new EffectPanel(this, yOffset);
      sa.setAnimationListener(al);
      this.partsView2.startAnimation(sa);
      
      TranslateAnimation ta = null;
      al = null;
      
      ta = new TranslateAnimation(0.0F, 0.0F, 0.0F, yOffset);
      ta.setDuration(500L);
      ta.setFillAfter(true);
      ta.setStartTime(startTime);
      al = new ShiftAfterAnimation(this, yOffset);
      ta.setAnimationListener(al);
      this.partsView3.startAnimation(ta);
      

      if (this.stateHandler != null) {
        // Waits 1000 ms, twice the animation length, before step 3.
        this.stateHandler.sendEmptyMessageDelayed(3, 1000L);
      }
    } else { if (this.stepIndex == 3)
      {
        // Step 3: swap the frame pieces for the real list, fade the ticket window out and the
        // result panel in, and slide the overlay down to uncover the list.
        long startTime = AnimationUtils.currentAnimationTimeMillis();
        this.partsView1.clearAnimation();
        this.partsView2.clearAnimation();
        this.partsView3.clearAnimation();
        
        this.partsView1.setVisibility(View.GONE);
        this.partsView2.setVisibility(View.GONE);
        this.partsView3.setVisibility(View.GONE);
        
        this.listWindow.setVisibility(View.VISIBLE);
        this.resultView.setVisibility(View.VISIBLE);
        this.listOverlay.setVisibility(View.VISIBLE);
        this.listOverlay.bringToFront();
        
        AlphaAnimation aa1 = new AlphaAnimation(1.0F, 0.0F);
        aa1.setDuration(1000L);
        aa1.setFillAfter(true);
        AlphaAnimation aa2 = new AlphaAnimation(0.0F, 1.0F);
        aa2.setDuration(1000L);
        aa2.setFillAfter(true);
        aa1.setStartTime(startTime);
        aa2.setStartTime(startTime);
        aa1.setAnimationListener(new HideAndClearListener(this));
        this.ticketWindow.startAnimation(aa1);
        this.resultView.startAnimation(aa2);
        

        // Clipping keeps the sliding overlay and its background inside their bounds.
        this.listBackground.setClipChildren(true);
        this.listOverlay.setClipChildren(true);
        
        // The overlay moves down by the background's full height, three list heights as set in
        // case 15, at a constant speed over 1000 ms.
        TranslateAnimation ta1 = new TranslateAnimation(0.0F, 0.0F, 0.0F, this.listBackground.getRect().height());
        ta1.setDuration(1000L);
        ta1.setFillAfter(true);
        ta1.setInterpolator(new LinearInterpolator());
        this.listOverlay.startAnimation(ta1);
        

        if (this.stateHandler != null) {
          this.stateHandler.sendEmptyMessageDelayed(3, 1000L);
        }
      } else if (this.stepIndex == 4) {
        // Step 4: end of the reveal; opponent buttons and input are enabled and the handler passes
        // to the clock.
        this.listOverlay.setVisibility(View.GONE);
        this.matchingReady = true;
        
        this.upArrow.setVisibility(View.VISIBLE);
        // 76 of 255 alpha dims the up arrow, because the list starts at its top.
        this.upArrow.setAlpha(76);
        this.downArrow.setVisibility(View.VISIBLE);
        this.inputLocked = false;
        // Reset to 0 and then raised to 1 by the increment below, so onTick runs its first
        // countdown on its second call.
        this.stepIndex = 0;
        if (this.stateHandler != null) {
          this.stateHandler.sendEmptyMessageDelayed(2, 500L);
        }
      }
    }
    // Each step moves the counter to the next one; the posted message runs that step later.
    this.stepIndex += 1;
  }
  

  /**
   * Tags every colosseum deck card with this group, clears the tag on any unique card held by
   * another group, then sends the join request for csmId, whose reply arrives as case 15.
   */
  private void assignDeckToColiseum()
  {
    List<CardStatus> cards = CardStatus.getDeck(CardStatus.CardDeckColosseum);
    for (CardStatus card : cards)
    {
      card.nowColiseum = this.groupId;
    }
    for (CardStatus entry : GameDataManager.getInstance().getUniqueCards())
    {
      if ((entry.nowColiseum > 0) && (entry.nowColiseum != this.groupId)) {
        entry.nowColiseum = 0;
      }
      if ((entry.nowColiseum > 0) && (entry.nowColiseum != this.groupId)) {
        entry.nowColiseum = 0;
      }
    }
    this.coliseumClient.requestColiseumJoin(this.csmId);
    this.coliseumClient.reconnect();
  }
  
  /**
   * Asks the server to sell itemCount colosseum tickets; the purchase reply in case 34 stores the
   * new ticket and coin totals.
   */
  void updateTicketCount(int itemCount)
  {
    this.coliseumClient.requestBuyProductWithCount("coliseumTicket", itemCount);
    this.coliseumClient.reconnect();
  }
  

  @Override
  public void onButtonClicked(View button)
  {
    if (this.inputLocked) {
      return;
    }
    boolean isAdmission = false;
    boolean isReward = false;
    // Stops at the first slot holding this button; null slots never match a real button.
    for (int i = 0; i < 10; i++)
    {
      if (this.admissionButtons[i] == button)
      {
        isAdmission = true;
        break;
      }
      if (this.rewardButtons[i] == button)
      {
        isReward = true;
        break;
      }
    }
    if (button == this.backButton)
    {
      MainView nextView = new MainView(getContext());
      RootViewController.getInstance().removeItem(nextView, true);
    }
    else if (button == this.partyChangeButton)
    {
      // Marks the trip to the deck editor so that onAttachedToWindow restarts the clock on return
      // instead of reloading the status.
      this.waitingForMatch = true;
      
      Map<String, Object> deckSettings = new HashMap();
      // Maps class id, as a string, to the entry condition for the editor: every entry while none
      // is joined, and only the joined entry once coliseumId is set.
      for (int i = 0; i < this.statusResponse.coliseums.size(); i++)
      {
        int status = Integer.valueOf(this.statusResponse.coliseums.get(i).csm_id).intValue();
        if ((this.coliseumId == 0) || (status == this.coliseumId)) {
          deckSettings.put(String.valueOf(this.statusResponse.coliseums.get(i).class_id), this.statusResponse.coliseums.get(i).condition);
        }
      }
      CardDeckView nextView = CardDeckView.createColosseum(getContext(), deckSettings);
      nextView.setBackToColosseum(this);
      RootViewController.getInstance().removeItem(nextView, true);
    } else if (button == this.charaChangeButton)
    {
      CharChangeView nextView = new CharChangeView(getContext());
      
      RootViewController.getSceneCallback().showItem(nextView);
    } else if (button == this.ruleButton)
    {
      String url = StringTable.translate("coliseum_rule_url");
      if ((url != null) && (!url.isEmpty()))
      {
        TitleWebView nextView = new TitleWebView(getContext()).open(url);
        nextView.setTitlewebViewDelegate(this);
        addView(nextView);
      }
    }
    else if (isAdmission)
    {
      // The tag is the entry's position in statusResponse.coliseums, set in applyStatusResponse.
      onColiseumSelected(((Integer)button.getTag()).intValue());
    }
    else if (isReward)
    {
      // Reward pages open only while the season is open.
      if ((this.statusResponse.coliseums != null) && (this.closeTime > 0L))
      {
        TitleWebView nextView = new TitleWebView(getContext()).open(this.statusResponse.coliseums.get(((Integer)button.getTag()).intValue()).reward_url);
        nextView.setTitlewebViewDelegate(this);
        addView(nextView);
      }
    }
    else if (this.matchingReady)
    {
      // Opponent row tap; the tag is the row index set in buildMatchList.
      this.selectedIndex = ((Integer)button.getTag()).intValue();
      
      double status = this.enemyStatuses.get(this.selectedIndex).doubleValue();
      Map<String, Object> enemyMap = (Map)this.enemyList.get(this.selectedIndex);
      // Only unfought rows (status 0) start a battle; finished rows have no delegate.
      if (status == 0.0D)
      {
        String enemyId = (String)enemyMap.get("enemy_id");
        if (this.stateHandler != null)
        {
          // Stops the clock and any pending animation step while the battle is set up.
          this.stateHandler.removeMessages(2);
          this.stateHandler.removeMessages(3);
        }
        this.coliseumClient.requestColiseumBattleStart(enemyId);
        this.coliseumClient.reconnect();
      }
    }
  }
  
  /**
   * Checks tickets, deck contents, card reuse and the entry condition in that order before
   * joining; each failed check shows one message and stops. Without tickets it offers a purchase
   * when the entry has a price.
   */
  private void onColiseumSelected(int index) {
    if (index == -1) {
      return;
    }
    int count = GameDataManager.getInstance().getIntVariable("ColosseumTicket");
    // Entry needs no ticket once matched; otherwise at least one ticket is needed.
    if ((this.matched) || (count > 0))
    {
      List<CardStatus> deck = CardStatus.getDeck(CardStatus.CardDeckColosseum);
      if (deck.size() > 0) {
        for (CardStatus card : deck)
        {
          // A deck card whose oldColiseum equals the current group blocks entry with modal3.
          if ((card.oldColiseum == this.groupId) && (this.groupId > 0))
          {
            ModalView nextView = ModalView.showMessage(StringTable.translate("colosseum_modal3"));
            addView(nextView);
            return;
          }
        }
      } else {
        ModalView nextView = ModalView.showMessage(StringTable.translate("colosseum_modal5"));
        addView(nextView);
        return;
      }
      Map<String, Object> condition = (Map)this.statusResponse.coliseums.get(index).condition;
      // A true result from checkDeck stops the entry; the last argument says whether an entry is
      // already joined.
      if (CardStatus.checkDeck(CardStatus.CardDeckColosseum, condition, this.coliseumId != 0))
      {
        ModalView nextView = ModalView.showMessage(StringTable.translate("colosseumMatch_modal"));
        addView(nextView);
        return;
      }
      this.classId = ((Integer)this.statusResponse.coliseums.get(index).class_id).intValue();
      this.csmId = ((Integer)this.statusResponse.coliseums.get(index).csm_id).intValue();
      
      // Tutorial mode and an existing entry join at once; a first entry asks for confirmation with
      // tag 2, which onConfirmed turns into assignDeckToColiseum.
      if ((this.debugMode) || (this.coliseumId != 0))
      {
        assignDeckToColiseum();
      } else {
        ModalView nextView = ModalView.showButtons(StringTable.translate("colosseum_modal1"), "yes", "no");
        nextView.setModalViewDelegate(this);
        nextView.setTag(Integer.valueOf(2));
        addView(nextView);
      }
    }
    else if (this.statusResponse.price != 0)
    {
      ModalView nextView = ModalView.showWithImages(GlUtils.formatLocalized(StringTable.translate("colosseum_modal6"), new Object[] { Integer.valueOf(this.statusResponse.price) }), "ticket_button.png", "no_button.png");
      // The purchase prompt gets its own delegate, which carries the chosen index.
      nextView.setModalViewDelegate(new DelayedOpenListener(this, index));
      addView(nextView);
    } else {
      // Entries without a price end here with modal4 when no ticket is left.
      ModalView nextView = ModalView.showMessage(StringTable.translate("colosseum_modal4"));
      addView(nextView);
    }
  }
  
  /**
   * Runs after the battle-start reply has set the random sequence: loads the chosen opponent,
   * simulates the fight locally and reports the outcome as the battle result request, answered in
   * case 16.
   */
  private void sendEnemyBattle()
  {
    Map<String, Object> enemyMap = (Map)this.enemyList.get(this.selectedIndex);
    
    List<Map> cards = (List)enemyMap.get("cardArray");
    // corpsImage may arrive as a string or as a number; both become an int.
    if ((enemyMap.get("corpsImage") instanceof String)) {
      this.enemyImageId = Integer.valueOf((String)enemyMap.get("corpsImage")).intValue();
    } else {
      this.enemyImageId = ((Number)enemyMap.get("corpsImage")).intValue();
    }
    this.enemyName = ((String)enemyMap.get("corpsName"));
    // The list is reused, so enemyCards stays the same object that case 16 hands to the battle
    // view.
    if (this.enemyCards != null) {
      this.enemyCards.clear();
    } else {
      this.enemyCards = new ArrayList(cards.size());
    }
    for (Map params : cards)
    {
      CardStatus card = new CardStatus().initWithDictionary(params);
      this.enemyCards.add(card);
    }
    List<CardStatus> deck = CardStatus.getDeck(CardStatus.CardDeckColosseum);
    double status = this.enemyStatuses.get(this.selectedIndex).doubleValue();
    // The simulation decides the row's state, 1 for a win and 2 for a loss, which is written back
    // into enemyStatuses so the redrawn list marks it.
    status = BattleView2.simulateWin(deck, this.enemyCards, 0) ? 1.0D : 2.0D;
    this.enemyStatuses.set(this.selectedIndex, Double.valueOf(status));
    
    boolean aliveCards = true;
    // The flag sent is 1 only when no colosseum deck card has 0 hp after the simulation.
    for (CardStatus card : deck) {
      if (card._hp == 0)
      {
        aliveCards = false;
        break;
      }
    }
    
    String enemyId = (String)enemyMap.get("enemy_id");
    // The outcome double is sent as an int, 1 or 2.
    this.coliseumClient.requestColiseumBattleResult(this.coliseumId, enemyId, (int)status, aliveCards ? 1 : 0);
    this.coliseumClient.reconnect();
  }
  

  // Called every half second; the countdowns advance on every second call.
  public void onTick()
  {
    // Calls that do not find 2 only advance stepIndex; the call that finds 2 resets it and runs
    // the countdowns, so they advance once per two calls.
    if (this.stepIndex == 2)
    {
      this.stepIndex = 0;
      if ((!this.chainActive) && (!this.matched) && (this.chainRemaining > 0L))
      {
        // Hours wrap at 24, while minutes and seconds come from the remainder after whole hours.
        // Example: 3725 seconds gives 1 hour and 125 seconds, so 2 minutes and 5 seconds, shown as
        // 1:02:05.
        int hours = (int)(this.chainRemaining / 3600L % 24L);
        int seconds = (int)(this.chainRemaining - this.chainRemaining / 3600L * 3600L);
        int minutes = seconds / 60;
        seconds -= minutes * 60;
        this.chainTimeText.setText(GlUtils.formatLocalized("%d:%02d:%02d", new Object[] { Integer.valueOf(hours), Integer.valueOf(minutes), Integer.valueOf(seconds) }));
        this.chainRemaining -= 1L;
      }
      else if (this.chainView != null)
      {
        this.chainView.setVisibility(View.GONE);
      }
      if (this.closeRemaining > 0L)
      {
        // Example: 93784 seconds gives 1 day, 26 % 24 = 2 hours and 1563 % 60 = 3 minutes, shown
        // after the day text as 02:03.
        int days = (int)(this.closeRemaining / 86400L);
        int hours = (int)(this.closeRemaining / 3600L % 24L);
        int minutes = (int)(this.closeRemaining / 60L % 60L);
        String text = GlUtils.formatLocalized(StringTable.translate("colosseum_day"), new Object[] { Integer.valueOf(days) });
        this.limitText.setText(GlUtils.formatLocalized("%s%02d:%02d", new Object[] { text, Integer.valueOf(hours), Integer.valueOf(minutes) }));
        this.closeRemaining -= 1L;
      }
      else
      {
        // Once the close countdown runs out, pending messages are dropped and the end modal with
        // tag 1 offers the way back to the main view.
        if (this.stateHandler != null)
        {
          this.stateHandler.removeMessages(2);
          this.stateHandler.removeMessages(3);
        }
        ModalView nextView = ModalView.showMessage(StringTable.translate("colosseum_endModal"));
        nextView.setTag(Integer.valueOf(1));
        nextView.setModalViewDelegate(this);
        addView(nextView);
      }
      // When admission time runs out, every admission button still holding a delegate is disabled
      // and greyed, unless the player is already matched.
      if (this.restRemaining <= 0L)
      {
        for (int i = 0; i < 10; i++) {
          if ((this.admissionButtons[i] != null) && (this.admissionButtons[i].delegate != null) && (!this.matched))
          {
            this.admissionButtons[i].delegate = null;
            this.admissionButtons[i].setOffImage(ResourceDownloader.loadBitmap("colosseum_admission2.png"));
          }
        }
      }
      else
      {
        this.restRemaining -= 1L;
      }
    }
    this.stepIndex += 1;
    // Posts the next call every 500 ms while the handler exists.
    if (this.stateHandler != null) {
      this.stateHandler.sendEmptyMessageDelayed(2, 500L);
    }
  }
  
  /**
   * Turns the status reply into countdown state and per-class panels, then starts the clock when
   * the season is open and plays the entrance animation.
   */
  private void applyStatusResponse()
  {
    boolean needTick = false;
    ColiseumStatusResponseModel status = (ColiseumStatusResponseModel)this.coliseumClient.response;
    this.groupId = status.group_id;
    this.coliseumId = status.coliseum_id;
    this.matched = status.matched;
    // Both values compare chain_time with the server clock; a chain_time of 0 means none.
    this.chainActive = ((status.chain_time != 0L) && (status.chain_time > status.serverTime));
    this.chainRemaining = (status.chain_time - status.serverTime);
    // A zero rest_keepout falls back to close_time.
    this.restRemaining = (status.rest_keepout == 0L ? status.close_time : status.rest_keepout);
    this.closeTime = (status.close_time - status.serverTime);
    
    LayoutBuilder layout = new LayoutBuilder("i_colosseum.csv");
    
    // -1 marks a closed season; only an open one (closeTime > 0) sets a real countdown.
    this.closeRemaining = -1L;
    this.limitText = ((TextView)layout.createView("colosseum_limit"));
    this.limitText.setGravity(Gravity.CENTER);
    if (this.closeTime > 0L)
    {
      this.closeRemaining = this.closeTime;
      this.limitWindow = ((ImageSubView)layout.createView("colosseum_limit_window"));
      this.limitWindow.addView(this.limitText);
      needTick = true;
    }
    else
    {
      // Closed season: a different limit window without countdown text, and the party button loses
      // its delegate.
      this.limitWindow = ((ImageSubView)layout.createView("colosseum_limit_window2"));
      this.partyChangeButton.delegate = null;
    }
    addView(this.limitWindow);
    this.limitWindow.setVisibility(View.GONE);
    
    // Every loaded class view gets a waiting image first; open entries draw their class image over
    // it below.
    ImageSubView[] classImages = new ImageSubView[10];
    
    int[] joinCounts = new int[10];
    for (int i = 0; i < 10; i++)
    {
      classImages[i] = null;
      joinCounts[i] = 0;
      if (this.classViews[i] != null)
      {
        classImages[i] = ((ImageSubView)layout.createView("colosseum_wait_image"));
        this.classViews[i].addView(classImages[i]);
      }
    }
    int totalJoins = 0;
    

    List<ColiseumStatusResponseModel.ColiseumsInfo> campaigns_data = status.coliseums;
    // Entries are drawn only while the season is open.
    if ((campaigns_data != null) && (this.closeRemaining > 0L))
    {
      int rank = status.rank;
      int order = status.order;
      for (int i = 0; i < campaigns_data.size(); i++)
      {
        // Stores join_num per class id. totalJoins is their total, used for the percentages.
        joinCounts[Integer.valueOf(campaigns_data.get(i).class_id).intValue()] = Integer.valueOf(campaigns_data.get(i).join_num).intValue();
        totalJoins += joinCounts[Integer.valueOf(campaigns_data.get(i).class_id).intValue()];
      }
      // Keeps the percentage division defined when nobody has joined; every class then shows 0%.
      if (totalJoins == 0) {
        totalJoins = 1;
      }
      for (int i = 0; i < campaigns_data.size(); i++)
      {
        int class_id = Integer.valueOf(campaigns_data.get(i).class_id).intValue();
        int csm_id = Integer.valueOf(campaigns_data.get(i).csm_id).intValue();
        // Classes without a loaded view, or with an id of 10 or more, are skipped.
        if ((class_id < 10) && (this.classViews[class_id] != null))
        {
          classImages[class_id] = ((ImageSubView)layout.createView(GlUtils.formatLocalized("colosseum_class_image_%d", new Object[] { Integer.valueOf(class_id) })));
          this.classViews[class_id].addView(classImages[class_id]);
          
          TextView percentText = (TextView)layout.createView("colosseum_percent");
          // Integer percent of all joins. Example: 30, 50 and 20 joins give 30%, 50% and 20%;
          // three classes with 1 join each give 33% apiece.
          percentText.setText(GlUtils.formatLocalized(StringTable.translate("colosseum_percent"), new Object[] { Integer.valueOf(joinCounts[class_id] * 100 / totalJoins) }));
          this.classViews[class_id].addView(percentText);
          
          TextView conditionText = (TextView)layout.createView("colosseum_conditions");
          conditionText.setText((String)campaigns_data.get(i).condition.get("explain"));
          conditionText.setLines(2);
          this.classViews[class_id].addView(conditionText);
          
          this.rewardButtons[class_id] = ((ImageButtonView)layout.createView("colosseum_reward_check"));
          this.rewardButtons[class_id].delegate = this;
          this.classViews[class_id].addView(this.rewardButtons[class_id]);
          // Tags hold the list position i, not the class id, because taps index
          // statusResponse.coliseums with them.
          this.rewardButtons[class_id].setTag(Integer.valueOf(i));
          
          this.admissionButtons[class_id] = ((ImageButtonView)layout.createView("colosseum_admission1_1"));
          this.admissionButtons[class_id].delegate = this;
          this.classViews[class_id].addView(this.admissionButtons[class_id]);
          this.admissionButtons[class_id].setTag(Integer.valueOf(i));
          // The joined entry also shows the player's points, rank image and order.
          if (this.coliseumId == csm_id)
          {
            TextView pointText = (TextView)layout.createView("colosseum_point");
            pointText.setText(GlUtils.formatLocalized("%s%s", new Object[] { StringTable.translate("colosseum_getPoint"), Integer.valueOf(status.point) }));
            this.classViews[class_id].addView(pointText);
            
            Bitmap evaluationImage = ResourceDownloader.loadBitmap(GlUtils.formatLocalized("colosseum_evaluation_%d.png", new Object[] { Integer.valueOf(rank) }));
            ImageSubView evaluationView = (ImageSubView)layout.createView("colosseum_evaluation");
            evaluationView.imageView.setImageBitmap(evaluationImage);
            this.classViews[class_id].addView(evaluationView);
            
            TextView ranking = (TextView)layout.createView("colosseum_ranking");
            ranking.setText(GlUtils.formatLocalized(StringTable.translate("colosseum_ranking3"), new Object[] { Integer.valueOf(order) }));
            this.classViews[class_id].addView(ranking);
            

            if ((!this.chainActive) && (!this.matched) && (this.chainRemaining > 0L))
            {
              this.chainView = ((ImageSubView)layout.createView("colosseum_chain"));
              this.chainTimeText = ((TextView)layout.createView("colosseum_chain_time"));
              this.chainTimeText.setGravity(Gravity.CENTER);
              this.classViews[class_id].addView(this.chainView);
              this.chainView.addView(this.chainTimeText);
            }
            // Admission to the joined entry closes when rest time is over, unless already matched.
            if ((!this.matched) && (this.restRemaining <= 0L))
            {
              this.admissionButtons[class_id].delegate = null;
              this.admissionButtons[class_id].setOffImage(ResourceDownloader.loadBitmap("colosseum_admission2.png"));
            }
          }
          else if (this.coliseumId != 0)
          {
            // Every other entry closes once one is joined.
            this.admissionButtons[class_id].delegate = null;
            this.admissionButtons[class_id].setOffImage(ResourceDownloader.loadBitmap("colosseum_admission2.png"));
          }
          // Tutorial mode keeps only class 1 open.
          if ((class_id != 1) && (this.debugMode))
          {
            this.admissionButtons[class_id].delegate = null;
            this.admissionButtons[class_id].setOffImage(ResourceDownloader.loadBitmap("colosseum_admission2.png"));
          }
        }
      }
    }
    // The clock runs only for an open season and only with a live handler.
    if ((needTick) && (this.stateHandler != null)) {
      this.stateHandler.sendEmptyMessageDelayed(2, 500L);
    }
    playEntranceAnimation();
  }
  
  /**
   * Builds the result panel and the scrollable opponent list, hidden, from joinResponse and
   * enemyList; the caller decides whether to reveal them by animation or at once.
   */
  private void buildMatchList()
  {
    LayoutBuilder layout = new LayoutBuilder("i_matching.csv");
    
    // From here coliseumId holds the join reply's class_id, which sendEnemyBattle and the result
    // view receive.
    this.coliseumId = Integer.valueOf(this.joinResponse.class_id).intValue();
    
    this.resultView = ((ImageSubView)layout.createView("colosseum_list_result"));
    addView(this.resultView);
    this.resultView.setVisibility(View.GONE);
    
    Bitmap evaluationImage = ResourceDownloader.loadBitmap(GlUtils.formatLocalized("colosseum_evaluation_%d.png", new Object[] { Integer.valueOf(Integer.valueOf(this.joinResponse.rank).intValue()) }));
    ImageSubView evaluationView = (ImageSubView)layout.createView("colosseum_list_evaluation");
    evaluationView.imageView.setImageBitmap(evaluationImage);
    this.resultView.addView(evaluationView);
    
    TextView pointText = (TextView)layout.createView("colosseum_list_point");
    pointText.setText(String.valueOf(Integer.valueOf(this.joinResponse.point)));
    this.resultView.addView(pointText);
    
    TextView ranking = (TextView)layout.createView("colosseum_list_rank");
    ranking.setText(GlUtils.formatLocalized(StringTable.translate("record_rank"), new Object[] { Integer.valueOf(this.joinResponse.order) }));
    this.resultView.addView(ranking);
    
    TextView kills = (TextView)layout.createView("colosseum_list_kos");
    // Losses are total minus wins. Example: total 2 with 1 win shows 1 and 1.
    kills.setText(GlUtils.formatLocalized(StringTable.translate("colosseumMatch_winLose"), new Object[] { Integer.valueOf(this.joinResponse.win), Integer.valueOf(this.joinResponse.total - this.joinResponse.win) }));
    this.resultView.addView(kills);
    
    TextView remaining = (TextView)layout.createView("colosseum_list_remaining");
    // Battles left out of 3; the same 3 decides in onStateChanged when the run ends.
    remaining.setText(GlUtils.formatLocalized(StringTable.translate("colosseum_rest"), new Object[] { Integer.valueOf(3 - this.joinResponse.total) }));
    this.resultView.addView(remaining);
    
    View listBack = (View)layout.createView("colosseum_list_window_view");
    // A new container takes the layout params of the window background so it can hold the class
    // window, the list and the arrows.
    this.listWindow = new ImageSubView(getContext());
    
    this.listWindow.setLayoutParams(listBack.getLayoutParams());
    this.listWindow.addView(listBack);
    addView(this.listWindow);
    this.listWindow.setVisibility(View.GONE);
    
    this.classId = Integer.valueOf(this.joinResponse.class_id).intValue();
    ImageSubView classWindow = (ImageSubView)layout.createView(GlUtils.formatLocalized("colosseum_list_class_window_%d", new Object[] { Integer.valueOf(this.classId) }));
    this.listWindow.addView(classWindow);
    
    ScrollFrame scrollView = (ScrollFrame)layout.createView("colosseum_list_scroll");
    scrollView.listener = this;
    this.listWindow.addView(scrollView);
    
    int listCount = this.enemyList.size();
    // Statuses are copied out, so sendEnemyBattle can change them without touching enemyList.
    this.enemyStatuses = new ArrayList(listCount);
    for (int i = 0; i < this.enemyList.size(); i++) {
      this.enemyStatuses.add((Double)((Map)this.enemyList.get(i)).get("enemy_status"));
    }
    
    for (int i = 0; i < listCount; i++)
    {
      ImageSubView listFrame = (ImageSubView)layout.createView("colosseum_list_match_window");
      Rect matchWindowRect = layout.getRect("colosseum_list_match_window");
      
      int x = matchWindowRect.left;
      // Rows stack by index. Example: a row rect at top 10 and 120 tall puts row 2 at y 250.
      int y = matchWindowRect.top + matchWindowRect.height() * i;
      
      listFrame.setRect(new Rect(x, y, x + matchWindowRect.width(), y + matchWindowRect.height()));
      
      scrollView.addView(listFrame);
      
      int charaFrame = ((Map)this.enemyList.get(i)).get("corpsImage") instanceof String ? Integer.valueOf((String)((Map)this.enemyList.get(i)).get("corpsImage")).intValue() : ((Number)((Map)this.enemyList.get(i)).get("corpsImage")).intValue();
      
      ImageSubView charaFrame2 = (ImageSubView)layout.createView("colosseum_list_chara_window");
      listFrame.addView(charaFrame2);
      
      Bitmap charaImage = ResourceDownloader.loadBitmap(GlUtils.formatLocalized("thumb_chr%02d.png", new Object[] { Integer.valueOf(charaFrame) }));
      ImageSubView charaView = (ImageSubView)layout.createView("colosseum_list_chara");
      charaView.imageView.setImageBitmap(charaImage);
      charaFrame2.addView(charaView);
      
      String name = (String)((Map)this.enemyList.get(i)).get("corpsName");
      TextView nameText = (TextView)layout.createView("colosseum_list_name");
      nameText.setText(name);
      listFrame.addView(nameText);
      
      TextView rankingText = (TextView)layout.createView("colosseum_list_enemy_rank");
      
      double order = ((Double)((Map)this.enemyList.get(i)).get("enemy_order")).doubleValue();
      rankingText.setText(GlUtils.formatLocalized(StringTable.translate("record_rank"), new Object[] { Integer.valueOf((int)order) }));
      listFrame.addView(rankingText);
      
      // The level shown is the integer mean of the opponent cards' _atk. Example: 100, 150 and 120
      // give 370 / 3 = 123.
      int level = 0;
      List<Map> params = (List)((Map)this.enemyList.get(i)).get("cardArray");
      for (Map p : params) {
        level += new CardStatus().initWithDictionary(p)._atk;
      }
      level /= params.size();
      
      TextView levelText = (TextView)layout.createView("colosseum_list_level");
      levelText.setText(GlUtils.formatLocalized("%d", new Object[] { Integer.valueOf(level) }));
      levelText.setGravity(Gravity.RIGHT);
      listFrame.addView(levelText);
      
      double status = this.enemyStatuses.get(i).doubleValue();
      // Status 0 gets a live battle button tagged with its row; 1 and 2 get an inactive button
      // plus a win or lose mark.
      if ((int)status == 0)
      {
        ImageButtonView battleButton = (ImageButtonView)layout.createView("colosseum_list_battle1");
        battleButton.setDelegate(this);
        battleButton.setTag(Integer.valueOf(i));
        listFrame.addView(battleButton);
      }
      else if ((int)status == 1)
      {
        ImageButtonView battleButton = (ImageButtonView)layout.createView("colosseum_list_battle2");
        listFrame.addView(battleButton);
        
        ImageSubView resultView = (ImageSubView)layout.createView("colosseum_list_win");
        listFrame.addView(resultView);
      }
      else if ((int)status == 2)
      {
        ImageButtonView battleButton = (ImageButtonView)layout.createView("colosseum_list_battle2");
        listFrame.addView(battleButton);
        
        ImageSubView resultView = (ImageSubView)layout.createView("colosseum_list_lose");
        listFrame.addView(resultView);
      }
    }
    Rect matchWindowRect = layout.getRect("colosseum_list_match_window");
    // Content height is one row height per opponent.
    scrollView.setContentSize(scrollView.getWidth(), matchWindowRect.height() * listCount);
    
    this.upArrow = ((ImageSubView)layout.createView("colosseum_list_up"));
    this.listWindow.addView(this.upArrow);
    this.upArrow.setVisibility(View.GONE);
    
    this.downArrow = ((ImageSubView)layout.createView("colosseum_list_down"));
    this.listWindow.addView(this.downArrow);
    this.downArrow.setVisibility(View.GONE);
    
    // Opponent taps stay ignored until step 4 or the direct branch of case 15 sets this.
    this.matchingReady = false;
  }
  
  @Override
  public void onStateChanged(boolean value)
  {
    int count = Integer.valueOf(this.battleResult.total).intValue();
    if (count < 3)
    {
      LayoutBuilder layout = new LayoutBuilder("i_matching.csv");
      
      // The result panel and the list window are cleared and rebuilt rather than patched; the rows
      // repeat buildMatchList's layout, so a change to rows belongs in both places.
      this.resultView.removeAllViews();
      
      Bitmap evaluationImage = ResourceDownloader.loadBitmap(GlUtils.formatLocalized("colosseum_evaluation_%d.png", new Object[] { Integer.valueOf(this.battleResult.rank) }));
      ImageSubView evaluationView = (ImageSubView)layout.createView("colosseum_list_evaluation");
      evaluationView.imageView.setImageBitmap(evaluationImage);
      this.resultView.addView(evaluationView);
      
      TextView pointText = (TextView)layout.createView("colosseum_list_point");
      pointText.setText(String.valueOf(this.battleResult.point));
      this.resultView.addView(pointText);
      
      TextView ranking = (TextView)layout.createView("colosseum_list_rank");
      ranking.setText(GlUtils.formatLocalized(StringTable.translate("record_rank"), new Object[] { Integer.valueOf(this.battleResult.order) }));
      this.resultView.addView(ranking);
      
      TextView kills = (TextView)layout.createView("colosseum_list_kos");
      kills.setText(GlUtils.formatLocalized(StringTable.translate("colosseumMatch_winLose"), new Object[] { Integer.valueOf(this.battleResult.win), Integer.valueOf(this.battleResult.total - this.battleResult.win) }));
      this.resultView.addView(kills);
      
      TextView remaining = (TextView)layout.createView("colosseum_list_remaining");
      remaining.setText(GlUtils.formatLocalized(StringTable.translate("colosseum_rest"), new Object[] { Integer.valueOf(3 - this.battleResult.total) }));
      this.resultView.addView(remaining);
      

      this.listWindow.removeAllViews();
      ImageSubView classWindow = (ImageSubView)layout.createView(GlUtils.formatLocalized("colosseum_list_class_window_%d", new Object[] { Integer.valueOf(this.classId) }));
      this.listWindow.addView(classWindow);
      
      ScrollFrame scrollView = (ScrollFrame)layout.createView("colosseum_list_scroll");
      scrollView.listener = this;
      this.listWindow.addView(scrollView);
      
      int listCount = this.enemyList.size();
      for (int i = 0; i < listCount; i++)
      {
        ImageSubView listFrame = (ImageSubView)layout.createView("colosseum_list_match_window");
        Rect matchWindowRect = layout.getRect("colosseum_list_match_window");
        
        int x = matchWindowRect.left;
        int y = matchWindowRect.top + matchWindowRect.height() * i;
        
        listFrame.setRect(new Rect(x, y, x + matchWindowRect.width(), y + matchWindowRect.height()));
        
        scrollView.addView(listFrame);
        
        int charaFrame = ((Map)this.enemyList.get(i)).get("corpsImage") instanceof String ? Integer.valueOf((String)((Map)this.enemyList.get(i)).get("corpsImage")).intValue() : ((Number)((Map)this.enemyList.get(i)).get("corpsImage")).intValue();
        
        ImageSubView charaFrame2 = (ImageSubView)layout.createView("colosseum_list_chara_window");
        listFrame.addView(charaFrame2);
        
        Bitmap charaImage = ResourceDownloader.loadBitmap(GlUtils.formatLocalized("thumb_chr%02d.png", new Object[] { Integer.valueOf(charaFrame) }));
        ImageSubView charaView = (ImageSubView)layout.createView("colosseum_list_chara");
        charaView.imageView.setImageBitmap(charaImage);
        charaFrame2.addView(charaView);
        
        String name = (String)((Map)this.enemyList.get(i)).get("corpsName");
        TextView nameText = (TextView)layout.createView("colosseum_list_name");
        nameText.setText(name);
        listFrame.addView(nameText);
        
        TextView rankingText = (TextView)layout.createView("colosseum_list_enemy_rank");
        double order = ((Double)((Map)this.enemyList.get(i)).get("enemy_order")).doubleValue();
        rankingText.setText(GlUtils.formatLocalized(StringTable.translate("record_rank"), new Object[] { Integer.valueOf((int)order) }));
        listFrame.addView(rankingText);
        
        int level = 0;
        List<Map> params = (List)((Map)this.enemyList.get(i)).get("cardArray");
        for (Map p : params) {
          level += new CardStatus().initWithDictionary(p)._atk;
        }
        level /= params.size();
        
        TextView levelText = (TextView)layout.createView("colosseum_list_level");
        levelText.setText(GlUtils.formatLocalized("%d", new Object[] { Integer.valueOf(level) }));
        levelText.setGravity(Gravity.RIGHT);
        listFrame.addView(levelText);
        
        double status = this.enemyStatuses.get(i).doubleValue();
        if ((int)status == 0)
        {
          ImageButtonView battleButton = (ImageButtonView)layout.createView("colosseum_list_battle1");
          battleButton.setDelegate(this);
          battleButton.setTag(Integer.valueOf(i));
          listFrame.addView(battleButton);
        }
        else if ((int)status == 1)
        {
          ImageButtonView battleButton = (ImageButtonView)layout.createView("colosseum_list_battle2");
          listFrame.addView(battleButton);
          
          ImageSubView resultView = (ImageSubView)layout.createView("colosseum_list_win");
          listFrame.addView(resultView);
        }
        else if ((int)status == 2)
        {
          ImageButtonView battleButton = (ImageButtonView)layout.createView("colosseum_list_battle2");
          listFrame.addView(battleButton);
          
          ImageSubView resultView = (ImageSubView)layout.createView("colosseum_list_lose");
          listFrame.addView(resultView);
        }
      }
      Rect matchWindowRect = layout.getRect("colosseum_list_match_window");
      scrollView.setContentSize(scrollView.getWidth(), matchWindowRect.height() * listCount);
      
      this.waitingForMatch = false;
      
      // listLoaded true makes any later join reply take the direct branch and keeps reattaching
      // from requesting the status.
      this.listLoaded = true;
      this.stepIndex = 0;
      // Restarts the clock from a clean phase.
      if (this.stateHandler != null)
      {
        this.stateHandler.removeMessages(2);
        this.stateHandler.removeMessages(3);
        this.stateHandler.sendEmptyMessageDelayed(2, 500L);
      }
    }
    else
    {
      String name = this.enemyName;
      
      // The result map is extended with the joined class id before the result view takes it.
      Map<String, Object> params = this.battleResult.makeMap();
      params.put("class_id", this.joinResponse.class_id);
      
      ColosseumResultView nextView = new ColosseumResultView(getContext()).setParams(value, params, name, this.coliseumId);
      
      RootViewController.getSceneCallback().addItemAnimated(nextView, false);
    }
  }
  
  @Override
  public void onSuccess(GameConnection sender)
  {
    // Dispatches replies by request code: 14 status, 15 join, 17 battle start, 16 battle result,
    // 34 ticket purchase. Unsuccessful replies for 14, 17 and 34 do nothing here.
    switch (sender.requestCode)
    {
    case 14: 
      if (sender.isSuccess())
      {
        this.statusResponse = ((ColiseumStatusResponseModel)sender.response);
        applyStatusResponse();
        // The deck's back came by changeViewAsync, whose cover waits for the screen's data.
        if (this.backFromDeck) {
          RootViewController.getInstance().postToHandler();
        }
      }
      break;
    
    case 15: 
      if (sender.isSuccess())
      {
        this.joinResponse = ((ColiseumJoinResponseModel)sender.response);
        
        // Clock and animation messages are cleared before either branch posts its own.
        if (this.stateHandler != null)
        {
          this.stateHandler.removeMessages(2);
          this.stateHandler.removeMessages(3);
        }
        // Joining after rest time without a match ends at the close modal.
        if ((!this.matched) && (this.restRemaining <= 0L)) {
          ModalView nextView = ModalView.showMessage(StringTable.translate("colosseum_endModal"));
          nextView.setTag(Integer.valueOf(1));
          nextView.setModalViewDelegate(this);
          addView(nextView);
        } else {
          GameDataManager.getInstance().setIntVariable("ColosseumTicket", this.joinResponse.ticket);
          
          // Each opponent arrives as a positional array: image, name, order, cards, status, id.
          List<List<Object>> entries = this.joinResponse.enemies;
          
          this.enemyList = new ArrayList(5);
          for (List<Object> l : entries)
          {
            Map<String, Object> p = new HashMap();
            p.put("corpsImage", l.get(0));
            p.put("corpsName", l.get(1));
            p.put("enemy_order", l.get(2));
            p.put("cardArray", l.get(3));
            p.put("enemy_status", l.get(4));
            p.put("enemy_id", l.get(5));
            this.enemyList.add(p);
          }
          // First join on this screen: the frame pieces and the list are built hidden, then
          // runStateStep starts at step 0 after 100 ms.
          if (!this.listLoaded)
          {
            LayoutBuilder layout = new LayoutBuilder("i_matching.csv");
            
            // Input stays locked until step 4.
            this.inputLocked = true;
            this.stepIndex = 0;
            
            this.partsView1 = ((ImageSubView)layout.createView("colosseum_list_parts1"));
            addView(this.partsView1);
            this.partsView1.setVisibility(View.GONE);
            
            this.partsView2 = ((ImageSubView)layout.createView("colosseum_list_parts2"));
            // The image fills its view, so it follows the view's size when step 2 scales it.
            this.partsView2.imageView.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
            addView(this.partsView2);
            this.partsView2.setVisibility(View.GONE);
            
            this.partsView3 = ((ImageSubView)layout.createView("colosseum_list_parts3"));
            addView(this.partsView3);
            this.partsView3.setVisibility(View.GONE);
            
            buildMatchList();
            
            // The overlay covers the list window exactly.
            this.listOverlay = new ImageSubView(getContext()).withRect(this.listWindow.getRect());
            this.listOverlay.imageView.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
            addView(this.listOverlay);
            this.listOverlay.setVisibility(View.GONE);
            
            Bitmap parts4Image = ResourceDownloader.loadBitmap("colosseum_list_parts4.png");
            
            this.listBackground = new ImageSubView(getContext());
            // The background spans from one list height above to two below, three heights in all,
            // which the slide in step 3 moves past.
            this.listBackground.setRect(new Rect(0, 0 - this.listWindow.getRect().height(), this.listWindow.getRect().width(), this.listWindow.getRect().height() * 2));
            this.listBackground.setImageBitmap(parts4Image);
            this.listOverlay.addView(this.listBackground);
            
            if (this.stateHandler == null) {
              this.stateHandler = new ShopPurchaseHandler(this);
            }
            this.stateHandler.sendEmptyMessageDelayed(3, 100L);
          }
          else
          {
            // Later joins skip the reveal and show the list at once.
            setVisibility(View.VISIBLE);
            
            buildMatchList();
            
            this.resultView.setVisibility(View.VISIBLE);
            this.listWindow.setVisibility(View.VISIBLE);
            
            this.upArrow.setVisibility(View.VISIBLE);
            this.upArrow.setAlpha(76);
            this.downArrow.setVisibility(View.VISIBLE);
            this.matchingReady = true;
            this.stepIndex = 0;
            if (this.stateHandler == null) {
              this.stateHandler = new ShopPurchaseHandler(this);
            }
            this.stateHandler.sendEmptyMessageDelayed(2, 500L);
          }
        }
      }
      else if ((sender.response.ret == 1058) || (sender.response.ret == 1060))
      {
        // Reply codes 1058 and 1060 end at the close modal with tag 1; any other failure shows the
        // generic alert.
        ModalView nextView = ModalView.showMessage(StringTable.translate("colosseum_endModal"));
        nextView.setTag(Integer.valueOf(1));
        nextView.setModalViewDelegate(this);
        addView(nextView);
      }
      else
      {
        ModalView nextView = ModalView.showMessage(StringTable.translate("alert_modal1"));
        nextView.setModalViewDelegate(this);
        addView(nextView);
      }
      break;
    


    case 17: 
      if (sender.isSuccess())
      {

        // The seeds are set before the local simulation and set again after it has drawn from
        // them, so later draws begin from the same seeds.
        BattleStartResponse response = (BattleStartResponse)sender.response;
        GameDataManager.getInstance().setRandomSequence(response.seeds);
        sendEnemyBattle();
        GameDataManager.getInstance().setRandomSequence(response.seeds);
      }
      break;
    
    case 16: 
      if (sender.isSuccess())
      {
        this.battleResult = ((ColiseumBattleResultResponse)sender.response);
        // Tutorial mode replaces the reply's totals with a local counter, so the third tutorial
        // battle reaches total 3 and ends the run in onStateChanged.
        if (this.debugMode)
        {
          this.ticketBuyCount += 1;
          this.battleResult.total = this.ticketBuyCount;
          this.battleResult.total_win = this.ticketBuyCount;
          this.battleResult.win = this.ticketBuyCount;
          this.battleResult.continue_win = this.ticketBuyCount;
        }
        // The battle view gets the same enemyCards object that sendEnemyBattle filled.
        BattleView2 nextView = new BattleView2(getContext()).setupBattleWithParams(CardStatus.getDeck(CardStatus.CardDeckColosseum), this.enemyCards, this.enemyName, this.enemyImageId, this.battleResult.makeMap());
        
        nextView.stateListener = this;
        // Pushed, so this screen stays on the stack: the battle pops back to it and onStateChanged
        // redraws its list.
        RootViewController.getSceneCallback().removeItem(nextView, false);
      }
      else if ((sender.response.ret == 1058) || (sender.response.ret == 1060))
      {
        ModalView nextView = ModalView.showMessage(StringTable.translate("colosseum_endModal"));
        nextView.setTag(Integer.valueOf(1));
        nextView.setModalViewDelegate(this);
        addView(nextView);
      }
      else
      {
        ModalView nextView = ModalView.showMessage(StringTable.translate("alert_modal1"));
        nextView.setModalViewDelegate(this);
        addView(nextView);
      }
      break;
    
    case 34: 
      if (sender.isSuccess())
      {
        BuyPotionResponseModel response = (BuyPotionResponseModel)sender.response;
        
        // Stores the new ticket and coin totals, then retries the pending class selection, which
        // then reads the new ticket count.
        GameDataManager.getInstance().setIntVariable("ColosseumTicket", response.count);
        GameDataManager.getInstance().setIntVariable("GameCoin", response.coin);
        
        onColiseumSelected(this.pendingTicketIndex);
        // Set to -1 so that a repeated call is ignored.
        this.pendingTicketIndex = -1;
      }
      break;
    }
  }
  
  @Override
  public void onFailure(GameConnection sender)
  {
    // Failed status or battle-start requests fall back to the main view; other codes are ignored
    // here.
    switch (sender.requestCode)
    {
    case 14: 
    case 17: 
      MainView nextView = new MainView(getContext());
      RootViewController.getSceneCallback().showItem(nextView);
    }
  }
  
  @Override
  public void onScrollStarted(ScrollFrame view) {}
  
  @Override
  public void onFlingStarted(ScrollFrame view, boolean dir) {}
  
  @Override
  public void onScrolled(ScrollFrame view)
  {
    if ((this.upArrow != null) && (this.downArrow != null))
    {
      if (view.getContentOffsetY() <= 0) {
        this.upArrow.setAlpha(76);
      } else {
        this.upArrow.setAlpha(255);
      }
      if (view.getContentOffsetY() + view.getRect().height() >= view.getContentSize().height()) {
        this.downArrow.setAlpha(76);
      } else {
        this.downArrow.setAlpha(255);
      }
    }
  }
  
  @Override
  public void onAppLink(String url) {}
  
  @Override
  public void onScrollEnded(ScrollFrame view) {}
  
  @Override
  public void onClose(View view) {}
  
  @Override
  public void onConfirmed(View button)
  {
    if (((Integer)button.getTag()).intValue() == 1)
    {
      MainView nextView = new MainView(getContext());
      RootViewController.getSceneCallback().showItem(nextView);
    }
    else if (((Integer)button.getTag()).intValue() == 2)
    {
      assignDeckToColiseum();
    }
    else if (((Integer)button.getTag()).intValue() == 3)
    {
      StoreView nextView = new StoreView(getContext());
      RootViewController.getSceneCallback().showItem(nextView);
    }
    else
    {
      DataScreen nextView = new DataScreen(getContext());
      RootViewController.getSceneCallback().showItem(nextView);
    }
  }
  

  @Override
  public void logOnCreate()
  {
    super.logOnCreate();
    

    this.coliseumClient = new GameConnection();
    this.coliseumClient.callback = this;
    

    this.stateHandler = new ShopPurchaseHandler(this);
    

    buildScreen();
    

    DeckImagePreloadTask task = new DeckImagePreloadTask();
    task.execute(new Integer[] { Integer.valueOf(1) });
  }
  
  @Override
  public void onAttachedToWindow()
  {
    if (getRootView() != null)
    {
      SoundScreen.getInstance().playBgm("BGM4");
      if (!this.waitingForMatch)
      {
        if (!this.listLoaded)
        {
          this.coliseumClient.requestColiseumList();
          this.coliseumClient.reconnect();
        }
      }
      else if (this.stateHandler != null) {
        this.stateHandler.sendEmptyMessageDelayed(2, 500L);
      }
    }
    else
    {
      this.stateHandler.removeMessages(2);
      this.stateHandler = null;
    }
  }
  

  @Override
  public void onDetachedFromWindow()
  {
    super.onDetachedFromWindow();
    if (this.stateHandler != null)
    {
      this.stateHandler.removeMessages(2);
      this.stateHandler = null;
    }
  }
  
  private void playEntranceAnimation()
  {
    // Brings in the class-list views over 500 ms while they fade in: the character slides in from
    // the left, and the title, wording, limit window and class list drop from above.
    AnimationSet as = new AnimationSet(true);
    AlphaAnimation charaFade = new AlphaAnimation(0.0F, 1.0F);
    charaFade.setDuration(500L);
    as.addAnimation(charaFade);
    TranslateAnimation ta = new TranslateAnimation(-this.charaView.getRect().width(), 0.0F, 0.0F, 0.0F);
    ta.setDuration(500L);
    as.addAnimation(ta);
    
    this.charaView.setVisibility(View.VISIBLE);
    this.charaView.startAnimation(as);
    

    as = new AnimationSet(true);
    AlphaAnimation aa = new AlphaAnimation(0.0F, 1.0F);
    aa.setDuration(500L);
    as.addAnimation(aa);
    
    ta = new TranslateAnimation(0.0F, 0.0F, 0 - this.titleView.getRect().height(), 0.0F);
    ta.setDuration(500L);
    as.addAnimation(ta);
    
    this.titleView.setVisibility(View.VISIBLE);
    this.titleView.startAnimation(as);
    

    as = new AnimationSet(true);
    aa = new AlphaAnimation(0.0F, 1.0F);
    aa.setDuration(500L);
    as.addAnimation(aa);
    
    ta = new TranslateAnimation(0.0F, 0.0F, 0 - this.titleWordingView.getRect().height(), 0.0F);
    ta.setDuration(500L);
    as.addAnimation(ta);
    
    // In tutorial mode the wording runs its animation but stays hidden.
    if (!this.debugMode) {
      this.titleWordingView.setVisibility(View.VISIBLE);
    }
    this.titleWordingView.startAnimation(as);
    

    as = new AnimationSet(true);
    aa = new AlphaAnimation(0.0F, 1.0F);
    aa.setDuration(500L);
    as.addAnimation(aa);
    ta = new TranslateAnimation(0.0F, 0.0F, 0 - this.limitWindow.getRect().height(), 0.0F);
    ta.setDuration(500L);
    as.addAnimation(ta);
    
    this.limitWindow.setVisibility(View.VISIBLE);
    this.limitWindow.startAnimation(as);
    

    // the ticket window shares the chara view's fade-in
    this.ticketWindow.setVisibility(View.VISIBLE);
    this.ticketWindow.startAnimation(charaFade);
    

    as = new AnimationSet(true);
    aa = new AlphaAnimation(0.0F, 1.0F);
    aa.setDuration(500L);
    as.addAnimation(aa);
    // The class list drops by its own full height.
    ta = new TranslateAnimation(0.0F, 0.0F, 0 - this.scrollView.getRect().height(), 0.0F);
    ta.setDuration(500L);
    as.addAnimation(ta);
    
    this.scrollView.setVisibility(View.VISIBLE);
    this.scrollView.startAnimation(as);
  }
  
  @Override
  public void onModalClosed(View view) {}
  
  @Override
  public void onDismissed(View view) {}
}
