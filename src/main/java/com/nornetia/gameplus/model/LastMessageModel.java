/*
 * Holds five message strings under short field names. The setter parameters name them title,
 * content, preview and type, plus ext. Unlike MessageModel, it has no id and no text conversion.
 */
package com.nornetia.gameplus.model;

public class LastMessageModel {
	private String _t;
	private String _c;
	private String _p;
	private String _tp;
	private String ext;

	public String get_t() {
		return _t;
	}

	public void set_t(String title) {
		this._t = title;
	}

	public String get_c() {
		return _c;
	}

	public void set_c(String content) {
		this._c = content;
	}

	public String get_p() {
		return _p;
	}

	public void set_p(String preview) {
		this._p = preview;
	}

	public String get_tp() {
		return _tp;
	}

	public void set_tp(String type) {
		this._tp = type;
	}

	public String getExt() {
		return ext;
	}

	public void setExt(String ext) {
		this.ext = ext;
	}
}
