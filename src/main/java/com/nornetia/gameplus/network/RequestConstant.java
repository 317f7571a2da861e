/*
 * Builds server request URLs by joining one of two configured bases, Config.DOMAIN or
 * Config.WEB_DOMAIN, with a fixed path and sometimes a query string. Every method is static and
 * stateless and returns a new string. Where arguments are taken, some are passed through
 * EncoderUtil.encode and others, including every sign argument, are concatenated unchanged.
 * Callers therefore supply sign, price, id and version values already in the form the query should
 * carry.
 */
package com.nornetia.gameplus.network;

import com.nornetia.gameplus.config.Config;
import com.nornetia.gameplus.util.EncoderUtil;

public class RequestConstant {

	/**
	 * check woasid
	 */
	public static final String checkWoaSid(String woasid, String phoneId) {
		// Both arguments go through EncoderUtil.encode before being placed after "woasid=" and
		// "&phoneid=".
		return Config.DOMAIN + "/checkwoasid.php?woasid=" + EncoderUtil.encode(woasid) + "&phoneid=" + EncoderUtil.encode(phoneId);
	}

	/**
	 * is in white(whitelist)
	 */
	public static final String checkPhoneInWhiteList(String phoneId, String sign) {
		// Only phoneId is encoded; sign is appended exactly as given.
		return Config.DOMAIN + "/api.php?m=Index&a=iswhitelist&phoneid=" + EncoderUtil.encode(phoneId) + "&sign=" + sign;
	}

	/**
	 * send information
	 */
	public static final String sendInfo(String apkMaOsId, String phoneId) {
		// Both values are concatenated without encoding.
		return Config.DOMAIN + "/regma.php?maid=" + apkMaOsId + "&phoneid=" + phoneId;
	}

	/**
	 * activate
	 */
	public static final String getActivateUri(String phoneId, String sign) {
		// The phone id is sent under the parameter name "deviceid".
		return Config.DOMAIN + "/api.php?m=active&a=index&deviceid=" + EncoderUtil.encode(phoneId) + "&sign=" + sign;
	}

	/**
	 * mobile datas
	 */
	public static final String getMobileDatas() {
		return Config.DOMAIN + "/mobile/datas";
	}

	/**
	 * is pay success
	 */
	public static final String checkPayResult(String phoneId, String orderId) {
		// The order id is sent under the name "ordersn_game", and both values are encoded.
		return Config.DOMAIN + "/pay.php?m=Paystatus&phoneid=" + EncoderUtil.encode(phoneId) + "&ordersn_game=" + EncoderUtil.encode(orderId);
	}

	/**
	 * get pay router
	 */
	public static final String getPayRouter(String appId, String channelId, String userId, String productId, String productName, String notifyUrl,
			String price, String unionId, String sign) {
		// appId, channelId, price and sign are appended unchanged, while userId, productId,
		// productName, notifyUrl and unionId are encoded and sent as account, product, itemname,
		// notifyurl and ext. Price is sent as "money", so passing "6.00" produces "&money=6.00".
		return Config.DOMAIN + "/api.php?m=Payrouter&a=index&appid=" + appId + "&channel=" + channelId + "&account=" + EncoderUtil.encode(userId)
				+ "&product=" + EncoderUtil.encode(productId) + "&itemname=" + EncoderUtil.encode(productName) + "&notifyurl="
				+ EncoderUtil.encode(notifyUrl) + "&money=" + price + "&ext=" + EncoderUtil.encode(unionId) + "&sign=" + sign;
	}

	/**
	 * register url
	 */
	public static final String getRegisterUrl() {
		return Config.DOMAIN + "/v1/account/register";
	}

	/**
	 * is register
	 */
	public static final String getIsRegisterUrl() {
		return Config.DOMAIN + "/v1/account/status";
	}

	/**
	 * send the code
	 */
	public static final String getRequestSmsCodeUrl() {
		return Config.DOMAIN + "/v1/basic/smssend";
	}

	/**
	 * send the code when register
	 */
	public static final String getRequestRegisterSmsCodeUrl() {
		return Config.DOMAIN + "/v1/account/sendcaptcha";
	}

	/**
	 * login url
	 */
	public static final String getLoginUrl() {
		return Config.DOMAIN + "/v1/account/login";
	}

	/**
	 * auto login url
	 */
	public static final String getAutoLoginUrl() {
		return Config.DOMAIN + "/v1/account/loginauto";
	}

	/**
	 * reset password
	 */
	public static final String getResetPasswordUrl() {
		return Config.DOMAIN + "/v1/account/resetpasswd";
	}

