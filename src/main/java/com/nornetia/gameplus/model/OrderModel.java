package com.nornetia.gameplus.model;

import com.nornetia.gameplus.util.EncoderUtil;

import java.io.Serializable;

/**
 * Order handed to the pay page.
 */
public class OrderModel implements Serializable {
	private String appid;
	private String areaid;
	private String channel;
	private String deviceid;
	private String extend;
	private String mac;
	private String orderid;
	private String productid;
	private String simid;
	private String token;

	public String getAppid() {
		return appid;
	}

	public void setAppid(String appid) {
		this.appid = appid;
	}

	public String getAreaid() {
		return areaid;
	}

	public void setAreaid(String areaid) {
		this.areaid = areaid;
	}

	public String getChannel() {
		return channel;
	}

	public void setChannel(String channel) {
		this.channel = channel;
	}

	public String getDeviceid() {
		return deviceid;
	}

	public void setDeviceid(String deviceid) {
		this.deviceid = deviceid;
	}

	public String getExtend() {
		return extend;
	}

	public void setExtend(String extend) {
		this.extend = extend;
	}

	public String getMac() {
		return mac;
	}

	public void setMac(String mac) {
		this.mac = mac;
	}

	public String getOrderid() {
		return orderid;
	}

	public void setOrderid(String orderid) {
		this.orderid = orderid;
	}

	public String getProductid() {
		return productid;
	}

	public void setProductid(String productid) {
		this.productid = productid;
	}

	public String getSimid() {
		return simid;
	}

	public void setSimid(String simid) {
		this.simid = simid;
	}

	public String getToken() {
		return token;
	}

	public void setToken(String token) {
		this.token = token;
	}

	/**
	 * The fields as key=value pairs in alphabetical key order, the text that is signed.
	 */
	public String getString() {
		return "appid=" + value(appid) + "&areaid=" + value(areaid) + "&channel=" + value(channel) + "&deviceid="
				+ value(deviceid) + "&extend=" + value(extend) + "&mac=" + value(mac) + "&orderid=" + value(orderid)
				+ "&productid=" + value(productid) + "&simid=" + value(simid) + "&token=" + value(token);
	}

	/**
	 * The same pairs with url-encoded values, the text that is encrypted.
	 */
	public String getEncodeString() {
		return "appid=" + EncoderUtil.encode(appid) + "&areaid=" + EncoderUtil.encode(areaid) + "&channel="
				+ EncoderUtil.encode(channel) + "&deviceid=" + EncoderUtil.encode(deviceid) + "&extend="
				+ EncoderUtil.encode(extend) + "&mac=" + EncoderUtil.encode(mac) + "&orderid=" + EncoderUtil.encode(orderid)
				+ "&productid=" + EncoderUtil.encode(productid) + "&simid=" + EncoderUtil.encode(simid) + "&token="
				+ EncoderUtil.encode(token);
	}

	private static String value(String str) {
		return str == null ? "" : str;
	}
}
