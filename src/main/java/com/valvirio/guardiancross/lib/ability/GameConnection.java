/*
 * Builds one game-server request at a time, receives its decoded reply, and turns the outcome into
 * either a callback or a modal alert. Every request method resets the instance, sets requestCode,
 * fills a request model and stores it in currentRequest with this object as listener, then returns
 * this for chaining; the shown code sends currentRequest from retry(), which reconnect() and
 * resend() reach. A reply map reaches onMapReceived, and parseResponse picks a Gson type by
 * requestCode and copies message counters and server version fields into GameDataManager.
 * checkResponseError then either calls callback.onSuccess or shows a dialog whose choice type
 * handleAlertClick maps to a retry, onFailure or a game restart. In tutorial mode, a retry without
 * the retry flag answers the four coliseum requests from bundled asset files.
 */
package com.valvirio.guardiancross.lib.ability;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;

import com.valvirio.guardiancross.lib.Android.model.ApplyFriendRequestModel;
import com.valvirio.guardiancross.lib.Android.model.BaseRequestModel;
import com.valvirio.guardiancross.lib.Android.model.BaseResponseModel;
import com.valvirio.guardiancross.lib.Android.model.BattleRequestModel;
import com.valvirio.guardiancross.lib.Android.model.BattleResultModel;
import com.valvirio.guardiancross.lib.Android.model.BattleResultRequestModel;
import com.valvirio.guardiancross.lib.Android.model.BookCompleteRequestModel;
import com.valvirio.guardiancross.lib.Android.model.BuyProductRequestModel;
import com.valvirio.guardiancross.lib.Android.model.CardStatus;
import com.valvirio.guardiancross.lib.Android.model.ChangeFigureRequestModel;
import com.valvirio.guardiancross.lib.Android.model.ColiseumBatStartRequest;
import com.valvirio.guardiancross.lib.Android.model.ColiseumBattleResultRequest;
import com.valvirio.guardiancross.lib.Android.model.ColiseumJoinRequestModel;
import com.valvirio.guardiancross.lib.Android.model.ColiseumJoinResponseModel;
import com.valvirio.guardiancross.lib.Android.model.CombineCardRequestModel;
import com.valvirio.guardiancross.lib.Android.model.CombineStoneRequestModel;
import com.valvirio.guardiancross.lib.Android.model.DeckCardRequestModel;
import com.valvirio.guardiancross.lib.Android.model.DisposeBoxEventRequest;
import com.valvirio.guardiancross.lib.Android.model.FPRedeemItemRequest;
import com.valvirio.guardiancross.lib.Android.model.FetchFriendRequest;
import com.valvirio.guardiancross.lib.Android.model.FetchRewardRequest;
import com.valvirio.guardiancross.lib.Android.model.FriendlistRequestModel;
import com.valvirio.guardiancross.lib.Android.model.HuntRequestTarget;
import com.valvirio.guardiancross.lib.Android.model.HuntResultRequest;
import com.valvirio.guardiancross.lib.Android.model.HuntResultRespone;
import com.valvirio.guardiancross.lib.Android.model.HuntResultWorldBossRequest;
import com.valvirio.guardiancross.lib.Android.model.HuntWorldBossRequestModel;
import com.valvirio.guardiancross.lib.Android.model.JoinCampainRequestModel;
import com.valvirio.guardiancross.lib.Android.model.LoginRequestModel;
import com.valvirio.guardiancross.lib.Android.model.OpenBoxRequest;
import com.valvirio.guardiancross.lib.Android.model.QuestHuntRequestModel;
import com.valvirio.guardiancross.lib.Android.model.PresentFriendRequestModel;
import com.valvirio.guardiancross.lib.Android.model.RebirthRequestModel;
import com.valvirio.guardiancross.lib.Android.model.RegistRequestModel;
import com.valvirio.guardiancross.lib.Android.model.SellCardsRequest;
import com.valvirio.guardiancross.lib.Android.model.ServerListResponseModel;
import com.valvirio.guardiancross.lib.Android.model.UserDataRequestModel;
import com.valvirio.guardiancross.lib.campaign.DataScreen;
import com.valvirio.guardiancross.lib.invite.MainMapView;
import com.valvirio.guardiancross.lib.ui.HttpRequest;
import com.valvirio.guardiancross.lib.ui.HttpResultListener;
import com.valvirio.guardiancross.lib.ui.ImageButtonView;
import com.valvirio.guardiancross.lib.ui.ResourceDownloader;
import com.valvirio.guardiancross.lib.ui.SoundScreen;
import com.valvirio.guardiancross.lib.ui.StringTable;

import java.io.UnsupportedEncodingException;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import jp.co.fentevan.payment.EventScriptView;
import jp.co.fentevan.payment.RootViewController;
import jp.co.bellatix.log.GlUtils;

/**
 * Implements HttpResultListener: onMapReceived takes decoded replies, onTextReceived takes
 * failures with a message, and onBytesReceived is left empty.
 */
public class GameConnection implements HttpResultListener {
	/**
	 * True only after a parsed reply carries ret 0 or tryLocalResponse has handled the request;
	 * reset() clears it, so it describes the latest request only.
	 */
	private boolean isSuccess;
	/**
	 * Typed reply whose concrete class follows requestCode in parseResponse. retry() nulls it
	 * before each send, so a non-null value belongs to the latest attempt; a model set before a
	 * later parsing step threw stays here.
	 */
	public BaseResponseModel response;
	/**
	 * Receiver of onSuccess and onFailure. While it is null, showAlert and checkResponseError show
	 * nothing and call nothing, and handleAlertClick only clears the indicator; release() sets it
	 * to null.
	 */
	public ResultListener callback = null;
	/**
	 * Set by retry() while a request is out; release() uses it to decide whether the busy
	 * indicator still needs removing, and checkResponseError clears it once a reply is handled.
	 */
	private boolean pendingAlert = false;
	/**
	 * Static, so one dialog is tracked for all instances. While it is non-null, a failed
	 * resource-version check returns without alert or callback; handleAlertClick and release drop
	 * the reference without dismissing the dialog.
	 */
	private static AlertDialog alertDialog;
	/**
	 * Selects the reply type in parseResponse, the default buttons in showAlert, which version and
	 * maintenance checks run, and which server error codes go to onSuccess. Some requests share a
	 * code: 4 covers register and change figure, 103 covers rebirth and open box.
	 */
	public int requestCode = 0;
	/**
	 * The ret of the last parsed reply, or 1 when parsing threw; checkResponseError raises an
	 * error alert for any non-zero value. reset() and retry() leave it unchanged, so it carries
	 * over until the next reply is parsed.
	 */
	private int serverErrorCode = 0;
	/**
	 * The one request this instance owns; reset() releases the previous one before a new one is
	 * stored.
	 */
	private HttpRequest currentRequest;
	/**
	 * Copy of the tutorial flag, taken at construction and in each reset(). When true, the
	 * coliseum builders store no request, and retry(false) serves those codes from assets.
	 */
	private boolean skipRequests;
	/**
	 * Incremented by every retry(); onTextReceived resends silently while it is at most 1. reset()
	 * and release() leave it unchanged.
	 */
	private int retryCount;
	private TagParser pendingTask;

	public String requestTag;
	/**
	 * The reply's data parsed a second time as a plain map, for reading fields by name; release()
	 * clears and drops it.
	 */
	public HashMap<String, Object> extraData;
	
	/**
	 * Start of a hunt in milliseconds, compared with System.currentTimeMillis; 0 means unset. The
	 * hunt result and world boss result requests turn it into elapsed seconds and set it back to
	 * 0.
	 */
	public static long huntStartTime = 0;
	
	/**
	 * Shared by all instances; checkResponseError loads the server's resource version into it
	 * before asking whether local resources are current.
	 */
	private static ResourceDownloader versionChecker = new ResourceDownloader();

	private boolean busy;
	/**
	 * Passed to retry() by reconnect() and resend(); when true in tutorial mode the local asset
	 * path is skipped. release() clears it.
	 */
	private boolean canRetry;
	
	/**
	 * Takes the tutorial flag at creation; canRetry starts false, so the first reconnect() in
	 * tutorial mode tries the local asset path.
	 */
	public GameConnection() {
		isSuccess = false;
		skipRequests = EventScriptView.getInstance().tutorialMode;
		canRetry = false;
	}

	/**
	 * Called first by every request builder: releases the old request so only one is held, clears
	 * the success flag and rereads the tutorial flag. response, serverErrorCode and retryCount are
	 * left as they were.
	 */
	private void reset() {
		if (this.currentRequest != null) {
			this.currentRequest.release();
			this.currentRequest = null;
		}
		isSuccess = false;
		skipRequests = EventScriptView.getInstance().tutorialMode;
	}

