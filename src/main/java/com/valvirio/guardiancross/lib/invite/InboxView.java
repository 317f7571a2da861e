/*
 * Drives a three-tab inbox screen for friend requests, messages and trades, with every view built
 * from the layout table "i_message.csv". onAttachedToWindow picks a starting tab, and
 * requestAction asks the GameConnection for that tab's list. refreshList then turns
 * inboxController.response into stacked rows inside listScroll, keyed by oid in itemViews and
 * itemInfos. showDetail puts a detail panel for one item on the dimmed modalOverlay, and the
 * action methods send a request, reconnect and usually close that overlay. The state fields
 * tabType, listMode, detailState, pendingAction, selectedOid and currentItem carry values between
 * these calls and the handler objects built in the constructor.
 */
package com.valvirio.guardiancross.lib.invite;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.Rect;
import android.view.View;
import android.view.animation.ScaleAnimation;
import android.widget.TextView;

import com.valvirio.guardiancross.lib.Android.BaseLayout;
import com.valvirio.guardiancross.lib.Android.AndroidUtil;
import com.valvirio.guardiancross.lib.Android.model.CardStatus;
import com.valvirio.guardiancross.lib.Android.model.InvitedFriendResponseModel;
import com.valvirio.guardiancross.lib.ability.GameConnection;
import com.valvirio.guardiancross.lib.ability.GameDataManager;
import com.valvirio.guardiancross.lib.ability.MaterialItem;
import com.valvirio.guardiancross.lib.ability.ResultListener;
import com.valvirio.guardiancross.lib.commu.FriendDetailListener;
import com.valvirio.guardiancross.lib.commu.SendInputView;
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
import com.valvirio.guardiancross.lib.ui.SelectableItemView;
import com.valvirio.guardiancross.lib.ui.StringTable;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import jp.co.fentevan.payment.RootViewController;
import jp.co.bellatix.log.GlUtils;

/**
 * logOnCreate must run before onAttachedToWindow or any list, detail or action method, since it
 * creates the views, maps and inboxController that they all use.
 */
public class InboxView extends BaseLayout {
	static final String LOG_TAG = InboxView.class.getSimpleName();

	private ImageSubView background;
	
	/**
	 * Holds the panel of the open detail; each showXDetail call releases the previous panel before
	 * building a new one from the layout table.
	 */
	private ImageSubView detailView;

	TextView unreadCountLabel;

	ScrollFrame listScroll;

	private ScrollFrame tradeScroll;

	ImageButtonView backButton;

	ImageButtonView moreButton;

	ImageButtonView replyButton;

	ImageButtonView deleteButton;

	ImageButtonView backCenterButton;

	ImageButtonView approvalButton;

	ImageButtonView denyFriendButton;

	ImageButtonView acceptButton;

	ImageButtonView tradeCompleteButton;

	ImageButtonView tradeCancelButton;

	ImageButtonView tradeDenyButton;

	SelectableItemView friendSwitch;

	SelectableItemView messageSwitch;

	SelectableItemView tradeSwitch;

	InfoPanel infoTextBox;

	private TextView emptyLabel;

	/**
	 * A full-screen, half-transparent black layer (alpha 128 of 255) that holds the detail panel;
	 * it is detached and disabled when a detail closes, and emptied at the start of showDetail.
	 */
	ImageButtonView modalOverlay;

	private ImageSubView itemUpArrow;

	private ImageSubView itemDownArrow;

	private ImageSubView tradeUpArrow;

	private ImageSubView tradeDownArrow;

	/**
	 * Created in logOnCreate and released in release; every server call here goes through it, and
	 * the loaders read its response field.
	 */
	GameConnection inboxController;

	/**
	 * Map of the selected item's fields; removeNewMark reads isNew, sendTrade reads from, and the
	 * input dialogs are opened with it.
	 */
	HashMap<String, Object> currentItem;

	/**
	 * Rows of the friend or message tab, whichever loaded last; loadTrades clears it.
	 */
	private List<InvitedFriendResponseModel.InviteFriendInfo> inviteFriendList = null;

	/**
	 * Rows of the trade tab; loadMessages clears it, and a trade response that is not an
	 * InvitedFriendResponseModel leaves the cached list in place.
	 */
	private List<InvitedFriendResponseModel.GiftReceiveInfo> giftReceiveList = null;

	/**
	 * Maps oid to the row's model object (InviteFriendInfo or GiftReceiveInfo); it is cleared
	 * together with itemViews on a full reload.
	 */
	HashMap<String, Object> itemInfos;

	/**
	 * Maps oid to the row view, used to detach rows on a full reload and to find a row in
	 * removeNewMark.
	 */
	private HashMap<String, Object> itemViews;

	/**
	 * Holds the appendix of the last trade package sent by sendTrade.
	 */
	ArrayList<HashMap<String, Object>> appendixList;

	/**
	 * Holds the status buttons of the guardian rows in the trade appendix; showAppendix releases
	 * and rebuilds them.
	 */
	ArrayList<ImageButtonView> guardianStatusButtons;

	/**
	 * Current tab: 1 is friend, 2 is message, 3 is trade; 0 lets onAttachedToWindow choose a tab
	 * from the unread counts.
	 */
	int tabType;

	/**
	 * Set to 1 while showDetail has a panel open, and back to 0 when an action closes the overlay.
	 */
	int detailState;

	/**
	 * 0 makes refreshList clear the list and reload it; a value above 0 appends new rows below the
	 * current content. The value is also passed to the list and action requests.
	 */
	int listMode;

	/**
	 * One-shot follow-up handled at the end of refreshList: 2 shows the accept notice, 3 shows the
	 * NG-text alert, and other values show nothing; it is reset to 0 in every case.
	 */
	int pendingAction;

	/**
	 * Stops onAttachedToWindow from choosing a tab again on later attaches.
	 */
	private boolean attached = false;

	/**
	 * Set to true after a request by sendMessage, sendTrade and the accept, deny, complete, cancel
	 * and reject methods.
	 */
	boolean needsRefresh = false;

	/**
	 * The oid that the loaders drop from their cached list when they are called with removal set
	 * to true.
	 */
	String selectedOid;

	private ResultListener listEventHandler;

	private ScrollListener scrollEventHandler;

	private FriendDetailListener inputModalHandler;

	private ModalViewDelegate modalHandler;

	private ButtonDelegate buttonHandler;

	private LayoutBuilder messageCsv;

