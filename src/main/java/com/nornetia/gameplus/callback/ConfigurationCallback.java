package com.nornetia.gameplus.callback;

public interface ConfigurationCallback {

	/**
	 * @param code 0 on success
	 * @param msg message
	 * @param data configuration data
	 */
	public void callback(int code, String msg, String data);
}