	private com.google.gson.Gson getGson() {
		return HttpRequest.getGson();
	}

	/**
	 * The only request built with setEncryptedModel and a caller-given URL, without
	 * fillDefaultRequestInfo. Code 1 also skips extraData, the GameDataManager copy and the
	 * app-version and maintenance checks, and its reply goes into a fresh ServerListResponseModel.
	 */
	public GameConnection requestServerList(String url) {
		reset();
		this.requestCode = 1;
		BaseRequestModel model = new BaseRequestModel("srv110");
		this.currentRequest = new HttpRequest().setEncryptedModel(model, url, this, false);
		return this;
	}

	/**
	 * facebook picks the field that carries the token: ticket when true, token when false. For
	 * code 2, error 1007 reaches onSuccess, a network-failure dialog has only the title button,
	 * and the retry button of a choice-4 dialog calls onFailure instead of reconnecting.
	 */
	public GameConnection requestLogin(boolean facebook, String token, String pid, String android_push_token) {
		reset();
		this.requestCode = 2;
		LoginRequestModel model = new LoginRequestModel("usr120");
		model.pid = pid;
		if (!facebook) {
			model.token = token;
		} else {
			model.ticket = token;
		}
		model.android_push_token = android_push_token;
		HttpRequest.fillRequestInfo(model, true);
		this.currentRequest = new HttpRequest().setModel(model, this);
		return this;
	}
	
	/**
	 * Code 105 skips the resource version check and parses an RnmResponseTypeToken reply.
	 */
	public GameConnection requestRename() {
		reset();
		this.requestCode = 105;
		BaseRequestModel model = new BaseRequestModel("rnm112");
		HttpRequest.fillDefaultRequestInfo(model);
		this.currentRequest = new HttpRequest().setModel(model, this);
		return this;
	}
	
	/**
	 * Code 4 is shared with requestChangeFigure; name errors reach the caller through onSuccess,
	 * so the caller must read response.ret itself.
	 */
	public GameConnection requestRegister(String name, String inviteCode) {
		reset();
		this.requestCode = 4;
		RegistRequestModel model = new RegistRequestModel("usr212");
		model.name = name;
		model.invite_code = inviteCode;
		HttpRequest.fillDefaultRequestInfo(model);
		this.currentRequest = new HttpRequest().setModel(model, this);
		return this;
	}

	public GameConnection requestChangeFigure(String figure) {
		reset();
		// Code 4 means the reply is parsed as BaseResponseTypeToken, and errors 1034–1037 and 1046 go
		// to the callback instead of an alert, exactly as for registration.
		this.requestCode = 4;
		ChangeFigureRequestModel model = new ChangeFigureRequestModel("usr222");
		model.figure = figure;
		HttpRequest.fillDefaultRequestInfo(model);
		this.currentRequest = new HttpRequest().setModel(model, this);
		return this;
	}

	public GameConnection requestCoin() {
		return requestUserData("coin");
	}

	public GameConnection requestUserData(String itemId) {
		reset();
		this.requestCode = 109;
		UserDataRequestModel model = new UserDataRequestModel("usr132");
		model.item_id = itemId;
		HttpRequest.fillDefaultRequestInfo(model);
		this.currentRequest = new HttpRequest().setModel(model, this);
		return this;
	}

	/**
	 * In tutorial mode no request is stored; the reply comes from csm112.csv when retry(false)
	 * runs.
	 */
	public GameConnection requestColiseumList() {
		reset();
		this.requestCode = 14;
		if (!skipRequests) {
			BaseRequestModel model = new BaseRequestModel("csm112");
			HttpRequest.fillDefaultRequestInfo(model);
			this.currentRequest = new HttpRequest().setModel(model, this);
		}
		return this;
	}

	/**
	 * index is sent as coliseum_id. For this code, errors 1058 and 1060 reach onSuccess instead of
	 * an alert.
	 */
	public GameConnection requestColiseumJoin(int index) {
		reset();
		this.requestCode = 15;
		if (!skipRequests) {
			ColiseumJoinRequestModel model = new ColiseumJoinRequestModel("csm122");
			HttpRequest.fillDefaultRequestInfo(model);
			model.coliseum_id = index;
			this.currentRequest = new HttpRequest().setModel(model, this);
		}
		return this;
	}

	/**
	 * cardId is sent as enemy_id; code 17 parses the same battle-start type as codes 21 and 101.
	 */
	public GameConnection requestColiseumBattleStart(String cardId) {
		reset();
		this.requestCode = 17;
		if (!skipRequests) {
			ColiseumBatStartRequest model = new ColiseumBatStartRequest("csm222");
			HttpRequest.fillDefaultRequestInfo(model);
			model.enemy_id = cardId;
			this.currentRequest = new HttpRequest().setModel(model, this);
		}
		return this;
	}

	/**
	 * win of 1 becomes true, any other value false. Errors 1058 and 1060 reach onSuccess for this
	 * code, as for the join.
	 */
	public GameConnection requestColiseumBattleResult(int index, String cardId, int win, int isComplete) {
		reset();
		this.requestCode = 16;
		if (!skipRequests) {
			ColiseumBattleResultRequest model = new ColiseumBattleResultRequest("csm212");
			HttpRequest.fillDefaultRequestInfo(model);
			model.enemy_id = cardId;
			model.win = (win == 1);
			model.is_complete = isComplete;
			this.currentRequest = new HttpRequest().setModel(model, this);
		}
		return this;
	}

	public GameConnection requestFriendList(int type, int status) {
		reset();
		this.requestCode = 18;
		FriendlistRequestModel model = new FriendlistRequestModel("fdr112");
		HttpRequest.fillDefaultRequestInfo(model);
		model.status = status;
		this.currentRequest = new HttpRequest().setModel(model, this);
		return this;
	}

	public GameConnection requestFriendInbox(int type) {
		reset();
		this.requestCode = 19;
		BaseRequestModel model = new BaseRequestModel("fdr122");
		HttpRequest.fillDefaultRequestInfo(model);
		this.currentRequest = new HttpRequest().setModel(model, this);
		return this;
	}

	public GameConnection requestFriendInfo(String friendId) {
		reset();
		this.requestCode = 20;
		FetchFriendRequest model = new FetchFriendRequest("fdr132");
		HttpRequest.fillDefaultRequestInfo(model);
		model.friend_pid = friendId;
		this.currentRequest = new HttpRequest().setModel(model, this);
		return this;
	}

	public GameConnection requestFriendProfile(String friendId) {
		reset();
		this.requestCode = 21;
		FetchFriendRequest model = new FetchFriendRequest("fdr142");
		HttpRequest.fillDefaultRequestInfo(model);
		model.friend_pid = friendId;
		this.currentRequest = new HttpRequest().setModel(model, this);
		return this;
	}

	/**
	 * Code 22: errors 1038, 1039, 1047 and 1057 reach onSuccess, and the reply is parsed as
	 * BaseResponseRetryTypeToken.
	 */
	public GameConnection requestFriendApply(String friendId, String title, String content) {
		reset();
		this.requestCode = 22;
		ApplyFriendRequestModel model = new ApplyFriendRequestModel("fdr212");
		HttpRequest.fillDefaultRequestInfo(model);
		model.friend_pid = friendId;
		model.title = title;
		model.content = content;
		this.currentRequest = new HttpRequest().setModel(model, this);
		return this;
	}

	/**
	 * Code 23 shares the friend-error exceptions of code 22 but takes the default reply type.
	 */
	public GameConnection requestFriendRequestAccept(String request_oid, int index) {
		reset();
		this.requestCode = 23;
		DisposeBoxEventRequest model = new DisposeBoxEventRequest("fdr222");
		HttpRequest.fillDefaultRequestInfo(model);
		model.request_oid = request_oid;
		this.currentRequest = new HttpRequest().setModel(model, this);
		return this;
	}

	public GameConnection requestFriendRequestReject(String request_oid, int index) {
		reset();
		this.requestCode = 24;
		DisposeBoxEventRequest model = new DisposeBoxEventRequest("fdr232");
		HttpRequest.fillDefaultRequestInfo(model);
		model.request_oid = request_oid;
		this.currentRequest = new HttpRequest().setModel(model, this);
		return this;
	}

	public GameConnection requestFriendAddRequest(String friendId) {
		reset();
		this.requestCode = 25;
		ApplyFriendRequestModel model = new ApplyFriendRequestModel("fdr242");
		HttpRequest.fillDefaultRequestInfo(model);
		model.friend_pid = friendId;
		this.currentRequest = new HttpRequest().setModel(model, this);
		return this;
	}

	/**
	 * cardId is sent as friend_pid; win of 1 is true, anything else false.
	 */
	public GameConnection requestFriendBattleResult(String cardId, int win) {
		reset();
		this.requestCode = 26;
		BattleResultModel model = new BattleResultModel("fdr252");
		HttpRequest.fillDefaultRequestInfo(model);
		model.friend_pid = cardId;
		model.win = (win == 1);
		this.currentRequest = new HttpRequest().setModel(model, this);
		return this;
	}

