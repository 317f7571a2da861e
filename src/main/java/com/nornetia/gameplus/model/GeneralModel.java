package com.nornetia.gameplus.model;

import java.io.Serializable;

/**
 * Plain reply {result, message}: result "0" is success.
 */
public class GeneralModel implements Serializable {
	private String result;
	private String message;

	public String getResult() {
		return result;
	}

	public void setResult(String result) {
		this.result = result;
	}

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}
}
