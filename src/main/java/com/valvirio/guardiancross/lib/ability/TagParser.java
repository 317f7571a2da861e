/*
 * Reads and writes a small tag format held in one StringBuilder. Parsing walks the text with a
 * shared cursor, position: readNextTag finds the next tag name, readTagValue locates its matching
 * close tag and calls readValue on the content, and readValue turns a run of sibling tags into a
 * HashMap, or an ArrayList when the first is A, and untagged content into a String. The write
 * methods append open tag, value and close tag to the same buffer, which toXmlString returns.
 */
package com.valvirio.guardiancross.lib.ability;

import java.util.ArrayList;
import java.util.HashMap;

import jp.co.bellatix.log.GlUtils;

public class TagParser {
	private StringBuilder buffer = new StringBuilder();
	private int position = 0;
	private HashMap<String, Object> values = new HashMap<String, Object>();
	/**
	 * Length of the text inside the last tag pair found by readTagValue; readValue uses it to cut
	 * plain content when no child tag follows.
	 */
	private int valueLength;
	
	
	/**
	 * For example "<a>1</a><b>2</b>" yields the map {a="1", b="2"}.
	 */
	public static HashMap<String, Object> parse(String xmlString) {
		TagParser instance = new TagParser();
		instance.load(xmlString);
		return instance.getValues();
	}
	
	/**
	 * The text must begin with a tag other than A: only then does readValue return a map, and a
	 * list or plain string makes this cast throw ClassCastException.
	 */
	private void load(String xmlString) {
		buffer.append(xmlString);
		position = 0;
		values = (HashMap<String, Object>)(readValue());
	}
	
	
	/**
	 * Empties the buffer and values so the instance can be written into again.
	 */
	public void reset() {
		buffer.delete(0, buffer.length());
		values.clear();
		position = 0;
		valueLength = 0;
	}
	
	public Object readValue() {
		
		Object tagValue;
		String tagName = readNextTag(null);
		
		if (tagName != null) {
			// A first child named A makes a list, and every later sibling tag, whatever its name,
			// is read into it in order, so two sibling A elements give a two-element list.
			if (tagName.equals("A")) {
				ArrayList<Object> array = new ArrayList<Object>();
				tagValue = array;
				while (tagName != null) {
					array.add(readTagValue(tagName));
					tagName = readNextTag(null);
				}
			} else {
				HashMap<String, Object> tagValues = new HashMap<String, Object>();
				tagValue = tagValues;
				while (tagName != null) {
					Object v = readTagValue(tagName);
					tagValues.put(tagName, v);
					tagName = readNextTag(null);
				}
			}
		} else {
			// No child tag here: the content is the valueLength characters at position, and empty
			// text or a lone newline becomes an empty list.
			String value = buffer.substring(position, position + valueLength);
			tagValue = value;
			if (value.length() == 0 || value.equals("\n")) {
				ArrayList<Object> array = new ArrayList<Object>();
				tagValue = array;
			}
		}
		
		return tagValue;
	}
	
	/**
	 * Finds the tag pair from position, sets valueLength, parses the inner text with readValue and
	 * leaves position just past the close tag. Returns null when either tag is missing.
	 */
	private Object readTagValue(String tagName) {
		
		final String openTag = GlUtils.formatLocalized("<%s>", tagName);
		final String closeTag = GlUtils.formatLocalized("</%s>", tagName);
		
		final int firstOpenPos = buffer.indexOf(openTag, position);
		int closePos = buffer.indexOf(closeTag, position);
		
		this.valueLength = closePos - (firstOpenPos + openTag.length());
		
		int testPosition = (firstOpenPos + openTag.length());
		int nestedOpenPos = buffer.indexOf(openTag, testPosition);
		
		// A tag of the same name inside this one: move closePos to the matching close tag.
		if (nestedOpenPos != -1 && nestedOpenPos < closePos) {
			int cursor = nestedOpenPos + openTag.length();
			// Trace for "<m><m>x</m></m>": the first close sits at 7; the inner close takes depth
			// from 1 to 0, the next close to -1, and closePos ends at 11, the outer close.
			int depth = 1;
			while (depth >= 0) {
				final int nextOpenPos = buffer.indexOf(openTag, cursor);
				closePos = buffer.indexOf(closeTag, cursor);
				
				// An open tag counts as nested only if it starts before the next close tag ends;
				// otherwise that close tag ends one level.
				if (!(
					nextOpenPos < 0 || (nextOpenPos + openTag.length() > closePos + closeTag.length())
				)) {
					cursor = nextOpenPos + openTag.length();
					depth++;
					
				} else {
					depth--;
					cursor = closePos + closeTag.length();
				}
			}
		}
		
		Object result;
		if (firstOpenPos != -1 && closePos != -1) {
			position = firstOpenPos + openTag.length();
			result = readValue();
			position = closePos + closeTag.length();
		} else {
			result = null;
		}
		return result;
	}
	
	public HashMap<String, Object> getValues() {
		return values;
	}
	
	public String toXmlString() {
		return buffer.toString();
	}
	
	public void writeOpenTag(String key) {
		buffer.append("<");
		buffer.append(key);
		buffer.append(">");
	}
	
	public void writeCloseTag(String key) {
		buffer.append("</");
		buffer.append(key);
		buffer.append(">");
	}
	
	/**
	 * Wraps the Ability's own tags in an A element, which readValue reads back as one list
	 * element.
	 */
	public void writeList(Ability ability) {
		writeOpenTag("A");
		
		ability.writeTo(this);
		
		writeCloseTag("A");
	}
	
	/**
	 * Writes 5 under key k as <k>5</k>; the value argument comes before the key.
	 */
	public void writeIntTag(int value, String key) {
		writeTag(String.valueOf(value), key);
	}

	public void writeBoolTag(boolean value, String key) {
		writeTag(String.valueOf(value), key);
	}
	
	/**
	 * A null value writes an empty pair, <k></k>, which readValue reads back as an empty list.
	 */
	public void writeTag(String value, String key) {
		writeOpenTag(key);
		if (value != null) {
			buffer.append(value);
		}
		writeCloseTag(key);
	}
	
	/**
	 * With closeTagName set, first skips past that close tag. Returns the name between the next
	 * '<' and '>', or null when that '<' starts a close tag or none is left, which ends a run of
	 * siblings.
	 */
	public String readNextTag(String closeTagName) {
		
		if (closeTagName != null) {
			String closeTag = GlUtils.formatLocalized("</%s>", closeTagName);
			int openClosePos = buffer.indexOf(closeTag, position);
			position = openClosePos + closeTag.length();
		}
		
		int openPos1 = buffer.indexOf("<", position);
		int openPos2 = buffer.indexOf("</", position);
		int closePos = buffer.indexOf(">", position);
		
		String result;
		if (openPos1 != -1 && closePos != -1 && openPos1 != openPos2) {
			result = buffer.substring(openPos1 + 1, closePos);
		} else {
			result = null;
		}
		
		return result;
	}
	
	
	/**
	 * Drops the buffer, so no method may be called on this instance afterwards.
	 */
	public void release() {
		buffer.delete(0, buffer.length());
		buffer = null;
		if (values != null) {
			values.clear();
			values = null;
		}
	}
}
