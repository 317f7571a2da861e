/*
 * Single no-argument callback announcing a removal; OverlayLayout keeps one in a public field.
 */
package jp.co.bellatix.scroll;

public interface RemoveListener {
    void onRemoved();
}
