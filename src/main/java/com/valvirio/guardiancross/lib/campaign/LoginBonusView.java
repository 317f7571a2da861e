/*
 * Full-screen login bonus sheet. When attached to a parent, it asks the server for the bonus
 * through a GameConnection whose callback is this view. onSuccess builds a 30-day calendar grid,
 * and then a HandlerTimer fires DelayedAnimationStep and NextAnimationStep runnables that call
 * advanceAnimation until today's slot is revealed and the comment and reward are shown. phase
 * records the screen state for taps on the close button, and the LoginBonusListener hears onClosed
 * or onFailed. release stops the timer and the connection and detaches the view.
 */
package com.valvirio.guardiancross.lib.campaign;

import android.content.Context;
import android.graphics.Rect;
import android.view.Gravity;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.valvirio.guardiancross.lib.Android.AndroidUtil;
import com.valvirio.guardiancross.lib.Android.AnimationQueue;
import com.valvirio.guardiancross.lib.Android.BaseLayout;
import com.valvirio.guardiancross.lib.Android.HandlerTimer;
import com.valvirio.guardiancross.lib.Android.model.CardStatus;
import com.valvirio.guardiancross.lib.Android.model.LoginBonus;
import com.valvirio.guardiancross.lib.Android.model.LoginBonus.LoginBonusConfig;
import com.valvirio.guardiancross.lib.ability.GameConnection;
import com.valvirio.guardiancross.lib.ability.MaterialItem;
import com.valvirio.guardiancross.lib.ability.ResultListener;
import com.valvirio.guardiancross.lib.ui.ButtonDelegate;
import com.valvirio.guardiancross.lib.ui.ImageButtonView;
import com.valvirio.guardiancross.lib.ui.ImageSubView;
import com.valvirio.guardiancross.lib.ui.LayoutBuilder;
import com.valvirio.guardiancross.lib.ui.NumberView;
import com.valvirio.guardiancross.lib.ui.ResourceDownloader;
import com.valvirio.guardiancross.lib.ui.StringTable;

import java.util.HashMap;
import java.util.Map;

import jp.co.fentevan.payment.RootViewController;
import jp.co.bellatix.log.GlUtils;

