/*
 * Runs on the HuntView's handler to start the BGM2 track and fade out the content view's
 * background.
 */
package jp.co.bellatix.hunt;

import com.valvirio.guardiancross.lib.ui.SoundScreen;

class BgmPlayTask implements Runnable {
    final BgmScheduler schedule;

    BgmPlayTask(BgmScheduler scheduler) {
        this.schedule = scheduler;
    }

    @Override
    public void run() {
        // Does nothing once release has set contentView to null.
        if (this.schedule.hunt.contentView != null) {
            SoundScreen.getInstance().playBgm("BGM2");
            this.schedule.hunt.contentView.fadeOutBackground();
        }
    }
}