	public GameConnection requestFriendRequestDecline(String id) {
		reset();
		this.requestCode = 27;
		DisposeBoxEventRequest model = new DisposeBoxEventRequest("fdr262");
		HttpRequest.fillDefaultRequestInfo(model);
		model.request_oid = id;
		this.currentRequest = new HttpRequest().setModel(model, this);
		return this;
	}

	/**
	 * card must not be null, since its oid is read before the request is built.
	 */
	public GameConnection requestFriendPresentMonster(String friendId, String title, String content, CardStatus card) {
		reset();
		this.requestCode = 28;
		PresentFriendRequestModel model = new PresentFriendRequestModel("fdr272");
		model.friend_pid = friendId;
		model.title = title;
		model.content = content;
		model.monster_id = card.oid;
		HttpRequest.fillDefaultRequestInfo(model);
		this.currentRequest = new HttpRequest().setModel(model, this);
		return this;
	}

	/**
	 * Codes 19, 37, 41 and 48 parse with the same InvitedFriendTypeToken.
	 */
	public GameConnection requestMailList(int type) {
		reset();
		this.requestCode = 37;
		BaseRequestModel model = new BaseRequestModel("mil112");
		HttpRequest.fillDefaultRequestInfo(model);
		this.currentRequest = new HttpRequest().setModel(model, this);
		return this;
	}

	public GameConnection requestMailSend(String friendId, String title, String content) {
		reset();
		this.requestCode = 38;
		ApplyFriendRequestModel model = new ApplyFriendRequestModel("mil212");
		HttpRequest.fillDefaultRequestInfo(model);
		model.friend_pid = friendId;
		model.title = title;
		model.content = content;
		this.currentRequest = new HttpRequest().setModel(model, this);
		return this;
	}

	public GameConnection requestMailOpen(String id) {
		reset();
		this.requestCode = 39;
		DisposeBoxEventRequest model = new DisposeBoxEventRequest("mil222");
		HttpRequest.fillDefaultRequestInfo(model);
		model.request_oid = id;
		this.currentRequest = new HttpRequest().setModel(model, this);
		return this;
	}

	public GameConnection requestMailDelete(String id, int index) {
		reset();
		this.requestCode = 40;
		DisposeBoxEventRequest model = new DisposeBoxEventRequest("mil232");
		HttpRequest.fillDefaultRequestInfo(model);
		model.request_oid = id;
		this.currentRequest = new HttpRequest().setModel(model, this);
		return this;
	}
	
	public GameConnection requestGiftList(int unusedId) {
		reset();
		this.requestCode = 41;
		BaseRequestModel model = new BaseRequestModel("gft112");
		HttpRequest.fillDefaultRequestInfo(model);
		this.currentRequest = new HttpRequest().setModel(model, this);
		return this;
	}

	public GameConnection requestGiftSend(String friendId, String title, String content, ArrayList<HashMap<String, Object>> items) {
		reset();
		this.requestCode = 42;
		PresentFriendRequestModel model = new PresentFriendRequestModel("gft212");
		HttpRequest.fillDefaultRequestInfo(model);
		model.monsters = new ArrayList<String>();
		model.stones = new HashMap<Integer, Integer>();
		// Entries with a material are counted per stone id and entries with a card add the card's
		// oid; material is checked first, so an entry with both counts only as a stone and one
		// with neither is skipped. A new id finds null and starts at 1: materials 5, 5 and 7 give
		// stones {5=2, 7=1}.
		for(HashMap<String, Object> item : items) {
			if(item.get("material") != null) {
				int id = ((MaterialItem)item.get("material")).id;
				model.stones.put(id, model.stones.get(id) != null ? model.stones.get(id) + 1 : 1);
			} else if(item.get("card") != null) {
				model.monsters.add(((CardStatus)item.get("card")).oid);
			}
		}
		model.friend_pid = friendId;
		model.title = title;
		model.content = content;
		this.currentRequest = new HttpRequest().setModel(model, this);
		return this;
	}

	public GameConnection requestGiftAccept(String giftId, int unusedId) {
		reset();
		this.requestCode = 43;
		DisposeBoxEventRequest model = new DisposeBoxEventRequest("gft222");
		HttpRequest.fillDefaultRequestInfo(model);
		model.request_oid = giftId;
		this.currentRequest = new HttpRequest().setModel(model, this);
		return this;
	}

	public GameConnection requestGiftReject(String giftId, int unusedId) {
		reset();
		this.requestCode = 44;
		DisposeBoxEventRequest model = new DisposeBoxEventRequest("gft232");
		HttpRequest.fillDefaultRequestInfo(model);
		model.request_oid = giftId;
		this.currentRequest = new HttpRequest().setModel(model, this);
		return this;
	}

	public GameConnection requestGiftDelete(String giftId, int unusedId) {
		reset();
		this.requestCode = 45;
		DisposeBoxEventRequest model = new DisposeBoxEventRequest("gft242");
		HttpRequest.fillDefaultRequestInfo(model);
		model.request_oid = giftId;
		this.currentRequest = new HttpRequest().setModel(model, this);
		return this;
	}

	public GameConnection requestGiftClaim(String giftId) {
		reset();
		this.requestCode = 46;
		DisposeBoxEventRequest model = new DisposeBoxEventRequest("gft252");
		HttpRequest.fillDefaultRequestInfo(model);
		model.request_oid = giftId;
		this.currentRequest = new HttpRequest().setModel(model, this);
		return this;
	}

	public GameConnection requestTradeList(int type) {
		reset();
		this.requestCode = 48;
		BaseRequestModel model = new BaseRequestModel("trd122");
		HttpRequest.fillDefaultRequestInfo(model);
		this.currentRequest = new HttpRequest().setModel(model, this);
		return this;
	}

	/**
	 * Builds the items the same way as requestGiftSend; code 49 defaults to a retry-and-title
	 * dialog on network failure.
	 */
	public GameConnection requestTradeSend(String friendId, String title, String content, ArrayList<HashMap<String, Object>> items) {
		reset();
		this.requestCode = 49;
		PresentFriendRequestModel model = new PresentFriendRequestModel("trd212");
		HttpRequest.fillDefaultRequestInfo(model);
		model.monsters = new ArrayList<String>();
		model.stones = new HashMap<Integer, Integer>();
		for(HashMap<String, Object> item : items) {
			if(item.get("material") != null) {
				int id = ((MaterialItem)item.get("material")).id;
				model.stones.put(id, model.stones.get(id) != null ? model.stones.get(id) + 1 : 1);
			} else if(item.get("card") != null) {
				model.monsters.add(((CardStatus)item.get("card")).oid);
			}
		}
		model.friend_pid = friendId;
		model.title = title;
		model.content = content;
		this.currentRequest = new HttpRequest().setModel(model, this);
		return this;
	}

	/**
	 * Adds package_oid to the trade fields; for code 50, error 1056 reaches onSuccess.
	 */
	public GameConnection requestTradePackageSend(String tradeId, String friendId, String title, String content,
			ArrayList<HashMap<String, Object>> items) {
		reset();
		this.requestCode = 50;
		PresentFriendRequestModel model = new PresentFriendRequestModel("trd223");
		HttpRequest.fillDefaultRequestInfo(model);
		model.monsters = new ArrayList<String>();
		model.stones = new HashMap<Integer, Integer>();
		for(HashMap<String, Object> item : items) {
			if(item.get("material") != null) {
				int id = ((MaterialItem)item.get("material")).id;
				model.stones.put(id, model.stones.get(id) != null ? model.stones.get(id) + 1 : 1);
			} else if(item.get("card") != null) {
				model.monsters.add(((CardStatus)item.get("card")).oid);
			}
		}
		model.package_oid = tradeId;
		model.friend_pid = friendId;
		model.title = title;
		model.content = content;
		this.currentRequest = new HttpRequest().setModel(model, this);
		return this;
	}

	public GameConnection requestTradeAccept(String tradeId, int unusedId) {
		reset();
		this.requestCode = 51;
		DisposeBoxEventRequest model = new DisposeBoxEventRequest("trd232");
		HttpRequest.fillDefaultRequestInfo(model);
		model.request_oid = tradeId;
		this.currentRequest = new HttpRequest().setModel(model, this);
		return this;
	}

	public GameConnection requestTradeReject(String tradeId, int unusedId) {
		reset();
		this.requestCode = 52;
		DisposeBoxEventRequest model = new DisposeBoxEventRequest("trd243");
		HttpRequest.fillDefaultRequestInfo(model);
		model.request_oid = tradeId;
		this.currentRequest = new HttpRequest().setModel(model, this);
		return this;
	}