public class LoginBonusView
  extends BaseLayout
  implements ButtonDelegate, ResultListener
{
  /**
   * Server comment shown in the message window; showResult rewrites its "#n" markers to newlines
   * in place.
   */
  private String comment;
  /**
   * Reward config for the day equal to today, set by buildGrid; when no config matches, showResult
   * shows no present window.
   */
  private LoginBonus.LoginBonusConfig todayConfig;
  /**
   * Today's grid reward image and its cover, kept so step 2 of advanceAnimation can hide the image
   * and swap the cover picture.
   */
  private ImageSubView todayReward;
  private ImageSubView todayCover;
  private ImageSubView presentWindow;
  private ImageSubView messageWindow;
  private ImageSubView charaImage;
  private LoginBonusListener callback;
  private ImageSubView gridLayout;
  private LayoutBuilder layoutLoader;
  private GameConnection loginBonusRequest;
  /**
   * Reveal step counter from 0 to 5; setUp resets it to 0, and at 5 no further step is scheduled.
   */
  private int animationStep;
  ImageView flashView;
  /**
   * Screen state read by onButtonClicked: 0 after buildGrid, 1 once animating, 2 when the result
   * is shown, 3 after the first tap hides the result windows.
   */
  int phase;
  public HandlerTimer timer;
  
  /**
   * The listener may be null; every use of the callback checks for null first.
   */
  public LoginBonusView(Context context, LoginBonusListener listener)
  {
    super(context);
    this.callback = listener;
  }
  
  @Override
  public void release()
  {
    // The timer and request are stopped, released and nulled, so a repeated release skips them.
    // onSuccess checks the nulled request to drop late responses.
    super.release();
    AndroidUtil.removeAllChildren(this);
    AndroidUtil.removeFromParent(this);
    if (this.timer != null)
    {
      this.timer.stop();
      this.timer = null;
    }
    if (this.loginBonusRequest != null)
    {
      this.loginBonusRequest.release();
      this.loginBonusRequest = null;
    }
    this.layoutLoader = null;
  }
  
  @Override
  public void logOnCreate()
  {
    super.logOnCreate();
    Rect screenRect = RootViewController.getScreenRect();
    // When getScreenRect returns null, the view keeps its current layout params and still runs
    // setUp.
    if (screenRect != null) {
      setLayoutParams(AndroidUtil.toLayoutParams(screenRect));
    }
    setUp();
  }
  
  /**
   * Called from both logOnCreate and onAttachedToWindow. Each call makes a new layout builder and
   * restarts the step count, while an existing request is kept so its callback link stays in
   * place.
   */
  private void setUp()
  {
    this.layoutLoader = new LayoutBuilder("i_login_bonus.csv");
    this.animationStep = 0;
    if (this.loginBonusRequest == null)
    {
      this.loginBonusRequest = new GameConnection();
      this.loginBonusRequest.callback = this;
    }
  }
  
  @Override
  public void onAttachedToWindow()
  {
    super.onAttachedToWindow();
    if (getParent() != null)
    {
      // setUp runs again here because release nulls layoutLoader and loginBonusRequest; without it
      // a re-attached view would call requestLoginBonus on a null connection.
      setUp();
      this.loginBonusRequest.requestLoginBonus();
      this.loginBonusRequest.reconnect();
      return;
    }
    // With no parent, any running timer is stopped and dropped so no animation step fires.
    if (this.timer != null)
    {
      this.timer.stop();
      this.timer = null;
    }
  }
  
  /**
   * Needs a successful response: the response is cast to LoginBonus and read for today, comment
   * and config. Builds the grid in two passes, then starts or resumes the step timer.
   */
  private void buildGrid()
  {
    this.phase = 0;
    this.gridLayout = ((ImageSubView)this.layoutLoader.createView("bg"));
    addView(this.gridLayout);
    int today = ((LoginBonus)this.loginBonusRequest.response).today;
    this.comment = ((LoginBonus)this.loginBonusRequest.response).comment;
    Map<String, LoginBonus.LoginBonusConfig> configMap = ((LoginBonus)this.loginBonusRequest.response).config;
    // plain slots for all 30 days, days after today are covered
    for (int day = 1; day < 31; day++)
    {
      String baseName = GlUtils.formatLocalized("base%d", new Object[] { Integer.valueOf(day) });
      FrameLayout slot = (FrameLayout)this.layoutLoader.createView(baseName);
      this.gridLayout.addView(slot);
      slot.addView((ImageSubView)this.layoutLoader.createView("loginbonus_case1"));
      // For today = 5, days 6 to 30 get a cover and days 1 to 5 stay open.
      if (today < day) {
        slot.addView((ImageSubView)this.layoutLoader.createView("loginbonus_cover1"));
      }
      NumberView numberView = (NumberView)this.layoutLoader.createView("loginbonus_number");
      numberView.setNumber(day);
      slot.addView(numberView);
    }
    // slots for the days that have a configured reward
    for (Map.Entry<String, LoginBonus.LoginBonusConfig> entry : configMap.entrySet())
    {
      // Config keys are day numbers as text; a non-numeric key makes Integer.valueOf throw
      // NumberFormatException, and days above 30 are skipped.
      int day = Integer.valueOf(entry.getKey()).intValue();
      if (day <= 30)
      {
        boolean special = entry.getValue().special;
        String baseName = GlUtils.formatLocalized("base%d", new Object[] { Integer.valueOf(day) });
        // This adds a second base view for the day, after the one added by the first pass.
        FrameLayout slot = (FrameLayout)this.layoutLoader.createView(baseName);
        this.gridLayout.addView(slot);
        // Today and later days show their reward under a cover; earlier days get only the case and
        // the number.
        if (today <= day)
        {
          // The image is null for reward types createRewardItem does not handle, and then none is
          // added.
          ImageSubView rewardImage = (ImageSubView)createRewardItem(entry.getValue(), "loginbonus_gift1", true).get("image");
          if (special)
          {
            slot.addView((ImageSubView)this.layoutLoader.createView("loginbonus_case2"));
            // Only today's cover and reward are stored in fields; other days get a cover that is
            // not kept.
            if (day == today)
            {
              this.todayReward = rewardImage;
              if (this.todayReward != null) {
                slot.addView(this.todayReward);
              }
              this.todayCover = ((ImageSubView)this.layoutLoader.createView("loginbonus_cover1"));
              slot.addView(this.todayCover);
            }
            else
            {
              if (rewardImage != null) {
                slot.addView(rewardImage);
              }
              slot.addView((ImageSubView)this.layoutLoader.createView("loginbonus_cover1"));
            }
            // Special days add a number background and centre the number.
            slot.addView((ImageSubView)this.layoutLoader.createView("loginbonus_number_spbg"));
            NumberView numberView = (NumberView)this.layoutLoader.createView("loginbonus_number");
            numberView.setNumber(day);
            numberView.centered = true;
            slot.addView(numberView);
          }
          else
          {
            slot.addView((ImageSubView)this.layoutLoader.createView("loginbonus_case1"));
            if (day == today)
            {
              this.todayReward = rewardImage;
              if (this.todayReward != null) {
                slot.addView(this.todayReward);
              }
              this.todayCover = ((ImageSubView)this.layoutLoader.createView("loginbonus_cover1"));
              slot.addView(this.todayCover);
            }
            else
            {
              if (rewardImage != null) {
                slot.addView(rewardImage);
              }
              slot.addView((ImageSubView)this.layoutLoader.createView("loginbonus_cover1"));
            }
            NumberView numberView = (NumberView)this.layoutLoader.createView("loginbonus_number");
            numberView.setNumber(day);
            slot.addView(numberView);
          }
        }
        else if (special)
        {
          slot.addView((ImageSubView)this.layoutLoader.createView("loginbonus_case2"));
          slot.addView((ImageSubView)this.layoutLoader.createView("loginbonus_number_spbg"));
          NumberView numberView = (NumberView)this.layoutLoader.createView("loginbonus_number");
          numberView.setNumber(day);
          numberView.centered = true;
          slot.addView(numberView);
        }
        else
        {
          slot.addView((ImageSubView)this.layoutLoader.createView("loginbonus_case1"));
          NumberView numberView = (NumberView)this.layoutLoader.createView("loginbonus_number");
          numberView.setNumber(day);
          slot.addView(numberView);
        }
        if (day == today) {
          this.todayConfig = entry.getValue();
        }
      }
    }
    // The first build starts a new timer for step 0 after 400; a later build resumes the existing
    // timer instead.
    if (this.timer == null)
    {
      if (this.timer == null)
      {
        this.timer = new HandlerTimer();
        this.timer.start(new DelayedAnimationStep(this), 400L);
      }
    }
    else
    {
      this.timer.resume();
    }
  }
  
  /**
   * Returns a map with "image" (an ImageSubView, or null for unknown types), "name" (String) and
   * "num" (Integer). forGrid picks smallImage and the plain name; false picks sumImage and puts
   * the count in front of currency names.
   */
  private Map<String, Object> createRewardItem(LoginBonus.LoginBonusConfig config, String viewName, boolean forGrid)
  {
    String name;
    ImageSubView image;
    int count;
    // The "file" type is handled only for the grid; with forGrid false it matches no branch and
    // ends with a null image and an empty name.
    if ((config.rtype.equals("file")) && (forGrid))
    {
      String fileName = config.name + ".png";
      image = (ImageSubView)this.layoutLoader.createView(viewName);
      image.setBitmap(ResourceDownloader.loadBitmap(fileName), true);
      name = "";
      count = 1;
    }
    else if (config.rtype.equals("MagicStone"))
    {
      // config.id must parse as an int, or Integer.valueOf throws NumberFormatException. The image
      // is the item's own view built at viewName's rect, not one from the layout builder.
      MaterialItem materialItem = MaterialItem.ofIdAndCount(Integer.valueOf(config.id).intValue(), 1);
      image = materialItem.createInputView(this.layoutLoader.getRect(viewName));
      name = materialItem.name;
      count = config.count;
    }
    else if (config.rtype.equals("Monster"))
    {
      // The Monster and Card branches run the same steps.
      CardStatus status = CardStatus.initWithID(Integer.valueOf(config.id), null, 1);
      image = (ImageSubView)this.layoutLoader.createView(viewName);
      if (forGrid) {
        image.setImageBitmap(status.smallImage());
      } else {
        image.setImageBitmap(status.sumImage());
      }
      name = status.name;
      count = config.count;
    }
    else if (config.rtype.equals("Card"))
    {
      CardStatus status = CardStatus.initWithID(Integer.valueOf(config.id), null, 1);
      image = (ImageSubView)this.layoutLoader.createView(viewName);
      if (forGrid) {
        image.setImageBitmap(status.smallImage());
      } else {
        image.setImageBitmap(status.sumImage());
      }
      name = status.name;
      count = config.count;
    }
    else if (config.rtype.equals("Item"))
    {
      // Items are told apart by config.id; an unknown id gives a null image and an empty name.
      if (config.id.equals("freeTicket"))
      {
        image = (ImageSubView)this.layoutLoader.createView(viewName);
        image.setImageBitmap(ResourceDownloader.loadBitmap("ticket1.png"));
        name = StringTable.translate("loginBonus_colosseumTicket");
        count = config.count;
      }
      else if (config.id.equals("coliseumTicket"))
      {
        image = (ImageSubView)this.layoutLoader.createView(viewName);
        image.setImageBitmap(ResourceDownloader.loadBitmap("ticket3.png"));
        name = StringTable.translate("loginBonus_colosseumTicket");
        count = config.count;
      }
      else if (config.id.equals("normalTicket"))
      {
        image = (ImageSubView)this.layoutLoader.createView(viewName);
        image.setImageBitmap(ResourceDownloader.loadBitmap("ticket1.png"));
        name = StringTable.translate("loginBonus_huntTicket");
        count = config.count;
      }
      else if (config.id.equals("specialTicket"))
      {
        image = (ImageSubView)this.layoutLoader.createView(viewName);
        image.setImageBitmap(ResourceDownloader.loadBitmap("ticket2.png"));
        name = StringTable.translate("loginBonus_premiumTicket");
        count = config.count;
      }
      else if (config.id.equals("battlePotion"))
      {
        image = (ImageSubView)this.layoutLoader.createView(viewName);
        image.setImageBitmap(ResourceDownloader.loadBitmap("potion.png"));
        name = StringTable.translate("loginBonus_potion");
        count = config.count;
      }
      else if (config.id.equals("friendPoint"))
      {
        image = (ImageSubView)this.layoutLoader.createView(viewName);
        image.setImageBitmap(ResourceDownloader.loadBitmap("comu_fp_icon.png"));
        // The count is folded into the name and num is 1, so showResult adds no count label; for
        // example, count 50 and name "pt" give "50pt".
        name = forGrid ? config.name : config.count + config.name;
        count = 1;
      }
      else if (config.id.equals("gp"))
      {
        image = (ImageSubView)this.layoutLoader.createView(viewName);
        image.setImageBitmap(ResourceDownloader.loadBitmap("main_icon1.png"));
        name = forGrid ? config.name : config.count + StringTable.translate("money");
        count = 1;
      }
      else if (config.id.equals("coin"))
      {
        image = (ImageSubView)this.layoutLoader.createView(viewName);
        image.setImageBitmap(ResourceDownloader.loadBitmap("main_icon2.png"));
        name = forGrid ? config.name : config.count + config.name;
        count = 1;
      }
      else
      {
        name = "";
        image = null;
        count = 1;
      }
    }
    else
    {
      name = "";
      image = null;
      count = 1;
    }
    HashMap<String, Object> rewardItem = new HashMap<>(3);
    rewardItem.put("image", image);
    rewardItem.put("name", name);
    rewardItem.put("num", Integer.valueOf(count));
    return rewardItem;
  }
  
  // steps: 0 adds the flash view, 2 flashes, shakes and opens today's cover, 4 shows the result
  final void advanceAnimation()
  {
    // delayScale scales the next delay: step 1 waits 0.5 × 1000 = 500, every other step waits
    // 1000. Delays before showResult total 400+1000+500+1000+1000 = 3900.
    float delayScale = 1.0F;
    // Step 0 creates flashView over the grid; step 2 depends on it, so the steps must run in
    // order.
    if (this.animationStep == 0)
    {
      this.animationStep = 1;
      this.phase = 1;
      this.flashView = new ImageView(getContext());
      this.flashView.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
      this.flashView.setBackgroundColor(-1);
      // FlashAnimationListener shows the view only while the fade runs.
      this.flashView.setVisibility(View.INVISIBLE);
      this.gridLayout.addView(this.flashView);
    }
    else if (this.animationStep == 1)
    {
      delayScale = 0.5F;
      this.animationStep = 2;
    }
    else if (this.animationStep == 2)
    {
      // Either view may be null when today had no usable reward image or no configured slot, so
      // each is checked.
      if (this.todayReward != null) {
        this.todayReward.setVisibility(View.INVISIBLE);
      }
      if (this.todayCover != null) {
        this.todayCover.setImageBitmap(this.layoutLoader.getContentsImage("loginbonus_cover2"));
      }
      AlphaAnimation flashAnimation = new AlphaAnimation(1.0F, 0.0F);
      flashAnimation.setDuration(500L);
      flashAnimation.setAnimationListener(new FlashAnimationListener(this));
      this.flashView.startAnimation(flashAnimation);
      // The offset uses int division before it becomes a float: a width of 600 and a width of 659
      // both give 10.
      float shakeOffset = this.gridLayout.getWidth() / 60;
      AnimationQueue animationQueue = new AnimationQueue(this.gridLayout);
      TranslateAnimation shakeRight = new TranslateAnimation(shakeOffset, 0.0F, 0.0F, 0.0F);
      shakeRight.setDuration(40L);
      // Repeat count 4 in REVERSE mode gives five 40-long passes, 200 per shake.
      shakeRight.setRepeatCount(4);
      shakeRight.setRepeatMode(Animation.REVERSE);
      animationQueue.addAnimation(shakeRight, 0L);
      TranslateAnimation shakeLeft = new TranslateAnimation(-shakeOffset, 0.0F, 0.0F, 0.0F);
      // shakeLeft delays its own start by 100; both shakes are queued on gridLayout with no extra
      // queue delay.
      shakeLeft.setStartOffset(100L);
      shakeLeft.setDuration(40L);
      shakeLeft.setRepeatCount(4);
      shakeLeft.setRepeatMode(Animation.REVERSE);
      animationQueue.addAnimation(shakeLeft, 0L);
      this.animationStep = 3;
    }
    else if (this.animationStep == 3)
    {
      // Step 3 only waits, adding one more 1000 delay before the result.
      this.animationStep = 4;
    }
    else if (this.animationStep == 4)
    {
      // phase becomes 2 once the close button exists, so taps now reach the first branch of
      // onButtonClicked.
      showResult();
      this.phase = 2;
      this.animationStep = 5;
    }
    // Each step below 5 schedules the next one as a new NextAnimationStep on the same timer.
    if (this.animationStep < 5) {
      this.timer.start(new NextAnimationStep(this), (long)(delayScale * 1000.0F));
    }
  }
  
  private void showResult()
  {
    // The character and the message window appear only for a non-empty comment.
    if ((this.comment != null) && (!this.comment.isEmpty()))
    {
      this.charaImage = ((ImageSubView)this.layoutLoader.createView("chara"));
      addView(this.charaImage);
      this.messageWindow = ((ImageSubView)this.layoutLoader.createView("message_window"));
      addView(this.messageWindow);
      TextView messageLabel = (TextView)this.layoutLoader.createView("message_label");
      // For example, "Hi#nthere" becomes two lines.
      this.comment = this.comment.replace("#n", "\n");
      messageLabel.setText(this.comment);
      this.messageWindow.addView(messageLabel);
    }
    // There is no present window when today has no configured reward.
    if (this.todayConfig != null)
    {
      this.presentWindow = ((ImageSubView)this.layoutLoader.createView("present_window"));
      addView(this.presentWindow);
      TextView presentTag = (TextView)this.layoutLoader.createView("present_tag");
      presentTag.setText(StringTable.translate("loginBonus_presentTag"));
      this.presentWindow.addView(presentTag);
      Map<String, Object> rewardItem = createRewardItem(this.todayConfig, "present_image1", false);
      if (rewardItem.get("image") != null) {
        this.presentWindow.addView((View)rewardItem.get("image"));
      }
      TextView nameLabel = (TextView)this.layoutLoader.createView("present_label1");
      // For id "gp" only the name label is added, and no count is checked.
      if (this.todayConfig.id.equals("gp"))
      {
        nameLabel.setText(String.valueOf(rewardItem.get("name")));
        this.presentWindow.addView(nameLabel);
      }
      else
      {
        nameLabel.setText((String)rewardItem.get("name"));
        this.presentWindow.addView(nameLabel);
        // The count label appears only for counts above 1. For example, 3 shows "x3  "
        // right-aligned.
        if (((Integer)rewardItem.get("num")).intValue() > 1)
        {
          TextView countLabel = (TextView)this.layoutLoader.createView("present_count_label1");
          countLabel.setGravity(Gravity.RIGHT);
          countLabel.setText("x" + rewardItem.get("num") + "  ");
          this.presentWindow.addView(countLabel);
        }
      }
    }
    // transparent full-screen button that takes the closing taps
    ImageButtonView closeButton = new ImageButtonView(getContext());
    // setFrame(getFrame()) sizes the button to this view's own frame; it is added after the
    // windows, and its delegate routes taps to onButtonClicked.
    closeButton.setFrame(getFrame());
    closeButton.setBackgroundColor(0);
    closeButton.delegate = this;
    addView(closeButton);
  }
  
  @Override
  public void onButtonClicked(View view)
  {
    // The first tap in phase 2 hides the result windows and moves to phase 3; the next tap reports
    // onClosed, and each further tap reports it again.
    if (this.phase == 2)
    {
      if (this.messageWindow != null) {
        this.messageWindow.setVisibility(View.INVISIBLE);
      }
      if (this.presentWindow != null) {
        this.presentWindow.setVisibility(View.INVISIBLE);
      }
      if (this.charaImage != null) {
        this.charaImage.setVisibility(View.INVISIBLE);
      }
      this.phase = 3;
    }
    else if ((this.phase == 3) && (this.callback != null))
    {
      this.callback.onClosed();
    }
  }
  
  @Override
  public void onFailure(GameConnection connection)
  {
    // Only request code 36 is handled. Return code 1014 reports onClosed without releasing; any
    // other failure reports onFailed and releases. With no listener set, neither case does
    // anything.
    switch (connection.requestCode)
    {
    case 36: 
      if (connection.response.ret == 1014)
      {
        if (this.callback != null) {
          this.callback.onClosed();
        }
        return;
      }
      if (this.callback != null)
      {
        this.callback.onFailed();
        release();
      }
      return;
    default: 
      return;
    }
  }
  
  @Override
  public void onSuccess(GameConnection connection)
  {
    if (this.loginBonusRequest == null) {
      return;
    }
    switch (connection.requestCode)
    {
    case 36: 
      // A response that is not a success is only logged; no grid is built and no listener is told.
      if (connection.isSuccess())
      {
        GlUtils.logInfo("LoginBonus", "lgn110通信成功 " + connection.extraData);
        buildGrid();
        return;
      }
      GlUtils.logInfo("LoginBonus", "lgn110通信失敗");
      return;
    default: 
      return;
    }
  }
}
