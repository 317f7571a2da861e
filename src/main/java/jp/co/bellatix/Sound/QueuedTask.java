package jp.co.bellatix.Sound;

/**
 * キューで順に処理されるサウンド処理
 */
abstract class QueuedTask {
    final SoundRegistry registry;

    QueuedTask(SoundPlayer owner, SoundRegistry registry) {
        this.registry = registry;
    }

    // Does one step. Returns true while steps remain, false when the task is done.
    abstract boolean step();
}
