/*
 * Shows one friend's profile and offers trade, apply, present and message actions. logOnCreate
 * sizes the view to the visible rect and, if setFriendId ran first, sends a friend-info request
 * whose callback is this view. A successful code-20 reply fills friendData, and buildView lays the
 * screen out from a layout file. Button handlers check levels and friend counts from
 * GameDataManager, then either show a message modal or open a SendInputView in a numbered mode
 * with inputDelegate attached. Replies to later requests show result modals, and failed item sends
 * put the entries in rewardItems back into the material inventory or card list.
 */
package com.valvirio.guardiancross.lib.commu;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.valvirio.guardiancross.lib.Android.AndroidUtil;
import com.valvirio.guardiancross.lib.Android.BaseLayout;
import com.valvirio.guardiancross.lib.Android.model.CardStatus;
import com.valvirio.guardiancross.lib.Android.model.FetchFriendResponseModel;
import com.valvirio.guardiancross.lib.ability.GameConnection;
import com.valvirio.guardiancross.lib.ability.GameDataManager;
import com.valvirio.guardiancross.lib.ability.MaterialItem;
import com.valvirio.guardiancross.lib.ability.ResultListener;
import com.valvirio.guardiancross.lib.invite.MainMapView;
import com.valvirio.guardiancross.lib.ui.ButtonDelegate;
import com.valvirio.guardiancross.lib.ui.ImageButtonView;
import com.valvirio.guardiancross.lib.ui.ImageSubView;
import com.valvirio.guardiancross.lib.ui.InfoPanel;
import com.valvirio.guardiancross.lib.ui.LayoutBuilder;
import com.valvirio.guardiancross.lib.ui.ModalView;
import com.valvirio.guardiancross.lib.ui.ModalViewDelegate;
import com.valvirio.guardiancross.lib.ui.ResourceDownloader;
import com.valvirio.guardiancross.lib.ui.StringTable;

import java.util.ArrayList;
import java.util.HashMap;

import jp.co.fentevan.payment.RootViewController;
import jp.co.bellatix.log.GlUtils;

public class FriendDetailView extends BaseLayout implements ButtonDelegate, ResultListener {
	/**
	 * Set only through setFriendId; logOnCreate sends the friend-info request only when this is
	 * non-null, so it must be set before the view is created.
	 */
	String friendId;
	GameConnection request;
	/**
	 * Guards the apply button: once the status 0 yes/no modal is shown, further apply clicks
	 * return at once while this is true.
	 */
	boolean isProcessing;
	/**
	 * Copied from friendData's "status" in buildView; 0, 1 and 2 choose the apply button's image
	 * and what a click on it does, and any other value leaves the click doing nothing.
	 */
	private int status;
	HashMap<String, Object> friendData;
	/**
	 * Each entry holds a "material" or "card" value; after a failed item send (codes 42 and 49)
	 * each is put back, and the list is cleared and set to null.
	 */
	ArrayList <HashMap<String, Object>> rewardItems;
	InfoPanel titleLabel;
	ModalView modal;
	private Releasable detailsListener = null;
	private ImageButtonView backButton;
	private ImageButtonView tradeButton;
	private ImageButtonView applyButton;
	private ImageButtonView presentButton;
	private ImageButtonView messageButton;
	private ImageSubView colosseumEvaluation;
	/**
	 * Attached to the yes/no modal from the apply button and to the success modal of request 25.
	 */
	private ModalViewDelegate modalDelegate = new HostClickListener(this);
	/**
	 * Attached to every SendInputView this view opens, whatever its mode.
	 */
	private FriendDetailListener inputDelegate = new AppendResultListener(this);
	
	public FriendDetailView(Context context) {
		super(context);
	}
	
	/**
	 * Returns this so the id can be set in the same expression that constructs the view, before it
	 * is created.
	 */
	public FriendDetailView setFriendId (String fId) {
		this.friendId = fId;
		return this;
	}
	
