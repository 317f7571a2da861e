/*
 * Builds a full-screen composer for sending a trade, present, message or apply request to another
 * player, laid out from entries of "i_input.csv". open() resets the shared state, creates the
 * reusable widgets in initContentView and the dim overlay in initOverlay, then picks one setup
 * method by send mode: 0–1 trade, 2–5 message, 6 present, 7 apply. Each setup chooses either a
 * free-text input or a five-entry canned dropdown, and trade and present also list the attached
 * materials and cards held in selectedItems. updateSendButtons enables the mode's action button
 * from messageText, useTextInput and selectedItems, and it is rerun whenever the input or the item
 * list is rebuilt. Card and material pickers open over the composer with state set to 1 or 2 and
 * close back to 0, and release notifies the listener and discards the selected items.
 */
package com.valvirio.guardiancross.lib.commu;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Rect;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.valvirio.guardiancross.lib.Android.AndroidUtil;
import com.valvirio.guardiancross.lib.Android.BaseLayout;
import com.valvirio.guardiancross.lib.Android.model.CardStatus;
import com.valvirio.guardiancross.lib.ability.MaterialItem;
import com.valvirio.guardiancross.lib.cardcombine.CardArrayView;
import com.valvirio.guardiancross.lib.cardcombine.CardViewDelegate;
import com.valvirio.guardiancross.lib.ui.ButtonDelegate;
import com.valvirio.guardiancross.lib.ui.DropdownDelegate;
import com.valvirio.guardiancross.lib.ui.DropdownView;
import com.valvirio.guardiancross.lib.ui.ImageButtonView;
import com.valvirio.guardiancross.lib.ui.ImageSubView;
import com.valvirio.guardiancross.lib.ui.InfoPanel;
import com.valvirio.guardiancross.lib.ui.LayoutBuilder;
import com.valvirio.guardiancross.lib.ui.ModalViewDelegate;
import com.valvirio.guardiancross.lib.ui.ResourceDownloader;
import com.valvirio.guardiancross.lib.ui.ScrollFrame;
import com.valvirio.guardiancross.lib.ui.ScrollListener;
import com.valvirio.guardiancross.lib.ui.StringTable;
import com.valvirio.guardiancross.lib.ui.TextField;
import com.valvirio.guardiancross.lib.ui.TextFieldDelegate;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

import jp.co.fentevan.payment.RootViewController;
import jp.co.fentevan.payment.StoreChannel;
import jp.co.bellatix.log.GlUtils;

/**
 * Also acts as the material picker's listener: openMaterialSelect registers this view, so
 * onMaterialSelected and onCancel are called back here.
 */
public class SendInputView extends BaseLayout implements ItemActionListener {
  /**
   * Receives onClose when release runs; it is set through setInputModalViewDelegate and may be
   * null, in which case release skips the call.
   */
  FriendDetailListener delegate;
  /**
   * Shows the current message text; in text-input modes it lies beneath messageInput, and in
   * canned modes it is moved to the canned label rect.
   */
  TextView messageTextView;
  /**
   * Grey hint that refreshMessageText shows only while messageText is empty.
   */
  TextView placeholderView;
  /**
   * Created only in canned-message branches and left null in text-input modes, which is why the
   * end of each setup checks it before bringToFront.
   */
  DropdownView cannedSelectView;
  TextField messageInput;
  /**
   * Attached items, one map per item, holding either a MaterialItem under "material" or a
   * CardStatus under "card". open creates it empty and release sets it to null, so every method
   * that reads it must run between those two calls.
   */
  ArrayList<HashMap<String, Object>> selectedItems;
  /**
   * 0 while the composer itself is shown, 1 while the card picker is open, 2 while the material
   * picker is open.
   */
  int state;
  /**
   * Send mode passed to open; it selects the setup method, the subject text, the picker title and
   * which action button updateSendButtons drives.
   */
  int mode;
  /**
   * Current message body; open sets it to empty, and both refreshMessageText and updateSendButtons
   * call length() on it, so it must stay non-null.
   */
  String messageText;
  String subjectText;
  private MaterialSelectView materialSelectView;
  ImageButtonView backButton;
  /**
   * sendButton and messageSendButton are separate instances built from the same layout entry: the
   * apply setup places sendButton and the message setup places messageSendButton.
   */
  ImageButtonView sendButton;
  ImageButtonView messageSendButton;
  /**
   * presentButton and tradeButton also share one layout entry; the present setup places the first
   * and the trade setup the second, each together with addButton.
   */
  ImageButtonView presentButton;
  ImageButtonView tradeButton;
  ImageButtonView addButton;
  private InfoPanel titleLabel;
  private ImageSubView contentView;
  private ImageSubView detailView;
  private BaseLayout overlayView;
  /**
   * Set to true when a setup picks the free-text input; updateSendButtons then also enforces the
   * maximum length, which the canned-dropdown path does not.
   */
  private boolean useTextInput = false;
  ImageButtonView dimButton;
  /**
   * Each listener object is constructed with this view so it can act back on it; buttonDelegate is
   * shared by every button, including the delete button on each item row.
   */
  private ButtonDelegate buttonDelegate = new ExchangeButtonListener(this);
  private CardViewDelegate cardSelectDelegate = new CardArrayDelegate(this);
  private DropdownDelegate cannedSelectDelegate = new FixedMessageDelegate(this);
  private ScrollListener appendListDelegate = new SelectionDelegate(this);
  ModalViewDelegate itemDelegate = new ConfirmDelegate(this);
  private TextFieldDelegate textFieldDelegate = new TextInputListener(this);

  /**
   * Scrollable list of attached items; populateItems moves it into the detail view and refills it,
   * and refreshItemList only refills it.
   */
  private ScrollFrame appendListView;
  /**
   * Both arrows are dimmed or shown by updateScrollArrows according to the list's scroll position.
   */
  private ImageSubView appendUpArrow;
  private ImageSubView appendDownArrow;
  /**
   * Card picker; openCardSelect recreates it each time, and closeCardSelect releases it and sets
   * it to null.
   */
  private CardArrayView cardSelectView;

  public SendInputView(Context context) {
    super(context);
  }

