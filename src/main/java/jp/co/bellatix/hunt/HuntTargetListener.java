/*
 * Adds no members; hunt-target listeners take their callbacks from ButtonDelegate.
 */
package jp.co.bellatix.hunt;

import com.valvirio.guardiancross.lib.ui.ButtonDelegate;

public interface HuntTargetListener extends ButtonDelegate {
	
}
