package host;

import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

import jp.co.bellatix.Sound.SoundPlayer;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Stand-in for SoundPlayer's natives in the device library "gc-native-lib": the device's sound
 * output. It hands out sound ids and takes play, stop and volume; nothing is heard. The last
 * sounds played are kept for the runner's log.
 */
@Implements(SoundPlayer.class)
public class ShadowSoundPlayer {
    private static final AtomicInteger nextId = new AtomicInteger(1);
    /** id of a bound (playable) sound to the id of the sound data it was bound from */
    static final ConcurrentHashMap<Integer, Integer> bound = new ConcurrentHashMap<>();
    static final ConcurrentHashMap<Integer, Float> volumes = new ConcurrentHashMap<>();
    static final ConcurrentHashMap<Integer, Boolean> playing = new ConcurrentHashMap<>();

    @Implementation
    protected void initializeSoundJNI2(int maxSoundCount) {
    }

    @Implementation
    protected void releaseSoundJNI2() {
        bound.clear();
        playing.clear();
    }

    @Implementation
    protected int genSoundJNI2(byte[] buf) {
        return nextId.getAndIncrement();
    }

    @Implementation
    protected int bindSoundJNI2(int originalSoundId) {
        int id = nextId.getAndIncrement();
        bound.put(id, originalSoundId);
        return id;
    }

    @Implementation
    protected int playSoundJNI2(int soundId, int flag) {
        playing.put(soundId, true);
        return 0;
    }

    @Implementation
    protected int stopSoundJNI2(int soundId, int flag) {
        playing.remove(soundId);
        return 0;
    }

    @Implementation
    protected int changeVolumeJNI2(int soundId, float volume) {
        volumes.put(soundId, volume);
        return 0;
    }
}
