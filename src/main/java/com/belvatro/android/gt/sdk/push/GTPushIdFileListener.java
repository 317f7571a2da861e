/*
 * Watches the push id file and restores it from GTPushService.clientid when it is deleted. The
 * outer class owns at most one inner FileObserver at a time: startWatching creates it only if none
 * exists, and stopWatching stops and drops it. Each event the observer receives is forwarded to
 * the outer onEvent. The no-argument constructor watches Config.FILE_PUSH_ID for DELETE and
 * DELETE_SELF.
 */
package com.belvatro.android.gt.sdk.push;

import android.os.FileObserver;

import com.belvatro.android.gt.sdk.push.config.Config;
import com.belvatro.android.gt.sdk.push.log.LogDebugger;
import com.nornetia.gameplus.util.FileUtil;
import com.nornetia.gameplus.util.StringUtils;

public class GTPushIdFileListener {
    /**
     * Defaults that every constructor overwrites, since all of them route through the (path, mask)
     * constructor.
     */
    private int mMask = FileObserver.ALL_EVENTS;
    private String mPath = "" + Config.FILE_PUSH_ID.getAbsolutePath();
    private SingleFileObserver mSingleFileObserver;

    /**
     * Non-static inner class, so its events can reach the owning listener instance.
     */
    class SingleFileObserver extends FileObserver {

        String mPath;

        public SingleFileObserver(String path) {
            this(path, ALL_EVENTS);
            this.mPath = path;
        }

        public SingleFileObserver(String path, int mask) {
            super(path, mask);
            this.mPath = path;
        }


        @Override
        public void onEvent(int event, String path) {
            GTPushIdFileListener.this.onEvent(event, path);
        }
    }

    public GTPushIdFileListener(String path, int mask) {
        this.mPath = path;
        this.mMask = mask;
    }

    public GTPushIdFileListener() {
        this(Config.FILE_PUSH_ID.getAbsolutePath(), FileObserver.DELETE | FileObserver.DELETE_SELF);
    }

    public GTPushIdFileListener(String path) {
        this(path, FileObserver.ALL_EVENTS);
    }

    public void startWatching() {
        // The guard keeps a second observer from being created while one exists; call stopWatching
        // first to apply a different path or mask.
        if (mSingleFileObserver == null) {
            mSingleFileObserver = new SingleFileObserver(mPath, mMask);
            mSingleFileObserver.startWatching();
        }
    }

    public void stopWatching() {
        if (mSingleFileObserver != null) {
            mSingleFileObserver.stopWatching();
            mSingleFileObserver = null;
        }
    }

    public void onEvent(int event, String path) {
        // Only DELETE and DELETE_SELF are acted on; every other event hits default and is ignored.
        switch (event) {
            case FileObserver.DELETE:
            case FileObserver.DELETE_SELF:
                // PushId文件被删除时，用内存中的clientid重建文件并重新监听
                if (!StringUtils.isNull(GTPushService.clientid)) {
                    String clientid = GTPushService.clientid;
                    LogDebugger.println("FILE_PUSH_ID is rebulid!!" + clientid);
                    FileUtil.writerFile(Config.FILE_PUSH_ID.getAbsolutePath(), clientid);
                    // The old watch was on the removed file, so a fresh observer on the same path
                    // watches the rewritten file. This happens only while watching is active.
                    if (mSingleFileObserver != null) {
                        mSingleFileObserver.stopWatching();
                        mSingleFileObserver = new SingleFileObserver(mPath, mMask);
                        mSingleFileObserver.startWatching();
                    }
                }
                break;
            default:
                break;
        }
    }
}
