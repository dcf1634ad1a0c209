/*
 * A plain bean of four strings that a feature fills in before sending. No field has a default, so
 * any field left unset stays null in the body.
 */
package com.linecorp.game.network.android.http.domain;

/**
 * Fields every request body carries.
 */
public class ReqBase {
	private String txid;
	private String appId;
	private String countryCode;
	private String acceptLanguage;

	public String getTxid() {
		return txid;
	}

	public void setTxid(String txid) {
		this.txid = txid;
	}

	public String getAppId() {
		return appId;
	}

	public void setAppId(String appId) {
		this.appId = appId;
	}

	public String getCountryCode() {
		return countryCode;
	}

	public void setCountryCode(String countryCode) {
		this.countryCode = countryCode;
	}

	public String getAcceptLanguage() {
		return acceptLanguage;
	}

	public void setAcceptLanguage(String acceptLanguage) {
		this.acceptLanguage = acceptLanguage;
	}
}