	@Override
	public void logOnCreate() {
		super.logOnCreate();
		// Fills the whole visible area of the root view, pinned to the left edge.
		Rect rect = RootViewController.getVisibleRect();
		FrameLayout.LayoutParams frameParams = new FrameLayout.LayoutParams(rect.width(), rect.height());
		frameParams.gravity = Gravity.LEFT;
		this.setLayoutParams(frameParams);
		

		// Because this view is the callback, results arrive in onSuccess and onFailure; with no
		// friend id nothing is requested, buildView never runs and the screen stays empty.
		request = new GameConnection();
		request.callback = this;
		if (friendId != null) {
			request.requestFriendInfo(friendId);
			request.reconnect();
		}
	}
	
	public void setCommuFriendDetailsListener(Releasable listener) {
		detailsListener = listener;
	}
	
	@Override
	public void release() {
		// The base release runs first, then the external details listener is released before the
		// children are removed.
		super.release();
		
		if (detailsListener != null) {
			detailsListener.release();
		}		
		
		AndroidUtil.removeAllChildren(this);
		
		// Each item map is emptied before the list itself, and then the field is nulled.
		if (rewardItems != null) {
			for (HashMap<String, Object> item : rewardItems) {
				item.clear();
			}
			rewardItems.clear();
			rewardItems = null;
		}
		
		if (friendData != null) {
			friendData = null;
		}

		// Releases the connection made in logOnCreate and clears the reference, along with the
		// friend id.
		if (request != null) {
			request.release();
			request = null;
		}

		friendId = null;
	}
	
