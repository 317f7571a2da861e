/*
 * Singleton front end for native sound playback: callers map BGM and SE keys to asset files, then
 * play, stop, preload and set volumes by key. BGM playback and every preload are wrapped as
 * QueuedTask objects, added to pendingTasks under this object's lock, and stepped on a
 * SoundQueueThread through drainPending; SE playback calls the native layer directly and makes no
 * sound unless that file was preloaded. initialize must run first, because registry stays null
 * until then and most methods quietly do nothing without it. release stops the thread and frees
 * the native layer under nativeLock, which drainPending also holds while stepping tasks.
 */
package jp.co.bellatix.Sound;

import com.valvirio.guardiancross.lib.Android.AndroidUtil;

import java.util.ArrayList;
import java.util.HashMap;

import jp.co.bellatix.log.GlUtils;

/**
 * サウンド再生
 */
public class SoundPlayer {
    /**
     * Built eagerly when the class loads, so getInstance never returns null.
     */
    private final static SoundPlayer instance = new SoundPlayer();
    private SoundRegistry registry;
    private SoundQueueThread queueThread;
    private ArrayList<QueuedTask> pendingTasks = new ArrayList<QueuedTask>();
    ArrayList<QueuedTask> activeTasks = new ArrayList<QueuedTask>();
    /**
     * Volume per category under the keys "se" and "bgm", both 0.1 at start; the play paths unbox
     * get results, so both keys must stay present.
     */
    HashMap<String,Float> volumes;
    /**
     * Native id of the BGM bound last, or -1; BgmPlayTask writes it on the queue thread, and the
     * public methods read it on the caller's thread.
     */
    int currentBgmId = -1;
    /**
     * Key of the BGM requested last, which lets playBgm ignore a repeat request; stopBgm puts it
     * back to empty.
     */
    private String currentBgmKey = "";
    /**
     * Newest bound id for each SE key, used by stopSe; release sets it to null and clearSeHandles
     * creates it again.
     */
    private HashMap<String, Integer> seHandles;
    private boolean paused = false;
    /**
     * Held both while the native layer is released and while drainPending steps tasks, so neither
     * runs during the other.
     */
    private final Object nativeLock = new Object();
    private boolean nativeReleased = false;

    static{
        //JNI経由でネイティブライブラリの呼び出し
        try {
            System.loadLibrary("gc-native-lib");
        } catch (Exception e) {}
    };

    private SoundPlayer() {
        volumes = new HashMap<String, Float>();
        volumes.put("se",0.1f);
        volumes.put("bgm",0.1f);
        seHandles = new HashMap<String,Integer>();
    }

    public final static SoundPlayer getInstance() {
        return instance;
    }

    public void initialize() {
        // The native layer is set up before the registry and thread exist, and nativeReleased is
        // cleared so drainPending steps tasks again after an earlier release.
        initializeSoundJNI2(127);
        nativeReleased = false;
        registry = new SoundRegistry(this);
        queueThread = new SoundQueueThread(this);
        queueThread.start();
    }

    /**
     * The thread is asked to stop and woken so its loop can end, then the native layer is freed
     * under nativeLock, which waits for any step in progress to finish.
     */
    public void release(){
        if(seHandles != null){
            seHandles.clear();
            seHandles = null;
        }
        if (queueThread != null) {
            queueThread.requestStop();
            queueThread.wake();
            queueThread = null;
        }
        synchronized(nativeLock) {
            releaseSoundJNI2();
            nativeReleased = true;
        }
    }

    /**
     * Uses the same lock drainPending takes while moving pending tasks, so adding and draining
     * never overlap; the wake lets an idle thread pick the task up.
     */
    private synchronized void enqueue(QueuedTask t) {
        if (pendingTasks != null) {
            pendingTasks.add(t);
            if (queueThread != null) queueThread.wake();
        }
    }

    //一時停止: 再生中BGMを消音
    public void pause() {
        // Only the volume drops to 0: the track keeps playing, and volumes keeps the bgm level for
        // resume.
        paused = true;
        if (currentBgmId != -1) changeVolumeJNI2(currentBgmId, 0f);
    }

    //再開: 再生中BGMの音量を戻す
    public void resume() {
        paused = false;
        // Restores the stored bgm level, which setBgmVolume may have changed during the pause.
        if (currentBgmId != -1) changeVolumeJNI2(currentBgmId, volumes.get("bgm"));
    }

    //BGMの再生
    public boolean playBgm(String bgm_key) {
        if(registry != null) {
            GlUtils.logInfo("SOUNDPLAYER", "playBgm, bgm_key = " + bgm_key);
            // A repeat request for the current key counts as success without queuing anything,
            // even while that track is still loading.
            if (currentBgmKey.equals(bgm_key)) {
                return true;
            }
            String file_dir = registry.getBgmFile(bgm_key);
            if (file_dir != null) {
                // The key is set when the task is queued rather than when it plays, so a second
                // call for the same key before playback is also ignored.
                currentBgmKey = bgm_key;
                enqueue(new BgmPlayTask(this, registry, file_dir));
                return true;
            } else {
                GlUtils.logDebugMessage("SOUNDPLAYER", "invalid bgm key=" + bgm_key);
            }
        }
        return false;
    }

    public void stopBgm() {
        // Does nothing until a BgmPlayTask has stored an id; the id and key are cleared at once so
        // later calls see no BGM, while the queued stop task runs later on the queue thread.
        if (registry != null && currentBgmId != -1) {
            enqueue(new BgmStopTask(this, registry, currentBgmId));
            currentBgmId = -1;
            currentBgmKey = "";
        }
    }