	/**
	 * Static, so all InboxView instances share it; showModal passes it as the id of the timed
	 * waiting modal.
	 */
	private static long pendingId = 0L;

	/**
	 * Builds the handlers, each holding this view, and loads the layout table; no views exist
	 * until logOnCreate runs.
	 */
	public InboxView(Context context) {
		super(context);

		// handlers
		listEventHandler = new ResponseListener(this);
		scrollEventHandler = new ItemListener(this);
		inputModalHandler = new InputListener(this);
		modalHandler = new TagClickListener(this);
		buttonHandler = new ViewClickListener(this);

		// CSV
		messageCsv = new LayoutBuilder("i_message.csv");

	}

	@Override
	public void logOnCreate() {
		super.logOnCreate();

		// create controller
		inboxController = new GameConnection();
		// The connection's responses are delivered to listEventHandler.
		inboxController.callback = listEventHandler;

		// Without a visible rect, the layout params are left as they are.
		Rect rect = RootViewController.getVisibleRect();
		if (rect != null) {
			setLayoutParams(AndroidUtil.toLayoutParams(rect));
		}

		// Resets the tab, detail, list and follow-up state to their starting values.
		this.tabType = 0;
		this.detailState = 0;
		this.listMode = 0;
		this.pendingAction = 0;

		// ----
		// background
		background = (ImageSubView) messageCsv.createView("bg");
		// Views added to this layout later draw above earlier ones, so the order of the addView
		// calls here sets the stacking of the background, info box, back button, list and tabs.
		this.addView(background);

		// infobox
		infoTextBox = new InfoPanel(getContext());
		infoTextBox.setText(StringTable.translate("info_message_box"));
		this.addView(infoTextBox);

		// ----
		// back button
		backButton = (ImageButtonView) messageCsv.createView("back");
		backButton.setDelegate(buttonHandler);
		this.addView(backButton);

		// unread message count
		this.addView((ImageSubView) messageCsv.createView("unread_bg")); // add
																			// unread
																			// background
		unreadCountLabel = (TextView) messageCsv.createView("unread_number");
		unreadCountLabel.setGravity(android.view.Gravity.RIGHT);
		this.addView(unreadCountLabel);

		// ----
		// list
		ImageSubView bg = (ImageSubView) messageCsv.createView("box_bg");
		bg.setEnabled(true);
		this.addView(bg);

		// scroll view
		listScroll = (ScrollFrame) messageCsv.createView("box_scroll");
		// listScroll and tradeScroll share one scroll handler; updateScrollArrows tells the two
		// apart by identity.
		listScroll.listener = scrollEventHandler;
		bg.addView(listScroll);

		itemUpArrow = (ImageSubView) messageCsv.createView("box_item_up");
		itemDownArrow = (ImageSubView) messageCsv.createView("box_item_down");
		bg.addView(itemUpArrow);
		bg.addView(itemDownArrow);

		// trade appendix
		tradeScroll = (ScrollFrame) messageCsv.createView("trade_append");
		tradeScroll.listener = scrollEventHandler;
		tradeUpArrow = (ImageSubView) messageCsv.createView("trade_append_up");
		tradeDownArrow = (ImageSubView) messageCsv.createView("trade_append_down");

		// Sized to the whole screen rather than to the visible rect.
		modalOverlay = new ImageButtonView(getContext()).withFrame(RootViewController.getScreenRect());
		modalOverlay.setBackgroundColor(Color.argb(128, 0x00, 0x00, 0x00));
		modalOverlay.touchScale = 1.f;

		// ----
		// item more button
		moreButton = (ImageButtonView) messageCsv.createView("box_item_more_button");
		// This button and the detail buttons below are created once and reused. The detail
		// builders add them to each new panel, so the previous panel's children must be removed
		// first, because an Android view can have only one parent at a time.
		moreButton.setDelegate(buttonHandler);

		// message reply
		replyButton = (ImageButtonView) messageCsv.createView("message_message_reply");
		replyButton.setDelegate(buttonHandler);
		// message delete
		deleteButton = (ImageButtonView) messageCsv.createView("message_message_delete");
		deleteButton.setDelegate(buttonHandler);
		// message center back
		backCenterButton = (ImageButtonView) messageCsv.createView("message_message_back_center");
		backCenterButton.setDelegate(buttonHandler);
		// trade complete
		tradeCompleteButton = (ImageButtonView) messageCsv.createView("trade_button_complete");
		tradeCompleteButton.setDelegate(buttonHandler);
		// trade cancel
		tradeCancelButton = (ImageButtonView) messageCsv.createView("trade_button_cancel");
		tradeCancelButton.setDelegate(buttonHandler);
		// trade accept
		acceptButton = (ImageButtonView) messageCsv.createView("trade_button_accept");
		acceptButton.setDelegate(buttonHandler);
		// trade deny
		tradeDenyButton = (ImageButtonView) messageCsv.createView("trade_button_deny");
		tradeDenyButton.setDelegate(buttonHandler);
		// friend approval
		approvalButton = (ImageButtonView) messageCsv.createView("friend_button_approval");
		approvalButton.setDelegate(buttonHandler);
		// friend deny
		denyFriendButton = (ImageButtonView) messageCsv.createView("friend_button_deny");
		denyFriendButton.setDelegate(buttonHandler);

		// ----
		// tab : friend
		friendSwitch = (SelectableItemView) messageCsv.createView("friend_switch");
		friendSwitch.touchScale = 1.f;
		friendSwitch.setDelegate(buttonHandler);
		this.addView(friendSwitch);

		// tab : message
		messageSwitch = (SelectableItemView) messageCsv.createView("message_switch");
		messageSwitch.touchScale = 1.f;
		messageSwitch.setDelegate(buttonHandler);
		this.addView(messageSwitch);

		// tab : trade
		tradeSwitch = (SelectableItemView) messageCsv.createView("trade_switch");
		tradeSwitch.touchScale = 1.f;
		tradeSwitch.setDelegate(buttonHandler);
		this.addView(tradeSwitch);

		// group views
		ArrayList<SelectableItemView> switchViews = new ArrayList<SelectableItemView>();
		// All three tabs get this same list as their groupViews.
		switchViews.add(friendSwitch);
		switchViews.add(messageSwitch);
		switchViews.add(tradeSwitch);
		friendSwitch.groupViews = switchViews;
		messageSwitch.groupViews = switchViews;
		tradeSwitch.groupViews = switchViews;

		// empty message
		emptyLabel = (TextView) messageCsv.createView("box_empty_label");
		// Created here but added by showEmptyLabel when a list is empty, and removed again on a
		// full reload.
		emptyLabel.setBackgroundColor(Color.TRANSPARENT);
		emptyLabel.setGravity(android.view.Gravity.CENTER);
		emptyLabel.setClickable(false);

		// Both maps are keyed by the row's oid.
		itemViews = new HashMap<String, Object>();
		itemInfos = new HashMap<String, Object>();

		guardianStatusButtons = new ArrayList<ImageButtonView>();
		
	}

