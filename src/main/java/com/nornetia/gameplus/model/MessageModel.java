/*
 * Carries a message id plus five text fields and converts the text fields to and from one string.
 * serializ writes title, content, type, ext and preview in that order, each followed by CRLF, with
 * values flagged by StringUtils.isNull written as "". deserialize reads them back in the same
 * order. The id is never written, so a round trip returns a model whose id is null.
 */
package com.nornetia.gameplus.model;

import com.nornetia.gameplus.util.StringUtils;

import java.io.Serializable;

public class MessageModel implements Serializable {
	/**
	 * Shared by serializ and deserialize. split reads it as a regex, in which \r\n matches the
	 * literal CR LF pair.
	 */
	private static final String SEPARATOR = "\r\n";
	private String messageid;
	private String _t;
	private String _c;
	private String _p;
	private String _tp;
	private String ext;

	public MessageModel() {
	}

	public MessageModel(String messageid, String title, String content,
			String preview, String type, String ext) {
		this.messageid = messageid;
		this._t = title;
		this._c = content;
		this._p = preview;
		this._tp = type;
		this.ext = ext;
	}

	public String getMessageid() {
		return messageid;
	}

	public void setMessageid(String messageid) {
		this.messageid = messageid;
	}
	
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

	public String getSaveKey() {
		String title = StringUtils.isNull(this._t) ? "" : this._t;
		String content = StringUtils.isNull(this._c) ? "" : this._c;
		String preview = StringUtils.isNull(this._p) ? "" : this._p;
		String type = StringUtils.isNull(this._tp) ? "" : this._tp;
		String ext = StringUtils.isNull(this.ext) ? "" : this.ext;
		// Uses the same field order as serializ but with no separators between the fields.
		return title + content + type + ext + preview;
	}

	/*
	 * 以SEPARATOR分隔各字段，空字段写为""
	 */
	public String serializ() {
		String title = StringUtils.isNull(this._t) ? "" : this._t;
		String content = StringUtils.isNull(this._c) ? "" : this._c;
		String preview = StringUtils.isNull(this._p) ? "" : this._p;
		String type = StringUtils.isNull(this._tp) ? "" : this._tp;
		String ext = StringUtils.isNull(this.ext) ? "" : this.ext;
		return title + SEPARATOR + content + SEPARATOR + type + SEPARATOR
				+ ext + SEPARATOR + preview + SEPARATOR;
	}

	/**
	 * 把String(格式为序列化时保存的String), 反序列化为MessageModel对象
	 * @param str
	 * @return MessageModel, 格式不符时返回null
	 */
	public static MessageModel deserialize(String str) {
		if (!StringUtils.isNull(str)) {
			String[] messages = str.split(SEPARATOR, -1);// -1限制pattern在结尾使用的次数，目的在于使字符串为""的元素保留在数组中
			// A serialized string has five separators, so split returns six elements, the last
			// being "". Five elements are enough, and anything past index 4 is ignored. For
			// example, "a\r\nb\r\n\r\n\r\np\r\n" gives title a, content b, type "", ext "" and
			// preview p.
			if (messages != null && messages.length >= 5) {
				MessageModel model = new MessageModel();
				model.set_t(messages[0]);
				model.set_c(messages[1]);
				model.set_tp(messages[2]);
				model.setExt(messages[3]);
				model.set_p(messages[4]);
				return model;
			}
		}
		// Also reached when fewer than five parts exist. For example, a string with no CRLF splits
		// into one part.
		return null;
	}
}
