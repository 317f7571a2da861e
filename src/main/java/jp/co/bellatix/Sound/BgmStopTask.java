/*
 * Queued sound task that stops the BGM with the given id in a single step.
 */
package jp.co.bellatix.Sound;

/**
 * BGM停止
 */
class BgmStopTask extends QueuedTask {
    final SoundPlayer owner;
    final int id;

    BgmStopTask(SoundPlayer owner, SoundRegistry registry, int id) {
        super(owner, registry);
        this.owner = owner;
        this.id = id;
    }

    @Override
    boolean step() {
        owner.stopSoundJNI2(id, 0);
        // Returning false marks the task done after this one step.
        return false;
    }
}
