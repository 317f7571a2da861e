/*
 * Runs a gift-box screen. When first attached it asks the shared GameConnection for a gift list,
 * and replies come back through listHandler. refreshBox and rebuildGiftList turn the current
 * response into one row per gift inside boxScroll, and they index both the row views and the gift
 * records by oid. Clicks go through buttonHandler into showDetail, receiveGift, returnGift,
 * deleteGift, openReceiveDialog or getAllItem. Most of these reset boxOffset to 0 and send a
 * request on the same connection. tryClaimGifts checks a gift's attached rewards against local
 * caps held in GameDataManager and only then adds them locally. logOnCreate must run before any of
 * this, because it creates every view that the later methods use.
 */
package com.valvirio.guardiancross.lib.invite;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.Rect;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.animation.ScaleAnimation;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.valvirio.guardiancross.lib.Android.AndroidUtil;
import com.valvirio.guardiancross.lib.Android.BaseLayout;
import com.valvirio.guardiancross.lib.Android.model.CardStatus;
import com.valvirio.guardiancross.lib.Android.model.InvitedFriendResponseModel;
import com.valvirio.guardiancross.lib.ability.GameConnection;
import com.valvirio.guardiancross.lib.ability.GameDataManager;
import com.valvirio.guardiancross.lib.ability.MaterialItem;
import com.valvirio.guardiancross.lib.ability.ResultListener;
import com.valvirio.guardiancross.lib.charchange.CharChangeView;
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
import com.valvirio.guardiancross.lib.ui.StringTable;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import jp.co.fentevan.payment.RootViewController;
import jp.co.bellatix.log.GlUtils;

public class PresentBoxView extends BaseLayout
{
	/**
	 * Values for overlayState: showDetail sets STATE_DETAIL, and openReceiveDialog, receiveGift
	 * and deleteGift set STATE_HIDDEN again.
	 */
	static final int STATE_HIDDEN = 0;
	static final int STATE_DETAIL = 1;
	
	/**
	 * Values for pendingAction, read only by rebuildGiftList when boxOffset is 0. ACTION_NGTEXT
	 * shows the "input_ngtext" message and ACTION_SENT shows the "notice_sent" modal with tag 101.
	 * Every branch resets the field to ACTION_NONE, so each notice appears once.
	 */
	static final int ACTION_NONE = 0;
	static final int ACTION_SENT = 2;
	static final int ACTION_NGTEXT = 1;
	
	/**
	 * Built in logOnCreate from "i_present.csv". Every sub-view in this class is created from it
	 * by key, so no build method can run before logOnCreate. release sets it to null.
	 */
	private LayoutBuilder layoutLoader;
	
	ImageButtonView backButton;
	InfoPanel titleLabel;
	
	private ImageSubView boxUpArrow;
	private ImageSubView boxDownArrow;
	private ScrollFrame boxScroll;
	/**
	 * Maps each gift oid to its row view in boxScroll. Values are stored as Object and cast back
	 * to View or ImageButtonView when read. The map is cleared only when refreshBox runs with
	 * boxOffset 0.
	 */
	private HashMap<String, Object> itemViewsByOid;
	
	private ImageSubView appendDownArrow;
	private ImageSubView appendUpArrow;
	private ScrollFrame appendScroll;
	
	/**
	 * Holds the detail panel for the gift being shown. buildDetail recreates it every time, after
	 * first detaching the old panel, emptying it and releasing it.
	 */
	private ImageSubView presentDetailPane;
	private TextView detailSubject;
	
	TextView unreadCountLabel;
	private TextView emptyLabel;
	
	/**
	 * Full-screen button view with a half-transparent black background (alpha 0x80) that hosts
	 * presentDetailPane. showDetail adds it to this view. openReceiveDialog, deleteGift and
	 * refreshBox at offset 0 remove it.
	 */
	ImageButtonView detailOverlay;
	/**
	 * Each of these handler objects is constructed with this view, so callbacks from buttons,
	 * modals, scroll frames and the list connection all lead back into this instance.
	 */
	private ButtonDelegate buttonHandler = new GiftClickListener(this);
	
	private ModalViewDelegate modalHandler = new PresentModalDelegate(this);
	private ScrollListener scrollHandler = new ShopListener(this);
	private TextView detailMessage;
	
	
	/**
	 * Maps each gift oid to its record from the latest list. The keys match the row tags and the
	 * keys of itemViewsByOid, and getAllItem walks these keys.
	 */
	HashMap<String, InvitedFriendResponseModel.GiftReceiveInfo> giftsByOid;
	ImageButtonView returnButton;
	ImageButtonView receiveButton;
	private ResultListener listHandler = new GiftResponseHandler(this);
	ImageButtonView moreButton;
	
	ImageButtonView receiveCenterButton;
	private FriendDetailListener inputModalHandler = new GiftSendDelegate(this);

	/**
	 * One connection is reused for every request. Each request* call only prepares the request,
	 * and the reconnect() that follows it sends it. release sets this field to null.
	 */
	private GameConnection controller = new GameConnection();
	
	/**
	 * プレゼント一覧情報
	 */
	InvitedFriendResponseModel invitedFriendResponse;

	ImageButtonView receiveAllButton;
	
	/**
	 * Collects the status buttons created for card rows in buildAppendList so that release can
	 * release each of them.
	 */
	ArrayList<ImageButtonView> statusButtons;
	
	/**
	 * 画面状態の表現
	 */
	int screenMode;
	
	/**
	 * モーダルの表示状態
	 */
	int overlayState;
	
	/**
	 * The gift currently being acted on. getAllItem overwrites it while scanning, and
	 * rebuildGiftList (with receiveAll), hideItemBadge and openReceiveDialog read it without
	 * checking for null.
	 */
	InvitedFriendResponseModel.GiftReceiveInfo selectedGift;

	String giftId;
	
	/**
	 * Paging offset sent with list, accept, delete and reject requests. A value of 0 makes
	 * refreshBox clear and rebuild from the top; a value above 0 appends rows below the existing
	 * content.
	 */
	int boxOffset;
	int pendingAction;
	/**
	 * Set by getAllItem to true only when one gift passed tryClaimGifts and an accept request was
	 * sent.
	 */
	boolean foundReceivable;
	
	public PresentBoxView(Context context)
	{
		// Only the connection callback is wired here. All views are created later in logOnCreate.
		super(context);
		
		controller.callback = listHandler;
	}
	
