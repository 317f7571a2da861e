/*
 * Checks what the shared login script leaves behind on the loading path. The bytes that
 * ResourceDownloader returns for title_logo.png must equal the first file in the stub's patch
 * cache folder. The RESVersion that ResourceCache resolves must match the stub's RESVersion file.
 * BGM9 must play, and playing SE7 must leave an entry under that key in SoundPlayer's private
 * seHandles map, which is read by reflection.
 */
package com.valvirio.guardiancross.lib.campaign;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.valvirio.guardiancross.lib.ui.ResourceCache;
import com.valvirio.guardiancross.lib.ui.ResourceDownloader;
import com.valvirio.guardiancross.lib.ui.SoundScreen;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Map;

import host.Player;
import jp.co.bellatix.Sound.SoundPlayer;
import jp.co.fentevan.payment.RootViewController;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

/** The loading screen downloads the patch, loads the sounds and hands on to the title. */
@RunWith(RobolectricTestRunner.class)
public class LoadingViewTest {

    @Test
    public void signingInDownloadsThePatchAndLoadsTheSounds() throws Exception {
        Player player = Player.launch();
        player.runFile("stubs/host/scripts/login.play");

        // Only element 0 of listFiles is compared and File gives no order, so the stub patch
        // folder is expected to hold a single file.
        File served = new File("stubs/host/res/cache/android/patch").listFiles()[0];
        assertArrayEquals(Files.readAllBytes(served.toPath()), ResourceDownloader.loadBytes("title_logo.png"));
        // The file is trimmed so that a trailing newline in it does not break the equality with
        // the resolved value.
        String version = new String(Files.readAllBytes(new File("stubs/host/res/RESVersion").toPath()),
                StandardCharsets.UTF_8).trim();
        assertEquals(version, ResourceCache.resolvePatchFile(RootViewController.getAppContext(), "RESVersion"));
        assertTrue(SoundScreen.getInstance().playBgm("BGM9"));
        // sound effects are preloaded, so one plays at once
        SoundScreen.getInstance().playSe("SE7");
        // seHandles is a private field, so a rename in SoundPlayer breaks this line at run time,
        // not at compile time.
        assertTrue(((Map<?, ?>) ReflectionHelpers.getField(SoundPlayer.getInstance(), "seHandles")).containsKey("SE7"));
    }
}