	/**
	 * Runs the tab choice on the first attach; later attaches do nothing.
	 */
	@Override
	public void onAttachedToWindow() {
		if (!attached) {
			attached = true;
			if (tabType == 0) {
				// default tab is message
				if (GameDataManager.getInstance().getIntVariable("MessageNumber") > 0) {
					// With tabType 0, the first tab with a positive unread count wins, checked in
					// the order message, friend, trade; if all counts are 0, the message tab is
					// used. For example, MessageNumber 0 and FriendNumber 2 select the friend tab.
					messageSwitch.select();
				}
				// try to switch to friend tab if nothing to read
				else if (GameDataManager.getInstance().getIntVariable("FriendNumber") > 0) {
					friendSwitch.select();
				}
				// try to switch to trade tab if nothing to read
				else if (GameDataManager.getInstance().getIntVariable("TradeNumber") > 0) {
					tradeSwitch.select();
				}
				else {
					// end up with message tab
					messageSwitch.select();
				}
			}
			else if (tabType > 0) {
				// use previous selected tab
				switch (tabType) {
				// Values 1 to 3 reselect the saved tab, and other positive values fall back to
				// messages; a negative tabType selects nothing.
				case 1:
					friendSwitch.select();
					break;
				case 2:
					messageSwitch.select();
					break;
				case 3:
					tradeSwitch.select();
					break;
				default:
					messageSwitch.select();
				}
			}
		}
	}
	
	/**
	 * Detaches all children and releases the connection; because messageCsv is set to null,
	 * methods that build views from it can't run afterward.
	 */
	@Override
	public void release() {
		super.release();

		AndroidUtil.removeAllChildren(this);
		if (this.inboxController != null) {
			this.inboxController.release();
			this.inboxController = null;
		}
		if (this.messageCsv != null) {
			this.messageCsv = null;
		}
	}

	// connection
	void requestAction(int type) {
		// Asks for the list of type 1 (friend inbox), 2 (mail) or 3 (trade) with the current
		// listMode; other values send nothing. Each branch calls reconnect after the request
		// method, the same pair used by every server call in this class.
		switch (type) {
		case 1:
			inboxController.requestFriendInbox(listMode);
			inboxController.reconnect();
			break;
		case 2:
			inboxController.requestMailList(listMode);
			inboxController.reconnect();
			break;
		case 3:
			inboxController.requestTradeList(listMode);
			inboxController.reconnect();
			break;
		}
	}

	// load list
	void refreshList(int loadType, boolean removal) {
		// remove all
		if (listMode == 0) {
			// With listMode 0, every row, the empty label and the overlay are removed, both maps
			// are cleared and the list scrolls to the top without animation. Otherwise the rows
			// stay, moreButton alone is detached, and new rows are appended below the existing
			// ones.
			if (itemViews != null && itemViews.values() != null) {
				for (Object item : itemViews.values()) {
					AndroidUtil.removeFromParent((View) item);
				}
			}
			itemViews.clear();
			itemInfos.clear();
			AndroidUtil.removeFromParent(emptyLabel);
			AndroidUtil.removeFromParent(modalOverlay);
			listScroll.scrollToPoint(new Point(0, 0), false);
		}
		else {
			// remove more button
			AndroidUtil.removeFromParent(moreButton);
		}

		// load new items
		switch (loadType) {
		// loadType 1, 2 and 3 map to friend requests, messages and trades; with removal set to
		// true, the loader drops selectedOid from its cached list instead of reading a new
		// response.
		case 1:
			// friend: messages from friends
			loadFriendRequests(removal);
			break;
		case 2:
			// message mail
			loadMessages(removal);
			break;
		case 3:
			// trade
			loadTrades(removal);
			break;
		}
		
		// pendingAction is cleared before anything is shown, so a follow-up fires once per
		// refresh.
		switch (pendingAction) {
		case 1:
			pendingAction = 0;
			break;
		case 2:
			// acceptable message
			pendingAction = 0;
			HashMap<String, Object> object = new HashMap<String, Object>();
			object.put("text", StringTable.translate("notice_accept"));
			// The tag is built as the string "105" and parsed back in showModal, where 105 / 100 =
			// 1 picks the timed waiting modal.
			object.put("tag", GlUtils.formatLocalized("%d", 105));
			showModal(object);
			break;
		case 3:
			// alert NG text
			pendingAction = 0;
			addView(ModalView.showMessage(StringTable.translate("input_ngtext")));
			break;
		default:
			pendingAction = 0;
			break;
		}
		
		// The arrows are updated last because the loaders have just changed the content size and,
		// on a full reload, the offset.
		updateScrollArrows(listScroll);
	}
	
