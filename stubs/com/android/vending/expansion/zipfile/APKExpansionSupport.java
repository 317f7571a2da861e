// Stand-in for the APK-expansion zip library's APKExpansionSupport: opens the main and patch
// expansion files (Android/obb/<package>/main|patch.<version>.<package>.obb) that exist.
package com.android.vending.expansion.zipfile;

import android.content.Context;
import android.os.Environment;

import java.io.File;
import java.io.IOException;

public class APKExpansionSupport {

    /** The zip of the expansion files found, the patch over the main one; null if there is none. */
    public static ZipResourceFile getAPKExpansionZipFile(Context ctx, int mainVersion, int patchVersion)
            throws IOException {
        String packageName = ctx.getPackageName();
        File dir = new File(Environment.getExternalStorageDirectory(), "Android/obb/" + packageName);
        ZipResourceFile zip = null;
        if (mainVersion > 0) {
            File main = new File(dir, "main." + mainVersion + "." + packageName + ".obb");
            if (main.isFile()) {
                zip = new ZipResourceFile(main.getPath());
            }
        }
        if (patchVersion > 0) {
            File patch = new File(dir, "patch." + patchVersion + "." + packageName + ".obb");
            if (patch.isFile()) {
                if (zip == null) {
                    zip = new ZipResourceFile(patch.getPath());
                } else {
                    zip.addPatchFile(patch.getPath());
                }
            }
        }
        return zip;
    }
}
