/*
 * Worker thread that calls drainPending over and over, sleeping 100 ms between rounds while tasks
 * remain and waiting on its own monitor when none do. requestStop sets the stop flag, and wake
 * rouses a waiting thread so the loop can see new tasks or the flag.
 */
package jp.co.bellatix.Sound;

class SoundQueueThread extends Thread {
    final SoundPlayer owner;
    boolean stopped = false;
    boolean flag = false;

    SoundQueueThread(SoundPlayer owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        while (!stopped) {
            owner.drainPending();
            if (owner.activeTasks.size() != 0) {
                try {
                    Thread.sleep(100);
                } catch (InterruptedException e) {
                }
            }
            // wait needs this object's monitor, the same one wake holds when it calls notify.
            synchronized(this) {
                if (owner.activeTasks.size() == 0) {
                    try {
                        wait();
                    } catch (InterruptedException e) {
                    }
                }
            }
        }
    }
    synchronized void wake() {
        // Notifies only while the thread is in WAITING; when it is stepping or sleeping no notify
        // is sent.
        if (getState() == Thread.State.WAITING) notify();
    }
    synchronized void requestStop() {
        stopped = true;
    }
}