  /**
   * Must be called once after construction and before any other method, because it creates
   * selectedItems and the shared widgets that the rest of the class uses. Returns this so the call
   * can be chained.
   */
  public SendInputView open(HashMap<String, Object> sender, int sendMode) {
    FrameLayout.LayoutParams params = null;
    // The composer is sized to the visible rect, while contentView and the overlay use the full
    // screen rect.
    Rect visible = RootViewController.getVisibleRect();
    params = new FrameLayout.LayoutParams(visible.width(), visible.height());
    // 0x3 is Gravity.LEFT, so the view is pinned to the left edge of its parent.
    params.gravity = 0x3;
    setLayoutParams(params);
    
    CardStatus.staticRelese();
    subjectText = "";
    messageText = "";
    // The list starts empty, so the trade and present buttons start disabled until an item is
    // attached.
    selectedItems = new ArrayList<HashMap<String, Object>>();
    state = 0;
    mode = sendMode;
    LayoutBuilder builder = new LayoutBuilder("i_input.csv");
    ImageSubView bgImage = (ImageSubView) builder.createView("bg");
    addView(bgImage);
    titleLabel = new InfoPanel(getContext());
    addView(titleLabel);
    backButton = (ImageButtonView) builder.createView("back");
    backButton.setDelegate(buttonDelegate);
    addView(backButton);
    // Each method creates its own LayoutBuilder on the same file and releases it before returning.
    builder.release();
    
    // initContentView must run before any setup because the setups place its widgets; initOverlay
    // prepares overlayView, which openCardSelect later fills.
    initContentView();
    initOverlay();

    // Modes 0 and 1 both go to setupTrade and modes 2 to 5 to setupMessage, and those methods
    // branch on mode again. A mode outside 0–7 builds only the background, title and back button.
    if (sendMode == 0) {
        setupTrade(sender);
    } else {
        if (sendMode == 1) {
            setupTrade(sender);
        } else {
            if (sendMode == 2) {
                setupMessage(sender);
            } else {
                if (sendMode == 3) {
                    setupMessage(sender);
                } else {
                    if (sendMode == 4) {
                        setupMessage(sender);
                    } else {
                        if (sendMode == 5) {
                            setupMessage(sender);
                        } else {
                            if (sendMode == 6) {
                                setupPresent(sender);
                            } else {
                                if (sendMode == 7) {
                                	setupApply(sender);
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    return this;
    
  }

  @Override
  public void release() {
    // The listener is told before the children are removed and before the attached items are
    // discarded.
    super.release();
    if (delegate != null) {
      delegate.onClose();
    }
    AndroidUtil.removeAllChildren(this);
    AndroidUtil.removeFromParent(this);
    
    // Each item map is cleared before the list itself, dropping its MaterialItem or CardStatus
    // reference. Afterwards selectedItems is null, so updateSendButtons and the item-list methods
    // would throw if called again.
    if (selectedItems != null) {
      Iterator<HashMap<String, Object>> iter = selectedItems.iterator();
      while (iter.hasNext()) {
        HashMap<String, Object> item = iter.next();
        item.clear();
      }
      selectedItems.clear();
      selectedItems = null;
    }
    
  }

  /**
   * Creates the shared widgets without adding any of them to the view tree; each setup later
   * decides which of them appear and where.
   */
  private void initContentView() {
    contentView = new ImageSubView(getContext()).withRect(RootViewController.getScreenRect());
    contentView.setBackgroundColor(Color.TRANSPARENT);
    LayoutBuilder builder = new LayoutBuilder("i_input.csv");

    messageTextView = (TextView) builder.createView("message_send_message");
    // The display label stays enabled so it can take clicks, which go to ClearTextClickListener.
    messageTextView.setEnabled(true);
    messageTextView.setOnClickListener(new ClearTextClickListener(this));
    messageTextView.setGravity(56);
    messageTextView.setSingleLine(false);
    // The placeholder is built from the same entry as messageTextView so both take the same rect;
    // it is disabled so it takes no taps.
    placeholderView = (TextView) builder.createView("message_send_message");
    placeholderView.setEnabled(false);
    placeholderView.setGravity(56);
    placeholderView.setText(StringTable.translate("message_input_text3"));
    // Alpha 178 of 255 is about 70% opacity; refreshMessageText uses the same grey for the label
    // when the message is empty.
    placeholderView.setTextColor(Color.argb(178, 136, 136, 136));
    messageInput = (TextField) builder.createView("message_send_message_input");
    // The input starts with the display label's layout params so it overlaps the label; text-input
    // setups then move it with setFrame.
    messageInput.setLayoutParams(messageTextView.getLayoutParams());
    messageInput.setText("");
    messageInput.setGravity(56);
    messageInput.setTextFieldDelegate(textFieldDelegate);
    dimButton = new ImageButtonView(getContext()).withFrame(RootViewController.getScreenRect());
    dimButton.setBackgroundColor(Color.TRANSPARENT);
    dimButton.delegate = buttonDelegate;
    appendListView = (ScrollFrame) builder.createView("send_append");
    appendListView.listener = appendListDelegate;
    appendUpArrow = (ImageSubView) builder.createView("send_append_up");
    appendDownArrow = (ImageSubView) builder.createView("send_append_down");
    // Each pair of buttons from one entry gives every mode its own instance, and no setup places
    // both buttons of a pair.
    sendButton = (ImageButtonView) builder.createView("message_send_decision");
    sendButton.setDelegate(buttonDelegate);
    messageSendButton = (ImageButtonView) builder.createView("message_send_decision");
    messageSendButton.setDelegate(buttonDelegate);
    presentButton = (ImageButtonView) builder.createView("trade_send_button_decision");
    presentButton.setDelegate(buttonDelegate);
    tradeButton = (ImageButtonView) builder.createView("trade_send_button_decision");
    tradeButton.setDelegate(buttonDelegate);
    addButton = (ImageButtonView) builder.createView("trade_send_button_add");
    addButton.setDelegate(buttonDelegate);
    invalidate();
    
    builder.release();
  }
  
  /**
   * Builds the apply screen for mode 7. params must hold Integer values under "figure" and
   * "status", since both are unboxed with no null check. Example: figure 7 loads
   * "thumb_chr07.png", while a figure of 0 or less shows no thumbnail.
   */
  private void setupApply(HashMap<String, Object> params) {
	  titleLabel.setText(StringTable.translate("info_apply"));
	  LayoutBuilder builder = new LayoutBuilder("i_input.csv");
	  detailView = (ImageSubView) builder.createView("message_send_detail");
	  detailView.setEnabled(true);
	  contentView.addView(detailView);
	  int iconId = (Integer) params.get("figure");
	  if (iconId > 0) {
		  ImageSubView messageThumbContainer = (ImageSubView) builder.createView("message_send_thumbnail_window");
		  detailView.addView(messageThumbContainer);
		  ImageSubView iconImage = (ImageSubView) builder.createView("message_send_thumbnail");
		  Bitmap iconBitmap = ResourceDownloader.loadBitmap(GlUtils.formatLocalized("thumb_chr%02d.png", iconId));
		  iconImage.setImageBitmap(iconBitmap);
		  messageThumbContainer.addView(iconImage);
	  }
	  // The name comes from "from_name" and falls back to "name"; if both are missing, no name
	  // label is added.
	  if (params.get("from_name") != null) {
		  TextView senderLabel = (TextView) builder.createView("message_send_name");
		  senderLabel.setText((String) params.get("from_name"));
		  detailView.addView(senderLabel);
	  } else if (params.get("name") != null) {
		  TextView senderLabel = (TextView) builder.createView("message_send_name");
		  senderLabel.setText((String) params.get("name"));
		  detailView.addView(senderLabel);
	  }
	  subjectText = null;
	  // The subject is two translated strings joined with no separator.
	  subjectText = GlUtils.formatLocalized("%s%s", new Object[]{StringTable.translate("record_friend"), StringTable.translate("subject_friend_send")});
	  TextView subjectLabel = (TextView) builder.createView("message_send_subject");
	  subjectLabel.setText(subjectText);
	  detailView.addView(subjectLabel);
	  // Status 0 selects the free-text input; any other status selects the canned dropdown.
	  if (((Integer) params.get("status")).intValue() == 0) {
		  useTextInput = true;
		  // The input and the display label are moved to this layout's own rects; with gravity 0x3
		  // and fixed width and height, the left and top margins put the label at the rect's
		  // origin.
		  messageInput.setFrame(builder.getRect("message_send_message_input"));
		  Rect frameRect = builder.getRect("message_send_message");
		  FrameLayout.LayoutParams messageParams = new FrameLayout.LayoutParams(frameRect.width(), frameRect.height());
		  messageParams.gravity = 0x3;
		  messageParams.setMargins(frameRect.left, frameRect.top, frameRect.right, frameRect.bottom);
		  messageTextView.setLayoutParams(messageParams);
		  detailView.addView(placeholderView);
		  detailView.addView(messageTextView);
		  detailView.addView(messageInput);
		  // The input is raised above the placeholder and label so taps reach it and not the
		  // display views.
		  messageInput.bringToFront();
		  // Syncing the labels and then the button with the still-empty message leaves the send
		  // button disabled at first.
		  refreshMessageText();
		  updateSendButtons();
	  } else {
		  // The dropdown is added to this view and not to detailView, so it is a sibling of
		  // contentView and can be raised above it.
		  cannedSelectView = DropdownView.create(getContext(), builder.getRect("message_send_canned_input"));
		  cannedSelectView.setSelectViewDelegate(cannedSelectDelegate);
		  // The dropdown gets five canned entries; it is collapsed and set to its first entry
		  // before it is shown.
		  cannedSelectView.setItems(5, builder.getScaledFloat("message_send_canned_input"));
		  cannedSelectView.bringToFront();
		  Rect frameRect = builder.getRect("message_send_canned_label");
		  FrameLayout.LayoutParams messageParams = new FrameLayout.LayoutParams(frameRect.width(), frameRect.height());
		  messageParams.gravity = 0x3;
		  messageParams.setMargins(frameRect.left, frameRect.top, frameRect.right, frameRect.bottom);
		  messageTextView.setLayoutParams(messageParams);
		  cannedSelectView.collapse();
		  cannedSelectView.selectIndex(0);
		  detailView.addView(messageTextView);
		  addView(cannedSelectView);
		  cannedSelectView.bringToFront();
		  updateSendButtons();
	  }
	  // contentView is added after titleLabel and backButton, so without the bringToFront calls
	  // below it would be drawn over them; the dropdown is raised again after contentView for the
	  // same reason.
	  detailView.addView(sendButton);
	  addView(contentView);
	  titleLabel.bringToFront();
	  if (cannedSelectView != null) {
		  cannedSelectView.bringToFront();
	  }
	  backButton.bringToFront();
	  builder.release();
  }
  /**
   * Builds the message screen for modes 2 to 5. "figure" must be present; "status" must be present
   * for mode 2, is not read for mode 4, and may be missing for modes 3 and 5, which then fall to
   * free text.
   */
  private void setupMessage(HashMap<String, Object> params) {
	LayoutBuilder builder = new LayoutBuilder("i_input.csv");
	titleLabel.setText(StringTable.translate("info_commumessage"));
	detailView = (ImageSubView) builder.createView("message_send_detail");
	detailView.setEnabled(true);
	contentView.addView(detailView);
	int iconId = ((Integer) params.get("figure")).intValue();
	if (iconId > 0) {
		ImageSubView messageThumbContainer = (ImageSubView) builder.createView("message_send_thumbnail_window");
		detailView.addView(messageThumbContainer);
		ImageSubView iconImage = (ImageSubView) builder.createView("message_send_thumbnail");
		Bitmap iconBitmap = ResourceDownloader.loadBitmap(GlUtils.formatLocalized("thumb_chr%02d.png", iconId));
		iconImage.setImageBitmap(iconBitmap);
		messageThumbContainer.addView(iconImage);
	}
	// The name comes from "sender" and falls back to "name"; with neither, no name label is added.
	if (params.get("sender") != null) {
		TextView senderLabel = (TextView) builder.createView("message_send_name");
		senderLabel.setText((String) params.get("sender"));
		detailView.addView(senderLabel);
	} else if (params.get("name") != null) {
		TextView senderLabel = (TextView) builder.createView("message_send_name");
		senderLabel.setText((String) params.get("name"));
		detailView.addView(senderLabel);
	}
	// Mode 5 gets the two-part subject ending in the return suffix; modes 2, 3 and 4 show only the
	// message record string.
	if (!(mode == 2 || mode == 3 || mode == 4)) {
		subjectText = null; 
		subjectText = GlUtils.formatLocalized("%s%s", new Object[]{StringTable.translate("record_message"), StringTable.translate("subject_return")});
		TextView subjectLabel = (TextView) builder.createView("message_send_subject");
		subjectLabel.setText(subjectText);
		detailView.addView(subjectLabel);
	} else {
		subjectText = null;
		subjectText = GlUtils.formatLocalized("%s", new Object[]{StringTable.translate("record_message")});
		TextView subjectLabel = (TextView) builder.createView("message_send_subject");
		subjectLabel.setText(subjectText);
		detailView.addView(subjectLabel);
	}
	// Input choice by mode: 2 follows status, 4 is always free text, and 3 and 5 use the dropdown
	// only for a present, non-zero status.
	if (mode == 2) {
		if (((Integer) params.get("status")).intValue() == 0) {
			useTextInput = true;
			messageInput.setFrame(builder.getRect("message_send_message_input"));
			// In this branch messageTextView keeps the layout params it got from the builder, and
			// only the input is moved and given the height of its new frame.
			messageInput.setHeight(messageInput.getFrame().height());
			detailView.addView(placeholderView);
			detailView.addView(messageTextView);
			detailView.addView(messageInput);
			messageInput.bringToFront();
			refreshMessageText();
			updateSendButtons();
		} else {
			cannedSelectView = DropdownView.create(getContext(), builder.getRect("message_send_canned_input"));
			cannedSelectView.setSelectViewDelegate(cannedSelectDelegate);
			cannedSelectView.setItems(5, builder.getScaledFloat("message_send_canned_input"));
			Rect frameRect = builder.getRect("message_send_canned_label");
			FrameLayout.LayoutParams messageParams = new FrameLayout.LayoutParams(frameRect.width(), frameRect.height());
			messageParams.gravity = 0x3;
			messageParams.setMargins(frameRect.left, frameRect.top, frameRect.right, frameRect.bottom);
			messageTextView.setLayoutParams(messageParams);
			cannedSelectView.collapse();
			cannedSelectView.selectIndex(0);
			detailView.addView(messageTextView);
			addView(cannedSelectView);
			cannedSelectView.bringToFront();
			updateSendButtons();
		}
	} else if (mode == 4) {
		useTextInput = true;
		messageInput.setFrame(builder.getRect("message_send_message_input"));
		Rect frameRect = builder.getRect("message_send_message");
		FrameLayout.LayoutParams messageParams = new FrameLayout.LayoutParams(frameRect.width(), frameRect.height());
		messageParams.gravity = 0x3;
		messageParams.setMargins(frameRect.left, frameRect.top, frameRect.right, frameRect.bottom);
		messageTextView.setLayoutParams(messageParams);
		detailView.addView(placeholderView);
		detailView.addView(messageTextView);
		detailView.addView(messageInput);
		messageInput.bringToFront();
		refreshMessageText();
		updateSendButtons();
	} else if (params.get("status") != null && ((Integer) params.get("status")).intValue() != 0) {
		cannedSelectView = DropdownView.create(getContext(), builder.getRect("message_send_canned_input"));
		cannedSelectView.setSelectViewDelegate(cannedSelectDelegate);
		cannedSelectView.setItems(5, builder.getScaledFloat("message_send_canned_input"));
		Rect frameRect = builder.getRect("message_send_canned_label");
		FrameLayout.LayoutParams messageParams = new FrameLayout.LayoutParams(frameRect.width(), frameRect.height());
		messageParams.gravity = 0x3;
		messageParams.setMargins(frameRect.left, frameRect.top, frameRect.right, frameRect.bottom);
		messageTextView.setLayoutParams(messageParams);
		cannedSelectView.collapse();
		cannedSelectView.selectIndex(0);
		detailView.addView(messageTextView);
		addView(cannedSelectView);
		cannedSelectView.bringToFront();
		updateSendButtons();
	} else {
		useTextInput = true;
		messageInput.setFrame(builder.getRect("message_send_message_input"));
		Rect frameRect = builder.getRect("message_send_message");
		FrameLayout.LayoutParams messageParams = new FrameLayout.LayoutParams(frameRect.width(), frameRect.height());
		messageParams.gravity = 0x3;
		messageParams.setMargins(frameRect.left, frameRect.top, frameRect.right, frameRect.bottom);
		messageTextView.setLayoutParams(messageParams);
		detailView.addView(placeholderView);
		detailView.addView(messageTextView);
		detailView.addView(messageInput);
		messageInput.bringToFront();
		refreshMessageText();
		updateSendButtons();
	}
	// Message modes use messageSendButton, the instance that updateSendButtons drives for modes 2
	// to 5.
	detailView.addView(messageSendButton);
	addView(contentView);
	titleLabel.bringToFront();
	backButton.bringToFront();
	if (cannedSelectView != null) {
		cannedSelectView.bringToFront();
	}
	builder.release();
  }
  
  /**
   * Builds the present screen for mode 6 from the "send_" layout entries. "figure" and "status"
   * must be present Integers. After the input is chosen, populateItems renders selectedItems and
   * the add and present buttons are placed.
   */
  private void setupPresent(HashMap<String, Object> params) {
    LayoutBuilder builder = new LayoutBuilder("i_input.csv");
    titleLabel.setText(StringTable.translate("info_present"));
    detailView = (ImageSubView) builder.createView("send_detail");
    detailView.setEnabled(true);
    contentView.addView(detailView);
    int iconId = ((Integer) params.get("figure")).intValue();
    if (iconId > 0) {
      ImageSubView messageThumbContainer = (ImageSubView) builder.createView("send_thumbnail_window");
      detailView.addView(messageThumbContainer);
      ImageSubView iconImage = (ImageSubView) builder.createView("send_thumbnail");
      Bitmap iconBitmap = ResourceDownloader.loadBitmap(GlUtils.formatLocalized("thumb_chr%02d.png", iconId));
      iconImage.setImageBitmap(iconBitmap);
      messageThumbContainer.addView(iconImage);
    }
    // The name comes from "from_name" and falls back to "name".
    if (params.get("from_name") != null) {
      TextView senderLabel = (TextView) builder.createView("send_name");
      senderLabel.setText((String) params.get("from_name"));
      detailView.addView(senderLabel);
    } else {
      if (params.get("name") != null) {
        TextView senderLabel = (TextView) builder.createView("send_name");
        senderLabel.setText((String) params.get("name"));
        detailView.addView(senderLabel);
      }
    }
    subjectText = null;
    subjectText = GlUtils.formatLocalized("%s", new Object[]{StringTable.translate("record_present")});
    TextView subjectLabel = (TextView) builder.createView("send_subject");
    subjectLabel.setText(subjectText);
    detailView.addView(subjectLabel);
    // Status 0 selects the free-text input; any other status selects the canned dropdown.
    if (((Integer) params.get("status")).intValue() == 0) {
      useTextInput = true;
      detailView.addView(placeholderView);
      detailView.addView(messageTextView);
      detailView.addView(messageInput);
      messageInput.setFrame(builder.getRect("send_message_input"));
      Rect frameRect = builder.getRect("send_message");
      FrameLayout.LayoutParams messageParams = new FrameLayout.LayoutParams(frameRect.width(), frameRect.height());
      messageParams.gravity = 0x3;
      messageParams.setMargins(frameRect.left, frameRect.top, frameRect.right, frameRect.bottom);
      messageTextView.setLayoutParams(messageParams);
      messageInput.bringToFront();
      refreshMessageText();
      updateSendButtons();
    } else {
      cannedSelectView = DropdownView.create(getContext(), builder.getRect("send_canned_input"));
      cannedSelectView.setSelectViewDelegate(cannedSelectDelegate);
      cannedSelectView.setItems(5, builder.getScaledFloat("send_canned_input"));
      Rect frameRect = builder.getRect("send_canned_label");
      FrameLayout.LayoutParams messageParams = new FrameLayout.LayoutParams(frameRect.width(), frameRect.height());
      messageParams.gravity = 0x3;
      messageParams.setMargins(frameRect.left, frameRect.top, frameRect.right, frameRect.bottom);
      messageTextView.setLayoutParams(messageParams);
      detailView.addView(messageTextView);
      addView(cannedSelectView);
      cannedSelectView.collapse();
      cannedSelectView.selectIndex(0);
      updateSendButtons();
    }
    // populateItems moves appendListView into this detail view and ends with updateSendButtons, so
    // the present button reflects the empty list from open and starts disabled.
    populateItems(selectedItems, detailView);
    detailView.addView(addButton);
    detailView.addView(presentButton);
    addView(contentView);
    titleLabel.bringToFront();
    backButton.bringToFront();
    if (cannedSelectView != null) {
      cannedSelectView.bringToFront();
    }
    builder.release();
  }

  /**
   * Builds the trade screen for modes 0 and 1. Both "figure" and "status" are null-checked here: a
   * missing figure shows no thumbnail, and a missing or zero status selects the free-text input.
   * The name is read only from "name".
   */
  private void setupTrade(HashMap<String, Object> params) {
    LayoutBuilder builder = new LayoutBuilder("i_input.csv");
    titleLabel.setText(StringTable.translate("info_trade"));
    detailView = (ImageSubView) builder.createView("send_detail");
    detailView.setEnabled(true);
    contentView.addView(detailView);
    if (params.get("figure") != null) {
      if (((Integer) params.get("figure")).intValue() > 0) {
        ImageSubView messageThumbContainer = (ImageSubView) builder.createView("send_thumbnail_window");
        detailView.addView(messageThumbContainer);
        ImageSubView iconImage = (ImageSubView) builder.createView("send_thumbnail");
        Bitmap iconBitmap = ResourceDownloader.loadBitmap(GlUtils.formatLocalized("thumb_chr%02d.png", (Integer) params.get("figure")));
        iconImage.setImageBitmap(iconBitmap);
        messageThumbContainer.addView(iconImage);
      }
    }
    
    if (params.get("name") != null) {
      TextView senderLabel = (TextView) builder.createView("send_name");
      senderLabel.setText((String) params.get("name"));
      detailView.addView(senderLabel);
    }
    // Mode 0 shows the trade-send subject in the "message_send_subject" entry; mode 1 shows the
    // return subject in the "send_subject" entry.
    if (mode == 0) {
      subjectText = null; 
      subjectText = GlUtils.formatLocalized("%s%s", new Object[]{StringTable.translate("record_trade"), StringTable.translate("subject_trade_send")});
      TextView subjectLabel = (TextView) builder.createView("message_send_subject");
      subjectLabel.setText(subjectText);
      detailView.addView(subjectLabel);

      if (params.get("status") != null && ((Integer) params.get("status")).intValue() != 0) {
        cannedSelectView = DropdownView.create(getContext(), builder.getRect("send_canned_input"));
        cannedSelectView.setSelectViewDelegate(cannedSelectDelegate);
        cannedSelectView.setItems(5, builder.getScaledFloat("send_canned_input"));
        Rect frameRect = builder.getRect("send_canned_label");
        FrameLayout.LayoutParams messageParams = new FrameLayout.LayoutParams(frameRect.width(), frameRect.height());
        messageParams.gravity = 0x3;
        messageParams.setMargins(frameRect.left, frameRect.top, frameRect.right, frameRect.bottom);
        messageTextView.setLayoutParams(messageParams);
        detailView.addView(messageTextView);
        addView(cannedSelectView);
        cannedSelectView.collapse();
        cannedSelectView.selectIndex(0);
        updateSendButtons();
      } else {
        useTextInput = true;
        detailView.addView(placeholderView);
        detailView.addView(messageTextView);
        detailView.addView(messageInput);
        messageInput.setFrame(builder.getRect("send_message_input"));
        Rect frameRect = builder.getRect("send_message");
        FrameLayout.LayoutParams messageParams = new FrameLayout.LayoutParams(frameRect.width(), frameRect.height());
        messageParams.gravity = 0x3;
        messageParams.setMargins(frameRect.left, frameRect.top, frameRect.right, frameRect.bottom);
        messageTextView.setLayoutParams(messageParams);
        messageInput.bringToFront();
        refreshMessageText();
        updateSendButtons();
      }
    } else {
      subjectText = null; 
      subjectText = GlUtils.formatLocalized("%s%s", new Object[]{StringTable.translate("record_trade"), StringTable.translate("subject_return")});
      TextView subjectLabel = (TextView) builder.createView("send_subject");
      subjectLabel.setText(subjectText);
      detailView.addView(subjectLabel);
      if (params.get("status") != null && ((Integer) params.get("status")).intValue() != 0) {
        cannedSelectView = DropdownView.create(getContext(), builder.getRect("send_canned_input"));
        cannedSelectView.setSelectViewDelegate(cannedSelectDelegate);
        cannedSelectView.setItems(5, builder.getScaledFloat("send_canned_input"));
        Rect frameRect = builder.getRect("send_canned_label");
        FrameLayout.LayoutParams messageParams = new FrameLayout.LayoutParams(frameRect.width(), frameRect.height());
        messageParams.gravity = 0x3;
        messageParams.setMargins(frameRect.left, frameRect.top, frameRect.right, frameRect.bottom);
        messageTextView.setLayoutParams(messageParams);
        detailView.addView(messageTextView);
        addView(cannedSelectView);
        cannedSelectView.collapse();
        cannedSelectView.selectIndex(0);
        updateSendButtons();
      } else {
        useTextInput = true;
        detailView.addView(placeholderView);
        detailView.addView(messageTextView);
        detailView.addView(messageInput);
        messageInput.setFrame(builder.getRect("send_message_input"));
        Rect frameRect = builder.getRect("send_message");
        FrameLayout.LayoutParams messageParams = new FrameLayout.LayoutParams(frameRect.width(), frameRect.height());
        messageParams.gravity = 0x3;
        messageParams.setMargins(frameRect.left, frameRect.top, frameRect.right, frameRect.bottom);
        messageTextView.setLayoutParams(messageParams);
        messageInput.bringToFront();
        refreshMessageText();
        updateSendButtons();
      }
    }
    // As in the present screen, the list is rendered before the add and trade buttons are placed
    // on top of it.
    populateItems(selectedItems, detailView);
    detailView.addView(addButton);
    detailView.addView(tradeButton);
    addView(contentView);
    titleLabel.bringToFront();
    backButton.bringToFront();
    if (cannedSelectView != null) {
      cannedSelectView.bringToFront();
    }
    builder.release();
  }

  /**
   * Needs messageText to be non-null. When the message is non-empty it is shown in white and the
   * placeholder is hidden. INVISIBLE keeps the
   * layout space. When the message is empty, the input's current text is shown in grey and the
   * placeholder is shown.
   */
  final void refreshMessageText() {
    if (messageText.length() > 0) {
      messageTextView.setTextColor(Color.WHITE);
      messageTextView.setText(messageText);
      placeholderView.setVisibility(View.INVISIBLE);
    } else {
      messageTextView.setTextColor(Color.argb(178, 136, 136, 136));
      messageTextView.setText(messageInput.getText());
      placeholderView.setVisibility(View.VISIBLE);
    }

  }

  /**
   * Enables the current mode's action button. A typed message must be 1 to maxLength characters,
   * while a canned message only needs to be non-empty. Trade and present also need at least one
   * attached item, and apply and message need none.
   */
  final void updateSendButtons() {
    // The cap is 50 characters, raised to 100 when the current store code equals "GPEN".
    int maxLength = 50;
    if ("GPEN".equals(StoreChannel.getCurrentStoreCode()))
      maxLength = 100;
    switch (mode) {
    case 0:
    case 1:
      // Example with the cap at 50 and one item attached: 60 typed characters disable the trade
      // button and 20 enable it; 60 characters arriving through the dropdown path would enable it,
      // because that path has no cap.
      if (useTextInput) {
        if (messageText.length() <= 0 || messageText.length() > maxLength || selectedItems.size() <= 0)
          tradeButton.setEnabled(false);
        else
          tradeButton.setEnabled(true);
      } else {
        if (messageText.length() <= 0 || selectedItems.size() <= 0)
          tradeButton.setEnabled(false);
        else
          tradeButton.setEnabled(true);
      }
      // At five attached items the add button is disabled; openCardSelect uses the same limit of 5
      // through setSelectLength.
      if (selectedItems.size() >= 5) {
        addButton.setEnabled(false);
      } else {
        addButton.setEnabled(true);
      }
      return;

    case 6:
      if (useTextInput) {
        if (messageText.length() <= 0 || messageText.length() > maxLength || selectedItems.size() <= 0)
          presentButton.setEnabled(false);
        else
          presentButton.setEnabled(true);
      } else {
        if (messageText.length() <= 0 || selectedItems.size() <= 0)
          presentButton.setEnabled(false);
        else
          presentButton.setEnabled(true);
      }
      if (selectedItems.size() >= 5) {
        addButton.setEnabled(false);
      } else {
        addButton.setEnabled(true);
      }
      return;

    // Apply mode checks only the message, never selectedItems.
    case 7:
      if (useTextInput) {
        if (messageText.length() <= 0 || messageText.length() > maxLength)
          sendButton.setEnabled(false);
        else
          sendButton.setEnabled(true);
      } else {
        if (messageText.length() <= 0)
          sendButton.setEnabled(false);
        else
          sendButton.setEnabled(true);
      }
      return;
    case 2:
    case 3:
    case 4:
    case 5:
      // The text shown in the display label is logged first; the checks below read messageText,
      // not the label.
      GlUtils.logInfo("DEBUG", GlUtils.formatLocalized("messageTextView:%s", messageTextView.getText()));
      if (useTextInput) {
        if (messageText.length() <= 0 || messageText.length() > maxLength)
          messageSendButton.setEnabled(false);
        else
          messageSendButton.setEnabled(true);
      } else {
        if (messageText.length() <= 0)
          messageSendButton.setEnabled(false);
        else
          messageSendButton.setEnabled(true);
      }
      break;
    // Modes outside 0–7 change no button.
    default:
      return;
    }
  }

  /**
   * Moves the item list and its two arrows into container, then builds one row per item, stacked
   * from top to bottom, and refreshes the arrows and the action button.
   */
  private void populateItems(ArrayList<HashMap<String, Object>> items, ImageSubView container) {
    LayoutBuilder builder = new LayoutBuilder("i_input.csv");
    // The list is detached from any previous parent first, because an Android view with a parent
    // cannot be added to another one.
    AndroidUtil.removeFromParent(appendListView);
    appendListView.removeAllViews();
    container.addView(appendListView);
    container.addView(appendUpArrow);
    container.addView(appendDownArrow);
    float offsetY = 0.0F;
    Object itemView = null;
    Iterator<HashMap<String, Object>> iter = items.iterator();
    while (iter.hasNext()) {
      HashMap<String, Object> item = iter.next();
      // Material rows show the item's own input view as a thumbnail, its name truncated with an
      // ellipsis at the end, and its count; card rows show the card image, the name and the level
      // padded to width 4.
      if (item.get("material") != null) {
        itemView = (ImageSubView) builder.createView("send_append_material_item");
        ((ImageSubView) (itemView)).setEnabled(true);
        ((ImageSubView) (itemView)).setRect(new Rect(((ImageSubView) (itemView)).getPoint().x, (int) offsetY, ((ImageSubView) (itemView)).getPoint().x + ((ImageSubView) (itemView)).getRect().width(), (int) (((ImageSubView) (itemView)).getRect().height() + offsetY)));
        MaterialItem material = (MaterialItem) item.get("material");
        ((ImageSubView) (itemView)).addView(material.createInputView(builder.getRect("send_append_material_item_thumbnail")));
        TextView label = (TextView) builder.createView("send_append_material_name");
        label.setSingleLine();
        label.setEllipsize(TextUtils.TruncateAt.END);
        label.setText(material.name);
        ((ImageSubView) (itemView)).addView(label);
        TextView quantityLabel = (TextView) builder.createView("send_append_material_number");
        // "%2d" pads the count to width 2, so 3 becomes " 3".
        quantityLabel.setGravity(Gravity.RIGHT);
        quantityLabel.setText(GlUtils.formatLocalized("%2d", new Object[]{Integer.valueOf(material.count)}));
        ((ImageSubView) (itemView)).addView(quantityLabel);
        ImageButtonView deleteButton = (ImageButtonView) builder.createView("send_append_material_delete");
        deleteButton.setDelegate(buttonDelegate);
        // The delete button's tag is the item's index in selectedItems, found with indexOf, which
        // lets the shared button listener tell which entry to remove.
        deleteButton.setTag(Integer.valueOf(selectedItems.indexOf(item)));
        ((ImageSubView) (itemView)).addView(deleteButton);
        GlUtils.logInfo("DEBUG", GlUtils.formatLocalized("deleteView:%s [%d]", new Object[]{item, deleteButton.getTag()}));
      } else if (item.get("card") != null) {
        itemView = (ImageSubView) builder.createView("send_append_guardian_item");
        ((ImageSubView) (itemView)).setEnabled(true);
        ((ImageSubView) (itemView)).setRect(new Rect(((ImageSubView) (itemView)).getPoint().x, (int) offsetY, ((ImageSubView) (itemView)).getPoint().x + ((ImageSubView) (itemView)).getRect().width(), (int) (((ImageSubView) (itemView)).getRect().height() + offsetY)));
        CardStatus card = (CardStatus) item.get("card");
        ImageSubView icon = (ImageSubView) builder.createView("send_append_guardian_item_thumbnail");
        icon.setBitmap(card.sumImage(), false);
        ((ImageSubView) (itemView)).addView(icon);
        TextView label = (TextView) builder.createView("send_append_guardian_name");
        label.setSingleLine();
        label.setEllipsize(TextUtils.TruncateAt.END);
        label.setText(card.name);
        ((ImageSubView) (itemView)).addView(label);
        TextView levelLabel = (TextView) builder.createView("send_append_guardian_level");
        levelLabel.setText(GlUtils.formatLocalized("%4d", new Object[]{Integer.valueOf(card.lvl)}));
        ((ImageSubView) (itemView)).addView(levelLabel);
        ImageButtonView deleteButton = (ImageButtonView) builder.createView("send_append_guardian_delete");
        deleteButton.setDelegate(buttonDelegate);
        deleteButton.setTag(Integer.valueOf(selectedItems.indexOf(item)));
        ((ImageSubView) (itemView)).addView(deleteButton);
        GlUtils.logInfo("DEBUG", GlUtils.formatLocalized("deleteView:%s [%d]", new Object[]{item, deleteButton.getTag()}));
      } else if (item.get("c_ticket") != null || item.get("h_ticket") != null || item.get("p_ticket") != null || item.get("b_potion") != null || item.get("money") != null || item.get("f_point") != null)
        ;
      // Example: two rows of height 80 sit at 0–80 and 80–160, and offsetY ends at 160.
      offsetY += ((ImageSubView) (itemView)).getRect().height();
      appendListView.addView(((ImageSubView) (itemView)));
    }
    
    // The content height is the total row height minus 2; in the two-row example it becomes 158.
    appendListView.setContentSize(appendListView.getRect().width(), offsetY - 2.0F);
    appendListView.setEnabled(true);
    // Arrows and the action button are refreshed after every rebuild, so adding or removing an
    // item re-checks the item-count rules.
    updateScrollArrows(appendListView);
    updateSendButtons();
    builder.release();
  }
  
  /**
   * Rebuilds the rows the same way as populateItems but does not reparent the list, so
   * populateItems must already have placed appendListView in a detail view; onMaterialSelected
   * calls it after a material is picked.
   */
  void refreshItemList(ArrayList<HashMap<String, Object>> items) {
    LayoutBuilder builder = new LayoutBuilder("i_input.csv");
    appendListView.removeAllViews();
    float offsetY = 0.0F;
    Object itemView = null;
    Iterator<HashMap<String, Object>> iterator = items.iterator();
    while (iterator.hasNext()) {
      HashMap<String, Object> item = iterator.next();
      if (item.get("material") != null) {
        itemView = (ImageSubView) builder.createView("send_append_material_item");
        ((ImageSubView) (itemView)).setEnabled(true);
        ((ImageSubView) (itemView)).setRect(new Rect(((ImageSubView) (itemView)).getPoint().x, (int) offsetY, ((ImageSubView) (itemView)).getPoint().x + ((ImageSubView) (itemView)).getRect().width(), (int) (((ImageSubView) (itemView)).getRect().height() + offsetY)));
        MaterialItem material = (MaterialItem) item.get("material");
        ((ImageSubView) (itemView)).addView(material.createInputView(builder.getRect("send_append_material_item_thumbnail")));
        TextView label = (TextView) builder.createView("send_append_material_name");
        label.setSingleLine();
        label.setEllipsize(TextUtils.TruncateAt.END);
        label.setText(material.name);
        ((ImageSubView) (itemView)).addView(label);
        TextView quantityLabel = (TextView) builder.createView("send_append_material_number");
        quantityLabel.setText(GlUtils.formatLocalized("%2d", new Object[]{Integer.valueOf(material.count)}));
        ((ImageSubView) (itemView)).addView(quantityLabel);
        ImageButtonView deleteButton = (ImageButtonView) builder.createView("send_append_material_delete");
        deleteButton.setDelegate(buttonDelegate);
        deleteButton.setTag(Integer.valueOf(selectedItems.indexOf(item)));
        ((ImageSubView) (itemView)).addView(deleteButton);
        GlUtils.logInfo("DEBUG", GlUtils.formatLocalized("deleteView:%s [%d]", new Object[]{item, deleteButton.getTag()}));
      } else if (item.get("card") != null) {
        itemView = (ImageSubView) builder.createView("send_append_guardian_item");
        ((ImageSubView) (itemView)).setEnabled(true);
        ((ImageSubView) (itemView)).setRect(new Rect(((ImageSubView) (itemView)).getPoint().x, (int) offsetY, ((ImageSubView) (itemView)).getPoint().x + ((ImageSubView) (itemView)).getRect().width(), (int) (((ImageSubView) (itemView)).getRect().height() + offsetY)));
        CardStatus card = (CardStatus) item.get("card");
        ImageSubView cardImageView = (ImageSubView) builder.createView("send_append_guardian_item_thumbnail");
        cardImageView.setBitmap(card.sumImage(), false);
        ((ImageSubView) (itemView)).addView(cardImageView);
        TextView cardNameView = (TextView) builder.createView("send_append_guardian_name");
        cardNameView.setSingleLine();
        cardNameView.setEllipsize(TextUtils.TruncateAt.END);
        cardNameView.setText(card.name);
        ((ImageSubView) (itemView)).addView(cardNameView);
        TextView cardLvlView = (TextView) builder.createView("send_append_guardian_level");
        cardLvlView.setText(GlUtils.formatLocalized("%4d", new Object[]{Integer.valueOf(card.lvl)}));
        ((ImageSubView) (itemView)).addView(cardLvlView);
        ImageButtonView deleteButton = (ImageButtonView) builder.createView("send_append_guardian_delete");
        deleteButton.setDelegate(buttonDelegate);
        deleteButton.setTag(Integer.valueOf(selectedItems.indexOf(item)));
        ((ImageSubView) (itemView)).addView(deleteButton);
        GlUtils.logInfo("DEBUG", GlUtils.formatLocalized("deleteView:%s [%d]", new Object[]{item, deleteButton.getTag()}));
      } else if (item.get("c_ticket") != null || item.get("h_ticket") != null || item.get("p_ticket") != null || item.get("b_potion") != null || item.get("money") != null || item.get("f_point") != null)
        ;
      offsetY += ((ImageSubView) (itemView)).getRect().height();
      appendListView.addView(((android.view.View) (itemView)));
    }
    appendListView.setContentSize(appendListView.getRect().width(), offsetY - 2.0F);
    appendListView.setEnabled(true);
    updateScrollArrows(appendListView);
    updateSendButtons();
    builder.release();
  }

  /**
   * Acts only on appendListView. Alpha 76 dims an arrow and 255 shows it fully. Example: content
   * height 300 in a 200-high view: at offset 0 the up arrow is dim and the down arrow bright; at
   * offset 100, 100 + 200 >= 300 dims the down arrow and the up arrow turns bright.
   */
  void updateScrollArrows(ScrollFrame list) {
    if (list == appendListView) {
      if (appendListView.getContentOffsetY() <= 0) {
        appendUpArrow.setAlpha(76);
      } else {
        appendUpArrow.setAlpha(255);
      }
      if (appendListView.getContentOffsetY() + appendListView.getRect().height() >= appendListView.getContentSize().height())
        appendDownArrow.setAlpha(76);
      else
        appendDownArrow.setAlpha(255);
    }
  }

  /**
   * Builds the screen-sized container that openCardSelect fills; its black fill at alpha 127,
   * about half opacity, darkens what lies behind it.
   */
  private void initOverlay() {
    FrameLayout.LayoutParams params = null;
    overlayView = new BaseLayout(getContext());
    params = new FrameLayout.LayoutParams(RootViewController.getScreenRect().width(), RootViewController.getScreenRect().height());
    overlayView.setLayoutParams(params);
    overlayView.setBackgroundColor(Color.argb(127, 0, 0, 0));
  }

  /**
   * Shows the card picker inside overlayView and sets state to 1. A picker left from an earlier
   * call is released first. The title and back button are detached from this view and moved into
   * the overlay, because a view can have only one parent; closeCardSelect moves them back.
   */
  final void openCardSelect() {
    LayoutBuilder builder = new LayoutBuilder("i_input.csv");
    ImageSubView bgImage = (ImageSubView) builder.createView("bg");
    ImageSubView cardSelectFrame = (ImageSubView) builder.createView("card_selectframe");
    builder.release();
    if (cardSelectView != null) {
      cardSelectView.release();
      cardSelectView = null;
    }
    cardSelectView = CardArrayView.create(getContext(), 7, true, "i_input.csv");
    cardSelectView.setSelectLength(5);
    cardSelectView.setCardArrayViewDelegate(cardSelectDelegate);
    cardSelectView.setSelectType(16);
    GlUtils.logInfo(getClass().getSimpleName(),"mode = "+mode);
    // Trade modes 0 and 1 and present mode 6 get their own picker titles; every other mode keeps
    // the current title.
    switch(mode) {
      case 0:
      case 1:
        GlUtils.logInfo(getClass().getSimpleName(),"info_cardTrade = "+StringTable.translate("info_cardTrade"));
        titleLabel.setText(StringTable.translate("info_cardTrade"));
        break;
      case 6:
        GlUtils.logInfo(getClass().getSimpleName(),"info_cardPresent = "+StringTable.translate("info_cardPresent"));
        titleLabel.setText(StringTable.translate("info_cardPresent"));
        break;
      default:
        break;
    }
    AndroidUtil.removeFromParent(titleLabel);
    AndroidUtil.removeFromParent(backButton);

    // The overlay is emptied and refilled from back to front: background, frame, picker, title,
    // back button.
    overlayView.removeAllViews();
    overlayView.addView(bgImage);
    overlayView.addView(cardSelectFrame);
    overlayView.addView(cardSelectView);
    overlayView.addView(titleLabel);
    overlayView.addView(backButton);
    // The filled overlay is handed to the root controller's changeViewAsync to be shown.
    RootViewController.getInstance().changeViewAsync(overlayView, true);
    state = 1;
  }

  /**
   * Reverses openCardSelect: restores the screen title for the mode, moves the title and back
   * button from the overlay back onto this view, releases the picker, empties the overlay and sets
   * state to 0.
   */
  final void closeCardSelect() {
    switch (mode) {
      case 0:
      case 1:
        titleLabel.setText(StringTable.translate("info_trade"));
        break;

      case 6:
        titleLabel.setText(StringTable.translate("info_present"));
        break;

      default:
        break;
    }
    AndroidUtil.removeFromParent(titleLabel);
    AndroidUtil.removeFromParent(backButton);
    addView(titleLabel);
    addView(backButton);
    if (cardSelectView != null) {
      cardSelectView.release();
      cardSelectView = null;
    }
    overlayView.removeAllViews();
    // The emptied overlay is then passed to the scene callback's addItem.
    RootViewController.getSceneCallback().addItem(overlayView);
    state = 0;
  }

  /**
   * Sets state to 2 and builds a material picker with this view as its listener, so the result
   * comes back through onMaterialSelected or onCancel. setMaterialType receives the number of free
   * slots: with 3 items attached it gets 2. The picker is passed to the scene callback's hideItem,
   * and the field is cleared afterwards, so only that callback keeps a reference to the picker.
   */
  final void openMaterialSelect() {
    state = 2;
    materialSelectView = new MaterialSelectView(getContext()).setMaterialType(5 - selectedItems.size());
    materialSelectView.materialType = mode;
    materialSelectView.setMaterialArrayViewDelegate(this);
    RootViewController.getSceneCallback().hideItem(materialSelectView);
    materialSelectView = null;
  }

  /**
   * Restores the mode's title, releases the picker if the field still holds one, reattaches the
   * title and back button to this view and returns state to 0, ending with a System.gc() request.
   */
  final void closeMaterialSelect() {
    switch (mode) {
    case 0:
    case 1:
      titleLabel.setText(StringTable.translate("info_trade"));
      break;
    case 6:
      titleLabel.setText(StringTable.translate("info_present"));
      break;
    default:
      break;
    }
    if (materialSelectView != null) {
      materialSelectView.release();
      materialSelectView = null;
    }
    // Both views are detached first so that addView does not fail while they still have a parent.
    AndroidUtil.removeFromParent(titleLabel);
    AndroidUtil.removeFromParent(backButton);
    addView(titleLabel);
    addView(backButton);
    state = 0;
    System.gc();
  }
  
  public void setInputModalViewDelegate(FriendDetailListener p) {
    delegate = p;
  }
  
  /**
   * Attaches one unit of the picked material: a new MaterialItem with the same id and count 1 is
   * stored, and the passed item loses one. Example: picking a material held 3 times adds an entry
   * with count 1 and leaves 2 on the passed item. The picker is then closed and the list rebuilt,
   * which also reruns updateSendButtons.
   */
  @Override
  public void onMaterialSelected(MaterialItem item) {
    MaterialItem cur = MaterialItem.ofIdAndCount(item.id, 1);
    HashMap<String, Object> material = new HashMap<String, Object>();
    material.put("material", cur);
    selectedItems.add(material);
    item.count--;
    closeMaterialSelect();
    refreshItemList(selectedItems);
  }

  /**
   * Closes the picker without changing selectedItems, then restarts the title panel's scrolling.
   */
  @Override
  public void onCancel() {
    closeMaterialSelect();
    titleLabel.restartScroll();
  }

}
