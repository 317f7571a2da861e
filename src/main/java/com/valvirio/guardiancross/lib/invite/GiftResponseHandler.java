/*
 * Handles the replies to the present box's server requests, keyed by request code. A reply that
 * passes isSuccess() updates the PresentBoxView: it shows message modals tagged 101, 103 or 104,
 * adds received monster cards and queues follow-up runnables through owner.post. A reply that does
 * not pass only logs its code's label with extraData "num". onFailure closes the detail overlay
 * when it is open, and then either reloads presents in screen mode 4 or, for codes it does not
 * list, may push a new MainView.
 */
package com.valvirio.guardiancross.lib.invite;

import com.valvirio.guardiancross.lib.Android.AndroidUtil;
import com.valvirio.guardiancross.lib.Android.model.CardStatus;
import com.valvirio.guardiancross.lib.Android.model.GiftGetResponseModel;
import com.valvirio.guardiancross.lib.Android.model.InvitedFriendResponseModel;
import com.valvirio.guardiancross.lib.ability.GameConnection;
import com.valvirio.guardiancross.lib.ability.GameDataManager;
import com.valvirio.guardiancross.lib.ability.ResultListener;
import com.valvirio.guardiancross.lib.ui.StringTable;

import java.util.HashMap;

import jp.co.fentevan.payment.RootViewController;
import jp.co.bellatix.log.GlUtils;

class GiftResponseHandler implements ResultListener {
	final PresentBoxView owner;

	GiftResponseHandler(PresentBoxView owner) {
		this.owner = owner;
	}

	@Override
	public void onSuccess(GameConnection request) {
		// Both passing and failing replies arrive here, and isSuccess() picks the switch.
		if (request.isSuccess())
			switch (request.requestCode) {
			case 41: {
				owner.invitedFriendResponse = (InvitedFriendResponseModel) request.response;

				owner.refreshBox(owner.screenMode, false);

				break;
			}
			case 38: {
				// Clears the ACTION_NGTEXT that GiftSendDelegate sets when the message text is filtered.
				owner.pendingAction = PresentBoxView.ACTION_NONE;

				HashMap<String, String> param = new HashMap<String, String>();
				param.put("text", StringTable.translate("notice_sent"));
				param.put("tag", GlUtils.formatLocalized("%d", 101));
				owner.showMessageModal(param);

				break;
			}
			case 43: {
				// Cards are registered before the refresh, so the refreshed box runs after they
				// exist.
				addMonsterCards((GiftGetResponseModel) request.response);

				owner.refreshBox(owner.screenMode, true);

				// foundReceivable is read after refreshBox. If it is set, another getAllItem is
				// queued; if not, the notice_get modal (tag 102) is queued.
				if (owner.foundReceivable)
					owner.post(new GiftAllItemRunner(this));
				else
					owner.post(new NoticeGetRunner(this));

				break;
			}
			case 45: {
				HashMap<String, String> param = new HashMap<String, String>();
				param.put("text", StringTable.translate("notice_return"));
				param.put("tag", GlUtils.formatLocalized("%d", 103));
				owner.showMessageModal(param);

				owner.refreshBox(owner.screenMode, true);

				// Unlike request 43, nothing is queued when no item is receivable.
				if (owner.foundReceivable)
					owner.post(new ReturnAllItemRunner(this));

				break;
			}
			case 44: {
				HashMap<String, String> param = new HashMap<String, String>();
				param.put("text", StringTable.translate("notice_reverse"));
				param.put("tag", GlUtils.formatLocalized("%d", 104));
				owner.showMessageModal(param);

				owner.refreshBox(owner.screenMode, true);

				break;
			}
			case 46: {
				// 画面再描画
				owner.selectedGift.isNew = false;
				// Shows GiftNumber with a trailing space, so 3 becomes "3 ". invalidate then
				// forces the label to redraw.
				owner.unreadCountLabel
						.setText(GlUtils.formatLocalized(
								"%d ",
								GameDataManager.getInstance().getIntVariable(
										"GiftNumber")));
				owner.unreadCountLabel.invalidate();

				// Removes the badge for the current screen mode and the gift id held on the box.
				owner.dismissBadge(owner.screenMode, owner.giftId);
			}
			}
		else
			switch (request.requestCode) {
			// Each failing code logs its own label plus extraData "num". No UI state changes in
			// this branch.
			case 41:
				GlUtils.logInfo(
						"DEBUG",
						GlUtils.formatLocalized("gft110通信失敗 %s",
								request.extraData.get("num")));
				break;
			case 38:
				GlUtils.logInfo(
						"DEBUG",
						GlUtils.formatLocalized("mil210通信失敗 %s",
								request.extraData.get("num")));
				break;
			case 43:
				GlUtils.logInfo(
						"DEBUG",
						GlUtils.formatLocalized("gft220通信失敗 %s",
								request.extraData.get("num")));
				break;
			case 45:
				GlUtils.logInfo(
						"DEBUG",
						GlUtils.formatLocalized("gft240通信失敗 %s",
								request.extraData.get("num")));
				break;
			case 46:
				GlUtils.logInfo(
						"DEBUG",
						GlUtils.formatLocalized("gft250通信失敗 %s",
								request.extraData.get("num")));
				break;
			case 44:
				GlUtils.logInfo(
						"DEBUG",
						GlUtils.formatLocalized("gft230通信失敗 %s",
								request.extraData.get("num")));
				break;
			case 42:
				GlUtils.logInfo(
						"DEBUG",
						GlUtils.formatLocalized("gft210通信失敗 %s",
								request.extraData.get("num")));
				break;

			}
	}