	/**
	 * Builds message rows from the response's messages list, or after a removal from the cached
	 * list, and sets the list's content height to the total row height.
	 */
	private void loadMessages(boolean removal) {
		if (removal) {
			// Removal expects inviteFriendList from an earlier load and drops the first item whose
			// oid matches selectedOid.
			for (InvitedFriendResponseModel.InviteFriendInfo item : inviteFriendList) {
				if (item.oid.equals(selectedOid)) {
					inviteFriendList.remove(item);
					// Leaving the loop right after remove keeps the for-each iterator from being
					// used on a changed list, which throws ConcurrentModificationException for an
					// ArrayList.
					break;
				}
			}
		}
		else {
			// Switching to messages drops the cached trade list.
			giftReceiveList = null;
			inviteFriendList = ((InvitedFriendResponseModel) inboxController.response).messages;
		}
		
		int listOffset = 0;
		// The empty label appears only on a full reload; when appending, rows start at the current
		// content height, for example 300 after three 100-pixel rows.
		if (listMode == 0) {
			if (inviteFriendList == null || inviteFriendList.size() == 0) {
				this.showEmptyLabel(this.tabType);
			}
		}
		else if (listMode > 0) {
			// offset to next item
			listOffset = listScroll.getContentSize().height();
		}
		
		// update unread info
		unreadCountLabel.setText(GlUtils.formatLocalized("%d ", GameDataManager.getInstance().getIntVariable("MessageNumber")));
		
		// A null list adds no rows and leaves the content height at listOffset.
		if (inviteFriendList != null) {
			for (InvitedFriendResponseModel.InviteFriendInfo invite : inviteFriendList) {
				ImageButtonView box = (ImageButtonView) messageCsv.createView("box_item");
				// Keeps the template's left edge, width and height and moves its top to
				// listOffset, so the rows stack with no gap.
				box.setFrame(new Rect(
						box.getRect().left, 
						listOffset, 
						box.getRect().left+box.getRect().width(), 
						listOffset+box.getRect().height()));
				box.setDelegate(buttonHandler);
				// The row is tagged with its oid, the same key used in itemViews and itemInfos.
				box.setTag(invite.oid);

				listScroll.addView(box);
				itemViews.put(invite.oid, box);
				itemInfos.put(invite.oid, invite);

				// mail sender
				if (invite.figure > 0) {
					// A thumbnail is added only when figure is positive; figure 7 loads
					// "thumb_chr07.png".
					ImageSubView icon = (ImageSubView) messageCsv.createView("box_item_thumbnail_window");
					box.addView(icon);
					ImageSubView thumbnail = (ImageSubView) messageCsv.createView("box_item_thumbnail");
					thumbnail.setImageBitmap(
							ResourceDownloader.loadBitmap(
									GlUtils.formatLocalized("thumb_chr%02d.png", invite.figure)));
					icon.addView(thumbnail);
				}
				// mail background
				box.addView((ImageSubView) messageCsv.createView("box_item_mail"));
				// The sender name appears only for messages of type 1.
				if (invite.type == 1) {
					TextView senderLabel = (TextView) messageCsv.createView("box_item_name");
					senderLabel.setText(invite.sender);
					box.addView(senderLabel);
				}
				// title block
				TextView label = (TextView) messageCsv.createView("box_item_subject");
				label.setText(invite.title);
				box.addView(label);
				// new mark
				if (invite.isNew) {
					ImageSubView icon = (ImageSubView) messageCsv.createView("box_item_new");
					// Tag 1 marks this icon as the child that removeNewMark looks for.
					icon.setTag(Integer.valueOf(1));
					box.addView(icon);
				}

				// For example, 100-pixel rows starting at offset 0 get tops at 0, 100 and 200, and
				// the content height becomes 300.
				listOffset += box.getRect().height();
			}
		}
		// The content width equals the list's own width, so there is room to scroll vertically
		// only.
		listScroll.setContentSize((float) listScroll.getRect().width(), (float) listOffset);
		listScroll.setEnabled(true);
	}
	
	/**
	 * Uses the same row layout as loadMessages, but reads the response's requests list and the
	 * FriendNumber count; unlike loadMessages, it leaves the trade cache alone.
	 */
	private void loadFriendRequests(boolean removal) {
		if (removal) {
			for (InvitedFriendResponseModel.InviteFriendInfo item : inviteFriendList) {
				if (item.oid.equals(selectedOid)) {
					inviteFriendList.remove(item);
					break;
				}
			}
		}
		else {
			inviteFriendList = ((InvitedFriendResponseModel) inboxController.response).requests;
		}
		
		int listOffset = 0;
		if (listMode == 0) {
			if (inviteFriendList == null || inviteFriendList.size() == 0) {
				showEmptyLabel(tabType);
			}
		}
		else if (listMode > 0) {
			// offset to next item
			listOffset = listScroll.getContentSize().height();
		}
		
		// The unread label shows the count followed by a space, for example "2 ".
		unreadCountLabel.setText(GlUtils.formatLocalized("%d ", GameDataManager.getInstance().getIntVariable("FriendNumber")));
		
		// list
		if (inviteFriendList != null) {
			for (InvitedFriendResponseModel.InviteFriendInfo invite : inviteFriendList) {
				ImageButtonView box = (ImageButtonView) messageCsv.createView("box_item");
				box.setFrame(new Rect(
						box.getRect().left, 
						listOffset, 
						box.getRect().left+box.getRect().width(), 
						listOffset+box.getRect().height()));
				box.setDelegate(buttonHandler);
				box.setTag(invite.oid);
				
				listScroll.addView(box);
				itemViews.put(invite.oid, box);
				itemInfos.put(invite.oid, invite);
				
				// mail sender
				if (invite.figure > 0) {
					ImageSubView icon = (ImageSubView) messageCsv.createView("box_item_thumbnail_window");
					box.addView(icon);
					ImageSubView thumbnail = (ImageSubView) messageCsv.createView("box_item_thumbnail");
					thumbnail.setImageBitmap(
							ResourceDownloader.loadBitmap(
									GlUtils.formatLocalized("thumb_chr%02d.png", invite.figure)));
					icon.addView(thumbnail);
				}
				// mail background
				box.addView((ImageSubView) messageCsv.createView("box_item_mail"));
				// Here the sender name depends on from being 1 rather than on type.
				if (invite.from == 1L) {
					TextView senderLabel = (TextView) messageCsv.createView("box_item_name");
					senderLabel.setText(invite.sender);
					box.addView(senderLabel);
				}
				// title block
				TextView label = (TextView) messageCsv.createView("box_item_subject");
				label.setText(invite.title);
				box.addView(label);
				// new mark
				if (invite.isNew) {
					ImageSubView icon = (ImageSubView) messageCsv.createView("box_item_new");
					icon.setTag(Integer.valueOf(1));
					box.addView(icon);
				}
				
				listOffset += box.getRect().height();
			}
		}

		listScroll.setContentSize((float) listScroll.getRect().width(), (float) listOffset);
		listScroll.setEnabled(true);
	}
	
