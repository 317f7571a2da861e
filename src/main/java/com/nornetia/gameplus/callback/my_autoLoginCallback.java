package com.nornetia.gameplus.callback;

import java.util.Map;

public interface my_autoLoginCallback {

	/**
	 * @param map the strings code ("0" on success), message and data
	 */
	public void callback(Map<?, ?> map);
}
