/*
 * Writes a whole byte array to a file path on whichever thread runs it;
 * ResourceCache.saveBytesAsync starts it on a new thread. Failures to open or write are only
 * printed, so the caller gets no signal, and the stream is still closed in the finally block.
 */
package com.valvirio.guardiancross.lib.ui;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

import jp.co.bellatix.log.GlUtils;

class FileWriteTask implements Runnable {
    private final String path;
    private final byte[] data;

    FileWriteTask(final String path, final byte[] data) {
        this.path = path;
        this.data = data;
    }

    @Override
    public void run() {
        FileOutputStream fos = null;
        try {
            File file = new File(path);
            long mtime = Long.parseLong("0");
            file.setLastModified(mtime);

            // FileOutputStream truncates any existing file at this path, so the old content is
            // replaced rather than appended to.
            fos = new FileOutputStream(file);
            fos.write(data, 0, data.length);

        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (fos != null) {
                try {
                    fos.close();
                } catch (IOException e1) {
                    GlUtils.logException(getClass().getSimpleName(), e1);
                }
            }
        }
    }
}