	/**
	 * Trade rows differ from the other two lists: every row gets a thumbnail, whatever value
	 * figure holds.
	 */
	private void loadTrades(boolean removal) {
		if (removal) {
			// Removal works on the cached trade list the same way it does in loadMessages.
			for (InvitedFriendResponseModel.GiftReceiveInfo item : giftReceiveList) {
				if (item.oid.equals(selectedOid)) {
					giftReceiveList.remove(item);
					break;
				}
			}
		}
		else {
			// Drops the friend and message cache.
			inviteFriendList = null;
			// The trade list is read from every list response. After a trade send (request 50)
			// the response holds no list, so the cached one is reused.
			if (inboxController.response instanceof InvitedFriendResponseModel) {
				giftReceiveList = ((InvitedFriendResponseModel) inboxController.response).trades;
			}
		}
		
		int listOffset = 0;
		if (listMode == 0) {
			if (giftReceiveList == null || giftReceiveList.size() == 0) {
				showEmptyLabel(tabType);
			}
		}
		else if (listMode > 0) {
			// offset to next item
			listOffset = listScroll.getContentSize().height();
		}
		
		// Shows the TradeNumber count.
		unreadCountLabel.setText(GlUtils.formatLocalized("%d ", GameDataManager.getInstance().getIntVariable("TradeNumber")));
		
		// list
		if (giftReceiveList != null) {
			for (InvitedFriendResponseModel.GiftReceiveInfo invite : giftReceiveList) {
				ImageButtonView box = (ImageButtonView) messageCsv.createView("box_item");
				box.setFrame(new Rect(
						box.getRect().left, 
						listOffset, 
						box.getRect().left+box.getRect().width(), 
						listOffset+box.getRect().height()));
				box.setDelegate(buttonHandler);
				box.setTag(invite.oid);
				
				listScroll.addView(box);
				itemViews.put(invite.oid, box);
				itemInfos.put(invite.oid, invite);
				
				ImageSubView icon = (ImageSubView) messageCsv.createView("box_item_thumbnail_window");
				box.addView(icon);
				ImageSubView thumbnail = (ImageSubView) messageCsv.createView("box_item_thumbnail");
				thumbnail.setImageBitmap(
						ResourceDownloader.loadBitmap(
								GlUtils.formatLocalized("thumb_chr%02d.png", invite.figure)));
				icon.addView(thumbnail);
				
				box.addView((ImageSubView) messageCsv.createView("box_item_mail"));
				
				TextView view = (TextView) messageCsv.createView("box_item_name");
				view.setText(invite.sender);
				
				view = (TextView) messageCsv.createView("box_item_subject");
				view.setText(invite.title);
				box.addView(view);
				
				if (invite.isNew) {
					icon = (ImageSubView) messageCsv.createView("box_item_new");
					icon.setTag(Integer.valueOf(1));
					box.addView(icon);
				}
				
				listOffset += box.getRect().height();
			}
		}
		// Sized like the other lists, from the summed row heights.
		listScroll.setContentSize((float) listScroll.getRect().width(), (float) listOffset);
		listScroll.setEnabled(true);
	}
	
	/**
	 * Called with tabType, so the text follows the current tab; values other than 1 to 3 show
	 * nothing.
	 */
	private void showEmptyLabel(int loadType) {
		switch (loadType) {
		case 1:
			showFriendEmpty();
			break;
		case 2:
			showMessageEmpty();
			break;
		case 3:
			showTradeEmpty();
			break;
		}
	}

	/**
	 * Each variant puts the tab's text on the shared emptyLabel and adds it to this layout, where
	 * it draws above the list.
	 */
	private void showFriendEmpty() {
		emptyLabel.setText(StringTable.translate("friend_no_item"));
		addView(emptyLabel);
	}

	private void showMessageEmpty() {
		emptyLabel.setText(StringTable.translate("message_no_item"));
		addView(emptyLabel);
	}

	private void showTradeEmpty() {
		emptyLabel.setText(StringTable.translate("trade_no_item"));
		addView(emptyLabel);
	}
	
	/**
	 * Returns with no change when currentItem's isNew is true or when no row exists for itemId;
	 * otherwise it detaches one child of the row. loadType is not read. currentItem must hold a
	 * Boolean under "isNew", or the unboxing throws.
	 */
	void removeNewMark(int loadType, String itemId) {
		if (((Boolean) currentItem.get("isNew")) || itemViews.get(itemId) == null) {
			return;
		}
		
		ImageButtonView itemView = (ImageButtonView) itemViews.get(itemId);
		for (int i = 0; i < itemView.getChildCount(); i ++) {
			if (itemView.getChildAt(i) != null && itemView.getChildAt(i).getTag() != null) {
				// A child whose tag is a positive Integer (the new icon, tagged 1) is detached and
				// the loop stops; children without a tag are skipped.
				int type = ((Integer) itemView.getChildAt(i).getTag()).intValue();
				if (type > 0) {
					AndroidUtil.removeFromParent(itemView.getChildAt(i));
					break;
				}
			}
		}
	}

	// detail
	void showDetail(int loadType, HashMap<String, Object> item) {
		// Emptying the overlay first drops the previous detail panel together with its shared
		// buttons.
		AndroidUtil.removeFromParent(modalOverlay);
		AndroidUtil.removeAllChildren(modalOverlay);
		
		// loadType 1, 2 and 3 lead to the friend, message and trade detail; the item map must hold
		// the keys that the chosen builder reads.
		switch (loadType) {
		case 1:
			showFriendDetail(item);
			break;
		case 2:
			showMessageDetail(item);
			break;
		case 3:
			showTradeDetail(item);
			break;
		}
		
		// The overlay is added last, then the info box and back button are brought to the front so
		// they stay above the dim layer.
		addView(modalOverlay);
		infoTextBox.bringToFront();
		backButton.bringToFront();
		// animation
		for (int i = 0; i < modalOverlay.getChildCount(); i ++) {
			if (modalOverlay.getChildAt(i) != null) {
				// Each overlay child grows from half size to full size over 100 ms; the pivot is
				// given in pixels at half the overlay's width and height, for example (640, 360)
				// for a 1280×720 overlay.
				ScaleAnimation anim = new ScaleAnimation(.5f, 1.f, .5f, 1.f, 
						modalOverlay.getRect().width()/2, modalOverlay.getRect().height()/2);
				anim.setDuration(100L);
				modalOverlay.getChildAt(i).startAnimation(anim);
			}
		}
		
		// Marks the detail as open and enables the overlay.
		detailState = 1;
		modalOverlay.setEnabled(true);
	}