	public GameConnection requestTradeCancel(String tradeId, int unusedId) {
		reset();
		this.requestCode = 53;
		DisposeBoxEventRequest model = new DisposeBoxEventRequest("trd252");
		HttpRequest.fillDefaultRequestInfo(model);
		model.request_oid = tradeId;
		this.currentRequest = new HttpRequest().setModel(model, this);
		return this;
	}

	public GameConnection requestTradeDecline(String tradeId) {
		reset();
		this.requestCode = 54;
		DisposeBoxEventRequest model = new DisposeBoxEventRequest("trd262");
		HttpRequest.fillDefaultRequestInfo(model);
		model.request_oid = tradeId;
		this.currentRequest = new HttpRequest().setModel(model, this);
		return this;
	}

	/**
	 * Sends GameDataManager's persistent values in variables; the reply parses as
	 * BaseResponseAltTypeToken.
	 */
	public GameConnection requestSaveData() {
		reset();
		this.requestCode = 9;
		BaseRequestModel model = new BaseRequestModel("sav220");
		HttpRequest.fillDefaultRequestInfo(model);
		model.variables = GameDataManager.getInstance().getPersistentValues();
		this.currentRequest = new HttpRequest().setModel(model, this);
		return this;
	}

	public GameConnection requestDeckCards(int type) {
		reset();
		this.requestCode = 89;
		DeckCardRequestModel model = new DeckCardRequestModel("crd202");
		HttpRequest.fillDefaultRequestInfo(model);
		model.type = type;
		List<String> deck = GameDataManager.getInstance().getCardOids(type);
		// A missing deck is sent as an empty list, so monsters is never null.
		model.monsters = deck != null ? deck : new ArrayList<String>(1);
		// Power data is attached only for the field deck.
		if (type == CardStatus.CardDeckField) {
			model.power = CardStatus.cardArray(CardStatus.getDeck(CardStatus.CardDeckField), CardStatus.CardSumAtk);
		}
		this.currentRequest = new HttpRequest().setModel(model, this);
		return this;
	}

	/**
	 * Code 101 skips the resource version check; its reply parses as BattleStartTypeToken like
	 * codes 17 and 21.
	 */
	public GameConnection requestBattleStart(int area, int maxenemy, int boss) {
		reset();
		this.requestCode = 101;
		BattleRequestModel model = new BattleRequestModel("bat112");
		HttpRequest.fillDefaultRequestInfo(model);
		model.battle_id = area;
		model.max = maxenemy;
		model.symbol = boss;
		this.currentRequest = new HttpRequest().setModel(model, this);
		return this;
	}

	/**
	 * symbol is sent as weak_index; code 102 skips the resource version check.
	 */
	public GameConnection requestBattleResult(int area, boolean result, int symbol) {
		reset();
		this.requestCode = 102;
		BattleResultRequestModel model = new BattleResultRequestModel("bat212");
		HttpRequest.fillDefaultRequestInfo(model);
		model.battle_id = area;
		model.win = result;
		model.weak_index = symbol;
		this.currentRequest = new HttpRequest().setModel(model, this);
		return this;
	}

	/**
	 * The message goes in the name field of a RegistRequestModel; codes 30 and 31 parse as
	 * SearchFriendTypeToken.
	 */
	public GameConnection requestSchedulePost(String message) {
		reset();
		this.requestCode = 30;
		RegistRequestModel model = new RegistRequestModel("sch122");
		model.name = message;
		HttpRequest.fillDefaultRequestInfo(model);
		this.currentRequest = new HttpRequest().setModel(model, this);
		return this;
	}

	public GameConnection requestScheduleList() {
		reset();
		this.requestCode = 31;
		BaseRequestModel model = new BaseRequestModel("sch132");
		HttpRequest.fillDefaultRequestInfo(model);
		this.currentRequest = new HttpRequest().setModel(model, this);
		return this;
	}

	public GameConnection requestShopList() {
		reset();
		this.requestCode = 32;
		BaseRequestModel model = new BaseRequestModel("buy112");
		HttpRequest.fillDefaultRequestInfo(model);
		this.currentRequest = new HttpRequest().setModel(model, this);
		return this;
	}

	public GameConnection requestBuyProduct(String productId) {
		reset();
		this.requestCode = 33;
		BuyProductRequestModel model = new BuyProductRequestModel("buy212");
		model.id = productId;
		HttpRequest.fillDefaultRequestInfo(model);
		this.currentRequest = new HttpRequest().setModel(model, this);
		return this;
	}

	/**
	 * Shares the buy reply type with code 33; its network-failure dialog offers retry and title.
	 */
	public GameConnection requestBuyProductWithCount(String productId, int count) {
		reset();
		this.requestCode = 34;
		BuyProductRequestModel model = new BuyProductRequestModel("buy222");
		model.id = productId;
		HttpRequest.fillDefaultRequestInfo(model);
		this.currentRequest = new HttpRequest().setModel(model, this);
		return this;
	}
	
	/**
	 * Uses a potion through the fixed product id battlePotion; the reply parses as
	 * UserPotionTypeToken.
	 */
	public GameConnection requestBattlePotion() {
		reset();
		this.requestCode = 106;
		BuyProductRequestModel model = new BuyProductRequestModel("use212");
		model.id = "battlePotion";
		HttpRequest.fillDefaultRequestInfo(model);
		this.currentRequest = new HttpRequest().setModel(model, this);
		return this;
	}

	/**
	 * Code 36: error 1014 reaches onSuccess and the resource version check is skipped.
	 */
	public GameConnection requestLoginBonus() {
		reset();
		this.requestCode = 36;
		BaseRequestModel model = new BaseRequestModel("lgn120");
		HttpRequest.fillDefaultRequestInfo(model);
		this.currentRequest = new HttpRequest().setModel(model, this);
		return this;
	}

	/**
	 * Filled with fillRequestInfo(model, true) before pid and ticket are set; code 58 skips both
	 * the resource and the maintenance check.
	 */
	public GameConnection requestTicketLogin(String token, String pid) {
		reset();
		this.requestCode = 58;
		BaseRequestModel model = new BaseRequestModel("inf");
		HttpRequest.fillRequestInfo(model, true);
		model.pid = pid;
		model.ticket = token;
		this.currentRequest = new HttpRequest().setModel(model, this);
		return this;
	}

	public GameConnection requestSlotList() {
		reset();
		this.requestCode = 56;
		BaseRequestModel model = new BaseRequestModel("slc112");
		HttpRequest.fillDefaultRequestInfo(model);
		this.currentRequest = new HttpRequest().setModel(model, this);
		return this;
	}

	public GameConnection requestJoinCampaign(int type, String code) {
		reset();
		this.requestCode = 57;
		JoinCampainRequestModel model = new JoinCampainRequestModel("slc212");
		model.id = type;
		model.code = code;
		HttpRequest.fillDefaultRequestInfo(model);
		this.currentRequest = new HttpRequest().setModel(model, this);
		return this;
	}

	/**
	 * Code 112 parses the reply as HuntViewCallback.
	 */
	public GameConnection requestHuntList() {
		reset();
		this.requestCode = 112;
		BaseRequestModel model = new BaseRequestModel("hnt112");
		HttpRequest.fillDefaultRequestInfo(model);
		this.currentRequest = new HttpRequest().setModel(model, this);
		return this;
	}
	
	public GameConnection requestWorldBossHunt(int boss) {
		reset();
		this.requestCode = 122;
		HuntWorldBossRequestModel model = new HuntWorldBossRequestModel("hnt122");
		model.boss_id = boss;
		HttpRequest.fillDefaultRequestInfo(model);
		this.currentRequest = new HttpRequest().setModel(model, this);
		return this;
	}
	
	public GameConnection requestWorldBossEnter(int boss) {
		reset();
		this.requestCode = 232;
		HuntWorldBossRequestModel model = new HuntWorldBossRequestModel("hnt232");
		model.boss_id = boss;
		HttpRequest.fillDefaultRequestInfo(model);
		this.currentRequest = new HttpRequest().setModel(model, this);
		return this;
	}

