package com.belvatro.android.gt.sdk.push.model;

import com.nornetia.gameplus.util.StringUtils;

/**
 * The reply of active.php: where the push server listens, the login token, the last position and
 * the messages left while offline (a JSON array as a string).
 */
public class PushServerInfo {

	private String pushserver;
	private String port;
	private String token;
	private String timepos;
	private String messages;
	

	public String getPushserver() {
		return pushserver;
	}
	public void setPushserver(String pushserver) {
		this.pushserver = pushserver;
	}
	public String getPort() {
		return port;
	}
	public void setPort(String port) {
		this.port = port;
	}
	public String getToken() {
		return token;
	}
	public void setToken(String token) {
		this.token = token;
	}
	public String getTimepos() {
		return timepos;
	}
	public void setTimepos(String timepos) {
		this.timepos = timepos;
	}
	public String getMessages() {
		return messages;
	}
	public void setMessages(String messages) {
		this.messages = messages;
	}

	/**
	 * True when the server address or port is missing, so no socket can be opened.
	 */
	public boolean isNull() {
		return StringUtils.isNull(pushserver) || StringUtils.isNull(port);
	}

	@Override
	public String toString() {
		return "pushserver=" + pushserver + ",port=" + port + ",token=" + token + ",timepos=" + timepos;
	}
	
}
