/*
 * Holds one parsed row of the quest CSV. Columns 1, 2 and 4 are not read from the row; they arrive
 * from the table loader as hash keys. isUnlocked maps the area name to an index into saved game
 * data.
 */
package jp.co.bellatix.quest.map;

import com.valvirio.guardiancross.lib.ability.GameDataManager;

import jp.co.bellatix.log.BaseRecord;

public class QuestEntry extends BaseRecord {
	int questId;
	int areaKey;
	int nameKey;
	int rank;
	int textKey;
	float mapX;
	float mapY;
	int radius;
	int size;
	int priority;
	String symbolName;
	String colorName;

	public QuestEntry(String[] csvValueItems, int areaKey, int nameKey, int textKey) {
		// A non-numeric cell in any parsed column throws NumberFormatException.
		this.questId = Integer.parseInt(csvValueItems[0]);
		this.areaKey = areaKey;
		this.nameKey = nameKey;
		this.rank = Integer.parseInt(csvValueItems[3]);
		this.textKey = textKey;
		this.mapX = Float.parseFloat(csvValueItems[5]);
		this.mapY = Float.parseFloat(csvValueItems[6]);
		this.radius = Integer.parseInt(csvValueItems[7]);
		this.size = Integer.parseInt(csvValueItems[8]);
		this.priority = Integer.parseInt(csvValueItems[9]);
		this.symbolName = csvValueItems[10];
		this.colorName = csvValueItems[11];
	}

	public QuestEntry(QuestEntry source) {
		this.questId = source.questId;
		this.areaKey = source.areaKey;
		this.nameKey = source.nameKey;
		this.rank = source.rank;
		this.textKey = source.textKey;
		this.symbolName = source.symbolName;
		this.mapX = source.mapX;
		this.mapY = source.mapY;
		this.radius = source.radius;
		this.size = source.size;
		this.priority = source.priority;
		this.colorName = source.colorName;
	}

	@Override
	public void dispose() {
	}

	public boolean matchesId(int questId) {
		return this.questId == questId;
	}

	public boolean isUnlocked() {
		String areaMap = QuestTable.getInstance().getName(areaKey);
		// Drops the area name's first two characters and parses the rest, e.g. a two-character
		// prefix followed by 12 gives index 12; the quest is unlocked when the stored value there
		// is positive.
		int idx = Integer.parseInt(areaMap.substring(2));
		return GameDataManager.getInstance().getWeakValue(idx) > 0;
	}
}
