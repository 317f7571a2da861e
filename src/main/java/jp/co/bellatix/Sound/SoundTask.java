/*
 * Queued task that plays one sound over three calls of step: the first loads the file into the
 * registry, the second binds a fresh id from the cached sound, and the third plays it and returns
 * false so drainPending drops the task. Each drainPending round runs one of these steps.
 */
package jp.co.bellatix.Sound;

import com.valvirio.guardiancross.lib.Android.AndroidUtil;

/**
 * サウンド再生
 */
class SoundTask extends QueuedTask {
    final SoundPlayer owner;
    String soundKey = "";
    /**
     * Stays -1 until bind finds a cached entry.
     */
    int handle = -1;
    boolean loaded = false;
    boolean bound = false;

    SoundTask(SoundPlayer owner, SoundRegistry registry, String file) {
        super(owner, registry);
        this.owner = owner;
        soundKey = AndroidUtil.resolveAssetPath(file);
    }

    @Override
    boolean step() {
        if (!loaded) {
            load();
            loaded = true;
            return true;
        } else if (!bound) {
            bind();
            bound = true;
            return true;
        } else {
            play();
            return false;
        }
    }

    void load() {
        registry.load(soundKey);
    }
    void bind() {
        SoundEntry e = registry.getEntry(soundKey);
        if (e != null) {
            handle = owner.bindSoundJNI2(e.handle);
        }
    }
    void play() {
        // Skips playback when bind found no entry.
        if (handle != -1) {
            owner.playSoundJNI2(handle, 0);
            // Applied after playback starts, with the se level; BgmPlayTask applies the bgm level
            // after this.
            owner.changeVolumeJNI2(handle, SoundPlayer.getInstance().volumes.get("se"));
        }
    }
}
