/*
 * Builds a modal dialog over the screen from the "i_modal.csv" layout. A static show method
 * creates the view, and one init method fills it with a panel, a message and buttons, all
 * disabled. Attaching it to a window plays a 200 ms pop-in and posts message 3 to ModalHandler,
 * which enables the buttons. A tap disables the buttons, fades the view out and posts a code
 * through the same handler 200 ms later. ModalHandler then calls onConfirm, onCancel or dismiss,
 * which notify the delegate and end in release.
 */
package com.valvirio.guardiancross.lib.ui;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Rect;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.valvirio.guardiancross.lib.Android.AndroidUtil;
import jp.co.fentevan.payment.RootViewController;
import jp.co.bellatix.gl.Recyclable;
import jp.co.bellatix.log.GlUtils;

public class ModalView extends FrameLayout
  implements ButtonDelegate, Recyclable
{
  private ModalViewDelegate delegate;
  private ImageSubView baseView;
  private ImageButtonView okButton;
  private ImageButtonView cancelButton;
  private TextView messageView;
  private ImageSubView huntImage;
  private ImageButtonView invisibleButton;
  /**
   * Shared with ModalHandler, which reads it together with timeout. release sets it to null, so
   * the view posts no further messages.
   */
  ModalHandler handler = new ModalHandler(this);

  /**
   * Auto-confirm delay in ms, set only by initWithTimeout. While it is zero, ModalHandler never
   * postpones a message for the indicator.
   */
  long timeout;

  public void setModalViewDelegate(ModalViewDelegate delegate)
  {
    this.delegate = delegate;
  }

  public ImageSubView getBaseView() {
    return this.baseView;
  }

  public ModalView(Context context)
  {
    super(context);
  }

  /**
   * Single-button dialog. The "ok" button is also registered as the tutorial "back" button, and it
   * stays disabled until message 3 from onAttachedToWindow enables it.
   */
  public ModalView initWithMessage(String message) {
    AndroidUtil.removeAllChildren(this);
    clearAnimation();
    LayoutBuilder builder = new LayoutBuilder("i_modal.csv");
    setBackgroundColor(Color.argb(76, 0, 0, 0));
    this.baseView = ((ImageSubView)builder.createView("base"));
    this.baseView.setEnabled(true);
    addView(this.baseView);
    this.messageView = ((TextView)builder.createView("message"));
    this.messageView.setGravity(Gravity.CENTER);
    this.messageView.setText(message);
    this.baseView.addView(this.messageView);
    this.okButton = ((ImageButtonView)builder.createView("ok"));
    this.okButton.delegate = this;
    this.okButton.setEnabled(false);
    this.baseView.addView(this.okButton);
    builder.registerTutorialButton("back", this.okButton);
    builder.release();
    return this;
  }

  /**
   * firstButtonName and secondButtonName are layout keys. The first always becomes okButton and
   * posts confirm when tapped, and the second posts cancel, whatever the names say. This layout
   * uses a darker 178-alpha backdrop and an opaque black panel.
   */
  public ModalView initWithButtons(String message, String firstButtonName, String secondButtonName) {
    GlUtils.logWtf("ModalView.initWithText.text+button1+button2");
    AndroidUtil.removeAllChildren(this);
    LayoutBuilder builder = new LayoutBuilder("i_modal.csv");
    setBackgroundColor(Color.argb(178, 0, 0, 0));
    this.baseView = ((ImageSubView)builder.createView("base"));
    this.baseView.setAlpha(255);
    this.baseView.setBackgroundColor(Color.BLACK);
    this.baseView.setEnabled(true);
    addView(this.baseView);
    this.messageView = ((TextView)builder.createView("message"));
    this.messageView.setGravity(Gravity.CENTER);
    this.messageView.setText(message);
    this.baseView.addView(this.messageView);

    this.okButton = ((ImageButtonView)builder.createView(firstButtonName));
    this.okButton.setDelegate(this);
    this.okButton.setEnabled(false);
    this.cancelButton = ((ImageButtonView)builder.createView(secondButtonName));
    this.cancelButton.setDelegate(this);
    this.cancelButton.setEnabled(false);

    boolean isCancelble = false;
    if ((TextUtils.equals(firstButtonName, "no"))
      || (TextUtils.equals(firstButtonName, "close"))
      || (TextUtils.equals(firstButtonName, "cancel"))) {
      isCancelble = true;
    }
    else if ((TextUtils.equals(secondButtonName, "no"))
      || (TextUtils.equals(secondButtonName, "close"))
      || (TextUtils.equals(secondButtonName, "cancel"))) {
      isCancelble = true;
    }
    // Without a cancel-like button, a hidden button takes the "back" action
    if (!isCancelble)
    {
      this.invisibleButton = new ImageButtonView(getContext());
      this.invisibleButton.setTag("invisible");
      this.invisibleButton.setBackgroundColor(Color.TRANSPARENT);
      this.invisibleButton.setDelegate(this);
      // A 4x4 transparent button at margin 100,100. Its "invisible" tag makes onButtonClicked post
      // code 4, which dismisses without calling onConfirmed or onModalClosed.
      FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(4, 4);
      layoutParams.leftMargin = 100;
      layoutParams.topMargin = 100;
      this.invisibleButton.setLayoutParams(layoutParams);
      builder.registerTutorialButton("back", this.invisibleButton);
      this.baseView.addView(this.invisibleButton);
    }
    this.baseView.addView(this.okButton);
    this.baseView.addView(this.cancelButton);
    builder.release();
    return this;
  }

  /**
   * Like initWithMessage, but a positive delay queues message 1 so the dialog confirms itself. For
   * example, a delay of 3000 calls onConfirm after 3000 ms unless the indicator is showing then. A
   * delay of zero or less leaves the dialog open until it is tapped.
   */
  public ModalView initWithTimeout(String message, long delay) {
    AndroidUtil.removeAllChildren(this);
    clearAnimation();
    LayoutBuilder builder = new LayoutBuilder("i_modal.csv");
    setBackgroundColor(Color.argb(76, 0, 0, 0));
    this.baseView = ((ImageSubView)builder.createView("base"));
    this.baseView.setEnabled(true);
    addView(this.baseView);
    this.messageView = ((TextView)builder.createView("message"));
    this.messageView.setGravity(Gravity.CENTER);
    this.messageView.setText(message);
    this.baseView.addView(this.messageView);
    this.okButton = ((ImageButtonView)builder.createView("ok"));
    this.okButton.delegate = this;
    this.okButton.setEnabled(false);
    this.baseView.addView(this.okButton);
    builder.registerTutorialButton("back", this.okButton);
    if ((delay > 0L) && 
      (this.handler != null))
    {
      this.timeout = delay;
      this.handler.sendEmptyMessageDelayed(1, delay);
    }
    builder.release();
    return this;
  }

  /**
   * Tutorial variant with its own layout keys and an extra image. It registers no "back" button
   * and returns nothing, so showTutorial calls it separately.
   */
  public void initTutorial(String message) {
    AndroidUtil.removeAllChildren(this);
    clearAnimation();
    LayoutBuilder builder = new LayoutBuilder("i_modal.csv");
    setBackgroundColor(Color.argb(76, 0, 0, 0));
    this.baseView = ((ImageSubView)builder.createView("tutorial_base"));
    this.baseView.setEnabled(true);
    addView(this.baseView);
    this.messageView = ((TextView)builder.createView("tutorial_message"));
    this.messageView.setText(message);
    this.baseView.addView(this.messageView);
    this.huntImage = ((ImageSubView)builder.createView("tutorial_hunt_image"));
    this.baseView.addView(this.huntImage);
    this.okButton = ((ImageButtonView)builder.createView("tutorial_ok"));
    this.okButton.delegate = this;
    this.okButton.setEnabled(false);
    this.baseView.addView(this.okButton);
    builder.release();
  }

  public static ModalView showMessage(String message) {
    return new ModalView(RootViewController.getAppContext()).initWithMessage(message);
  }

  public static ModalView showButtons(String message, String firstButtonName, String secondButtonName) {
    return new ModalView(RootViewController.getAppContext()).initWithButtons(message, firstButtonName, secondButtonName);
  }

  /**
   * Passing "no" as the second name counts as a cancel-like button, so no invisible button is
   * added. Only the off images of both buttons are then replaced.
   */
  public static ModalView showWithImages(String message, String firstImageName, String secondImageName) {
    ModalView modalView = new ModalView(RootViewController.getAppContext()).initWithButtons(message, "yes", "no");
    modalView.okButton.setOffImageForFileName(firstImageName);
    modalView.cancelButton.setOffImageForFileName(secondImageName);
    return modalView;
  }

  public static ModalView showWithTimeout(String message, long delay) {
    return new ModalView(RootViewController.getAppContext()).initWithTimeout(message, delay);
  }

  public static ModalView showTutorial(String message) {
    ModalView modalView = new ModalView(RootViewController.getAppContext());
    modalView.initTutorial(message);
    return modalView;
  }

  /**
   * baseView must already be set by an init method, because its rectangle supplies the pivot. The
   * panel fades in while it scales from half size about its centre, and the alpha keeps its end
   * state. Message 3 after 200 ms enables the buttons once the animation has run, so taps during
   * it are ignored.
   */
  @Override
  public void onAttachedToWindow()
  {
    super.onAttachedToWindow();
    if (getParent() != null) {
      clearAnimation();
      this.baseView.clearAnimation();
      Rect rect = this.baseView.getRect();
      AnimationSet animationSet = new AnimationSet(true);
      AlphaAnimation alphaAnimation = new AlphaAnimation(0.0F, 1.0F);
      ScaleAnimation scaleAnimation = new ScaleAnimation(0.5F, 1.0F, 0.5F, 1.0F, rect.width() / 2, rect.height() / 2);

      alphaAnimation.setDuration(200L);
      alphaAnimation.setFillAfter(true);
      scaleAnimation.setDuration(200L);
      animationSet.addAnimation(alphaAnimation);
      animationSet.addAnimation(scaleAnimation);
      this.baseView.startAnimation(animationSet);
      if (this.handler != null)
        this.handler.sendEmptyMessageDelayed(3, 200L);
    }
  }

  /**
   * Also runs during dismiss. bringToFront keeps the dialog above sibling views.
   */
  public void enableButtons()
  {
    if (this.okButton != null)
      this.okButton.setEnabled(true);
    if (this.cancelButton != null)
      this.cancelButton.setEnabled(true);
    invalidate();
    bringToFront();
  }

  /**
   * Clears the delegate first, so no callback reaches anyone after release. It then detaches the
   * view and releases each child that was built; messageView is only dropped. Messages already
   * queued still reach ModalHandler.
   */
  @Override
  public void release()
  {
    this.delegate = null;
    this.handler = null;
    AndroidUtil.removeFromParent(this);
    if (this.baseView != null) {
      this.baseView.release();
      this.baseView = null;
    }
    if (this.okButton != null) {
      this.okButton.release();
      this.okButton = null;
    }
    if (this.cancelButton != null) {
      this.cancelButton.release();
      this.cancelButton = null;
    }
    if (this.huntImage != null) {
      this.huntImage.release();
      this.huntImage = null;
    }
    if (this.messageView != null)
      this.messageView = null;
    if (this.invisibleButton != null) {
      this.invisibleButton.release();
      this.invisibleButton = null;
    }
  }

  /**
   * Consuming every touch keeps the views beneath the dialog from reacting while it is shown.
   */
  @Override
  public boolean onTouchEvent(MotionEvent event)
  {
    return true;
  }

  /**
   * The delegate hears onConfirmed before dismiss, which then sends onDismissed. onCancel follows
   * the same order with onModalClosed.
   */
  final void onConfirm()
  {
    if (this.delegate != null)
      this.delegate.onConfirmed(this);
    dismiss();
  }

  final void onCancel() {
    if (this.delegate != null)
      this.delegate.onModalClosed(this);
    dismiss();
  }

  /**
   * onDismissed must come before release, because release clears the delegate.
   */
  final void dismiss() {
    AndroidUtil.removeFromParent(this);
    enableButtons();
    if (this.delegate != null)
      this.delegate.onDismissed(this);
    release();
  }

  /**
   * The 200 ms post delay matches fadeOut, so the action runs after the fade. Disabling both
   * buttons at once stops a second tap from queueing another code. Example: tapping okButton
   * starts the fade, then at 200 ms message 1 runs onConfirm, which calls onConfirmed, dismiss and
   * release.
   */
  @Override
  public void onButtonClicked(View view)
  {
    if (view == this.okButton) {
      if (this.handler != null)
        this.handler.sendEmptyMessageDelayed(1, 200L);
    }
    else if ((view != null) && (view.getTag() != null) && (TextUtils.equals("invisible", view.getTag().toString()))) {
      if (this.handler != null)
        this.handler.sendEmptyMessageDelayed(4, 200L);
    }
    else if (this.handler != null)
      this.handler.sendEmptyMessageDelayed(2, 200L);

    if (this.okButton != null)
      this.okButton.setEnabled(false);
    if (this.cancelButton != null)
      this.cancelButton.setEnabled(false);
    fadeOut();
  }

  /**
   * Fades the whole view to 10% alpha and shrinks the panel to half size about its centre over 200
   * ms. Neither animation keeps its end state.
   */
  private void fadeOut() {
    AlphaAnimation alphaAnimation = new AlphaAnimation(1.0F, 0.1F);
    ScaleAnimation scaleAnimation = new ScaleAnimation(1.0F, 0.5F, 1.0F, 0.5F, this.baseView.getWidth() / 2, this.baseView.getHeight() / 2);

    alphaAnimation.setDuration(200L);
    scaleAnimation.setDuration(200L);
    startAnimation(alphaAnimation);
    this.baseView.startAnimation(scaleAnimation);
  }
}
