/*
 * Loads a key-to-text table from two CSV files on first lookup and answers lookups from it; clear
 * forces a reload on the next lookup. The language setting picks either the Chinese or the English
 * pair of files.
 */
package com.valvirio.guardiancross.lib.ui;

import java.util.ArrayList;
import java.util.HashMap;

import jp.co.fentevan.payment.PaymentConfig;
import jp.co.bellatix.log.GlUtils;

public class StringTable {
	private static HashMap<String, String> table = null;
	public static String translate(String key) {
		return find(key);
	}
	public static void clear() {
		table = null;
	}
	private static HashMap<String, String> getTable() {
		if (table == null) load();
		return table;
	}
	public static void load() {
		// 読み込み済みテーブルがあれば、クリア
		if (table != null) table = null;

		// 設定によって、読み込むファイルを切替
		String commonFileName = null;
		String appFileName = null;
		// When no language is set the cn files are used; any set language uses the en files.
		if (PaymentConfig.isLanguageUnset()) {
			commonFileName = "system_cn.csv";
			appFileName = "android_system_cn.csv";
		} else {
			commonFileName = "system_en.csv";
			appFileName = "android_system_en.csv";
		}
		
		ArrayList<String[]> table0 = CsvLoader.loadCsv(commonFileName);
		ArrayList<String[]> table1 = CsvLoader.loadCsv(appFileName);
		HashMap<String, String> tmpTable = new HashMap<String, String>();
		// The common file is read first and the app file second, so an app entry with the same key
		// overrides the common one. A file for which loadCsv returns null is skipped.
		for (int j = 0; j < 2; ++j) {
			ArrayList<String[]> table = (j == 0) ? table0 : table1;
			if (table == null) continue;
			for (int i = 0; i < table.size(); ++i) {
				String[] tokens = table.get(i);
				// A row needs at least two columns; any columns past the second are ignored.
				if (tokens == null || tokens.length <= 1) continue;
				try {
					String key = tokens[0];
					String value = tokens[1];
					
					// %@ を %s に置き換え
					if (value != null && value.indexOf("%@") >= 0) {
						// Turns placeholders into Java format specifiers, so "Hello %@" becomes
						// "Hello %s".
						value = value.replace("%@", "%s");
					}
	
					tmpTable.put(key, value);
				}
				catch (Exception e) {
					GlUtils.logException(StringTable.class.getSimpleName(), e);
				}
			}
		}
		table = new HashMap<String, String>(tmpTable);
	}
	/**
	 * Returns null for a key that is absent from both files.
	 */
	private static String find(String key) {
		return getTable().get(key);
	}
}
