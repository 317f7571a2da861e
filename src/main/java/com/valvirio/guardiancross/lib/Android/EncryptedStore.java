/*
 * Holds strings encrypted in memory, keyed by name: store encrypts the UTF-8 text with the name
 * itself as the AES key, then keeps the bytes as an ISO-8859-1 string, which maps each byte to one
 * char.
 */
package com.valvirio.guardiancross.lib.Android;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Map;

public class EncryptedStore {
	
	private Map<String,String> entries;
	
	public EncryptedStore() {
		entries = new HashMap<String,String>();
	}

	public void store(final String str, final String name ) {
		try {
			byte[] data = AndroidUtil.encryptBytes(str.getBytes("UTF-8"), name);
			String encryptedStr = new String(data,"ISO-8859-1");
			entries.put(name, encryptedStr);
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
	}
	
	public void remove(final String name ) {
		entries.remove(name);
	}
}
