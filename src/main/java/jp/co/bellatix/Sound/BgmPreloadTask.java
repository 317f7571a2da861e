/*
 * One-step queued task that loads a file into the registry and returns false, so drainPending
 * drops it after a single run; SoundPlayer uses it for both BGM and SE preloads.
 */
package jp.co.bellatix.Sound;

import com.valvirio.guardiancross.lib.Android.AndroidUtil;

/**
 * BGM先読み
 */
class BgmPreloadTask extends QueuedTask {
    final SoundPlayer owner;
    String soundKey = "";

    BgmPreloadTask(SoundPlayer owner, SoundRegistry registry, String file) {
        super(owner, registry);
        this.owner = owner;
        soundKey = AndroidUtil.resolveAssetPath(file);
    }

    @Override
    boolean step() {
        registry.load(soundKey);
        return false;
    }
}