	/**
	 * activite user
	 */
	public static final String getActiveUrl() {
		return Config.DOMAIN + "/v1/account/active";
	}

	/**
	 * get pay params
	 */
	public static final String getPayParams() {
		return Config.DOMAIN + "/v1/pay/params";
	}

	/**
	 * get web pay
	 */
	public static final String getPayWeb() {
		// This builder and several below use Config.WEB_DOMAIN as the base rather than
		// Config.DOMAIN.
		return Config.WEB_DOMAIN + "/v1/pay/entrance";
	}

	/**
	 * report exception
	 */
	public static final String getExceptionReportUrl() {
		return Config.WEB_DOMAIN + "/v1/basic/game/error";
	}

	/**
	 * validate snda ticket
	 */
	public static final String getValidateSndaTicketUrl() {
		return Config.DOMAIN + "/v1/account/bind";
	}

	/**
	 * check pay result
	 */
	public static final String getPayResultUrl() {
		return Config.DOMAIN + "/v1/pay/status";
	}

	/**
	 * check pay result
	 */
	public static final String getPayResultUrl(String token) {
		// This overload adds the token as a query parameter without encoding, while the
		// no-argument version returns the bare path on Config.DOMAIN.
		return Config.DOMAIN + "/v1/pay/status?token=" + token;
	}

	/**
	 * get country codes url
	 */
	public static final String getCountryCodesUrl() {
		return Config.DOMAIN + "/v1/basic/countrycode";
	}

	/**
	 * get push url
	 */
	public static final String getPushUserClientIdUrl() {
		return Config.WEB_DOMAIN + "/v1/push/userclientid";
	}

	/**
	 * get push id url
	 */
	public static final String getPushIdUrl() {
		return Config.WEB_DOMAIN + "/v1/push/uid";
	}

	/**
	 * get the push msg
	 */
	public static final String getPushUserMsgUrl() {
		return Config.WEB_DOMAIN + "/v1/push/usermsg";
	}

	/**
	 * logout url
	 */
	public static final String getLogoutUrl() {
		return Config.WEB_DOMAIN + "/v1/account/logout";
	}

	/**
	 * get SNDA LOGIN STATUS
	 */
	public static final String getSndaStatusUrl() {
		return Config.WEB_DOMAIN + "/v1/account/snda/status";
	}

	/**
	 * get the ticket url
	 */
	public static final String getTicketUrl() {
		return Config.WEB_DOMAIN + "/v1/open/getticket";
	}

	/**
	 * get the activate
	 */
	public static final String getActivateCheckUrl() {
		return Config.WEB_DOMAIN + "/v1/account/activate/check";
	}

	/**
	 * get public key
	 */
	public static final String getPublickeyUrl() {
		return Config.WEB_DOMAIN + "/v1/basic/publickey";
	}
	
	/**
	 * get handshake url
	 */
	public static final String getHandShakeUrl() {
		return Config.WEB_DOMAIN + "/v1/basic/handshake";
	}
	
	/**
	 * get token check url
	 */
	public static final String getCheckTokenUrl() {
		return Config.WEB_DOMAIN + "/v1/basic/checktoken";
	}

	/**
	 * game update
	 */
	public static final String getGameUpdateUrl(String gameVersion) {
		// The version is appended unchanged, so "1.2.0" gives
		// "...getPackageUrl?gameVersion=1.2.0".
		return Config.WEB_DOMAIN + "/v1/basic/getPackageUrl?gameVersion=" + gameVersion;
	}
	
	/**
	 * get area configuration
	 */
	public static final String getAreaConfigurationUrl() {
		return Config.WEB_DOMAIN + "/v1/basic/getAreaList";
	}
	
	/**
	 * get app configuration
	 */
	public static final String getAppConfigurationUrl(String clientKey, String channelCode) {
		// The client key is encoded and sent under the parameter name "cipher", and the channel
		// code is encoded as well.
		return Config.WEB_DOMAIN + "/v1/gchannel/basic/getGameChannelClientCfg?cipher=" + EncoderUtil.encode(clientKey) + 
				"&channelCode=" + EncoderUtil.encode(channelCode);
	}
	
	/**
	 * get product configuration
	 */
	public static final String getProductConfigurationUrl() {
		return Config.WEB_DOMAIN + "/v1/basic/getProductList";
	}
	
	/**
	 * get Login Area Url
	 */
	public static final String getLoginAreaUrl() {
		// This builder returns to Config.DOMAIN as its base.
		return Config.DOMAIN + "/v1/basic/loginarea";
	}
}