	public GameConnection requestHuntResult(int area, int symbol, ArrayList<CardStatus> cards, int hp, String bossoid, int coin, String coinid) {
		reset();
		this.requestCode = 10;
		HuntResultRequest model = new HuntResultRequest("hnt212");
		model.area = area;
		model.rank = symbol;
		// Elapsed seconds truncate: a start of 10000 ms and a clock of 73500 ms give 63. An unset
		// start sends null, and zeroing it afterwards keeps a second report from reusing the same
		// start.
		model.elapseTime = huntStartTime == 0 ? null : (System.currentTimeMillis()-huntStartTime)/1000;
		huntStartTime = 0;
		// cards must not be null; a boss oid is appended after the cards, and hp is sent only in
		// that case.
		model.monsters = new ArrayList<String>(cards.size());
		for (CardStatus st : cards) {
			model.monsters.add(st.oid);
		}
		if(bossoid != null && !bossoid.isEmpty()) {
			model.monsters.add(bossoid);
			model.hp = hp;
		}
		// coin is sent only when positive and coin_id only when non-null; otherwise those fields
		// are left unset.
		if(coin > 0) model.coin = coin;
		if(coinid != null) model.coin_id = coinid;
		HttpRequest.fillDefaultRequestInfo(model);
		this.currentRequest = new HttpRequest().setModel(model, this);
		return this;
	}
	
	public GameConnection requestWorldBossResult(int payout, List<List<Integer>> data) {
		reset();
		this.requestCode = 213;
		HuntResultWorldBossRequest model = new HuntResultWorldBossRequest("hnt213");
		// Same elapsed-time rule as requestHuntResult; the damage lists are sent as given.
		model.elapseTime = huntStartTime == 0 ? null : (System.currentTimeMillis()-huntStartTime)/1000;
		huntStartTime = 0;
		model.coin = payout;
		model.damage = data;
		HttpRequest.fillDefaultRequestInfo(model);
		this.currentRequest = new HttpRequest().setModel(model, this);
		return this;
	}

	public GameConnection requestHuntTarget(int area, int symbol) {
		reset();
		this.requestCode = 11;
		HuntRequestTarget model = new HuntRequestTarget("hnt222");
		model.area = area;
		model.rank = symbol;
		HttpRequest.fillDefaultRequestInfo(model);
		this.currentRequest = new HttpRequest().setModel(model, this);
		return this;
	}

	public GameConnection requestMonsterList() {
		reset();
		this.requestCode = 12;
		BaseRequestModel model = new BaseRequestModel("mvm112");
		HttpRequest.fillDefaultRequestInfo(model);
		this.currentRequest = new HttpRequest().setModel(model, this);
		return this;
	}

	public GameConnection requestBookComplete(List<Integer> pages) {
		reset();
		this.requestCode = 55;
		BookCompleteRequestModel model = new BookCompleteRequestModel("bok212");
		HttpRequest.fillDefaultRequestInfo(model);
		model.pages = pages;
		this.currentRequest = new HttpRequest().setModel(model, this);
		return this;
	}

	public GameConnection requestSellCards(ArrayList<CardStatus> cards) {
		reset();
		this.requestCode = 90;
		SellCardsRequest model = new SellCardsRequest("crd212");
		model.monsters = new ArrayList<String>(cards.size());
		for (CardStatus st : cards) {
			model.monsters.add(st.oid);
		}
		HttpRequest.fillDefaultRequestInfo(model);
		this.currentRequest = new HttpRequest().setModel(model, this);
		return this;
	}

	/**
	 * useGemstone attaches the same power array that requestDeckCards sends for the field deck.
	 */
	public GameConnection requestCombineCards(String baseOID, List<String> foodOIDs, List<Integer> offsets,
			boolean useGemstone) {
		reset();
		this.requestCode = 91;
		CombineCardRequestModel model = new CombineCardRequestModel("crd222");
		HttpRequest.fillDefaultRequestInfo(model);
		model.target = baseOID;
		model.monsters = foodOIDs;
		model.ability = offsets;
		if (useGemstone) {
			model.power = CardStatus.cardArray(CardStatus.getDeck(CardStatus.CardDeckField), CardStatus.CardSumAtk);
		}
		this.currentRequest = new HttpRequest().setModel(model, this);
		return this;
	}

	public GameConnection requestCombineStones(String baseOID, int stone, List<Integer> offsets, boolean useGemstone) {
		reset();
		this.requestCode = 92;
		CombineStoneRequestModel model = new CombineStoneRequestModel("crd232");
		HttpRequest.fillDefaultRequestInfo(model);
		model.target = baseOID;
		model.stone_id = stone;
		model.ability = offsets;
		if (useGemstone) {
			model.power = CardStatus.cardArray(CardStatus.getDeck(CardStatus.CardDeckField), CardStatus.CardSumAtk);
		}
		this.currentRequest = new HttpRequest().setModel(model, this);
		return this;
	}

	public GameConnection requestRebirth(String baseOID, String foodOID, List<Integer> offset) {
		reset();
		this.requestCode = 103;
		RebirthRequestModel model = new RebirthRequestModel("crd252");
		HttpRequest.fillDefaultRequestInfo(model);
		model.target = baseOID;
		model.monster = foodOID;
		model.ability = offset;
		this.currentRequest = new HttpRequest().setModel(model, this);
		return this;
	}

	public GameConnection requestOpenBox(String boxID) {
		reset();
		// Uses the same request code 103 as requestRebirth, so both parse a FetchBonusTypeToken.
		this.requestCode = 103;
		OpenBoxRequest model = new OpenBoxRequest("bns112");
		HttpRequest.fillDefaultRequestInfo(model);
		model.bns_id = boxID;
		this.currentRequest = new HttpRequest().setModel(model, this);
		return this;
	}

	/**
	 * Code 104: errors 1031 and 1032 reach onSuccess; the reply shares FetchBonusTypeToken with
	 * code 103.
	 */
	public GameConnection requestFetchReward(String key) {
		reset();
		this.requestCode = 104;
		FetchRewardRequest model = new FetchRewardRequest("rwd112");
		HttpRequest.fillDefaultRequestInfo(model);
		model.reward_key = key;
		this.currentRequest = new HttpRequest().setModel(model, this);
		return this;
	}

	/**
	 * Quest status: the fame level and each quest group's open and clear flags.
	 */
	public GameConnection requestQuestStatus() {
		// Code 67 has no case in parseResponse, so the reply is parsed with the default
		// BaseResponseModelCallback type.
		reset();
		this.requestCode = 67;
		BaseRequestModel model = new BaseRequestModel("qst112");
		HttpRequest.fillDefaultRequestInfo(model);
		this.currentRequest = new HttpRequest().setModel(model, this);
		return this;
	}

	/**
	 * The quests in progress with their clear conditions.
	 */
	public GameConnection requestQuestList() {
		reset();
		this.requestCode = 72;
		BaseRequestModel model = new BaseRequestModel("qst122");
		HttpRequest.fillDefaultRequestInfo(model);
		this.currentRequest = new HttpRequest().setModel(model, this);
		return this;
	}

	/**
	 * Reports the monsters taken for the hunt quests; the reply's result is positive when a quest
	 * was cleared.
	 */
	public GameConnection requestQuestHunt(List<Map<String, Object>> hunt) {
		reset();
		this.requestCode = 77;
		QuestHuntRequestModel model = new QuestHuntRequestModel("qst212");
		HttpRequest.fillDefaultRequestInfo(model);
		model.hunt = hunt;
		this.currentRequest = new HttpRequest().setModel(model, this);
		return this;
	}

	public GameConnection requestFpList() {
		reset();
		this.requestCode = 107;
		BaseRequestModel model = new BaseRequestModel("fdp210");
		HttpRequest.fillDefaultRequestInfo(model);
		this.currentRequest = new HttpRequest().setModel(model, this);
		return this;
	}

	/**
	 * itemId is sent as item_idx; code 108 takes the default reply type.
	 */
	public GameConnection requestFpRedeem(int itemId) {
		reset();
		this.requestCode = 108;
		FPRedeemItemRequest model = new FPRedeemItemRequest("fdp212");
		model.item_idx = itemId;
		HttpRequest.fillDefaultRequestInfo(model);
		this.currentRequest = new HttpRequest().setModel(model, this);
		return this;
	}

	/**
	 * Code 35 parses as InviteActivityCallback and defaults to a retry-and-title dialog.
	 */
	public GameConnection requestInventory() {
		reset();
		this.requestCode = 35;
		BaseRequestModel model = new BaseRequestModel("ivt112");
		HttpRequest.fillDefaultRequestInfo(model);
		this.currentRequest = new HttpRequest().setModel(model, this);
		return this;
	}

	/**
	 * Clears the callback first, so a reply arriving later still updates GameDataManager but shows
	 * no alert and calls nothing. The indicator is removed only if a request was still pending.
	 */
	public void release() {
		if (callback != null) {
			callback = null;
		}
		canRetry = false;
		if (pendingAlert) {
			RootViewController.removeIndicator();
		}
		pendingAlert = false;
		if (alertDialog != null) {
			alertDialog = null;
		}
		if (currentRequest != null) {
			currentRequest.release();
			currentRequest = null;
		}
		if (extraData != null) {
			extraData.clear();
			extraData = null;
		}
		if (pendingTask != null) {
			pendingTask.release();
			pendingTask = null;
		}
		requestTag = null;
	}

