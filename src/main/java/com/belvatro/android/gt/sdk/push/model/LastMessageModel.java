/*
 * Holds the fields of a push message. Setters store values as given, and getters return an empty
 * string for any value that StringUtils.isNull accepts.
 */
package com.belvatro.android.gt.sdk.push.model;

import com.nornetia.gameplus.util.StringUtils;

public class LastMessageModel {

	/**
	 * As the setter parameters name them, _t holds the title, _c the content, _p the package name,
	 * _tp the type and _tid the task id.
	 */
	private String _t;
	private String _c;
	private String _p;
	private String _tp;
	private String ext;
	private String _tid;
	

	public String get_t() {
		return StringUtils.isNull(_t) ? "" : _t;
	}
	public void set_t(String title) {
		this._t = title;
	}
	public String get_c() {
		return StringUtils.isNull(_c) ? "" : _c;
	}
	public void set_c(String content) {
		this._c = content;
	}
	public String get_p() {
		return StringUtils.isNull(_p) ? "" : _p;
	}
	public void set_p(String pkgName) {
		this._p = pkgName;
	}
	public String get_tp() {
		return StringUtils.isNull(_tp) ? "" : _tp;
	}
	public void set_tp(String type) {
		this._tp = type;
	}
	public String getExt() {
		return StringUtils.isNull(ext) ? "" : ext;
	}
	public void setExt(String ext) {
		this.ext = ext;
	}
	public String get_tid() {
		return StringUtils.isNull(_tid) ? "" : _tid;
	}
	public void set_tid(String taskId) {
		this._tid = taskId;
	}
	
}