	/**
	 * Reads figure as Integer, from as Long, sender, title and content as String, and isNew as
	 * Boolean from the item map; a missing or differently typed value throws.
	 */
	private void showMessageDetail(HashMap<String, Object> item) {
		if (detailView != null) {
			AndroidUtil.removeAllChildren(detailView);
			AndroidUtil.removeFromParent(detailView);
			detailView.release();
			detailView = null;
		}
		
		detailView = (ImageSubView) messageCsv.createView("message_detail");
		detailView.setEnabled(true);
		modalOverlay.addView(detailView);
		
		int figure = ((Integer) item.get("figure")).intValue();
		if (figure > 0) {
			ImageSubView view = (ImageSubView) messageCsv.createView("message_thumbnail_window");
			detailView.addView(view);
			ImageSubView thumb = (ImageSubView) messageCsv.createView("message_thumbnail");
			thumb.setImageBitmap(ResourceDownloader.loadBitmap(GlUtils.formatLocalized("thumb_chr%02d.png", figure)));
			view.addView(thumb);
		}
		
		// message sender
		TextView view = (TextView) messageCsv.createView("message_name");
		// A from value of 0 leaves the sender name blank.
		view.setText(((Long) item.get("from")).longValue() == 0L ? "" : ((String) item.get("sender")));
		detailView.addView(view);
		
		// message title
		view = (TextView) messageCsv.createView("message_subject");
		view.setText(((String) item.get("title")));
		detailView.addView(view);
		
		// message text
		view = (TextView) messageCsv.createView("message_message");
		// The literal "#n" in content becomes a line break, so "Hi#nBye" shows as two lines.
		view.setText(((String) item.get("content")).replace("#n", "\n"));
		detailView.addView(view);
		
		// bottom controls
		if (((Long) item.get("from")).longValue() == 0L) {
			// A from value of 0 adds backCenterButton and keeps replyButton attached but
			// invisible; the other branch must set it visible again, because the same button
			// instance is reused across details.
			detailView.addView(backCenterButton);
			detailView.addView(replyButton);
			replyButton.setVisibility(View.INVISIBLE);
			detailView.addView(deleteButton);
		}
		else {
			detailView.addView(replyButton);
			replyButton.setVisibility(View.VISIBLE);
			detailView.addView(deleteButton);
		}
		
		if (((Boolean) item.get("isNew"))) {
			// Opening an unread item sends the tab's open request at once.
			markOpened(tabType, (String) item.get("oid"));
		}
	}

	/**
	 * The friend detail always shows a thumbnail and the approval and deny buttons; a null content
	 * shows empty text.
	 */
	private void showFriendDetail(HashMap<String, Object> item) {
		if (detailView != null) {
			AndroidUtil.removeAllChildren(detailView);
			AndroidUtil.removeFromParent(detailView);
			detailView.release();
			detailView = null;
		}
		
		detailView = (ImageSubView) messageCsv.createView("friend_detail");
		detailView.setEnabled(true);
		modalOverlay.addView(detailView);
		
		ImageSubView view = (ImageSubView) messageCsv.createView("friend_thumbnail_window");
		detailView.addView(view);
		ImageSubView thumb = (ImageSubView) messageCsv.createView("friend_thumbnail");
		thumb.setImageBitmap(
				ResourceDownloader.loadBitmap(
						GlUtils.formatLocalized("thumb_chr%02d.png", (Integer) item.get("figure"))));
		view.addView(thumb);
		
		// message sender
		TextView label = (TextView) messageCsv.createView("friend_name");
		label.setText((String) item.get("sender"));
		detailView.addView(label);
		
		// message title
		label = (TextView) messageCsv.createView("friend_subject");
		label.setText((String) item.get("title"));
		detailView.addView(label);
		
		// message text
		label = (TextView) messageCsv.createView("friend_message");
		if (item.get("content") != null) {
			label.setText(((String) item.get("content")).replace("#n", "\n"));
		}
		else {
			label.setText("");
		}
		detailView.addView(label);
		
		// controls
		detailView.addView(approvalButton);
		detailView.addView(denyFriendButton);

		if (((Boolean) item.get("isNew"))) {
			markOpened(tabType, (String) item.get("oid"));
		}
	}

	/**
	 * flag 1 gives the accept/deny layout and flag 2 the complete/cancel layout, both with the
	 * appendix list; any other flag leaves an empty panel.
	 */
	private void showTradeDetail(HashMap<String, Object> item) {
		if (detailView != null) {
			AndroidUtil.removeAllChildren(detailView);
			AndroidUtil.removeFromParent(detailView);
			detailView.release();
			detailView = null;
		}
		
		detailView = (ImageSubView) messageCsv.createView("trade_detail");
		detailView.setEnabled(true);
		modalOverlay.addView(detailView);
		
		// figure and flag must be Integer values in the map.
		int figure = ((Integer) item.get("figure")).intValue();
		int flag = ((Integer) item.get("flag")).intValue();
		
		if (flag == 1) {
			if (figure > 0) {
				ImageSubView view = (ImageSubView) messageCsv.createView("trade_thumbnail_window");
				detailView.addView(view);
				ImageSubView thumb = (ImageSubView) messageCsv.createView("trade_thumbnail");
				thumb.setImageBitmap(ResourceDownloader.loadBitmap(GlUtils.formatLocalized("thumb_chr%02d.png", figure)));
				view.addView(thumb);
			}
			
			TextView view = (TextView) messageCsv.createView("trade_name");
			view.setText((String) item.get("sender"));
			detailView.addView(view);
			
			view = (TextView) messageCsv.createView("trade_subject");
			view.setText((String) item.get("title"));
			detailView.addView(view);
			
			view = (TextView) messageCsv.createView("trade_message");
			view.setText(new String((String) item.get("content")).replace("#n", "\n"));
			detailView.addView(view);
			
			// appendix must be a non-null list of GiftInfo; showAppendix moves tradeScroll into
			// this panel.
			showAppendix((List<InvitedFriendResponseModel.GiftInfo>) item.get("appendix"), detailView);
			
			detailView.addView(acceptButton);
			detailView.addView(tradeDenyButton);
		}
		else if (flag == 2) {
			if (figure > 0) {
				ImageSubView view = (ImageSubView) messageCsv.createView("trade_thumbnail_window");
				detailView.addView(view);
				ImageSubView thumb = (ImageSubView) messageCsv.createView("trade_thumbnail");
				thumb.setImageBitmap(ResourceDownloader.loadBitmap(GlUtils.formatLocalized("thumb_chr%02d.png", figure)));
				view.addView(thumb);
			}
			
			TextView view = (TextView) messageCsv.createView("trade_name");
			view.setText((String) item.get("sender"));
			detailView.addView(view);
			
			view = (TextView) messageCsv.createView("trade_subject");
			view.setText((String) item.get("title"));
			detailView.addView(view);
			
			view = (TextView) messageCsv.createView("trade_message");
			view.setText(((String) item.get("content")).replace("#n", "\n"));
			detailView.addView(view);
			
			showAppendix((List<InvitedFriendResponseModel.GiftInfo>) item.get("appendix"), detailView);
			
			detailView.addView(tradeCompleteButton);
			detailView.addView(tradeCancelButton);
		}
		
		if (((Boolean) item.get("isNew"))) {
			markOpened(tabType, (String) item.get("oid"));
		}
	}

