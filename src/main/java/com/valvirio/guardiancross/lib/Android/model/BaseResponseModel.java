/*
 * Holds the fields every response model shares, and its SerializedName annotations make Gson read
 * short JSON keys such as v1, m_url and now into these longer field names.
 */
package com.valvirio.guardiancross.lib.Android.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class BaseResponseModel implements Serializable {

    public int ret;

    public String errMsg;

    @SerializedName("v1")
    public String svrAppVersion;

    @SerializedName("v2")
    public String svrSrcVersion;

    @SerializedName("m_url")
    public String maintenanceUrl;

    @SerializedName("now")
    public long serverTime;

    @SerializedName("n_request")
    public int numRequest;

    @SerializedName("n_gift")
    public int numGift;

    @SerializedName("n_message")
    public int numMessages;

    @SerializedName("n_trade")
    public int numTrades;

    /**
     * Package-private, unlike the other fields, so only code in this package can read it directly.
     */
    int qid;
}
