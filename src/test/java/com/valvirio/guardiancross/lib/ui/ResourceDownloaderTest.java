/*
 * Starts a ResourceDownloader for version 0 and checks that its listener reports only a failure
 * after the retries. The version is then not current.
 */
package com.valvirio.guardiancross.lib.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import com.valvirio.guardiancross.lib.ability.GameDataManager;

import host.Player;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** A resource version whose patch list the server does not have fails the download. */
@RunWith(RobolectricTestRunner.class)
public class ResourceDownloaderTest {

    @Test
    public void missingPatchListReportsFailureAfterItsRetries() {
        Player player = Player.launch();
        GameDataManager.getInstance().nicknameText = "0";
        ResourceDownloader downloader = new ResourceDownloader();
        final StringBuilder events = new StringBuilder();
        // Events are appended in the order they fire, so the assertion also shows that no progress
        // event came before the failure.
        downloader.setListener(new DownloadListener() {
            @Override
            public void onProgressChanged(ResourceDownloader sender) {
                events.append("progress ");
            }

            @Override
            public void onFailed(ResourceDownloader sender) {
                events.append("failed ");
            }
        });
        downloader.startDownload(0);
        // Eight seconds are allowed so that every retry can run out before the check.
        player.waitFor(8000);
        assertEquals("failed ", events.toString());
        assertFalse(downloader.isVersionCurrent());
    }
}