	@Override
	public void logOnCreate()
	{
		super.logOnCreate();

		// The view is sized to the visible area only when RootViewController reports one;
		// otherwise it keeps its existing layout parameters.
		Rect visibleRect = RootViewController.getVisibleRect();
		if(visibleRect != null)
		{
			setLayoutParams(AndroidUtil.toLayoutParams(visibleRect));
		}

		overlayState = STATE_HIDDEN;
		boxOffset = 0;
		pendingAction = ACTION_NONE;
		
		layoutLoader = new LayoutBuilder("i_present.csv");
				
		// background
		addView((ImageSubView)layoutLoader.createView("bg"));
		
		// title strip
		titleLabel = new InfoPanel(getContext());
		titleLabel.setText(StringTable.translate("info_present_box"));
		addView(titleLabel);
		
		// back button
		backButton = (ImageButtonView)layoutLoader.createView("back");
		backButton.setDelegate(buttonHandler);
		addView(backButton);

		// unread message panel
		addView((ImageSubView)layoutLoader.createView("unread_bg"));
		unreadCountLabel = (TextView)layoutLoader.createView("unread_number");
		unreadCountLabel.setGravity(Gravity.RIGHT);
		addView(unreadCountLabel);
		
		receiveAllButton = (ImageButtonView) layoutLoader.createView("receive_all_button");
		receiveAllButton.setDelegate(buttonHandler);
		// Stays disabled until rebuildGiftList finds at least one gift in the response.
		receiveAllButton.setEnabled(false);
		addView(receiveAllButton);
		
		/**
		 * メッセージボックス
		 */
		// box border
		ImageSubView box = (ImageSubView)layoutLoader.createView("box_bg");
		box.setEnabled(true);
		addView(box);
		
		// box list
		boxScroll = (ScrollFrame)layoutLoader.createView("box_scroll");
		boxScroll.listener = scrollHandler;
		// boxScroll and its two arrows are children of the box frame, so their layout rectangles
		// are relative to that frame, not to this view.
		box.addView(boxScroll);

		boxUpArrow = (ImageSubView) layoutLoader.createView("box_item_up");
		boxDownArrow = (ImageSubView) layoutLoader.createView("box_item_down");
		box.addView(boxUpArrow);
		box.addView(boxDownArrow);

		// present appendix list
		appendScroll = (ScrollFrame)layoutLoader.createView("present_append");
		appendScroll.listener = scrollHandler;
		appendUpArrow = (ImageSubView) layoutLoader.createView("present_append_up");
		appendDownArrow = (ImageSubView) layoutLoader.createView("present_append_down");
		
		
		/**
		 * 詳細情報
		 */
		// detail overlay
		detailOverlay = new ImageButtonView(getContext()).withFrame(RootViewController.getScreenRect());
		detailOverlay.setBackgroundColor(Color.argb(0x80, 0, 0, 0));
		detailOverlay.touchScale = 1.0F;

		// more button
		moreButton = (ImageButtonView) layoutLoader.createView("box_item_more_button");
		moreButton.setDelegate(buttonHandler);

		// receive button
		receiveButton = (ImageButtonView) layoutLoader.createView("present_button_receive");
		receiveButton.setDelegate(buttonHandler);

		// return button
		returnButton = (ImageButtonView) layoutLoader.createView("present_button_return");
		returnButton.setDelegate(buttonHandler);
		
		// center receive button
		receiveCenterButton = (ImageButtonView) layoutLoader.createView("present_button_receive_center");
		receiveCenterButton.setDelegate(buttonHandler);
		
		// Both maps must exist before refreshBox runs, because it iterates and clears them without
		// checking for null.
		itemViewsByOid = new HashMap<String, Object>();
		giftsByOid = new HashMap<String, InvitedFriendResponseModel.GiftReceiveInfo>();

		// 表示メッセージなしのガイド
		emptyLabel = (TextView) layoutLoader.createView("box_empty_label");
		emptyLabel.setBackgroundColor(Color.TRANSPARENT);
		emptyLabel.setGravity(Gravity.CENTER);
		emptyLabel.setEnabled(false);
		emptyLabel.setClickable(false);
		
		statusButtons = new ArrayList<ImageButtonView>();
	}

	@Override
	public void onAttachedToWindow()
	{
		// The list loads only once: screenMode starts at the int default 0, the first attach sets
		// it to 4 and requests page boxOffset, and later attaches see 4 and skip the request.
		if(getRootView() != null)
		{
			if(screenMode == 0)
			{
				screenMode = 4;

				loadPresents(screenMode);
			}
		}
	}

	@Override
	public void release()
	{
		// Releases each child view and then nulls the field, so any later method that uses these
		// fields will see null. super.release() runs last, after the child views are released.
		if(controller != null)
		{
			controller.release();
			controller = null;
		}

		if(statusButtons != null)
		{
			for(ImageButtonView bt : statusButtons)
			{
				bt.release();
			}
			statusButtons.clear();
			statusButtons = null;
		}

		layoutLoader = null;
		
		if(titleLabel != null)
		{
			titleLabel.release();
			titleLabel = null;
		}

		if(backButton != null)
		{
			backButton.release();
			backButton = null;
		}

		if(boxScroll != null)
		{
			boxScroll.clearContent();
			boxScroll = null;
		}

		if(boxUpArrow != null) {
			boxUpArrow.release();
			boxUpArrow = null;
		}

		if(boxDownArrow != null) {
			boxDownArrow.release();
			boxDownArrow = null;
		}

		if(appendScroll != null)
		{
			appendScroll.clearContent();
			appendScroll = null;
		}
		
		if(appendUpArrow != null) {
			appendUpArrow.release();
			appendUpArrow = null;
		}

		if(appendDownArrow != null) {
			appendDownArrow.release();
			appendDownArrow = null;
		}

		if(moreButton != null)
		{
			moreButton.release();
			moreButton = null;
		}
		
		if(detailOverlay != null)
		{
			detailOverlay.release();
			detailOverlay = null;
		}
		
		if(receiveButton != null)
		{
			receiveButton.release();
			receiveButton = null;
		}
		if(receiveCenterButton != null)
		{
			receiveCenterButton.release();
			receiveCenterButton = null;
		}
		
		if(returnButton != null)
		{
			returnButton.release();
			returnButton = null;
		}

		if(receiveButton != null) {
			receiveButton.release();
			receiveButton = null;
		}

		if(selectedGift != null)
		{
			selectedGift = null;
		}

		if(unreadCountLabel != null)
		{
			unreadCountLabel = null;
		}

		if(emptyLabel != null)
		{
			emptyLabel = null;
		}

		itemViewsByOid = null;
		giftsByOid = null;
		
		super.release();
	}
	
	void loadPresents(int mode)
	{
		// Only mode 4 does anything. The callback is set before reconnect() so that the reply
		// reaches listHandler.
		switch(mode)
		{
			case 4:
			{
				controller.requestGiftList(boxOffset);
				controller.callback = listHandler;
				controller.reconnect();
				break;
			}
		}
	}

	void refreshBox(int mode, boolean receiveAll)
	{
		// At offset 0 every row, both maps, the empty label and the detail overlay are removed and
		// the scroll returns to the top. At a larger offset, existing rows stay and new ones are
		// appended below them.
		if(boxOffset == 0)
		{
			for(Object view: itemViewsByOid.values())
			{
				AndroidUtil.removeFromParent((View) view);
			}

			itemViewsByOid.clear();
			giftsByOid.clear();

			AndroidUtil.removeFromParent(emptyLabel);
			AndroidUtil.removeFromParent(detailOverlay);

			boxScroll.scrollToPoint(new Point(0, 0), false);
		}

		// moreButton is always detached here. It is not re-added anywhere in this class.
		AndroidUtil.removeFromParent(moreButton);

		switch(mode)
		{
			case 4:
				rebuildGiftList(receiveAll);
				break;
		}

		// Arrows are recomputed only after the rows are laid out, because their state depends on
		// the new content height.
		updateArrows(boxScroll);
	}

