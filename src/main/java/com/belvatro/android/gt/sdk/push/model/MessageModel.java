/*
 * A serializable push message that can be flattened to one string and rebuilt from it. serializ
 * writes six fields, each followed by CRLF, in the order title, content, type, ext, package, task
 * id. deserialize splits on CRLF and reads the fields back in that same order. messageid is not
 * part of that string. getSaveKey joins the same six values in the same order, without separators.
 */
package com.belvatro.android.gt.sdk.push.model;

import com.nornetia.gameplus.util.StringUtils;

import java.io.Serializable;

public class MessageModel implements Serializable {

	/**
	 * If a field value contains CRLF, every later field shifts when the string is deserialized.
	 */
	private static final String SEPARATOR = "\r\n";

	private String messageid;
	private String _t;
	private String _c;
	private String _p;
	private String _tp;
	private String ext;
	private String _tid;

	public MessageModel() {
		
	}
	
	public MessageModel(String messageid, String title, String content,
			String pkgName, String type, String ext, String taskId) {
		this.messageid = messageid;
		this._t = title;
		this._c = content;
		this._p = pkgName;
		this._tp = type;
		this.ext = ext;
		this._tid = taskId;
	}
	
	public String getMessageid() {
		return messageid;
	}
	public void setMessageid(String messageid) {
		this.messageid = messageid;
	}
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
	
	/**
	 * 消息的唯一key值
	 */
	public String getSaveKey(){
		String mTitle = StringUtils.isNull(_t) ? "" : _t;
		String mContent = StringUtils.isNull(_c) ? "" : _c;
		String mPkgName = StringUtils.isNull(_p) ? "" : _p;
		// Null fields contribute empty strings, so the key depends only on the six non-null values
		// in this order.
		return mTitle+mContent+(StringUtils.isNull(_tp) ? "" : _tp)
				+(StringUtils.isNull(ext) ? "" : ext)
				+mPkgName+(StringUtils.isNull(_tid) ? "" : _tid);
	}
	
	public String serializ(){
		String mTitle = StringUtils.isNull(_t) ? "" : _t;
		String mContent = StringUtils.isNull(_c) ? "" : _c;
		String mPkgName = StringUtils.isNull(_p) ? "" : _p;
		return mTitle+SEPARATOR+mContent+SEPARATOR+(StringUtils.isNull(_tp) ? "" : _tp)+SEPARATOR
				+(StringUtils.isNull(ext) ? "" : ext)+SEPARATOR
				+mPkgName+SEPARATOR+(StringUtils.isNull(_tid) ? "" : _tid)+SEPARATOR;
	}
	
	public static MessageModel deserialize(String data){
		if(!StringUtils.isNull(data)){
			// Limit -1 keeps trailing empty strings. For example, "a\r\nb\r\n\r\n\r\np\r\n\r\n"
			// splits into a, b, "", "", p, "", "". With the default limit the empty trailing
			// fields would be dropped and the length would fall below 6.
			String[] strs = data.split(SEPARATOR, -1);
			if(strs != null){
				// Pieces beyond the sixth are ignored, and fewer than six give null.
				if(strs.length >= 6){
					// messageid stays null on a deserialized message.
					MessageModel m = new MessageModel();
					m.set_t(strs[0]);
					m.set_c(strs[1]);
					m.set_tp(strs[2]);
					m.setExt(strs[3]);
					m.set_p(strs[4]);
					m.set_tid(strs[5]);
					return m;
				}
			}
		}
		return null;
	}

}
