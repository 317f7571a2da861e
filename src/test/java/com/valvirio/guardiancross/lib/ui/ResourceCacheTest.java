/*
 * Checks the order in which ResourceDownloader.loadBytes looks for a name. An asset is returned
 * when no patch exists, and null when the name is found nowhere. A registered patch in the cache
 * is preferred over the asset while its trailing hash matches its content. Once
 * ResourceCache.verifyCacheFile finds a mismatch, the patch file is deleted and the asset is
 * served again.
 */
package com.valvirio.guardiancross.lib.ui;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.util.Base64;

import java.io.File;
import java.nio.file.Files;
import java.security.MessageDigest;

import host.Player;
import jp.co.fentevan.payment.RootViewController;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Where ResourceCache finds a file, and the hash trailer that keeps a downloaded file. */
@RunWith(RobolectricTestRunner.class)
public class ResourceCacheTest {

    @Test
    public void patchInTheCacheComesBeforeTheAssetWhileItsHashHolds() throws Exception {
        Player.launch();
        Context ctx = RootViewController.getAppContext();
        // The asset is read from the source tree so that the result with no patch in place can be
        // compared byte for byte.
        byte[] asset = Files.readAllBytes(new File("src/main/assets/title_logo.png").toPath());
        assertArrayEquals(asset, ResourceDownloader.loadBytes("title_logo.png"));
        assertNull(ResourceDownloader.loadBytes("no_such_file.png"));

        byte[] content = Files.readAllBytes(new File("src/main/assets/title_bg.png").toPath());
        // The patch content is built from a different image so that it can be told apart from the
        // asset. It is followed by the Base64 SHA-256 of that content with no line breaks.
        byte[] trailer = Base64.encode(MessageDigest.getInstance("SHA-256").digest(content), Base64.NO_WRAP);
        byte[] patch = new byte[content.length + trailer.length];
        System.arraycopy(content, 0, patch, 0, content.length);
        System.arraycopy(trailer, 0, patch, content.length, trailer.length);
        File file = new File(ResourceCache.getCacheDirectory(ctx), "patch/title_logo.png");
        Files.write(file.toPath(), patch);
        // The file must be both written and registered; loadBytes then returns the whole file,
        // trailer included.
        new ResourceCache().putPatchPath("patch/title_logo.png", "1");

        assertArrayEquals(patch, ResourceDownloader.loadBytes("title_logo.png"));
        assertTrue(ResourceCache.verifyCacheFile(ctx, "title_logo.png"));
        assertTrue(file.exists());

        // Flipping the low bit of byte 10 changes the content part, so its hash no longer matches
        // the trailer.
        patch[10] ^= 1;
        Files.write(file.toPath(), patch);
        assertFalse(ResourceCache.verifyCacheFile(ctx, "title_logo.png"));
        assertFalse(file.exists());
        assertArrayEquals(asset, ResourceDownloader.loadBytes("title_logo.png"));
    }
}
