/*
 * Holds the fields every request model shares: each subclass passes its api name up, and cid and
 * ver get defaults when it is built.
 */
package com.valvirio.guardiancross.lib.Android.model;

import java.io.Serializable;
import java.util.Map;

import jp.co.fentevan.payment.RootViewController;

public class BaseRequestModel implements Serializable{

	public BaseRequestModel(String api) {
        super();
        this.api = api;
    }

    public String api;

	public String cid = "c2";
	
	/**
	 * Read from RootViewController.versionCode each time an instance is constructed.
	 */
	public String ver = RootViewController.versionCode;

	public String token;

	public String ticket;

	public String pid;

	public int qid;
	
	public Map<String, Object> variables;

}