	private void rebuildGiftList(boolean receiveAll) {
		// top is the y position of the next row. For example, three gifts with 100-pixel rows at
		// offset 0 are placed at 0, 100 and 200, and the content height becomes 300.
		float top = 0;

		if(boxOffset == 0) {

			// remove items whose receipt was confirmed
			if( receiveAll ) {
				// Removes the entry whose oid matches selectedGift, so selectedGift must be set
				// whenever receiveAll is true. The loop breaks right after remove() so the
				// for-each iterator does not advance over the changed list.
				for(InvitedFriendResponseModel.GiftReceiveInfo i : invitedFriendResponse.gifts ) {
					if( i.oid.equals( selectedGift.oid )) {
						invitedFriendResponse.gifts.remove( i );
						break;
					}
				}
			}

			// enable the "receive all" button if any gift items are
			// present..
			if( invitedFriendResponse.gifts != null
					&& !invitedFriendResponse.gifts.isEmpty() ) {
				receiveAllButton.setEnabled( true );
			} else {
				receiveAllButton.setEnabled( false );

				// Shows the "no presents" label only on a first-page rebuild with an empty or null
				// list. An empty later page leaves the label unchanged.
				updateEmptyLabel( screenMode );
			}
			// process any pending action
			switch (pendingAction) {
			case ACTION_NGTEXT:
				pendingAction = ACTION_NONE;
				ModalView ngtextWarn = ModalView.showMessage(StringTable
						.translate("input_ngtext"));
				addView(ngtextWarn);
				break;
			case ACTION_SENT:
				pendingAction = ACTION_NONE;

				HashMap<String, Object> modalProperties = new HashMap<String, Object>();
				modalProperties.put("text",
						StringTable.translate("notice_sent"));
				// Tag 101 divided by 100 gives 1, so showMessageModal picks its timeout branch.
				modalProperties.put("tag",
						GlUtils.formatLocalized("%d",
								Integer.valueOf(101)));
				showMessageModal(modalProperties);
				break;
			default:
				pendingAction = ACTION_NONE;
				break;
			}
		} else if(boxOffset > 0)
		{
			// continue below the items already listed
			top = boxScroll.getContentSize().height();
		}

		// The unread count comes from the game variable "GiftNumber", not from the size of the
		// list shown.
		unreadCountLabel.setText(GlUtils.formatLocalized("%d ",
				GameDataManager.getInstance()
						.getIntVariable("GiftNumber")));
		unreadCountLabel.invalidate();

		if(invitedFriendResponse.gifts != null && !invitedFriendResponse.gifts.isEmpty())
		{
			Iterator<InvitedFriendResponseModel.GiftReceiveInfo> iter = invitedFriendResponse.gifts.iterator();

			while(iter.hasNext())
			{
				InvitedFriendResponseModel.GiftReceiveInfo gift = iter.next();

				// item
				ImageButtonView item = (ImageButtonView) layoutLoader.createView("box_item");
				// Keeps the row's layout x, width and height from the layout file and moves only
				// its top edge to the running y position.
				item.setFrame(new Rect(
						item.getRect().left,
						(int) top,
						item.getRect().left + item.getRect().width(),
						((int)top) + item.getRect().height()));
				item.setDelegate(buttonHandler);
				// The row is tagged with its oid, which is the same key used by itemViewsByOid and
				// giftsByOid.
				item.setTag(gift.oid);
				boxScroll.addView(item);
				itemViewsByOid.put(gift.oid, item);
				giftsByOid.put(gift.oid, gift);

				// item background
				ImageSubView bg = (ImageSubView) layoutLoader.createView("box_item_gift");
				item.addView(bg);

				// The sender thumbnail and name are added only when from is non-zero.
				if( gift.from != 0l ) {
					// character thumbnail
					ImageSubView thumbWindow = (ImageSubView) layoutLoader.createView("box_item_thumbnail_window");
					item.addView( thumbWindow );

					ImageSubView thumbnail = (ImageSubView)layoutLoader.createView("box_item_thumbnail");
					// The figure number is zero-padded to two digits, so figure 7 loads
					// "thumb_chr07.png".
					thumbnail.setImageBitmap( ResourceDownloader.loadBitmap( GlUtils.formatLocalized( "thumb_chr%02d.png", gift.figure ) ));
					thumbWindow.addView(thumbnail);

					// character name
					TextView nameLabel = (TextView) layoutLoader.createView("box_item_name");
					nameLabel.setText(gift.sender);
					item.addView(nameLabel);
				}

				// subject
				TextView subjectLabel = (TextView) layoutLoader.createView("box_item_subject");
				subjectLabel.setText(gift.title);
				item.addView(subjectLabel);

				// check unread
				if( gift.isNew ) {
					ImageSubView newMark = (ImageSubView) layoutLoader.createView("box_item_new");
					// Tag 1 marks this child as the "new" badge. hideItemBadge removes the first
					// child whose Integer tag is positive, so other children of a row must keep a
					// null or non-positive tag.
					newMark.setTag(1);
					item.addView(newMark);
				}

				top += item.getRect().height();
			}
		}

		// The content height equals the bottom of the last row, which is also the starting y when
		// the next page is appended.
		boxScroll.setContentSize(boxScroll.getRect().width(), top);
		boxScroll.setEnabled(true);
	}
	

	private void updateEmptyLabel(int mode)
	{
		switch(mode)
		{
			// Only mode 4 shows a label; other modes leave the box empty and unlabelled.
			case 4:
				showEmptyLabel();
				break;
		}
	}
	
	private void showEmptyLabel()
	{
		emptyLabel.setText( StringTable.translate("present_no_item"));
		// Android throws if a view that already has a parent is added again. refreshBox detaches
		// this label at offset 0 before rebuildGiftList can call here again.
		addView(emptyLabel);
	}

	void dismissBadge(int mode, String oid)
	{
		// Only mode 4 is handled; any other mode does nothing.
		switch(mode)
		{
			case 4:
				hideItemBadge(oid);
				break;
		}
	}
	
	private void hideItemBadge(String oid)
	{
		// Nothing is removed while selectedGift still has isNew set, or when no row exists for the
		// oid.
		if(selectedGift.isNew)
		{
			return;
		}
		else if(itemViewsByOid.get(oid) == null)
		{
			return;
		}
		else
		{
			ImageButtonView bt = (ImageButtonView) itemViewsByOid.get(oid);
			
			// remove the first child carrying a positive tag (the "new" mark)
			for(int i = 0; i < bt.getChildCount(); ++i)
			{
				View subView = bt.getChildAt(i);
				if(subView == null)
				{
					continue;
				}
				else if(subView.getTag() == null)
				{
					continue;
				}
				else if((Integer)subView.getTag() <= 0)
				{
					continue;
				}
				else
				{
					AndroidUtil.removeFromParent(subView);
					break;
				}
				
			}
		}
	}
	