	/**
	 * Runs only after friendData has been filled from a successful code-20 reply. Each value read
	 * with an int cast (figure, area, win_num, battle_num, status) must be an Integer, or the
	 * unboxing throws. Labels meant for the name and status windows are added to those windows,
	 * not to this view.
	 */
	private void buildView () {
		final Context context = getContext();
		LayoutBuilder layoutBuilder = new LayoutBuilder("i_friend_page.csv");
		
		//create bg
		ImageSubView view = (ImageSubView) layoutBuilder.createView("bg");
		addView(view);
		
		//create title
		titleLabel = new InfoPanel(context);
		// The translated title template is filled with the friend's name.
		titleLabel.setText(GlUtils.formatLocalized(StringTable.translate("info_friendDetail"), (String) friendData.get("name")));
		addView(titleLabel);
		
		//create back button
		backButton = (ImageButtonView) layoutBuilder.createView("back");
		backButton.setDelegate(this);
		addView(backButton);
		
		int charaId = (int) friendData.get("figure");
		ImageSubView charaImage = (ImageSubView)layoutBuilder.createView("chara");
		// The figure number becomes a two-digit file name, so figure 7 loads chr07.png and figure
		// 12 loads chr12.png.
		charaImage.setImageBitmap(ResourceDownloader.loadBitmap(GlUtils.formatLocalized("chr%02d.png", charaId)));
		addView(charaImage);
		
		ImageSubView friendNameWindow = (ImageSubView) layoutBuilder.createView("friend_name_window");
		addView(friendNameWindow);
		
		TextView friendNameLabel = (TextView) layoutBuilder.createView("friend_name_label");
		friendNameLabel.setGravity(Gravity.CENTER);
		friendNameLabel.setText((String) friendData.get("name"));
		friendNameWindow.addView(friendNameLabel);
		
		TextView friendLevelLabel = (TextView) layoutBuilder.createView("friend_level_label");
		friendLevelLabel.setGravity(Gravity.RIGHT);
		friendLevelLabel.setText(GlUtils.formatLocalized("%d ", friendData.get("level")));
		friendNameWindow.addView(friendLevelLabel);
		
		ImageSubView brightView = (ImageSubView) layoutBuilder.createView("status_window");
		addView(brightView);
		
		TextView areaLabel = (TextView) layoutBuilder.createView("area_label");
		areaLabel.setGravity(Gravity.RIGHT);
		// Looks up the name for the friend's area number and adds one trailing space.
		areaLabel.setText(new StringBuilder(String.valueOf(MainMapView.getAreaName((int) friendData.get("area")))).append(" ").toString());
		brightView.addView(areaLabel);
		
		TextView questLabel = (TextView) layoutBuilder.createView("quest_label");
		questLabel.setGravity(Gravity.RIGHT);
		questLabel.setText(new StringBuilder(String.valueOf(GlUtils.formatLocalized(StringTable.translate("record_count"), (Integer) friendData.get("sub_num")))).append(" ").toString());
		brightView.addView(questLabel);
		
		Object objClassId = friendData.get("class_id");
		Object objRankId = friendData.get("rank_id");
		Object objRank = friendData.get("order");
		// The current colosseum record is drawn only when class, rank and order are all present;
		// if any one is missing, a single no-data label takes its place.
		if (objClassId != null && objRankId != null && objRank != null) {
			int classId = ((Integer)objClassId).intValue();
			int rankId = ((Integer)objRankId).intValue();
			// The order is parsed from its string form, so both an Integer 12 and a String "12"
			// give 12, while the class and rank ids must be Integers.
			int order = Integer.parseInt(objRank.toString());
			
			ImageSubView colosseumType = (ImageSubView) layoutBuilder.createView("colosseum_type");
			colosseumType.setImageBitmap(ResourceDownloader.loadBitmap(GlUtils.formatLocalized("record_class_colosseum_%d.png", classId)));
			brightView.addView(colosseumType);
			
			TextView colosseumRankLabel = (TextView) layoutBuilder.createView("colosseum_rank_label");
			colosseumRankLabel.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
			colosseumRankLabel.setText(GlUtils.formatLocalized(StringTable.translate("record_rank"), order));
			brightView.addView(colosseumRankLabel);
			
			Bitmap evaluationBMP = ResourceDownloader.loadBitmap(GlUtils.formatLocalized("colosseum_evaluation_%d.png", rankId));
			colosseumEvaluation = (ImageSubView) layoutBuilder.createView("colosseum_evaluation");
			colosseumEvaluation.setImageBitmap(evaluationBMP);
			brightView.addView(colosseumEvaluation);
		} else {
			TextView colosseumNoDataLabel = (TextView) layoutBuilder.createView("colosseum_label");
			colosseumNoDataLabel.setText(new StringBuilder(String.valueOf(StringTable.translate("record_class3"))).append(" ").toString());
			brightView.addView(colosseumNoDataLabel);
		}
		
		Object objLastClassId = friendData.get("last_class_id");
		Object objLastRankId = friendData.get("last_rank_id");
		Object objLastRank = friendData.get("last_order");
		// The last_ record follows the same all-or-nothing rule, but here all three values are
		// cast straight to int, so the order must be an Integer and not a numeric string.
		if (objLastClassId != null && objLastRankId != null && objLastRank != null) {
			int classId = (int) objLastClassId;
			int rankId = (int) objLastRankId;
			int order = (int) objLastRank;
			
			// A second view is built from the same colosseum_type layout key, showing the image
			// for the last class id.
			ImageSubView colosseumType = (ImageSubView) layoutBuilder.createView("colosseum_type");
			colosseumType.setImageBitmap(ResourceDownloader.loadBitmap(GlUtils.formatLocalized("record_class_colosseum_%d.png", classId)));
			brightView.addView(colosseumType);
			
			TextView lastRankLabel = (TextView) layoutBuilder.createView("colosseum_last_rank_label");
			lastRankLabel.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
			lastRankLabel.setText(GlUtils.formatLocalized(StringTable.translate("record_rank"), order));
			brightView.addView(lastRankLabel);
			
			Bitmap evaluationBMP = ResourceDownloader.loadBitmap(GlUtils.formatLocalized("colosseum_evaluation_%d.png", rankId));
			ImageSubView lastEvaluation = (ImageSubView) layoutBuilder.createView("colosseum_last_evaluation");
			lastEvaluation.setImageBitmap(evaluationBMP);
			brightView.addView(lastEvaluation);
		} else {
			TextView lastEvaluationNoDataLabel = (TextView) layoutBuilder.createView("colosseum_last_label");
			lastEvaluationNoDataLabel.setText(new StringBuilder(String.valueOf(StringTable.translate("record_class3"))).append(" ").toString());
			brightView.addView(lastEvaluationNoDataLabel);
		}
		
		int battleNum = (int) friendData.get("win_num");
		int multiNum = (int) friendData.get("battle_num");
		// battleNum holds win_num and multiNum holds battle_num. The ratio stays a fraction, not a
		// percent, and zero battles gives 0 instead of the NaN or infinity a float division by
		// zero would give. For 7 wins in 20 battles the label reads 0.35.
		float percentage = multiNum == 0 ? 0.0f : (float)battleNum / (float) multiNum;
		
		TextView victoryLabel = (TextView) layoutBuilder.createView("victory_label");
		victoryLabel.setGravity(Gravity.RIGHT);
		victoryLabel.setText(new StringBuilder(String.valueOf(GlUtils.formatLocalized(StringTable.translate("record_count"), battleNum))).append(" ").toString());
		brightView.addView(victoryLabel);
		
		TextView percentageLabel = (TextView) layoutBuilder.createView("percentage_label");
		percentageLabel.setGravity(Gravity.RIGHT);
		percentageLabel.setText(GlUtils.formatLocalized("%.2f ", percentage));
		brightView.addView(percentageLabel);
		
		
		//create trade button
		tradeButton = (ImageButtonView) layoutBuilder.createView("trade_button");
		tradeButton.setDelegate(this);
		addView(tradeButton);
		
		//create apply button
		applyButton = (ImageButtonView) layoutBuilder.createView("apply_button1");
		applyButton.setDelegate(this);
		addView(applyButton);
		
		// Status 1 shows record_apply_button1 disabled and at half alpha; 2 shows the same image
		// but clickable; 0 shows record_apply_button2; any other value keeps the layout's own
		// image.
		status = (int) friendData.get("status");
		if (status == 1) {
			applyButton.setOffImage(ResourceDownloader.loadBitmap("record_apply_button1.png"));
			applyButton.setEnabled(false);
			applyButton.setAlphaValue(0.5f);
		} else if (status == 2) {
			applyButton.setOffImage(ResourceDownloader.loadBitmap("record_apply_button1.png"));
		}else if (status == 0) {
			applyButton.setOffImage(ResourceDownloader.loadBitmap("record_apply_button2.png"));
		}
		
		//create present button
		presentButton = (ImageButtonView) layoutBuilder.createView("present_button");
		presentButton.setDelegate(this);
		addView(presentButton);
		
		messageButton = (ImageButtonView) layoutBuilder.createView("message_button");
		messageButton.setDelegate(this);
		addView(messageButton);

		// Released only after every view has been created from it.
		layoutBuilder.release();
	}

