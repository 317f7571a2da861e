/*
 * Maps BGM and SE keys to asset file paths and caches one SoundEntry per resolved path, holding
 * the native id that genSoundJNI2 returned for the file's bytes. The file maps are filled through
 * SoundPlayer.registerBgm and registerSe, while load runs from queued tasks on the queue thread.
 */
package jp.co.bellatix.Sound;

import java.util.HashMap;

import jp.co.bellatix.log.AssetReader;
import jp.co.bellatix.log.GlUtils;

final class SoundRegistry {
    final SoundPlayer owner;
    HashMap<String,String> bgmFiles;
    HashMap<String,String> seFiles;
    HashMap<String,SoundEntry> entries;

    SoundRegistry(SoundPlayer owner) {
        this.owner = owner;
        bgmFiles = new HashMap<String,String>();
        seFiles = new HashMap<String,String>();
        entries = new HashMap<String,SoundEntry>();
    }

    void load(String soundKey) {
        // Each path is loaded at most once; a repeat load of a cached path reads nothing and
        // creates no new native sound.
        if (getEntry(soundKey) == null) {
            SoundEntry e = new SoundEntry(owner);
            e.key = new String(soundKey);
            //サウンドファイル読み込み
            byte[] bytes = AssetReader.getInstance().readBytes(soundKey);
            //サウンドID登録
            e.handle = owner.genSoundJNI2(bytes);
            //ログ
            GlUtils.logInfo("SOUNDPLAYER", "file_dir="+soundKey+" sound_id="+e.handle);
            // The entry is cached whatever id came back, so a later load of the same path does not
            // try again.
            entries.put(soundKey, e);
        }
    }

    SoundEntry getEntry(String soundKey) {
        // Returns null for a path that was never loaded.
        if (entries.get(soundKey) == null) {
            return null;
        }
        return entries.get(soundKey);
    }

    String getBgmFile(String key) {
        // Null for an unregistered key, which the SoundPlayer callers check.
        return bgmFiles.get(key);
    }

    String getSeFile(String key) {
        return seFiles.get(key);
    }
}
