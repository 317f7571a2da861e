package com.nornetia.gameplus.model;

import java.io.Serializable;

/**
 * One entry of the country code list.
 */
public class CountryCodeModel implements Serializable {
	private String code;
	private String country;

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public String getCountry() {
		return country;
	}

	public void setCountry(String country) {
		this.country = country;
	}
}
