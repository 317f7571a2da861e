/*
 * Plays a BGM file through the SoundTask load, bind and play steps, and stops the previous BGM
 * first.
 */
package jp.co.bellatix.Sound;

/**
 * BGM再生
 */
class BgmPlayTask extends SoundTask {
    final SoundPlayer owner2;

    public BgmPlayTask(SoundPlayer owner2, SoundRegistry registry, String file) {
        super(owner2, registry, file);
        this.owner2 = owner2;
    }

    @Override
    void play() {
        //現在再生されているものがあれば消す
        if (owner2.currentBgmId != -1) {
            owner2.stopSoundJNI2(owner2.currentBgmId,0);
        }
        // Storing the new id before playing lets pause, resume, setBgmVolume and stopBgm act on
        // this track.
        owner2.currentBgmId = handle;
        super.play();
        // Runs after super.play has applied the se volume, so the bgm level replaces it.
        owner2.changeVolumeJNI2(handle, SoundPlayer.getInstance().volumes.get("bgm"));
    }
}
