/*
 * Describes a material stone whose static attributes come from a row of material.csv looked up by
 * id, while count is set per instance. Factory methods build items from an id and count or from a
 * one-entry map, type tests classify them, and the view methods create effect views tinted with
 * the row's color. The static canAddAll and addToInventory work on the shared stones list held by
 * GameDataManager, and both hold a stack to at most 99.
 */
package com.valvirio.guardiancross.lib.ability;

import android.graphics.Rect;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import com.valvirio.guardiancross.lib.ui.CsvLoader;
import com.valvirio.guardiancross.lib.ui.LayoutBuilder;
import com.valvirio.guardiancross.lib.commu.MaterialEffectView;

import jp.co.fentevan.payment.RootViewController;

public class MaterialItem {
	public int id;
	public int count;
	public boolean enabled;
	public String name;
	public String description;
	public int type;
	public int value;
	/**
	 * Color channels in 0..1, scaled from the table's 0 to 255 values.
	 */
	public float colorR, colorG, colorB;
	
	/**
	 * An id with no usable row still yields an item, left with id 0, a null name and the given
	 * count.
	 */
	public static MaterialItem ofIdAndCount(int id, int count) {
		final MaterialItem item = new MaterialItem(String.valueOf(id));
		if (item != null) {
			item.count = count;
		}
		return item;
	}
	
	/**
	 * Reads only the first entry the map's iterator yields, key as id and value as count, so
	 * {"12": "3"} gives id 12 with count 3. Null or empty maps return null, and non-numeric text
	 * throws NumberFormatException.
	 */
	public static MaterialItem fromMap(Map<String, String> map) {
		MaterialItem result = null;
		if (map != null && (map.isEmpty() == false)) {
			final Iterator<Map.Entry<String, String>> it = map.entrySet().iterator();
			if (it.hasNext()) {
				final Map.Entry<String, String> item = it.next();
				String key = item.getKey();
				String val = item.getValue();
				result = MaterialItem.ofIdAndCount(Integer.parseInt(key), Integer.parseInt(val));
			}
		}
		return result;
	}
	
	public MaterialItem() { }
	
	/**
	 * Needs a row of at least eight columns: id, name, description, type, value and three color
	 * channels; a missing or shorter row leaves every field at its default. Colors are divided by
	 * 255, so 255 gives 1.0 and 51 gives 0.2, and enabled is true only when a ninth column holds
	 * "1".
	 */
	public MaterialItem(String idValue) {
		final HashMap<String, String[]> table = loadTable();
		String[] columns = (table != null)
			? table.get(idValue) : null;
		if ((columns != null) && (columns.length > 7)) {
			id = Integer.parseInt(columns[0]);
			count = 0;
			name = columns[1];
			description = columns[2];
			type = Integer.parseInt(columns[3]);
			value = Integer.parseInt(columns[4]);
			colorR = Float.parseFloat(columns[5]) / 255.0f;
			colorG = Float.parseFloat(columns[6]) / 255.0f;
			colorB = Float.parseFloat(columns[7]) / 255.0f;
			enabled = (columns.length > 8) && columns[8].equals("1");
		}
	}
	
	public static HashMap<String, String[]> loadTable() {
		return CsvLoader.loadMap("material.csv");
	}
	
	public boolean isSpecialType() {
		return (type == 7);
	}
	
	/**
	 * Types 1 through 6 count as potions; type 7 is the special type and is tested by
	 * isSpecialType instead.
	 */
	public boolean isPotionType() {
		return (type == 1 ||
				type == 2 ||
				type == 3 ||
				type == 4 ||
				type == 5 ||
				type == 6
				);
	}
	
	/**
	 * Only the special type converts, passing its value field to Ability.load; every other type
	 * returns null.
	 */
	public Ability toPotion() {
		return (isSpecialType()) ? new Ability().load(value) : null;
	}
	
	/**
	 * The layout for i_input_material.csv is built and released, and the file released through
	 * CsvLoader, before the view is returned with the item's color applied.
	 */
	public MaterialEffectView createInputView(Rect wrap) {
		final LayoutBuilder layout = new LayoutBuilder("i_input_material.csv");
		final MaterialEffectView burstView = new MaterialEffectView(
				RootViewController.getAppContext(),
				wrap);
		burstView.updateColor(colorR, colorG, colorB);
		layout.release();
		CsvLoader.releaseFile("i_input_material.csv");
		return burstView;
	}
	
	public BurstEffectView createView(Rect wrap) {
		BurstEffectView burstView = new BurstEffectView(wrap);
		burstView.setColor(colorR, colorG, colorB);
		return burstView;
	}
	
	/**
	 * Checks, without changing the real inventory, whether adding the list would push any stack
	 * past 99. Null or empty lists, and a null stones list, return true. A copy of the non-null
	 * stones is merged item by item, a fresh MaterialItem replacing a matched slot so real entries
	 * keep their counts, and repeated ids in the list add up. A stack of 95 plus an item of 5
	 * totals 100 and returns false; 94 plus 5 gives 99 and passes.
	 */
	public static boolean canAddAll(List<MaterialItem> list) {
		boolean result = false;
		if (list == null) {
			result = true;
			
		} else if (list.size() == 0) {
			result = true;
			
		} else {
			ArrayList<MaterialItem> items = GameDataManager.getInstance().stones;
			ArrayList<MaterialItem> sampleList = new ArrayList<MaterialItem>();
			if (items != null) {
				for (int i = 0; i < items.size(); i++) {
					MaterialItem t = items.get(i);
					if (t != null) sampleList.add(t);
				}
				// onPause(4) and onResume(4) bracket the merge; the early return below also calls
				// onResume(4), so the pair stays balanced on both exits.
				GameDataManager.getInstance().onPause(4);
				for (int j = 0; j < list.size(); j++) {
					MaterialItem item = list.get(j);
					boolean matched = false;
					int k = 0;
					for (; k < sampleList.size(); k++) {
						MaterialItem t = sampleList.get(k);
						if (t != null && t.id == item.id) {
							matched = true;
							break;
						}
					}
					if (matched) {
						final int total = sampleList.get(k).count + item.count;
						if (total > 99) {
							GameDataManager.getInstance().onResume(4);
							return result;
						}
						final MaterialItem merged = new MaterialItem();
						merged.id = item.id;
						merged.count = total;
						sampleList.set(k, merged);
					} else {
						sampleList.add(item);
					}
				}
				GameDataManager.getInstance().onResume(4);
			}
			result = true;
		}
		return result;
	}
	
	/**
	 * Adds to the first stack with the same id, clamping at 99, so 97 plus 5 leaves 99 and the
	 * excess is dropped; otherwise the given object itself is appended. Nothing happens when
	 * stones is null.
	 */
	public static void addToInventory(MaterialItem item) {
		final ArrayList<MaterialItem> items = GameDataManager.getInstance().stones;
        if (items != null) {
            boolean found = false;
            for (int i = 0; i < items.size(); i++) {
                MaterialItem t = items.get(i);
                if (t != null) {
                    if (t.id == item.id) {
                        found = true;
                        t.count += item.count;
                        if (t.count > 99) t.count = 99;
                        break;
                    }
                }
            }
            if (found == false) {
                items.add(item);
            }
        }
	}
	
	@Override
	public String toString() {
		return new StringBuilder()
			.append("[id = ")
				.append(id)
			.append("]")
			.toString();
	}
}