	void showDetail(int mode, InvitedFriendResponseModel.GiftReceiveInfo info )
	{
		// The overlay is detached and emptied first so it can be re-added on top of the other
		// children each time.
		removeView(detailOverlay);
		detailOverlay.removeAllViews();


		switch(mode)
		{
			case 4:
				buildDetail(info);
				break;
		}


		addView(detailOverlay);
		// The title and back button are brought above the overlay so they stay visible and
		// reachable while it covers the screen.
		bringChildToFront(titleLabel);
		bringChildToFront(backButton); 

		for(int i = 0; i < detailOverlay.getChildCount(); ++i)
		{
			View childAt = detailOverlay.getChildAt(i);
			if(childAt != null)
			{
				// Each direct child of the overlay grows from half size to full size over 100 ms,
				// pivoting on half its layout width and height, for example 200 and 150 for a
				// 400x300 child.
				ScaleAnimation anim = new ScaleAnimation((float) 0.5, (float) 1.0, (float) 0.5, (float) 1.0, childAt.getLayoutParams().width / 2, childAt.getLayoutParams().height / 2);
				anim.setDuration(100);
				childAt.startAnimation(anim);
			}

		}
		

		overlayState = STATE_DETAIL;
		detailOverlay.setEnabled(true);
	}

	private void buildDetail(InvitedFriendResponseModel.GiftReceiveInfo info )
	{
		// The previous panel's children, including the shared receive and return buttons, are
		// detached before it is released, so those buttons can be added to the new panel.
		if(presentDetailPane != null)
		{
			AndroidUtil.removeFromParent(presentDetailPane);
			AndroidUtil.removeAllChildren(presentDetailPane);
			
			presentDetailPane.release();
			presentDetailPane = null;
			
		}
		presentDetailPane = (ImageSubView) layoutLoader.createView("present_detail");
		presentDetailPane.setEnabled(true);
		detailOverlay.addView(presentDetailPane);

		// A non-zero from value selects the layout with both receive and return buttons. Otherwise
		// only the receive button is added, and it is placed after the reward list.
		if (info.from != 0l) {
			/*
			 * view for user messages
			 */
			// character thumbnail
			ImageSubView thumbWindow = (ImageSubView) layoutLoader.createView("present_thumbnail_window");
			presentDetailPane.addView(thumbWindow);

			ImageSubView thumbnail = (ImageSubView) layoutLoader.createView("present_thumbnail");
			thumbnail.setImageBitmap( ResourceDownloader.loadBitmap( GlUtils.formatLocalized( "thumb_chr%02d.png", info.figure ) ) );
			thumbWindow.addView(thumbnail);

			TextView nameLabel = (TextView) layoutLoader.createView("present_name");
			nameLabel.setGravity(Gravity.LEFT);
			nameLabel.setText(info.sender);
			presentDetailPane.addView(nameLabel);
			
			
			presentDetailPane.addView(receiveButton);
			presentDetailPane.addView(returnButton);

			// show title
			if (detailSubject != null) {
				AndroidUtil.removeFromParent(detailSubject);
				detailSubject = null;
			}
			detailSubject = (TextView) layoutLoader
					.createView("present_subject");
			detailSubject.setText(info.title);
			presentDetailPane.addView(detailSubject);

			// show body
			if (detailMessage != null) {
				AndroidUtil.removeFromParent(detailMessage);
				detailMessage = null;
			}
			detailMessage = (TextView) layoutLoader
					.createView("present_message");

			detailMessage.setClickable(true);
			detailMessage.setEnabled(false);

			// The server text uses "#n" for line breaks, so "Hi#nThanks" is shown on two lines.
			String detailMessageTxt = info.content.replace("#n", "\n");
			detailMessage.setText(detailMessageTxt);

			presentDetailPane.addView(detailMessage);

			// show appended items
			buildAppendList(info.appendix, presentDetailPane);
		} else {
			/*
			 * view for gifts without a sender
			 */
			// character thumbnail
			ImageSubView thumbWindow = (ImageSubView) layoutLoader.createView("present_thumbnail_window");
			presentDetailPane.addView(thumbWindow);

			ImageSubView thumbnail = (ImageSubView) layoutLoader.createView("present_thumbnail");
			thumbnail.setImageBitmap( ResourceDownloader.loadBitmap( GlUtils.formatLocalized( "thumb_chr%02d.png", info.figure ) ));
			thumbWindow.addView(thumbnail);

			// show sender name
			TextView nameLabel = (TextView) layoutLoader.createView("present_name");
			nameLabel.setText( info.sender );
			presentDetailPane.addView(nameLabel);

			// show title
			if (detailSubject != null) {
				AndroidUtil.removeFromParent(detailSubject);
				detailSubject = null;
			}
			detailSubject = (TextView) layoutLoader
					.createView("present_subject");
			detailSubject.setText(info.title);
			presentDetailPane.addView(detailSubject);

			// show body
			if (detailMessage != null) {
				AndroidUtil.removeFromParent(detailMessage);
				detailMessage = null;
			}
			detailMessage = (TextView) layoutLoader
					.createView("present_message");

			String detailMessageTxt = info.content.replace("#n", "\n");
			detailMessage.setText(detailMessageTxt);

			presentDetailPane.addView(detailMessage);

			// show appended items
			buildAppendList(info.appendix, presentDetailPane);

			// reset receive button position
			receiveButton.setFrame( layoutLoader.getRect( "present_button_receive" ));
			presentDetailPane.addView( receiveButton );
		}

		// デフォルトで未読のメッセージを表示した場合は未読解除する
		if (info.isNew) {
			markOpened(screenMode, info.oid);
		}
	}
	
	private void markOpened(int menuState, String mid)
	{
		// Only mode 4 sends anything; the request goes out on reconnect().
		switch(menuState) {
			case 4: {
				controller.requestGiftClaim(mid);
				controller.reconnect();
				break;
			}
		}
	}
	

	final void openReceiveDialog(int menuState, String oid)
	{
		// For mode 4, opens a SendInputView filled from selectedGift.makeMap() and hands it to the
		// scene callback. The overlay is hidden for every mode, even when no dialog was opened.
		switch(menuState) {
			case 4: {
				SendInputView inputView = new SendInputView(
						getContext())
						.open(selectedGift.makeMap(),
								3);
				inputView.setInputModalViewDelegate(inputModalHandler);

				RootViewController.getSceneCallback().hideItem(inputView);
				break;
			}
		}

		detailOverlay.setEnabled(false);
		AndroidUtil.removeFromParent(detailOverlay);

		overlayState = STATE_HIDDEN;
	}

