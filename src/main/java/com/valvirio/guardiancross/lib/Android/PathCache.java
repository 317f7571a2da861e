/*
 * Maps asset names to resolved locations for AndroidUtil; lookups always run, but put stores an
 * entry only while enabled is true, and the constructor starts it false.
 */
package com.valvirio.guardiancross.lib.Android;

import java.util.HashMap;

public final class PathCache {

	private boolean enabled;
	private HashMap<String, String> entries;

	PathCache() {
		this.enabled = false;
		this.entries = new HashMap<String, String>();
	}

	public void put(final String key, final String value) {
		if (this.enabled==true) {
			this.entries.put(key, value);
		}
	}

	public String get(final String key) {
		return this.entries.get(key);
	}

	public boolean contains(final String key) {
		return this.entries.containsKey(key);
	}
}
