package com.nornetia.gameplus.callback;

import java.util.Map;

public interface GetTicketCallback {

	/**
	 * @param code 0 on success
	 * @param msg message
	 * @param data result values
	 */
	public void callback(int code, String msg, Map<String, String> data);
}