	/**
	 * Precondition: the app context is an Activity, since it is cast for the finishing check.
	 * Nothing is shown without a callback.
	 */
	public void showAlert(int type, String title, String message) {
		if (callback == null || ((Activity) RootViewController.getAppContext()).isFinishing()) {
			return;
		}
		AlertDialog.Builder dialog = new AlertDialog.Builder(RootViewController.getAppContext());
		// default button set based on request
		if (type == 0) {
			// Type 0 maps the request code to buttons: codes 2 and 5 give the title button, the
			// long list gives retry plus title, 100 gives retry alone, and the rest retry plus
			// cancel. Example: hunt result, code 10, shows retry and title.
			switch (requestCode) {
			case 2:
			case 5:
				type = 2;
				break;
			case 3:
			case 4:
			case 6:
			case 9:
			case 10:
			case 11:
			case 12:
			case 16:
			case 26:
			case 34:
			case 35:
			case 36:
			case 42:
			case 43:
			case 45:
			case 49:
			case 50:
			case 60:
			case 63:
			case 89:
			case 91:
			case 92:
			case 93:
				type = 3;
				break;
			case 100:
				type = 1;
				break;
			case 1010:
			case 2000:
			case 2001:
				type = 6;
				break;
			default:
				type = 4;
				break;
			}
		}
		dialog.setTitle(title);
		dialog.setMessage(message);
		// Not cancelable, so a button is the only way to close the dialog.
		dialog.setCancelable(false);
		// The listener keeps the resolved type, not the 0 passed in.
		ChoiceClickListener listener = new ChoiceClickListener(this, type);
		// Labels per type: 1 retry; 2 title; 3 retry and title; 4 retry and cancel; 5 and 7 ok; 6
		// cancel. Other values add no button.
		if (type == 1) {
			dialog.setPositiveButton(StringTable.translate("alert_select_retry"), listener);
		} else if (type == 2) {
			dialog.setPositiveButton(StringTable.translate("alert_select_title"), listener);
		} else if (type == 3) {
			dialog.setPositiveButton(StringTable.translate("alert_select_retry"), listener);
			dialog.setNeutralButton(StringTable.translate("alert_select_title"), listener);
		} else if (type == 4) {
			dialog.setPositiveButton(StringTable.translate("alert_select_retry"), listener);
			dialog.setNeutralButton(StringTable.translate("alert_select_cancel"), listener);
		} else if (type == 5) {
			dialog.setPositiveButton(StringTable.translate("alert_select_ok"), listener);
		} else if (type == 6) {
			dialog.setPositiveButton(StringTable.translate("alert_select_cancel"), listener);
		} else if (type == 7) {
			dialog.setPositiveButton(StringTable.translate("alert_select_ok"), listener);
		}
		// Kept in the static field so the resource check can tell a dialog is up.
		alertDialog = dialog.create();
		alertDialog.show();
	}
	
	public void handleAlertClick(int type, int button) {
		// The indicator and dialog reference are cleared even when there is no callback.
		RootViewController.removeIndicator();
		pendingAlert = false;
		alertDialog = null;
		boolean restart = false;
		if (callback != null) {
			if (type == 1) {
				reconnect();
			} else if (type == 2) {
				restart = true;
			} else if (type == 3) {
				// defaults to reconnect, restart on neutral button
				if (button == DialogInterface.BUTTON1) {
					reconnect();
				} else {
					// onFailure runs before restartGame, so the caller sees the failure first.
					callback.onFailure(GameConnection.this);
					restart = true;
				}
			} else if (type == 4) {
				// defaults to retry, cancel on neutral button
				if (button == DialogInterface.BUTTON1) {
					// Login never retries from here: even the retry button reports failure.
					if (requestCode == 2) {
						callback.onFailure(GameConnection.this);
					} else {
						reconnect();
					}
				} else {
					callback.onFailure(GameConnection.this);
				}
			} else if (type == 5) {
				// relaunch the app
				Intent launchIntent = RootViewController.getInstance().getPackageManager().getLaunchIntentForPackage(
						RootViewController.getInstance().getPackageName());
				// The launch intent starts the app again and finish closes this activity, so no
				// callback fires.
				RootViewController.getInstance().startActivity(launchIntent);
				RootViewController.getInstance().finish();
			} else if (type == 7) {
				callback.onFailure(this);
			}
			if (restart) {
				restartGame();
			}
		}
	}
	
	/**
	 * Static, so any code can return to a known state: script events, tutorial wait, the active
	 * button key, map symbols and sounds are reset, then the current view resumes if the scene is
	 * animating or can undo, otherwise a new DataScreen is shown.
	 */
	public static void restartGame() {
		EventScriptView.getInstance().resetEvent();
		EventScriptView.getInstance().setTutorialWait(false);
		ImageButtonView.setActiveKey(null);
		MainMapView.resetMapSymbol();
		SoundScreen.getInstance().stopSounds();
		if(RootViewController.getSceneCallback().isAnimating() || RootViewController.getSceneCallback().canUndo()) {
			RootViewController.getInstance().resumeCurrentView();
		} else {
			RootViewController.getSceneCallback().showItem(new DataScreen(RootViewController.getAppContext()));
		}
	}

	/**
	 * Prepares and sends another attempt: clears the last reply and tag, marks a request as
	 * pending and counts the attempt.
	 */
	public void retry(boolean ableToRetry) {
		canRetry = ableToRetry;
		requestTag = null;
		response = null;
		retryCount++;
		pendingAlert = true;
		busy = false;
		// Intercept tasks for local parsing (ex. tutorial)
		if ((!ableToRetry && skipRequests) && !tryLocalResponse()) {
			return;
		}
		// A null request, as left by a coliseum builder in tutorial mode, sends nothing.
		if (currentRequest != null) {
			currentRequest.send();
		}
	}

	/**
	 * Shows the indicator before retrying; checkResponseError removes it when the reply is
	 * handled.
	 */
	public void reconnect() {
		RootViewController.addIndicator();
		retry(canRetry);
	}

	/**
	 * Like reconnect without adding the indicator; onTextReceived uses it for the silent resend.
	 */
	public void resend() {
		retry(canRetry);
	}

	public boolean isSuccess() {
		return isSuccess;
	}