	final void receiveGift(int menuState, String oid) {
		switch( menuState ) {
			case 4: {
				// Accepts the gift. With boxOffset reset to 0, the reply's refresh rebuilds from
				// the first row, and the overlay is emptied but stays attached until refreshBox
				// removes it.
				this.boxOffset = 0; // restart at first gift if view is reloaded
				controller.requestGiftAccept( oid, boxOffset );
				controller.reconnect();
				break;
			}
		}

		detailOverlay.setEnabled(false);
		detailOverlay.removeAllViews();

		overlayState = STATE_HIDDEN;
	}

	final void deleteGift(int menuState, String oid)
	{
		// Same request flow as receiveGift, except that the overlay is detached immediately
		// instead of only being emptied.
		switch( menuState ) {
			case 4: {
				this.boxOffset = 0; // restart at first gift if view is reloaded
				controller.requestGiftDelete( oid, boxOffset );
				controller.reconnect();
				break;
			}
		}

		detailOverlay.setEnabled(false);
		AndroidUtil.removeFromParent(detailOverlay);

		overlayState = STATE_HIDDEN;
	}

	
	final void returnGift(int menuState, String oid) {
		// Sends the reject request only. The overlay and overlayState are left as they are.
		switch( menuState ) {
			case 4: {
				this.boxOffset = 0; // restart at first gift if view is reloaded
				controller.requestGiftReject( oid, boxOffset );
				controller.reconnect();
				break;
			}
		}
	}

	final boolean getAllItem() {
		// Walks giftsByOid in HashMap order, which is unspecified, and checks each gift's rewards
		// without warnings. The first gift whose rewards fit is added locally and accepted, and
		// the loop stops there, so one call handles at most one gift.
		screenMode = 4;
		foundReceivable = false;

		for( String oid: giftsByOid.keySet() ) {
			// store currently selected gift
			selectedGift = giftsByOid.get( oid );

			if( tryClaimGifts( selectedGift.appendix, false )) {

				receiveGift( screenMode, oid );
				foundReceivable = true;
				break;
			}
		}

		// If no gift fit, the message depends on whether any gifts remain: "notice_get_more" when
		// some are left, "notice_get_all" when the map is empty.
		if( !foundReceivable ) {
			if( giftsByOid.size() > 0 ) {
				addView(ModalView.showMessage(StringTable.translate("notice_get_more")));
			} else {
				addView(ModalView.showMessage(StringTable.translate("notice_get_all")));
			}
		}
		return foundReceivable;
	}

	boolean tryClaimGifts( List<InvitedFriendResponseModel.GiftInfo> gifts ) {
		// The public form always shows a warning modal when a cap would be exceeded.
		return tryClaimGifts( gifts, true );
	}

