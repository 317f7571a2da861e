/*
 * Handles the session results for a LoginPage. A name reply fills the name field. A successful
 * login stores the name in the user model and in the CorpsName variable, reports the role through
 * GHome.doExtend, tells the delegate and releases the page. A failed login shows one of two
 * messages based on the server's return code. Other request codes and onFailure are ignored.
 */
package com.valvirio.guardiancross.lib.campaign;

import android.content.Context;
import android.content.SharedPreferences;

import com.quararex.ghome.sdk.GHome;
import com.valvirio.guardiancross.lib.Android.model.RnmResponseMode;
import com.valvirio.guardiancross.lib.ability.GameConnection;
import com.valvirio.guardiancross.lib.ability.GameDataManager;
import com.valvirio.guardiancross.lib.ability.ResultListener;
import com.valvirio.guardiancross.lib.ui.ModalView;
import com.valvirio.guardiancross.lib.ui.StringTable;

import java.util.HashMap;
import java.util.Map;

import jp.co.fentevan.payment.RootViewController;

import org.json.JSONObject;

class LoginListener implements ResultListener {

	final LoginPage page;

	LoginListener(LoginPage loginPage) {
		page = loginPage;
	}

	@Override
	public void onSuccess(GameConnection connection) {
		if (connection == null) {
			return;
		}
		switch (connection.requestCode) {
		case 105:
			// 名前取得
			if (connection.isSuccess()) {
				if (page.nameField != null) {
					RnmResponseMode response = (RnmResponseMode)connection.response;
					page.nameField.setText(response.name);
				}
			}
			break;
		case 4:
			// ログイン
			if (connection.isSuccess()) {
				// Read from the field rather than the response, so the name the user submitted is
				// what gets stored.
				GameDataManager.getInstance().userModel.userInfo.name = page.nameField.getTextString();
				// CorpsName is read later by LoginPage.sendInheritMail.
				GameDataManager.getInstance().setVariable("CorpsName", GameDataManager.getInstance().userModel.userInfo.name);
				// Any failure while building or sending the role data is swallowed, so the
				// delegate is still notified and the page still released.
				try {
					SharedPreferences pref = page.getContext().getSharedPreferences(page.getContext().getPackageName(), Context.MODE_PRIVATE);
					JSONObject gameRole = new JSONObject();
					gameRole.put("roleId", GameDataManager.getInstance().label);
					gameRole.put("roleName", GameDataManager.getInstance().userModel.userInfo.name);
					// Missing preferences fall back to -1 and an empty name.
					gameRole.put("serverId", pref.getInt("serverID", -1));
					gameRole.put("serverName", pref.getString("serverName", ""));
					Map<String, String> paramMap = new HashMap<String, String>();
					paramMap.put("ucAction", "loginGameRole");
					paramMap.put("data",gameRole.toString());
					GHome.getInstance().doExtend(RootViewController.getInstance(), 1003, paramMap, new GHomeCallback(this));
				} catch (Exception e) {
				}
				if (page.delegate != null) {
					page.delegate.onLoginSuccess(page);
				}
				// Release comes after notifying the delegate; it removes the page and clears the
				// session callback.
				page.release();
			} else {
				// Return code 1046 selects login_modal3; any other failure, including a null
				// response, shows login_modal1.
				if (connection.response != null && connection.response.ret == 1046) {
					ModalView modal = ModalView.showMessage(StringTable.translate("login_modal3"));
					page.addView(modal);
				} else {
					ModalView modal = ModalView.showMessage(StringTable.translate("login_modal1"));
					page.addView(modal);
				}
			}
			break;
		}
	}

	@Override
	public void onFailure(GameConnection connection) {
	}

}
