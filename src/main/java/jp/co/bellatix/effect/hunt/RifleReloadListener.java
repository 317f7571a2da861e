/*
 * Reload callbacks: onBulletLoaded gets 1-based bullet numbers, then onFinish.
 */
package jp.co.bellatix.effect.hunt;

public interface RifleReloadListener {
	void onBulletLoaded(int num);
	void onFinish();
}
