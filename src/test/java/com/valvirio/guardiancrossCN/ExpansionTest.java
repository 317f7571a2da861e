/*
 * Tests APKExpansionFilesDownloaderActivity. When there is nothing to download, starting it hands
 * over to a new RootViewController and records no expansion file names. Its
 * areExpansionFilesDelivered check is driven by the static expansionFiles array: null, a recorded
 * file absent from disk, a file present with its recorded size, and an empty slot. Every test
 * leaves that static array null, because its value is shared between instances and tests.
 */
package com.valvirio.guardiancrossCN;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.google.android.vending.expansion.downloader.main.Helpers;

import java.io.File;
import java.io.FileOutputStream;

import host.Player;

import jp.co.fentevan.payment.RootViewController;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ExpansionTest {

    /** With no expansion file to download, the screen validates and goes on to the game. */
    @Test
    public void noDownloadNeededGoesOnToTheGame() {
        Player player = Player.launch();
        try {
            // The activity before the start is kept so that the activity reached afterwards can be
            // shown to be a new instance.
            Activity game = player.activity();
            player.start(APKExpansionFilesDownloaderActivity.class.getName());
            player.waitFor(200);
            assertTrue(player.activity() instanceof RootViewController);
            assertNotSame(game, player.activity());
            // An empty preference set shows that no expansion file name was recorded.
            assertTrue(player.activity().getSharedPreferences("expansionFilesName", Activity.MODE_PRIVATE).getAll().isEmpty());
        } finally {
            player.close();
        }
    }

    /** A recorded expansion file counts as delivered only when it is there with its size. */
    @Test
    public void filesAreDeliveredOnlyWithTheirRecordedSize() throws Exception {
        APKExpansionFilesDownloaderActivity activity = Robolectric.buildActivity(APKExpansionFilesDownloaderActivity.class).get();
        // With no recorded files the check returns false rather than treating the list as
        // trivially delivered.
        APKExpansionFilesDownloaderActivity.expansionFiles = null;
        assertFalse(activity.areExpansionFilesDelivered());

        String name = Helpers.getExpansionAPKFileName(activity, true, 3);
        // The main file for version 3 is recorded with a size of 4 but does not exist yet, so it
        // is not delivered.
        APKExpansionFilesDownloaderActivity.expansionFiles = new ExpansionFileInfo[] {new ExpansionFileInfo(true, 3, 4, name)};
        assertFalse(activity.areExpansionFilesDelivered());

        File file = new File(Helpers.getSaveFilePath(activity), name);
        file.getParentFile().mkdirs();
        FileOutputStream out = new FileOutputStream(file);
        // Exactly 4 bytes are written to match the recorded size, which turns the result to true.
        out.write(new byte[4]);
        out.close();
        assertTrue(activity.areExpansionFilesDelivered());
        APKExpansionFilesDownloaderActivity.expansionFiles = null;
    }

    /** A download that did not succeed leaves its slot empty: not delivered, and the check does not crash. */
    @Test
    public void aFailedDownloadsEmptySlotIsNotDelivered() {
        APKExpansionFilesDownloaderActivity activity = Robolectric.buildActivity(APKExpansionFilesDownloaderActivity.class).get();
        // A one-element array whose slot is null.
        APKExpansionFilesDownloaderActivity.expansionFiles = new ExpansionFileInfo[1];
        try {
            assertFalse(activity.areExpansionFilesDelivered());
        } finally {
            APKExpansionFilesDownloaderActivity.expansionFiles = null;
        }
    }
}