	/**
	 * For tab 1, 2 or 3, sends the request named in that branch for oid and reconnects; other tab
	 * values send nothing. The list is not refreshed here.
	 */
	private void markOpened(int loadType, String oid) {
		switch (loadType) {
		case 1:
			inboxController.requestFriendRequestDecline(oid);
			inboxController.reconnect();
			break;
		case 2:
			inboxController.requestMailOpen(oid);
			inboxController.reconnect();
			break;
		case 3:
			inboxController.requestTradeDecline(oid);
			inboxController.reconnect();
			break;
		}
	}

	// action
	final void openInputDialog(int loadType, String oid) {
		// Opens a SendInputView with currentItem, in mode 4 for the friend tab or mode 5 for the
		// message tab, wires it to inputModalHandler and passes it to the scene callback's
		// hideItem. Other tabs open nothing, but the overlay still closes. oid is not read.
		Context context = getContext();
		
		switch (loadType) {
		case 1:
			SendInputView modal1 = new SendInputView(context).open(currentItem, 4);
			modal1.setInputModalViewDelegate(inputModalHandler);
			RootViewController.getSceneCallback().hideItem(modal1);
			break;
		case 2:
			SendInputView modal2 = new SendInputView(context).open(currentItem, 5);
			modal2.setInputModalViewDelegate(inputModalHandler);
			RootViewController.getSceneCallback().hideItem(modal2);
			break;
		}
		
		// This closing of the overlay and reset of detailState is repeated in most of the action
		// methods below.
		modalOverlay.setEnabled(false);
		AndroidUtil.removeFromParent(modalOverlay);
		detailState = 0;
	}

	/**
	 * Sends a mail to recipientOid and flags the list for refresh; the overlay is left as it is.
	 */
	final void sendMessage(String to, String recipientOid, String body) {
		inboxController.requestMailSend(to, recipientOid, body);
		inboxController.reconnect();
		needsRefresh = true;
	}

	/**
	 * On the message tab, sends a mail-delete request for oid with listMode; on other tabs, it
	 * just closes the overlay.
	 */
	final void approveFriend(int loadType, String oid) {
		switch (loadType) {
		case 2:
			inboxController.requestMailDelete(oid, listMode);
			inboxController.reconnect();
			break;
		}
		
		modalOverlay.setEnabled(false);
		AndroidUtil.removeFromParent(modalOverlay);
		detailState = 0;
	}

	/**
	 * On the friend tab, sends the friend-request accept for oid; on any tab, it then closes the
	 * overlay.
	 */
	final void acceptTrade(int loadType, String oid) {
		// 承認
		switch (loadType) {
		case 1:
			inboxController.requestFriendRequestAccept(oid, listMode);
			inboxController.reconnect();
			needsRefresh = true;
			break;
		}
		
		modalOverlay.setEnabled(false);
		AndroidUtil.removeFromParent(modalOverlay);
		detailState = 0;
	}

	/**
	 * On the friend tab, sends the friend-request reject for oid, then closes the overlay.
	 */
	final void denyTradeRequest(int loadType, String oid) {
		// 拒否
		switch (loadType) {
		case 1:
			inboxController.requestFriendRequestReject(oid, listMode);
			inboxController.reconnect();
			needsRefresh = true;
			break;
		}
		
		modalOverlay.setEnabled(false);
		AndroidUtil.removeFromParent(modalOverlay);
		detailState = 0;
	}

	/**
	 * On the trade tab, opens a SendInputView in mode 1 for currentItem; the overlay closes on any
	 * tab.
	 */
	final void openNameInput(int loadType, String oid) {
		switch (loadType) {
		case 3:
			SendInputView modal1 = new SendInputView(getContext()).open(currentItem, 1);
			modal1.setInputModalViewDelegate(inputModalHandler);
			RootViewController.getSceneCallback().hideItem(modal1);
			break;
		}
		
		modalOverlay.setEnabled(false);
		AndroidUtil.removeFromParent(modalOverlay);
		detailState = 0;
	}

	/**
	 * On the trade tab, keeps appendix in appendixList and sends the package to friendCode, with
	 * currentItem's from value as a decimal string (12345L becomes "12345"); unlike most actions,
	 * it leaves the overlay as it is.
	 */
	final void sendTrade(int loadType, String friendCode, String item, String details, ArrayList<HashMap<String, Object>> appendix) {
		switch (loadType) {
		case 3:
			appendixList = appendix;
			inboxController.requestTradePackageSend(friendCode, String.valueOf((Long) currentItem.get("from")), item, details, appendix);
			inboxController.reconnect();
			needsRefresh = true;
			break;
		}
	}

	/**
	 * On the trade tab, sends requestTradeReject for tradeId with listMode; this method and the
	 * two below differ in which trade request they send.
	 */
	final void completeTrade(int loadType, String tradeId) {
		switch (loadType) {
		case 3:
			inboxController.requestTradeReject(tradeId, listMode);
			inboxController.reconnect();
			needsRefresh = true;
			break;
		}
		
		modalOverlay.setEnabled(false);
		AndroidUtil.removeFromParent(modalOverlay);
		detailState = 0;
	}

	final void cancelTrade(int loadType, String tradeId) {
		switch (loadType) {
		case 3:
			// Sends requestTradeAccept for tradeId.
			inboxController.requestTradeAccept(tradeId, listMode);
			inboxController.reconnect();
			needsRefresh = true;
			break;
		}
		
		modalOverlay.setEnabled(false);
		AndroidUtil.removeFromParent(modalOverlay);
		detailState = 0;
	}

	final void rejectTrade(int loadType, String tradeId) {
		switch (loadType) {
		case 3:
			// Sends requestTradeCancel for tradeId.
			inboxController.requestTradeCancel(tradeId, listMode);
			inboxController.reconnect();
			needsRefresh = true;
			break;
		}
		
		modalOverlay.setEnabled(false);
		AndroidUtil.removeFromParent(modalOverlay);
		detailState = 0;
	}