    //効果音の直接再生
    public void playSe(String se_key) {
        if (registry != null) {
            GlUtils.logInfo("SOUNDPLAYER", "directPlay　se_key=" + se_key);
            String file_dir = registry.getSeFile(se_key);
            if (file_dir != null) {
                // The entry is looked up by the resolved asset path, the key that registry.load
                // used, so only a preloaded SE plays; otherwise the method returns without sound.
                SoundEntry e = registry.getEntry(AndroidUtil.resolveAssetPath(file_dir));
                if (e == null || e.isUnbound()) {
                    return;
                }
                // Each play binds a fresh id from the loaded sound, so overlapping plays of one
                // key get separate ids and seHandles keeps only the newest.
                int id = bindSoundJNI2(e.handle);
                seHandles.put(se_key, id);
                GlUtils.logInfo("SOUNDPLAYER", "info = " + e.handle + "," + e.key + ",handle=" + id);
                // The se level is set before playback starts, and it is read at each call, so a
                // changed level applies to the next SE.
                changeVolumeJNI2(id, SoundPlayer.getInstance().volumes.get("se"));
                playSoundJNI2(id, 0);
            } else {
                GlUtils.logDebugMessage("SOUND_ERROR", "invalid se key=" + se_key);
            }
        }
    }

    //効果音の再生停止
    public void stopSe(String se_key) {
        GlUtils.logInfo("SOUNDPLAYER", "directStop　se_key=" + se_key);
        // Stops only the id stored last for the key, so earlier overlapping plays go on; requires
        // seHandles, which release sets to null and clearSeHandles restores.
        if (seHandles.containsKey(se_key)){
            stopSoundJNI2(seHandles.get(se_key), 0);
        }
    }

    //効果音のハンドルを全クリア
    public void clearSeHandles(){
        // Recreates the map when release has nulled it, which lets playSe and stopSe store and
        // read handles again.
        if (seHandles == null) {
            seHandles = new HashMap<String,Integer>();
        }
        seHandles.clear();
    }

    //サウンドロード用
    public void preloadBgm(String bgm_key)
    {
        if (registry != null) {
            String file_dir = registry.getBgmFile(bgm_key);
            if (file_dir != null) {
                // Goes through the queue, so the file is read and turned into a native sound on
                // the queue thread, not the caller's.
                enqueue(new BgmPreloadTask(this, registry, file_dir));
            } else {
                GlUtils.logDebugMessage("SOUND_ERROR", "invalid bgm key=" + bgm_key);
            }
        }
    }

    public void preloadSe(String se_key)
    {
        if (registry != null) {
            String file_dir = registry.getSeFile(se_key);
            if (file_dir != null) {
                // SE preloads reuse the BGM preload task, since loading only depends on the file
                // path.
                enqueue(new BgmPreloadTask(this, registry, file_dir));
            } else {
                GlUtils.logDebugMessage("SOUND_ERROR", "invalid se key=" + se_key);
            }
        }
    }

    public void registerBgm(String key, String file) {
        if (registry != null) {
            // Before initialize the registration is dropped; a repeated key replaces the earlier
            // file.
            registry.bgmFiles.put(key, file);
        }
    }

    public void registerSe(String key, String file) {
        if (registry != null) {
            registry.seFiles.put(key, file);
        }
    }

    //SEボリューム調整
    public void setSeVolume(float se_vol){
        // Read when an SE starts, so it only affects SE played after this call.
        volumes.put("se",se_vol);
    }

    //BGMボリューム調整
    public void setBgmVolume(float bgm_vol){
        volumes.put("bgm",bgm_vol);
        // While paused the new level is only stored, and resume applies it later.
        if (currentBgmId != -1 && !paused) changeVolumeJNI2(currentBgmId, bgm_vol);//再生中BGMの音量変更
    }

    /**
     * Called by the queue thread on each loop. Pending tasks move to activeTasks under this
     * object's lock, then each active task is stepped once under nativeLock and dropped when step
     * returns false. Dropping happens after the loop because removing from a list while a for-each
     * walks it throws ConcurrentModificationException.
     */
    final void drainPending() {
        synchronized(this) {
            for(QueuedTask t : pendingTasks)
                activeTasks.add(t);
            pendingTasks.clear();
        }
        synchronized(nativeLock) {
            // After release no task is stepped, and tasks already queued stay in activeTasks.
            if (nativeReleased) return;
            ArrayList<QueuedTask> finishedTasks = new ArrayList<QueuedTask>();
            for(QueuedTask t : activeTasks) {
                if (!t.step()) finishedTasks.add(t);
            }
            for(QueuedTask t : finishedTasks) {
                activeTasks.remove(t);
            }
        }
    }

    //サウンド初期化
    private native void initializeSoundJNI2( int max_sound_count );
    //サウンド解放
    private native void releaseSoundJNI2();
    //サウンドID生成
    final native int genSoundJNI2( byte[] buf );
    //元サウンドとバインド
    final native int bindSoundJNI2( int original_sound_id );
    //サウンド再生
    final native int playSoundJNI2( int sound_id, int flag );
    //サウンド停止
    final native int stopSoundJNI2( int sound_id, int flag);
    //音量調整
    final native int changeVolumeJNI2( int sound_id, float volume );
}
