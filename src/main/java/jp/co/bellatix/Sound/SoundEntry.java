/*
 * Pairs a resolved asset key with the native sound id from genSoundJNI2; -1 means no id yet.
 */
package jp.co.bellatix.Sound;

final class SoundEntry {
    final SoundPlayer owner;
    String key = "";
    int handle=-1;

    SoundEntry(SoundPlayer owner) {
        this.owner = owner;
    }

    boolean isUnbound() {
        return (handle == -1);
    }
}