	/**
	 * Needs owner.selectedGift to be the gift this reply answers, because its appendix is walked
	 * rather than the reply's own list. A null or empty monsters list returns before any card is
	 * added.
	 */
	private void addMonsterCards(GiftGetResponseModel gift) {
		if (gift.monsters == null || gift.monsters.isEmpty()) {
			return;
		}

		// Items whose rtype is not exactly "Monster" are skipped.
		for (InvitedFriendResponseModel.GiftInfo item : owner.selectedGift.appendix) {
			if (item.rtype.equals("Monster")) {
				// The place is looked up by item.oid and set first, so it is already on the item
				// when makeMap builds the card's map.
				item.place = gift.monsters.get(item.oid);

				CardStatus.addCard(new CardStatus()
						.initWithDictionary(item.makeMap())
						.makeCardOtherFeatures(item.id));
			}
		}
	}

	@Override
	public void onFailure(GameConnection request) {
		// Codes 38, 42, 44 and 46 close an open detail overlay and reload presents in screen mode
		// 4. Code 43 ignores the failure.
		switch (request.requestCode) {
		case 38:
		case 42:
		case 44:
		case 46:
			// Closing an overlay means disabling it, detaching it, then marking the state hidden,
			// the same steps the default branch uses.
			if (owner.overlayState == PresentBoxView.STATE_DETAIL) {
				owner.detailOverlay.setEnabled(false);
				AndroidUtil.removeFromParent(owner.detailOverlay);

				owner.overlayState = PresentBoxView.STATE_HIDDEN;
			}

			owner.screenMode = 4;
			owner.loadPresents(owner.screenMode);
			break;
		case 43:
			// do nothing
			break;
		default:
			// Default: with no overlay shown, a new MainView is pushed with animation. With the
			// detail overlay shown, only the overlay is closed.
			if (owner.overlayState == PresentBoxView.STATE_HIDDEN) {
				MainView main = new MainView(owner.getContext());
				RootViewController.getInstance().addItemAnimated(main, true);
			} else if (owner.overlayState == PresentBoxView.STATE_DETAIL) {
				owner.detailOverlay.setEnabled(false);
				AndroidUtil.removeFromParent(owner.detailOverlay);

				owner.overlayState = PresentBoxView.STATE_HIDDEN;
			}
		}
	}
}