	private boolean tryClaimGifts( List<InvitedFriendResponseModel.GiftInfo> gifts, boolean sendWarning ) {
		// Works in two passes. The first pass checks every cap and returns false at the first
		// breach without changing anything; the second pass applies every reward and returns true.
		// MagicStone entries are gathered so their capacity can be checked together.
		List<MaterialItem> candidateMaterials = new ArrayList<MaterialItem>();
		int psudoCharaNum = 0;
		for( InvitedFriendResponseModel.GiftInfo gift : gifts ) {
			if( gift.rtype.equals( "MagicStone" ) ) {
				candidateMaterials.add( MaterialItem.ofIdAndCount(
						Integer.valueOf( gift.id ).intValue(), gift.count ) );

			} else if( gift.rtype.equals( "Monster" ) ) {
				// Each "Monster" entry counts as one more card for the card-limit check below.
				++psudoCharaNum;

			}else if ( gift.rtype.equals( "Item" )   )
			{
				if(gift.id.equals( "coliseumTicket" ) )
				{
					// The owned count plus the gift count must not exceed the cap. For example, 8
					// tickets plus a gift of 3 gives 11, which is over 10, so the method returns
					// false and the warning is formatted with 10.
					if(gift.count +  GameDataManager.getInstance().getIntVariable("ColosseumTicket") > 10)
					{
						if(sendWarning)
						{
							HashMap<String, Object> modalProperties = new HashMap<String, Object>();
							modalProperties.put(
									"text",
									GlUtils.formatLocalized(StringTable
											.translate("warning_present"), 10,
											StringTable.translate("present_ticket_num")));
							// Tag 201 divided by 100 gives 2, so showMessageModal shows a plain
							// message modal.
							modalProperties.put("tag",
									GlUtils.formatLocalized("%d",
											Integer.valueOf(201)));
							showMessageModal(modalProperties);

						}
						return false;
					}
				}
				else if( gift.id.equals( "normalTicket" ) )
				{
					if(gift.count + GameDataManager.getInstance().getIntVariable("NormalTicket") > 10)
					{
						if(sendWarning)
						{
							HashMap<String, Object> modalProperties = new HashMap<String, Object>();
							modalProperties.put(
									"text",
									GlUtils.formatLocalized(StringTable
											.translate("warning_present"), 10,
											StringTable.translate("present_ticket_num")));
							modalProperties.put("tag",
									GlUtils.formatLocalized("%d",
											Integer.valueOf(201)));
							showMessageModal(modalProperties);
						}
						return false;
					}

				}
				else if( gift.id.equals( "specialTicket" ) )
				{
					// Premium tickets are capped at 99, and the warning text uses the same number.
					if(gift.count + GameDataManager.getInstance().getIntVariable("PremiumTicket") > 99)
					{
						if(sendWarning)
						{
							HashMap<String, Object> modalProperties = new HashMap<String, Object>();
							modalProperties.put(
									"text",
									GlUtils.formatLocalized(StringTable
											.translate("warning_present"), 99,
											StringTable.translate("present_ticket_num")));
							modalProperties.put("tag",
									GlUtils.formatLocalized("%d",
											Integer.valueOf(201)));
							showMessageModal(modalProperties);
						}
						return false;
					}
				}
				else if( gift.id.equals( "battlePotion" ) )
				{
					// Battle potions, game money and friend points share a cap of 999999, each
					// checked against its own game variable.
					if(gift.count + GameDataManager.getInstance().getIntVariable("BattlePotion") > 999999)
					{
						if(sendWarning)
						{
							HashMap<String, Object> modalProperties = new HashMap<String, Object>();
							modalProperties.put(
									"text",
									GlUtils.formatLocalized(StringTable
											.translate("warning_present"), 999999,
											StringTable.translate("present_potion_num")));
							modalProperties.put("tag",
									GlUtils.formatLocalized("%d",
											Integer.valueOf(201)));
							showMessageModal(modalProperties);
						}
						return false;
					}

				}
				else if( gift.id.equals( "gp" ) )
				{
					if(gift.count + GameDataManager.getInstance().getIntVariable("GameMoney") > 999999)
					{
						if(sendWarning)
						{
							HashMap<String, Object> modalProperties = new HashMap<String, Object>();
							modalProperties.put(
									"text",
									GlUtils.formatLocalized(StringTable
											.translate("warning_present"), 999999,
											StringTable.translate("money")));
							modalProperties.put("tag",
									GlUtils.formatLocalized("%d",
											Integer.valueOf(201)));
							showMessageModal(modalProperties);
						}
						return false;
					}
				}
				else if( gift.id.equals( "friendPoint" ) )
				{
					if(gift.count + GameDataManager.getInstance().getIntVariable("FriendPoint") > 999999)
					{
						if(sendWarning)
						{
							HashMap<String, Object> modalProperties = new HashMap<String, Object>();
							modalProperties.put(
									"text",
									GlUtils.formatLocalized(StringTable
											.translate("warning_present"), 999999,
											StringTable.translate("present_point")));
							modalProperties.put("tag",
									GlUtils.formatLocalized("%d",
											Integer.valueOf(201)));
							showMessageModal(modalProperties);
						}
						return false;
					}

				}
				else if( gift.id.equals( "coin" ) )
				{

				}

			}
		}

		// Every collected MagicStone amount is checked in one canAddAll call. If any one of them
		// does not fit, the whole gift is refused.
		if( !MaterialItem.canAddAll( candidateMaterials ) ) {

			if(sendWarning)
			{
				HashMap<String, Object> modalProperties = new HashMap<String, Object>();
				modalProperties.put(
						"text",
						GlUtils.formatLocalized(StringTable
								.translate("warning_present"), 99,
								StringTable.translate("present_potion_num")));
				modalProperties.put("tag",
						GlUtils.formatLocalized("%d",
								Integer.valueOf(201)));
				showMessageModal(modalProperties);
			}

			return false;

		} else if( GameDataManager.getInstance().getUniqueCards().size()
					+ psudoCharaNum > GameDataManager.getInstance().maxStamina) {

			if(sendWarning)
			{
				HashMap<String, Object> modalProperties = new HashMap<String, Object>();
				modalProperties.put(
						"text",
						GlUtils.formatLocalized(StringTable
								.translate("warning_present"), GameDataManager.getInstance().maxStamina,
								StringTable.translate("present_card_num")));
				modalProperties.put("tag",
						GlUtils.formatLocalized("%d",
								Integer.valueOf(201)));
				showMessageModal(modalProperties);
			}

			return false;

		} else {
			// Second pass, reached only when every check passed. Apart from MagicStone, the
			// branches match on id regardless of rtype.
			for( InvitedFriendResponseModel.GiftInfo gift : gifts ) {
				if( gift.rtype.equals( "MagicStone" ) ) {
					MaterialItem item = MaterialItem.ofIdAndCount(
							Integer.valueOf( gift.id ).intValue(), gift.count );

					for( MaterialItem mat : GameDataManager.getInstance().stones ) {
						if( mat.id == item.id ) {
							break;
						}
					}

					// Each stone reward is added to the inventory as its own MaterialItem.
					MaterialItem.addToInventory( item );

				}
				else if(gift.id.equals( "coliseumTicket" ) )
				{
					int num = gift.count;
					GameDataManager.getInstance().addToVariable("ColosseumTicket", num);
				}
				else if( gift.id.equals( "normalTicket" ) )
				{
					int num = gift.count;
					GameDataManager.getInstance().addToVariable("NormalTicket", num);
				}
				else if( gift.id.equals( "specialTicket" ) )
				{
					int num = gift.count;
					GameDataManager.getInstance().addToVariable("PremiumTicket", num);
				}
				else if( gift.id.equals( "battlePotion" ) )
				{
					int num = gift.count;
					GameDataManager.getInstance().addToVariable("BattlePotion", num);
				}
				else if( gift.id.equals( "gp" ) )
				{
					int num = gift.count;
					GameDataManager.getInstance().addToVariable("GameMoney", num);
				}
				else if( gift.id.equals( "friendPoint" ) )
				{
					int num = gift.count;
					GameDataManager.getInstance().addToVariable("FriendPoint", num);
				}
				else if( gift.id.equals( "coin" ) )
				{
					int num = gift.count;
					// "coin" rewards are added to the "GameCoin" variable, which has no cap check
					// in the first pass.
					GameDataManager.getInstance().addToVariable("GameCoin", num);
				}
				else if( gift.id.equals( "avater" ) )
				{
					int characterId = gift.count;//IDをcountに入れているのでそのまま使う
					int num = 1;
					// num is fixed at 1, so this always writes the game variable "CorpsChar1".
					String charKey = GlUtils.formatLocalized("%s%d", "CorpsChar", num);
					GameDataManager.getInstance().setIntVariable(charKey, characterId);
				}
			}

			return true;
		}

	}
	/**
	 * 詳細から発行されたプレゼント一覧内のオブジェクトを表示する。
	 *
	 */
	private void buildAppendList(
			List<InvitedFriendResponseModel.GiftInfo> appendix,
			FrameLayout parent) {
		// ypos is the top of the next reward row, and rows stack the same way as the box rows do.
		float ypos = 0;

		// appendScroll and its arrows are reused by every detail panel, so they are emptied and
		// detached from the previous panel before being added to the new one.
		appendScroll.removeAllViews();
		AndroidUtil.removeFromParent(appendScroll);
		AndroidUtil.removeFromParent(appendUpArrow);
		AndroidUtil.removeFromParent(appendDownArrow);
		
		parent.addView(appendScroll);
		parent.addView(appendUpArrow);
		parent.addView(appendDownArrow);

		ImageSubView append = null;
		// count is the index of the next listed reward. Card rows store it as their status
		// button's tag.
		Integer count = 0;

		for( InvitedFriendResponseModel.GiftInfo gift : appendix ) {
			if( gift.rtype.equals( "MagicStone" ) ) {
				append = (ImageSubView) layoutLoader.createView("present_append_material_item");
				// Keeps the layout's x position and size and moves only the top edge to ypos.
				append.setRect(new Rect(append.getPoint().x, (int)ypos, append
						.getPoint().x
						+ append.getRect().width(), append.getRect().height()
						+ (int)ypos));

				appendScroll.addView(append);
				MaterialItem mat = MaterialItem.ofIdAndCount(
						Integer.valueOf(gift.id).intValue(), gift.count);
				append.addView(mat
						.createInputView(layoutLoader.getRect("present_append_material_item_thumbnail")));

				TextView labelName = (TextView) layoutLoader
						.createView("present_append_material_name");
				labelName.setSingleLine();
				labelName.setEllipsize(TextUtils.TruncateAt.END);
				labelName.setText(mat.name);
				append.addView(labelName);

				TextView labelNum = (TextView) layoutLoader.createView("present_append_material_number");
				labelNum.setGravity(Gravity.RIGHT);
				// "%2d " right-aligns small counts in two places, so 5 becomes " 5 ".
				labelNum.setText(GlUtils.formatLocalized("%2d ",
						gift.count));
				append.addView(labelNum);
			} else if (gift.rtype.equals("Monster") || gift.rtype.equals("Card")) {
				append = (ImageSubView) layoutLoader.createView("present_append_guardian_item");
				append.setRect(new Rect(append.getPoint().x, (int)ypos, append
						.getPoint().x
						+ append.getRect().width(), append.getRect().height()
						+ (int)ypos));

				appendScroll.addView(append);

				// Card details come from the gift's id, rebirth, oid and level. The row's name,
				// level and thumbnail all come from this status object.
				CardStatus status = CardStatus.cardID(Integer.valueOf( gift.id ).intValue(), gift.rebirth, gift.oid, gift.lvl);

				ImageSubView thumbnail = (ImageSubView) layoutLoader.createView("present_append_guardian_item_thumbnail");
				thumbnail.setBitmap(status.sumImage(), false);
				append.addView(thumbnail);

				TextView labelName = (TextView) layoutLoader.createView("present_append_guardian_name");
				labelName.setSingleLine();
				labelName.setEllipsize(TextUtils.TruncateAt.END);
				labelName.setText(status.name);
				append.addView(labelName);

				TextView labelLevel = (TextView) layoutLoader.createView("present_append_guardian_level");
				labelLevel.setText(GlUtils.formatLocalized("%4d ", status.lvl));
				append.addView(labelLevel);

				ImageButtonView statusButton = (ImageButtonView) layoutLoader
						.createView("present_append_guardian_status");
				statusButton.setTag(count);
				statusButton.setDelegate( buttonHandler );
				append.addView(statusButton);

				// Kept so that release can release these buttons.
				statusButtons.add(statusButton);
			}
			else if(gift.id.equals( "coliseumTicket" ) )
			{
				append = (ImageSubView) layoutLoader.createView("present_append_colosseum_item");
				append.setRect(new Rect(append.getPoint().x, (int)ypos, append
						.getPoint().x
						+ append.getRect().width(), append.getRect().height()
						+ (int)ypos));

				appendScroll.addView(append);

				ImageSubView materialResource = (ImageSubView) layoutLoader
						.createView("present_append_colosseum_item_thumbnail");
				materialResource.setImageBitmap(ResourceDownloader
						.loadBitmap("ticket3.png"));
				append.addView(materialResource);

				TextView labelName = (TextView) layoutLoader
						.createView("present_append_colosseum_name");
				labelName.setSingleLine();
				labelName.setEllipsize(TextUtils.TruncateAt.END);
				labelName.setText(StringTable.translate("loginBonus_colosseumTicket"));
				append.addView(labelName);

				TextView labelNum = (TextView) layoutLoader
						.createView("present_append_colosseum_number");
				labelNum.setGravity(Gravity.RIGHT);
				labelNum.setText(GlUtils.formatLocalized("%2d ",
						gift.count));
				append.addView(labelNum);
			}
			else if( gift.id.equals( "normalTicket" ) )
			{
				append = (ImageSubView) layoutLoader.createView("present_append_n_hunt_item");
				append.setRect(new Rect(append.getPoint().x, (int)ypos, append
						.getPoint().x
						+ append.getRect().width(), append.getRect().height()
						+ (int)ypos));

				appendScroll.addView(append);

				ImageSubView materialResource = (ImageSubView) layoutLoader
						.createView("present_append_n_hunt_item_thumbnail");
				materialResource.setImageBitmap(ResourceDownloader
						.loadBitmap("ticket1.png"));
				append.addView(materialResource);

				TextView labelName = (TextView) layoutLoader
						.createView("present_append_n_hunt_name");
				labelName.setSingleLine();
				labelName.setEllipsize(TextUtils.TruncateAt.END);
				labelName.setText(StringTable.translate("loginBonus_huntTicket"));
				append.addView(labelName);

				TextView labelNum = (TextView) layoutLoader
						.createView("present_append_n_hunt_number");
				labelNum.setGravity(Gravity.RIGHT);
				labelNum.setText(GlUtils.formatLocalized("%2d ",
						gift.count));
				append.addView(labelNum);
			}
			else if( gift.id.equals( "specialTicket" ) )
			{
				append = (ImageSubView) layoutLoader.createView("present_append_p_hunt_item");
				append.setRect(new Rect(append.getPoint().x, (int)ypos, append
						.getPoint().x
						+ append.getRect().width(), append.getRect().height()
						+ (int)ypos));

				appendScroll.addView(append);

				ImageSubView materialResource = (ImageSubView) layoutLoader
						.createView("present_append_p_hunt_item_thumbnail");
				materialResource.setImageBitmap(ResourceDownloader
						.loadBitmap("ticket2.png"));
				append.addView(materialResource);

				TextView labelName = (TextView) layoutLoader
						.createView("present_append_p_hunt_name");
				labelName.setSingleLine();
				labelName.setEllipsize(TextUtils.TruncateAt.END);
				labelName.setText(StringTable.translate("loginBonus_premiumTicket"));
				append.addView(labelName);

				TextView labelNum = (TextView) layoutLoader
						.createView("present_append_p_hunt_number");
				labelNum.setGravity(Gravity.RIGHT);
				labelNum.setText(GlUtils.formatLocalized("%2d ",
						gift.count));
				append.addView(labelNum);
			}
			else if( gift.id.equals( "battlePotion" ) )
			{
				append = (ImageSubView) layoutLoader.createView("present_append_portion_item");
				append.setRect(new Rect(append.getPoint().x, (int)ypos, append
						.getPoint().x
						+ append.getRect().width(), append.getRect().height()
						+ (int)ypos));

				appendScroll.addView(append);

				ImageSubView materialResource = (ImageSubView) layoutLoader
						.createView("present_append_portion_item_thumbnail");
				materialResource.setImageBitmap(ResourceDownloader
						.loadBitmap("potion.png"));
				append.addView(materialResource);

				TextView labelName = (TextView) layoutLoader
						.createView("present_append_portion_name");
				labelName.setSingleLine();
				labelName.setEllipsize(TextUtils.TruncateAt.END);
				labelName.setText(StringTable.translate("loginBonus_potion"));
				append.addView(labelName);

				TextView labelNum = (TextView) layoutLoader
						.createView("present_append_portion_number");
				labelNum.setGravity(Gravity.RIGHT);
				labelNum.setText(GlUtils.formatLocalized("%2d ",
						gift.count));
				append.addView(labelNum);
			}
			else if( gift.id.equals( "gp" ) )
			{
				append = (ImageSubView) layoutLoader.createView("present_append_gp_item");
				append.setRect(new Rect(append.getPoint().x, (int)ypos, append
						.getPoint().x
						+ append.getRect().width(), append.getRect().height()
						+ (int)ypos));

				appendScroll.addView(append);

				ImageSubView materialResource = (ImageSubView) layoutLoader
						.createView("present_append_gp_item_thumbnail");
				materialResource.setImageBitmap(ResourceDownloader
						.loadBitmap("main_icon1.png"));
				append.addView(materialResource);

				TextView labelName = (TextView) layoutLoader
						.createView("present_append_gp_name");
				labelName.setSingleLine();
				labelName.setEllipsize(TextUtils.TruncateAt.END);
				labelName.setText(StringTable.translate("gp"));
				append.addView(labelName);

				TextView labelNum = (TextView) layoutLoader
						.createView("present_append_gp_number");
				labelNum.setGravity(Gravity.RIGHT);
				labelNum.setText(GlUtils.formatLocalized("%4d ",
						gift.count));
				append.addView(labelNum);
			}
			else if( gift.id.equals( "friendPoint" ) )
			{
				append = (ImageSubView) layoutLoader.createView("present_append_fp_item");
				append.setRect(new Rect(append.getPoint().x, (int)ypos, append
						.getPoint().x
						+ append.getRect().width(), append.getRect().height()
						+ (int)ypos));
				appendScroll.addView(append);

				ImageSubView materialResource = (ImageSubView) layoutLoader
						.createView("present_append_fp_item_thumbnail");
				materialResource.setImageBitmap(ResourceDownloader
						.loadBitmap("comu_fp_icon.png"));
				append.addView(materialResource);

				TextView labelName = (TextView) layoutLoader
						.createView("present_append_fp_name");
				labelName.setSingleLine();
				labelName.setEllipsize(TextUtils.TruncateAt.END);
				labelName.setText(StringTable.translate("loginBonus_fpoint"));
				append.addView(labelName);

				TextView labelNum = (TextView) layoutLoader
						.createView("present_append_fp_number");
				labelNum.setGravity(Gravity.RIGHT);
				labelNum.setText(GlUtils.formatLocalized("%4d ",
						gift.count));
				append.addView(labelNum);
			}
			else if( gift.id.equals( "coin" ) )
			{
				// "coin" rows reuse the gp layout keys and differ only in their icon and label.
				append = (ImageSubView) layoutLoader.createView("present_append_gp_item");
				append.setRect(new Rect(append.getPoint().x, (int)ypos, append
						.getPoint().x
						+ append.getRect().width(), append.getRect().height()
						+ (int)ypos));
				appendScroll.addView(append);

				ImageSubView materialResource = (ImageSubView) layoutLoader
						.createView("present_append_gp_item_thumbnail");
				materialResource.setImageBitmap(ResourceDownloader
						.loadBitmap("main_icon2.png"));
				append.addView(materialResource);

				TextView labelName = (TextView) layoutLoader
						.createView("present_append_gp_name");
				labelName.setSingleLine();
				labelName.setEllipsize(TextUtils.TruncateAt.END);
				labelName.setText(StringTable.translate("coin"));
				append.addView(labelName);

				TextView labelNum = (TextView) layoutLoader
						.createView("present_append_gp_number");
				labelNum.setGravity(Gravity.RIGHT);
				labelNum.setText(GlUtils.formatLocalized("%4d ",
						gift.count));
				append.addView(labelNum);
			}
			else if( gift.id.equals( "avater" ) )
			{
				append = (ImageSubView) layoutLoader.createView("present_append_avatar_item");
				append.setRect(new Rect(append.getPoint().x, (int)ypos, append
						.getPoint().x
						+ append.getRect().width(), append.getRect().height()
						+ (int)ypos));
				appendScroll.addView(append);

				ImageSubView materialResource = (ImageSubView) layoutLoader
						.createView("present_append_avatar_item_thumbnail");
				materialResource.setImageBitmap(ResourceDownloader
						.loadBitmap(GlUtils.formatLocalized("thumb_chr%02d.png", gift.count)));//ID
				append.addView(materialResource);

				TextView labelName = (TextView) layoutLoader
						.createView("present_append_avatar_item_name");
				labelName.setSingleLine();
				labelName.setEllipsize(TextUtils.TruncateAt.END);
				labelName.setText(StringTable.translate("loginBonus_avater"));
				append.addView(labelName);

				TextView labelChar = (TextView) layoutLoader
						.createView("present_append_avatar_item_character");
				// A temporary CharChangeView is created just to look up the character name for the
				// id carried in count, and it is released right after.
				CharChangeView charChange = new CharChangeView(getContext());
				String characterName = charChange.getCharacterName(gift.count);//ID
				labelChar.setText(characterName);
				charChange.release();

				append.addView(labelChar);
			}


			// Only a row that was built advances the y position and the index.
			if( append != null ) {
				ypos = ypos + append.getRect().height();
				count++;
			}
		}

		// The content height equals the sum of the row heights, and the arrow state is computed
		// from it next.
		appendScroll.setContentSize(appendScroll.getRect().width(), ypos);
		appendScroll.setEnabled(true);

		updateArrows( appendScroll );
	}
	