	/**
	 * Dispatches on the request code of the finished connection; codes without a case are ignored.
	 */
	@Override
	public void onSuccess(GameConnection request) {
		switch (request.requestCode) {
		// friend data fetched
		case 20:
			if (request.isSuccess()) {
				// The response is converted to a plain map once, and buildView reads only from
				// that map.
				friendData = ((FetchFriendResponseModel)request.response).makeMap();
				buildView();
			} else {
				GlUtils.logInfo("DEBUG", GlUtils.formatLocalized("fdr130通信失敗", new Object[0]));
				// A failed fetch hands this view to the scene callback's addItem, the same call
				// that the back button and onFailure make.
				RootViewController.getSceneCallback().addItem(this);
			}
			break;
		// friend application sent
		case 22:
			// Unlike code 20, this result is judged only by response.ret, not by isSuccess.
			int iApplyRet = request.response.ret;
			ModalView applyResultModal;

			if (iApplyRet == 0)
			{
				// Counting the pending application here feeds the FriendsNum + ApplyFriendNum
				// limit check made when apply is pressed with status 2.
				GameDataManager.getInstance().addToVariable("ApplyFriendNum", 1);
				applyResultModal = ModalView.showMessage(StringTable.translate("commuFriend_modal"));
			}
			else if ((iApplyRet == 1047) || (iApplyRet == 1057))
			{
				// These two codes show the same message as the friend-limit check in
				// onButtonClicked.
				applyResultModal = ModalView.showMessage(StringTable.translate("commuFriend_result1"));
			}
			else if (iApplyRet == 1039)
			{
				applyResultModal = ModalView.showMessage(StringTable.translate("commuFriend_result2"));
			}
			else
			{
				applyResultModal = ModalView.showMessage(StringTable.translate("commuFriend_result3"));
			}

			addView(applyResultModal);
			break;
		// friend removed
		case 25:
			// Only a successful removal shows a modal, with modalDelegate attached; a failure is
			// only logged.
			if (request.isSuccess()) {
				ModalView deleteFriendModal = ModalView.showMessage(StringTable.translate("commuFriend_off2"));
				deleteFriendModal.setModalViewDelegate(modalDelegate);
				addView(deleteFriendModal);
			} else {
				GlUtils.logInfo("DEBUG", "fdr230通信失敗");
			}
			break;
		case 38:
		{
			// A zero ret reuses the success text of an accepted application; any other value gets
			// the generic failure text.
			int ret=request.response.ret;
			ModalView sendMessageResultModal;
			if (ret == 0)
			{
				sendMessageResultModal = ModalView.showMessage(StringTable.translate("commuFriend_modal"));
			}
			else
			{
				sendMessageResultModal = ModalView.showMessage(StringTable.translate("commuFriend_result3"));
			}

			addView(sendMessageResultModal);
			break;
		}
		case 42:
		{
			int itemSendRet= request.response.ret;
			ModalView sendItemResultModal;
			// Any non-zero ret counts as failure, and the items held in rewardItems are put back
			// before the failure message is shown.
			if (itemSendRet != 0)
			{
				GlUtils.logDebug("appendItems=" + this.rewardItems.toString());
				// sending failed: give the items back
				for (HashMap<String,Object> itemEntry : this.rewardItems)
				{
					// The material key is checked first, so an entry holding both values returns
					// only its material, and an entry holding neither is skipped.
					if (itemEntry.get("material") != null){
						MaterialItem.addToInventory((MaterialItem)itemEntry.get("material"));
					}else if (itemEntry.get("card") != null){
						CardStatus.addCard((CardStatus)itemEntry.get("card"));
					}
				}
				// After the items are restored, the list is cleared and nulled so release finds
				// nothing left to clear.
				this.rewardItems.clear();
				this.rewardItems = null;
				sendItemResultModal = ModalView.showMessage(StringTable.translate("commuFriend_result3"));
			}else{
				sendItemResultModal = ModalView.showMessage(StringTable.translate("commuFriend_modal4"));
			}
			addView(sendItemResultModal);
			break;
		}
		case 49:
		{
			int itemSendRet = request.response.ret;
			ModalView sendItemResultModal;
			if (itemSendRet != 0)
			{
				// Ret 2 has its own warning text and every other non-zero ret gets the trade
				// failure text; both paths restore the items below.
				if (itemSendRet == 2){
					sendItemResultModal = ModalView.showMessage(StringTable.translate("warning_message1"));
				}else{
					sendItemResultModal = ModalView.showMessage(StringTable.translate("commuTrade_result2"));
				}
				// sending failed: give the items back
				for (HashMap<String,Object> itemEntry : this.rewardItems)
				{
					if (itemEntry.get("material") != null)
					{
						MaterialItem.addToInventory((MaterialItem)itemEntry.get("material"));
					}else if (itemEntry.get("card") != null){
						CardStatus.addCard((CardStatus)itemEntry.get("card"));
					}
				}
				this.rewardItems.clear();
				this.rewardItems = null;
			}else{
				sendItemResultModal = ModalView.showMessage(StringTable.translate("commuFriend_modal5"));
			}
			addView(sendItemResultModal);
			break;
		}
		default:
			break;
		}
	}

