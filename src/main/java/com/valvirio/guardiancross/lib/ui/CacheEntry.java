/*
 * Holds the bytes read for one resource, and whether readCacheEntry decrypted them.
 */
package com.valvirio.guardiancross.lib.ui;

public class CacheEntry {
	final ResourceCache owner;
	public byte[] data;
	public boolean decrypted;

	public CacheEntry(ResourceCache owner) {
		this.owner = owner;
		data = null;
		decrypted = false;
	}
}