	// appendix
	private void showAppendix(List<InvitedFriendResponseModel.GiftInfo> appendix, ImageSubView parentView) {
		// Clears the scroll frame and detaches it and its arrows from the previous panel, since
		// they are reused and a view can have only one parent.
		tradeScroll.removeAllViews();
		AndroidUtil.removeFromParent(tradeScroll);
		AndroidUtil.removeFromParent(tradeUpArrow);
		AndroidUtil.removeFromParent(tradeDownArrow);
		
		// Releases the previous status buttons before the new rows replace them.
		for (ImageButtonView item : guardianStatusButtons) {
			item.release();
		}
		guardianStatusButtons.clear();
		guardianStatusButtons = new ArrayList<ImageButtonView>();
		
		parentView.addView(tradeScroll);
		parentView.addView(tradeUpArrow);
		parentView.addView(tradeDownArrow);
		
		// Rows stack like the main list: each row's top is the summed height of the rows above it.
		int listOffset = 0;
		ImageSubView box = null;
		// index counts every appendix entry, so a status button's tag is its entry's position in
		// the list; index++ creates a new Integer, which leaves earlier tags unchanged.
		Integer index = Integer.valueOf(0);
		for (InvitedFriendResponseModel.GiftInfo item : appendix) {
			// An rtype of "MagicStone" builds a material row, and "Monster" builds a guardian row.
			if (item.rtype.equals("MagicStone")) {
				box = (ImageSubView) messageCsv.createView("trade_append_material_item");
				box.setRect(new Rect(
						box.getPoint().x, listOffset, box.getPoint().x+box.getRect().width(), listOffset+box.getRect().height()));
				tradeScroll.addView(box);
				
				// The material comes from MaterialItem by numeric id and count; the count label is
				// padded to two characters, so 5 shows as " 5 ".
				int materialId = Integer.valueOf(item.id);
				int count = item.count;
				MaterialItem mat = MaterialItem.ofIdAndCount(materialId, count);
				box.addView(mat.createInputView(messageCsv.getRect("trade_append_material_item_thumbnail")));
				
				TextView label = (TextView) messageCsv.createView("trade_append_material_name");
				label.setText(mat.name);
				box.addView(label);
				
				label = (TextView) messageCsv.createView("trade_append_material_number");
				label.setText(GlUtils.formatLocalized("%2d ", count));
				box.addView(label);
			}
			else if (item.rtype.equals("Monster")) {
				box = (ImageSubView) messageCsv.createView("trade_append_guardian_item");
				box.setRect(new Rect(
						box.getPoint().x, listOffset, box.getPoint().x+box.getRect().width(), listOffset+box.getRect().height()));
				tradeScroll.addView(box);
				
				// The card is built from the gift's map and id and supplies the thumbnail, name
				// and level; the level is padded to four characters, so 12 shows as "  12 ".
				CardStatus card = new CardStatus().initWithDictionary(item.makeMap()).makeCardOtherFeatures(item.id);
				ImageSubView thumb = (ImageSubView) messageCsv.createView("trade_append_guardian_item_thumbnail");
				thumb.setBitmap(card.sumImage(), false);
				box.addView(thumb);
				
				TextView label = (TextView) messageCsv.createView("trade_append_guardian_name");
				label.setText(card.name);
				box.addView(label);
				
				label = (TextView) messageCsv.createView("trade_append_guardian_level");
				label.setText(GlUtils.formatLocalized("%4d ", card.lvl));
				box.addView(label);
				
				// details
				ImageButtonView details = (ImageButtonView) messageCsv.createView("trade_append_guardian_status");
				// The status button carries the entry index, for example 2 for the third appendix
				// entry.
				details.setTag(index);
				details.setDelegate(buttonHandler);
				box.addView(details);
				
				guardianStatusButtons.add(details);
			}
			
			listOffset += box.getRect().height();
			index++;
		}
		
		// The content height is the row total minus 2 pixels, so two 80-pixel rows give 158.
		tradeScroll.setContentSize((float) tradeScroll.getRect().width(), (float)((int) (listOffset - 2.f)));
		tradeScroll.setEnabled(true);
		// The arrow state is set once for the new content.
		updateScrollArrows(tradeScroll);
	}
	
	/**
	 * Dims an arrow to alpha 76 when there is nothing more to scroll in that direction and shows
	 * it at 255 otherwise; scroll frames other than these two are ignored.
	 */
	void updateScrollArrows(ScrollFrame scroll) {
		if (scroll == listScroll) {
			if (listScroll.getContentOffsetY() <= 0) {
				itemUpArrow.setAlpha(76);
			}
			else {
				itemUpArrow.setAlpha(255);
			}
			
			// For example, with content 300, visible height 250 and offset 50, 300 ≥ 300 dims the
			// down arrow; at offset 0 the up arrow is dimmed instead.
			if (listScroll.getContentOffsetY() + listScroll.getRect().height() >= listScroll.getContentSize().height()) {
				itemDownArrow.setAlpha(76);
			}
			else {
				itemDownArrow.setAlpha(255);
			}
		}
		else if (scroll == tradeScroll) {
			if (tradeScroll.getContentOffsetY() <= 0) {
				tradeUpArrow.setAlpha(76);
			}
			else {
				tradeUpArrow.setAlpha(255);
			}
			
			if (tradeScroll.getContentOffsetY() + tradeScroll.getRect().height() >= tradeScroll.getContentSize().height()) {
				tradeDownArrow.setAlpha(76);
			}
			else {
				tradeDownArrow.setAlpha(255);
			}
		}
	}
	
	// modal view
	void showModal(HashMap<String, Object> item) {
		// item needs a String text and a numeric String tag; a non-numeric tag throws
		// NumberFormatException.
		String text = (String) item.get("text");
		int tag = Integer.parseInt((String) item.get("tag"));
		
		// The hundreds digit picks the modal: 1 is the timed waiting modal, 2 a message and 3 a
		// yes/no choice, so 105 gives 1 and 312 gives 3. Other values add nothing. The full tag is
		// set on the modal, with modalHandler as its delegate.
		switch (tag/100) {
		case 1:
			ModalView waiting = ModalView.showWithTimeout(text, pendingId);
			waiting.setTag(Integer.valueOf(tag));
			waiting.setModalViewDelegate(this.modalHandler);
			addView(waiting);
			break;
		case 2:
			ModalView message = ModalView.showMessage(text);
			message.setTag(Integer.valueOf(tag));
			message.setModalViewDelegate(this.modalHandler);
			addView(message);
			break;
		case 3:
			ModalView choice = ModalView.showButtons(text, "yes", "no");
			choice.setTag(Integer.valueOf(tag));
			choice.setModalViewDelegate(this.modalHandler);
			addView(choice);
			break;
		}
	}

}