	@SuppressWarnings("unchecked")
	private void parseResponse(HashMap<String, Object> response) {
		// A null map or a result other than OK skips parsing: response stays as retry() left it,
		// isSuccess stays false and serverErrorCode keeps its old value, yet checkResponseError
		// still runs.
		if (response != null) {
			if ("OK".equals(response.get("result"))) {
				try {
					switch (requestCode) {
					case 1:
						// server list
						Type t1 = new ServerListTypeToken(this).getType();
						this.response = new ServerListResponseModel();
						// The server list model gets ret 0 directly, so any parse that completes
						// counts as success.
						this.response.ret = 0;
						((ServerListResponseModel)this.response).serverlist = getGson().fromJson((String) response.get("data"), t1);
						break;
					case 2:
						// login
						Type t2 = new UserCallback(this).getType();
						this.response = getGson().fromJson((String) response.get("data"), t2);
						break;
					case 4:
						// register / change figure
						Type t4 = new BaseResponseTypeToken(this).getType();
						this.response = getGson().fromJson((String) response.get("data"), t4);
						break;
					case 9:
						// game save
						Type t9 = new BaseResponseAltTypeToken(this).getType();
						this.response = getGson().fromJson((String) response.get("data"), t9);
						break;
					case 10:
						// hunt result
						Type t10 = new HuntResultCallback(this).getType();
						this.response = getGson().fromJson((String) response.get("data"), t10);
						// Cards from a successful hunt are added to GameDataManager during
						// parsing, before the callback runs.
						if (this.response.ret == 0) {
							HuntResultRespone almostResp = (HuntResultRespone) this.response;
							GameDataManager.getInstance().addCards(almostResp.cards, true);
						}
						break;
					case 11:
						// hunt target
						Type t11 = new HuntTargetCallback(this).getType();
						this.response = getGson().fromJson((String) response.get("data"), t11);
						break;
					case 12:
						Type t12 = new MvmResponseTypeToken(this).getType();
						this.response = getGson().fromJson((String) response.get("data"), t12);
						break;
					case 14:
						// Coliseum List
						Type t14 = new ColiseumStatusTypeToken(this).getType();
						this.response = getGson().fromJson((String) response.get("data"), t14);
						break;
					case 15:
						// Coliseum Join
						Type t15 = new ColiseumJoinTypeToken(this).getType();
						this.response = getGson().fromJson((String) response.get("data"), t15);
						break;
					case 16:
						// Coliseum Battle Result
						Type t16 = new ColiseumBattleResultTypeToken(this).getType();
						this.response = getGson().fromJson((String) response.get("data"), t16);
						break;
					case 17:
					case 21:
					case 101:
						// Battle start
						Type t101 = new BattleStartTypeToken(this).getType();
						this.response = getGson().fromJson((String) response.get("data"), t101);
						break;
					case 18:
						// Friend list
						Type t18 = new FriendListTypeToken(this).getType();
						this.response = getGson().fromJson((String) response.get("data"), t18);
						break;
					case 19:
					case 37:
					case 41:
					case 48:
						// friend inbox, mail, gift and trade lists
						Type tList = new InvitedFriendTypeToken(this).getType();
						this.response = getGson().fromJson((String) response.get("data"), tList);
						break;
					case 20:
						// Request individual friend
						Type t20 = new FetchFriendTypeToken(this).getType();
						this.response = getGson().fromJson((String) response.get("data"), t20);
						break;
					case 22:
						// Apply Friend
						Type t23 = new BaseResponseRetryTypeToken(this).getType();
						this.response = getGson().fromJson((String) response.get("data"), t23);
						break;
					case 30:
					case 31:
						// Schedule Post/List Request
						Type t29 = new SearchFriendTypeToken(this).getType();
						this.response = getGson().fromJson((String) response.get("data"), t29);
						break;
					case 32:
						// Shop list
						Type t32 = new PurchaseListCallback(this).getType();
						this.response = getGson().fromJson((String) response.get("data"), t32);
						break;
					case 33:
					case 34:
						// Buy product
						Type t33 = new BuyPotionCallback(this).getType();
						this.response = getGson().fromJson((String) response.get("data"), t33);
						break;
					case 36:
						// Get Login Bonus
						Type t35 = new LoginBonusCallback(this).getType();
						this.response = getGson().fromJson((String) response.get("data"), t35);
						break;
					case 35:
						// User inventory
						Type t34 = new InviteActivityCallback(this).getType();
						this.response = getGson().fromJson((String) response.get("data"), t34);
						break;
					case 43:
						// Gift accept
						Type t43 = new GiftGetTypeToken(this).getType();
						this.response = getGson().fromJson((String) response.get("data"), t43);
						break;
					case 55:
						// Book complete
						Type t55 = new BookCompleteTypeToken(this).getType();
						this.response = getGson().fromJson((String) response.get("data"), t55);
						break;
					case 56:
						// Slots
						Type t56 = new CampaignListTypeToken(this).getType();
						this.response = getGson().fromJson((String) response.get("data"), t56);
						break;
					case 57:
						// Join campaign
						Type t57 = new RedeemActivityCallback(this).getType();
						this.response = getGson().fromJson((String) response.get("data"), t57);
						break;
					case 58:
						// Ticket login
						Type t58 = new InfoTypeToken(this).getType();
						this.response = getGson().fromJson((String) response.get("data"), t58);
						break;
					case 89:
						// Set deck
						Type t89 = new BaseResponseCallback(this).getType();
						this.response = getGson().fromJson((String) response.get("data"), t89);
						break;
					case 91:
						// Combine card
						Type t91 = new BaseResponseErrorCallback(this).getType();
						this.response = getGson().fromJson((String) response.get("data"), t91);
						break;
					case 102:
						// Battle result
						Type t102 = new BattleResultTypeToken(this).getType();
						this.response = getGson().fromJson((String) response.get("data"), t102);
						break;
					case 103:
					case 104:
						// Rebirth / open box / fetch reward
						Type t103 = new FetchBonusTypeToken(this).getType();
						this.response = getGson().fromJson((String) response.get("data"), t103);
						break;
					case 105:
						// Rename
						Type t105 = new RnmResponseTypeToken(this).getType();
						this.response = getGson().fromJson((String) response.get("data"), t105);
						break;
					case 106:
						// Use Potion
						Type t106 = new UserPotionTypeToken(this).getType();
						this.response = getGson().fromJson((String) response.get("data"), t106);
						break;
					case 107:
						// FP Redeem List
						Type t107 = new FPRedeemListTypeToken(this).getType();
						this.response = getGson().fromJson((String) response.get("data"), t107);
						break;
					case 109:
						// User Data
						Type t109 = new UserDataCallback(this).getType();
						this.response = getGson().fromJson((String) response.get("data"), t109);
						break;
					case 112:
						// Hunt List
						Type t112 = new HuntViewCallback(this).getType();
						this.response = getGson().fromJson((String) response.get("data"), t112);
						break;
					case 122:
						// World Boss Hunt
						Type t122 = new HuntWorldBossHpCallback(this).getType();
						this.response = getGson().fromJson((String) response.get("data"), t122);
						break;
					case 213:
						// World Boss Result
						Type t213 = new HuntResultWorldBossCallback(this).getType();
						this.response = getGson().fromJson((String) response.get("data"), t213);
						break;
					case 232:
						// World Boss Enter
						Type t232 = new HuntWorldBossCallback(this).getType();
						this.response = getGson().fromJson((String) response.get("data"), t232);
						break;
					default:
						// default response
						Type t0 = new BaseResponseModelCallback(this).getType();
						this.response = getGson().fromJson((String) response.get("data"), t0);
						break;
					}
					// The reply's fields as a map, for the screens that read them by name.
					if (requestCode != 1) {
						extraData = getGson().fromJson((String) response.get("data"), HashMap.class);
					}
					// A null data string makes fromJson return null, so reading ret throws and the
					// catch reports error 1.
					if (this.response.ret == 0) {
						isSuccess = true;
					}
					serverErrorCode = this.response.ret;
				} catch (Exception e) {
					// A parse failure is reported as server error 1. It shows the server7 message
					// with choice 7, which only calls onFailure.
					serverErrorCode = 1;
					isSuccess = false;
					e.printStackTrace();
				}
			}
		}
		// Copied from every parsed reply except the server list, even a failed one: message,
		// trade, gift and friend counts become variables, and maintenanceUrl, svrAppVersion and
		// svrSrcVersion go to titleText, subtitleText and nicknameText, which checkResponseError
		// reads next.
		if (this.response != null && 1 != requestCode) {
			GameDataManager.getInstance().setVariable("MessageNumber", String.valueOf(this.response.numMessages));
			GameDataManager.getInstance().setVariable("TradeNumber", String.valueOf(this.response.numTrades));
			GameDataManager.getInstance().setVariable("GiftNumber", String.valueOf(this.response.numGift));
			GameDataManager.getInstance().setVariable("FriendNumber", String.valueOf(this.response.numRequest));
			GameDataManager.getInstance().titleText = this.response.maintenanceUrl;
			GameDataManager.getInstance().subtitleText = this.response.svrAppVersion;
			GameDataManager.getInstance().nicknameText = this.response.svrSrcVersion;
		}
		checkResponseError();
	}