	void updateArrows( ScrollFrame frame ) {
		// An arrow is drawn dimmed (alpha 76) when there is no more content in its direction and
		// at full alpha (255) otherwise. For example, at offset 0 the up arrow is dimmed, and with
		// 300 of content in a 200-high frame at offset 100 the down arrow is dimmed because 100 +
		// 200 >= 300. Any other frame is ignored.
		if( frame == boxScroll ) {
			// show arrows in box for scrolling up/down
			if( boxScroll.getContentOffsetY() <= 0 ) {
				boxUpArrow.setAlpha( 76 );
			} else {
				boxUpArrow.setAlpha( 255 );
			}

			if( boxScroll.getContentOffsetY() + boxScroll.getRect().height() >= boxScroll.getContentSize().height() ) {
				boxDownArrow.setAlpha( 76 );
			} else {
				boxDownArrow.setAlpha( 255 );
			}
		} else if( frame == appendScroll ) {
			// show arrows in appendix for scrolling up/down
			if( appendScroll.getContentOffsetY() <= 0 ) {
				appendUpArrow.setAlpha( 76 );
			} else {
				appendUpArrow.setAlpha( 255 );
			}

			if( appendScroll.getContentOffsetY() + appendScroll.getRect().height() >= appendScroll.getContentSize().height() ) {
				appendDownArrow.setAlpha(76);
			} else {
				appendDownArrow.setAlpha( 255 );
			}
		}
	}
	
	
	void showMessageModal(Map<String, ?> properties) {
		String msg = (String)properties.get("text");
		// The tag must be a numeric string, or parseInt throws. Its hundreds digit selects the
		// modal: 1xx shows a timeout modal with 0L, 2xx a plain message, 3xx a yes/no prompt, and
		// any other value shows nothing. Each modal carries its numeric tag and reports to
		// modalHandler.
		int tag = Integer.parseInt((String)properties.get("tag"));
		ModalView modal = null;

		switch(tag/100)	{
			case 1:
				modal = ModalView.showWithTimeout(msg, 0L);
				modal.setTag(Integer.valueOf(tag));
				modal.setModalViewDelegate(modalHandler);
				addView(modal);
				break;
			case 2:
				modal = ModalView.showMessage(msg);
				modal.setTag(Integer.valueOf(tag));
				modal.setModalViewDelegate(modalHandler);
				addView(modal);
				break;
			case 3:
				modal = ModalView.showButtons(
						msg, "yes", "no");
				modal.setTag(Integer.valueOf(tag));
				modal.setModalViewDelegate(modalHandler);
				addView(modal);
				break;
		}
	}


	final void sendRequest(String mailSubject, String mailBody, String userId)
	{
		// Sends a mail through the shared connection. The callback is restored to listHandler
		// before reconnect() so that the reply comes back to this view.
		controller.requestMailSend(mailSubject, mailBody, userId);

		controller.callback = listHandler;
		controller.reconnect();
	}
}
