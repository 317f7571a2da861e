/*
 * Callbacks for cancelling or choosing a single MaterialItem.
 */
package com.valvirio.guardiancross.lib.commu;

import com.valvirio.guardiancross.lib.ability.MaterialItem;

public interface ItemActionListener {

	void onCancel();
	
	void onMaterialSelected(MaterialItem selItem);
}