	/**
	 * Checks run in this order: server error text, app version, resource version, maintenance, and
	 * error code. The first one that raises an alert wins. Without an alert the callback gets
	 * onSuccess, even for error codes that are handled by the caller.
	 */
	private void checkResponseError() {
		if (callback != null) {
			// A non-zero error with server text is shown with the title button only, whose click
			// restarts the game.
			if(serverErrorCode != 0 && this.response != null && this.response.errMsg != null && !this.response.errMsg.isEmpty()) {
				RootViewController.removeIndicator();
				showAlert(2, StringTable.translate("alert_select_title"), this.response.errMsg);
				pendingAlert = false;
				return;
			} else {
				boolean alert = false;
				int choices = 0;
				String title = null;
				String message = null;
				// For every request except the server list, a server app version that differs from
				// the local version code asks to relaunch with choice 5, before any resource or
				// maintenance check.
				if (requestCode != 1 && !RootViewController.versionCode.equals(GameDataManager.getInstance().subtitleText)) {
					GlUtils.logWarningMessage("VUP", "apver_"+GameDataManager.getInstance().subtitleText+"_local"+RootViewController.versionCode);
					title = StringTable.translate("alert_title_version");
					message = StringTable.translate("alert_android_version");
					alert = true;
					choices = 5;
				} else {
					switch (requestCode) {
					case 1:
					case 2:
					case 4:
					case 11:
					case 36:
					case 58:
					case 101:
					case 102:
					case 105:
					case 213:
					case 232:
						// no resource version check for these requests
						break;
					default:	
						// The server's resource version is loaded into the shared checker; if
						// resources are stale while a dialog is up, the method returns without
						// callback, indicator removal or clearing pendingAlert.
						versionChecker.setVersion(GameDataManager.getInstance().nicknameText);
						if (!versionChecker.isVersionCurrent()) {
							if (alertDialog != null) {
								return;
							}
							alert = true;
							title = StringTable.translate("alert_title_update");
							message = StringTable.translate("alert_message_update");
							choices = 2;
						}
						break;
					}
				}
				// Any non-empty maintenance text shows a title-only alert, except for the server
				// list and ticket login.
				if(!alert && GameDataManager.getInstance().titleText != null && !GameDataManager.getInstance().titleText.isEmpty()) {
					// maintenance notice
					switch(requestCode) {
					case 1:
					case 58:
						break;
					default:
						alert = true;
						title = StringTable.translate("alert_title_mainte");
						message = StringTable.translate("alert_message_mainte");
						choices = 2;
						break;
					}
				}
				GlUtils.logInfo("GameConnection", "isAlert = " + alert + ", ServerError = "+serverErrorCode);
				// The cases below that set alert to false let the named request handle that error
				// code through onSuccess.
				if(!alert && serverErrorCode != 0) {
					alert = true;
					title = StringTable.translate("alert_title_server");
					switch(serverErrorCode) {
					case 1:
						message = StringTable.translate("alert_message_server7");
						choices = 7;
						break;
					case 1003:
						message = StringTable.translate("alert_message_server6");
						choices = 2;
						break;
					case 1005:
						message = StringTable.translate("alert_message_server3");
						choices = 2;
						break;
					// For requests other than login, 1007 leaves message null, so the dialog shows
					// only the code string.
					case 1007:
						if(requestCode == 2) {
							alert = false;
						} else {
							choices = 7;
						}
						break;
					case 1014:
						if(requestCode == 36) {
							alert = false;
						} else {
							message = StringTable.translate("alert_message_server2");
							choices = 2;
						}
						break;
					case 1031:
					case 1032:
						if(requestCode == 104) {
							alert = false;
						} else {
							message = StringTable.translate("alert_message_server2");
							choices = 2;
						}
						break;
					case 1034:
					case 1035:
					case 1036:
					case 1037:
					case 1046:
						if(requestCode == 4) {
							alert = false;
						} else {
							message = StringTable.translate("alert_message_server2");
							choices = 2;
						}
						break;
					case 1038:
					case 1039:
					case 1047:
					case 1057:
						if(requestCode == 22 || requestCode == 23) {
							alert = false;
						} else {
							message = StringTable.translate("alert_message_server2");
							choices = 2;
						}
						break;
					case 1045:
						message = StringTable.translate("title_banned");
						choices = 2;
						break;
					case 1056:
						if(requestCode == 50) {
							alert = false;
						} else {
							message = StringTable.translate("alert_message_server2");
							choices = 2;
						}
						break;
					case 1058:
					case 1060:
						if(requestCode == 15 || requestCode == 16) {
							alert = false;
						} else {
							message = StringTable.translate("alert_message_server2");
							choices = 2;
						}
						break;
					// Through the fall-through, 1063 ends like 1069: the network text and choice 4
					// are replaced by server2 and choice 2, or the alert is dropped for request
					// 57.
					case 1063:
						message = StringTable.translate("alert_title_network");
						choices = 4;
						// falls through
					case 1069:
					case 1072:
					case 1073:
					case 1074:
						if(requestCode == 57) {
							alert = false;
						} else {
							message = StringTable.translate("alert_message_server2");
							choices = 2;
						}
						break;
					// Hunt errors use their own texts: 1082 relaunches with choice 5, 1083 offers
					// retry or cancel, 1084 and 1085 go to title.
					case 1082:
						message = StringTable.translate("hunt_alert_modal5");
						choices = 5;
						break;
					case 1083:
						message = StringTable.translate("hunt_alert_modal3");
						choices = 4;
						break;
					case 1084:
						message = StringTable.translate("hunt_alert_modal2");
						choices = 2;
						break;
					case 1085:
						message = StringTable.translate("hunt_alert_modal2");
						choices = 2;
						break;
					default:
						message = StringTable.translate("alert_message_server2");
						choices = 2;
						break;
					}
					if (alert) {
						if(message == null) {
							// The code shown is requestCode + serverErrorCode × 1000: error 1005
							// on the login bonus, code 36, gives 1005036.
							message = GlUtils.formatLocalized("(code:%05d)", requestCode+(serverErrorCode*1000));
						} else {
							message = message.concat(GlUtils.formatLocalized("(code:%05d)", requestCode+(serverErrorCode*1000)));
						}
					}
				}
				// Removing the indicator before showAlert keeps it from staying over the dialog.
				// Returning early skips onSuccess until a button is clicked.
				if(alert) {
					RootViewController.removeIndicator();
					showAlert(choices, title, message);
					pendingAlert = false;
					return;
				} else {
					// Without an alert the callback gets onSuccess, including error codes exempted
					// above, so isSuccess or response.ret tells it what happened.
					callback.onSuccess(this);
				}
			}
		}
		// Reached after onSuccess or when there is no callback; both clear the indicator and the
		// pending mark.
		RootViewController.removeIndicator();
		pendingAlert = false;
	}

	private void loadColiseumListFromAsset() {
		// Decoding as UTF-8 cannot throw on a Java platform, since every implementation must
		// support it.
		byte[] fileData = ResourceDownloader.loadBytes("csm112.csv");
		try {
			String sData = new String(fileData, "UTF-8");
			// Asset replies parse with the Callback type classes rather than the TypeToken classes
			// used for network replies.
			Type t14 = new ColiseumStatusCallback(this).getType();
			isSuccess = true;
			response = getGson().fromJson(sData, t14);
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
	}

	private void loadColiseumJoinFromAsset() {
		byte[] fileData = ResourceDownloader.loadBytes("csm122.csv");
		try {
			String sData = new String(fileData, "UTF-8");
			Type t15 = new ColiseumJoinCallback(this).getType();
			// Afterwards the stored ColosseumTicket is lowered by one for the reply: a stored 3
			// gives 2, a stored 0 gives -1, clamped to 0.
			response = getGson().fromJson(sData, t15);
			// one ticket less than stored, never below zero
			int ticket = GameDataManager.getInstance().getIntVariable("ColosseumTicket") - 1;
			((ColiseumJoinResponseModel)this.response).ticket =  ticket < 0 ? 0 : ticket ;
			isSuccess = true;
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
	}

	private void loadColiseumBattleResultFromAsset() {
		byte[] fileData = ResourceDownloader.loadBytes("csm212.csv");
		try {
			String sData = new String(fileData, "UTF-8");
			Type t16 = new ColiseumBattleResultCallback(this).getType();
			response = getGson().fromJson(sData, t16);
			isSuccess = true;
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
	}

	private void loadColiseumBattleStartFromAsset() {
		byte[] fileData = ResourceDownloader.loadBytes("csm222.csv");
		try {
			String sData = new String(fileData, "UTF-8");
			// The battle-start asset parses as BattleStartCallback, the counterpart of code 17's
			// network type.
			Type t17 = new BattleStartCallback(this).getType();
			response = getGson().fromJson(sData, t17);
			isSuccess = true;
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
	}

	/**
	 * When true, retry() in tutorial mode skips the local asset path and sends whatever request is
	 * stored.
	 */
	public void setRetryable(boolean canRetry) {
		this.canRetry = canRetry;
	}

	private boolean tryLocalResponse() {
		// Intercept responses for local parsing (ex. tutorial)
		boolean makeRequest = false;
		// Set before the switch, so it stays true even for codes that go on to a network request.
		isSuccess = true;
		switch (requestCode) {
		case 14:
			// Coliseum List
			loadColiseumListFromAsset();
			break;
		case 15:
			// Coliseum Join
			loadColiseumJoinFromAsset();
			break;
		case 16:
			// Coliseum Battle Result
			loadColiseumBattleResultFromAsset();
			break;
		case 17:
			// Coliseum Battle Start
			loadColiseumBattleStartFromAsset();
			break;
		default:
			makeRequest = true;
			break;
		}
		// Locally served replies go straight to checkResponseError, which picks alert or onSuccess
		// as for a network reply; serverErrorCode keeps its previous value here.
		if (!makeRequest) {
			checkResponseError();
		}
		// true tells retry() to send the network request.
		return makeRequest;
	}

	@Override
	public void onTextReceived(HttpRequest request, String text) {
		// The first failure resends without a dialog: the first reconnect makes retryCount 1, a
		// failure resends and makes it 2, and the next failure shows a type-0 alert whose buttons
		// come from requestCode.
		if (retryCount <= 1) {
			resend();
		} else {
			if (text == null) {
				text = StringTable.translate("alert_message_data");
			}
			// A null text falls back to the generic data message, and the request code is
			// appended.
			text = text.concat(GlUtils.formatLocalized("(code:%04d)", requestCode));
			showAlert(0, StringTable.translate("alert_title_network"), text);
		}
	}

	@Override
	public void onBytesReceived(HttpRequest request, byte[] bytes) {
		// Not implemented
	}

	@Override
	public void onMapReceived(HttpRequest request, HashMap<String, Object> result) {
		// Every decoded reply map goes through parseResponse, which ends in checkResponseError.
		parseResponse(result);
	}

}
