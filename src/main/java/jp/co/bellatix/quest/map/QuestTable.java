/*
 * Loads the quest CSV into a lazily created shared table. load skips the header row and stores
 * each row's area name and key name in sparse arrays keyed by their string hash codes. It builds
 * an entry per row carrying those hashes, which getName and getKeyName resolve back to strings.
 * Nothing is loaded until a data path is set.
 */
package jp.co.bellatix.quest.map;

import android.util.SparseArray;

import com.valvirio.guardiancross.lib.ability.GameDataManager;
import com.valvirio.guardiancross.lib.ui.CsvLoader;

import java.util.ArrayList;

import jp.co.bellatix.gl.Recyclable;

public class QuestTable implements Recyclable {
	private static QuestTable instance = null;
	private static String dataPath = null;
	private ArrayList<QuestEntry> entries = null;
	private SparseArray<String> names = null;
	private SparseArray<String> subNames = null;
	private SparseArray<String> keyNames = null;

	private QuestTable() {
		load();
	}

	public static QuestTable getInstance() {
		if (instance == null) {
			instance = new QuestTable();
		}
		return instance;
	}

	public static void setDataPath(String path) {
		dataPath = path;
		//既存のインスタンス生成済みなら、同じインスタンスを使い続ける。
		if (instance != null) {
			instance.release();
			instance.load();
		}
	}

	private void load() {
		if (dataPath != null) {
			names = new SparseArray<String>();
			subNames = new SparseArray<String>();
			keyNames = new SparseArray<String>();
			entries = new ArrayList<QuestEntry>(1024);

			ArrayList<String[]> cells = CsvLoader.loadCsv(dataPath);
			int rows = cells.size();

			for (int i = 1; i < rows; i++) {
				String[] values = cells.get(i);
				String areaName = values[1];
				String areaSubName = values[2];
				String keyName = values[4];
				// Distinct strings with equal hash codes share a slot, and the later row's string
				// overwrites the earlier one.
				names.put(areaName.hashCode(), areaName);
				keyNames.put(keyName.hashCode(), keyName);

				QuestEntry entry = new QuestEntry(
						values,
						areaName.hashCode(),
						areaSubName.hashCode(),
						keyName.hashCode()
				);

				entries.add(entry);
			}
		}
	}

	public ArrayList<QuestEntry> getAreaEntries() {
		GameDataManager manager = GameDataManager.getInstance();
		// Keeps rows whose first column equals the saved AreaMap variable and returns copies, so
		// callers cannot alter the table's entries; the list is empty if none match.
		int id = manager.getIntVariable("AreaMap");

		ArrayList<QuestEntry> result = new ArrayList<QuestEntry>();
		for (final QuestEntry entry : entries) {
			if (entry.matchesId(id)) {
				result.add(new QuestEntry(entry));
			}
		}
		return result;
	}

	public String getName(Integer nameKey) {
		// Null for a key not in the table.
		return names.get(nameKey);
	}

	//画像ファイル名キー
	public String getKeyName(Integer keyNameKey) {
		return keyNames.get(keyNameKey);
	}

	@Override
	public void release() {
		// Entries stay null after release until load runs again, so getAreaEntries needs a reload
		// first.
		if (entries != null) {
			for (QuestEntry entry : entries) {
				entry.dispose();
			}
			entries.clear();
			entries = null;
		}
		clearArray(names);
		clearArray(subNames);
		clearArray(keyNames);
	}

	private void clearArray(SparseArray<String> arr) {
		if (arr != null) {
			int len = arr.size();
			for (int i = 0; i < len; i++) {
				int key = arr.keyAt(i);
				arr.put(key, null);
			}
			arr.clear();
		}
	}
}
