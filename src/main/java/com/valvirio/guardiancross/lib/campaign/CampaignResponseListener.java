/*
 * Handles GameConnection results for the campaign code form. A list result (code 56) stores the
 * model, sets its num to the list size and rebuilds the dropdown. A redeem result (code 57) shows
 * a success notice with tag 201, or a failure message with tag 302. On failure, list requests and
 * other codes detach the form, while a redeem failure leaves it open.
 */
package com.valvirio.guardiancross.lib.campaign;

import com.valvirio.guardiancross.lib.Android.AndroidUtil;
import com.valvirio.guardiancross.lib.Android.model.CampaignListResponseModel;
import com.valvirio.guardiancross.lib.Android.model.RedeemActivityResponseModel;
import com.valvirio.guardiancross.lib.ability.GameConnection;
import com.valvirio.guardiancross.lib.ability.ResultListener;
import com.valvirio.guardiancross.lib.ui.StringTable;

import java.util.HashMap;

import jp.co.bellatix.log.GlUtils;

/**
 * Response用のリスナー
 */
class CampaignResponseListener implements ResultListener {
	final CampaignCodeView owner;

	CampaignResponseListener(CampaignCodeView view) {
		this.owner = view;
	}

    @Override
    public void onSuccess(GameConnection message) {
    	// A null message or response makes nothing happen.
    	if (message != null) {
    		if (message.response != null) {
				switch (message.requestCode) {
				case 56: // キャンペーンリスト
				{
					// A list result that is not successful changes nothing on screen.
					if (message.isSuccess()) {
						this.owner.campaignList = (CampaignListResponseModel) message.response;
						int num = 0;
						if (this.owner.campaignList != null  && this.owner.campaignList.list != null) {
							// num is recomputed from the list so that the dropdown row count
							// matches. A null model or list passes 0, which builds a one-row
							// dropdown.
							this.owner.campaignList.num = this.owner.campaignList.list.size();
							num = this.owner.campaignList.num;
						}
						this.owner.showSelectField(num);
					}
				}
				break;
				case 57: // キャンペーンコード送信
				{
					// ret 0 means the code was accepted. The tag's hundreds digit 2 makes
					// showModal use a plain message modal.
					if (message.response.ret == 0) {
						HashMap<String, String> params2 = new HashMap<String, String>();
						params2.put("text", StringTable.translate("notice_serielcode_success"));
						params2.put("tag", GlUtils.formatLocalized("%d", 201));
						this.owner.showModal(params2);
					} else {
						RedeemActivityResponseModel resp = (RedeemActivityResponseModel) message.response;
						String desc = null;
						if (resp != null) {
							// The server's outmsg is preferred; a null or empty one falls back to
							// the generic failure text. Tag 302 opens a yes/no modal.
							desc = resp.outmsg;
						}
						if (desc == null || desc.isEmpty()) {
							desc = StringTable.translate("notice_serielcode_failed");
						}
						HashMap<String, String> params2 = new HashMap<String, String>();
						params2.put("text", desc);
						params2.put("tag", GlUtils.formatLocalized("%d", 302));
						this.owner.showModal(params2);
					}
				}
				break;
				}
    		}
    	}
    }

    /**
     * リクエスト失敗時
     * @param message 失敗したリクエスト
     */
    @Override
    public void onFailure(GameConnection message) {
    	if (message != null) {
    		switch (message.requestCode) {
    		// A failed redeem leaves the form in place.
    		case 57:
    		{
    		}
    		break;
    		case 56:
    		{
    			AndroidUtil.removeFromParent(this.owner);
    		}
    		break;
    		default:
    			AndroidUtil.removeFromParent(this.owner);
    			break;
    		}
    	}
    }
}