	/**
	 * Only the friend-info request has failure handling, which hands this view to addItem as a
	 * failed fetch does; failures of every other request are ignored.
	 */
	@Override
	public void onFailure(GameConnection request) {
		switch (request.requestCode) {
		case 20:
			RootViewController.getSceneCallback().addItem(this);
			break;
		default:
			break;
		}
	}

	/**
	 * Identifies the clicked button by reference; before buildView runs, every button field is
	 * null, so no branch matches.
	 */
	@Override
	public void onButtonClicked(View view) {
		Context context = getContext();
		
		if (view == backButton) {
			RootViewController.getSceneCallback().addItem(this);
			
		} else if (view == tradeButton) {
			// Trading needs both the friend's level (read into nextLevel) and the player's level
			// to reach min_level. With min_level 10, a player at level 8 sees commuPresent_limit
			// with 10 whatever the friend's level, and a player at 12 with a friend at 8 sees
			// commuTrade_limit.
			int requireLevel = (int) friendData.get("min_level");
			int nextLevel = (int) friendData.get("level");
			int playerLevel = GameDataManager.getInstance().getIntVariable("PlayerLevel");
			
			if (nextLevel < requireLevel || playerLevel < requireLevel) {
				if (playerLevel < requireLevel) {
					addView(ModalView.showMessage(GlUtils.formatLocalized(StringTable.translate("commuPresent_limit"), requireLevel)));
				} else {
					addView(ModalView.showMessage(GlUtils.formatLocalized(StringTable.translate("commuTrade_limit"), requireLevel)));
				}
			} else {
				// The friendData reference itself is passed, with no copy made here, and mode 0 is
				// used for trading.
				HashMap<String , Object> params = friendData;
				SendInputView sendInput = new SendInputView(context).open(params, 0);
				sendInput.setInputModalViewDelegate(inputDelegate);
				RootViewController.getSceneCallback().hideItem(sendInput);
			}
			
		} else if (view == applyButton) {
			// Set only in the status 0 branch, so while its confirmation is pending, further
			// clicks do nothing.
			if (isProcessing) return;
			
			if (status == 0) {
				isProcessing = true;
				modal = ModalView.showButtons(StringTable.translate("commuFriend_off"), "yes", "no");
				modal.setModalViewDelegate(modalDelegate);
				addView(modal);
				
			} else if (status == 1){
				
			} else if (status == 2){
				
				// Pending applications count toward the cap: with FriendMax 30, 28 friends and 2
				// applications already sent, 28 + 2 >= 30 blocks a new one.
				if (GameDataManager.getInstance().getIntVariable("FriendsNum") + GameDataManager.getInstance().getIntVariable("ApplyFriendNum") >= GameDataManager.getInstance().getIntVariable("FriendMax")) {
					addView(ModalView.showMessage(StringTable.translate("commuFriend_result1")));
				} else {
					HashMap<String, Object> params = friendData;
					// Mode 7 is used for the application; presents use 6 and messages use 2.
					SendInputView sendInput = new SendInputView(context).open(params, 7);
					sendInput.setInputModalViewDelegate(inputDelegate);
					RootViewController.getSceneCallback().hideItem(sendInput);
				}
			
			}
			
		} else if (view == presentButton) {
			int requireLevel = (int) friendData.get("min_level");
			int playerLevel = GameDataManager.getInstance().getIntVariable("PlayerLevel");
			
			// Presents check only the player's level against min_level, not the friend's level.
			if (playerLevel < requireLevel) {
				addView(ModalView.showMessage(GlUtils.formatLocalized(StringTable.translate("commuPresent_limit"), requireLevel)));
			} else {
				HashMap<String, Object> params = friendData;
				SendInputView sendInput = new SendInputView(context).open(params, 6);
				sendInput.setInputModalViewDelegate(inputDelegate);
				RootViewController.getSceneCallback().hideItem(sendInput);
			}
			
		} else if (view == messageButton) {
			// Messages have no level or limit check.
			HashMap<String, Object> messageParms = friendData;
			SendInputView messageInput = new SendInputView(context).open(messageParms, 2);
			messageInput.setInputModalViewDelegate(inputDelegate);
			RootViewController.getSceneCallback().hideItem(messageInput);
			
		}
	}
}
