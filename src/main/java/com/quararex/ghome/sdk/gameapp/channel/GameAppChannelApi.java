/*
 * Persists a per-app channel record, keyed by package name, as one Java-serialized HashMap in a
 * file under external storage. Reading returns an empty map when the file is absent and null when
 * the file exists but cannot be read. getGameAppChannelMap turns that null into an empty map.
 * saveGameAppChannelInfo reads the whole map, replaces one entry and rewrites the whole file, and
 * gives up on a null read. The file on disk is the only state shared between calls.
 */
package com.quararex.ghome.sdk.gameapp.channel;

import android.os.Environment;
import android.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InvalidClassException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.ObjectStreamClass;
import java.util.HashMap;
import java.util.Map;

public class GameAppChannelApi {

    public static final String TAG = GameAppChannelApi.class.getSimpleName();

    /**
     * Never returns null, so callers cannot tell a read failure from an empty store.
     */
    public static Map<String, GameAppChannelInfo> getGameAppChannelMap() {
        Map<String, GameAppChannelInfo> gameAppChannelMap = readGameAppChannelMap();
        return gameAppChannelMap != null ? gameAppChannelMap : new HashMap<String, GameAppChannelInfo>(0);
    }

    @SuppressWarnings("unchecked")
    private static Map<String, GameAppChannelInfo> readGameAppChannelMap() {
        Map<String, GameAppChannelInfo> gameAppChannelMap = new HashMap<String, GameAppChannelInfo>(0);
        String saveFilePathName = getSaveFilePathName();
        // if the check itself fails, still try to read the file
        boolean exist = true;
        try {
            File saveFile = new File(saveFilePathName);
            exist = saveFile.exists();
        } catch (Exception e) {
            Log.e(TAG, "check file exist exception: ", e);
        }
        // An absent file yields an empty, non-null map, which lets a first save go ahead.
        if (!exist) {
            return gameAppChannelMap;
        }
        FileInputStream fis = null;
        ObjectInputStream ois = null;
        try {
            fis = new FileInputStream(saveFilePathName);
            // Deserialization accepts only HashMap, GameAppChannelInfo and String class names. Any
            // other class in the stream throws InvalidClassException, which the catch below turns
            // into a null result.
            ois = new ObjectInputStream(fis) {
                @Override
                protected Class<?> resolveClass(ObjectStreamClass desc) throws IOException, ClassNotFoundException {
                    String name = desc.getName();
                    if (!HashMap.class.getName().equals(name) && !GameAppChannelInfo.class.getName().equals(name)
                        && !String.class.getName().equals(name)) {
                        throw new InvalidClassException(name, "unexpected class");
                    }
                    return super.resolveClass(desc);
                }
            };
            // If the top-level object is an allowed type that is not a Map, such as a String, the
            // cast throws and is also caught below.
            gameAppChannelMap = (Map<String, GameAppChannelInfo>) ois.readObject();
        } catch (Exception e) {
            Log.e(TAG, "read object exception: ", e);
            // Null is the signal that the file exists but could not be read.
            gameAppChannelMap = null;
        } finally {
            try {
                // If opening failed, ois or fis is still null. The resulting exception on close is
                // swallowed, as is any close failure.
                ois.close();
            } catch (Exception e) {
            }
            try {
                fis.close();
            } catch (Exception e) {
            }
        }
        return gameAppChannelMap;
    }

    public static boolean saveGameAppChannelInfo(String appPackage, int appVersionCode, String appVersionName,
        String channel, String ext1, String ext2, String ext3) {
        // Read-modify-write: the whole stored map is loaded so that the single new entry can be
        // merged in.
        Map<String, GameAppChannelInfo> gameAppChannelMap = readGameAppChannelMap();
        if (gameAppChannelMap == null) {
            // Stops without writing, so an unreadable file is not replaced by a map that holds
            // only this entry.
            return false;
        }
        GameAppChannelInfo gameAppChannelInfo = new GameAppChannelInfo();
        gameAppChannelInfo.setAppPackage(appPackage);
        gameAppChannelInfo.setAppVersionCode(appVersionCode);
        gameAppChannelInfo.setAppVersionName(appVersionName);
        gameAppChannelInfo.setChannel(channel);
        gameAppChannelInfo.setExt1(ext1);
        gameAppChannelInfo.setExt2(ext2);
        gameAppChannelInfo.setExt3(ext3);
        // The package name is the key, so saving the same package again replaces its older record.
        gameAppChannelMap.put(appPackage, gameAppChannelInfo);
        return saveGameAppChannelMap(gameAppChannelMap);
    }

    private static boolean saveGameAppChannelMap(Map<String, GameAppChannelInfo> gameAppChannelMap) {
        FileOutputStream fos = null;
        ObjectOutputStream oos = null;
        String saveFilePathName = getSaveFilePathName();
        try {
            // Opening the stream truncates any existing file before the map is written.
            fos = new FileOutputStream(saveFilePathName);
            oos = new ObjectOutputStream(fos);
            oos.writeObject(gameAppChannelMap);
            oos.flush();
        } catch (Exception e) {
            Log.e(TAG, "save object exception: ", e);
            // Any exception while opening or writing returns false. The finally block still runs
            // and closes the streams.
            return false;
        } finally {
            try {
                oos.close();
            } catch (Exception e) {
            }
            try {
                fos.close();
            } catch (Exception e) {
            }
        }
        return true;
    }

    private static String getSaveFilePathName() {
        // Yields "<dir>/game-app-channel.list". When the directory is "", the path becomes
        // "/game-app-channel.list".
        return new StringBuilder().append(getSaveFileDirectory()).append("/").append("game-app-channel")
            .append(".").append("list").toString();
    }

    private static String getSaveFileDirectory() {
        String dir = "";
        // Returns "" when external storage gives no directory or no path.
        if (Environment.getExternalStorageDirectory() == null) {
            return dir;
        }
        String rootDir = Environment.getExternalStorageDirectory().getPath();
        if (rootDir == null) {
            return dir;
        }
        dir = new StringBuilder().append(rootDir).append("/").append("ghome-mobile").toString();
        try {
            File file = new File(dir);
            if (!file.exists()) {
                // The result of mkdirs is ignored, so a directory that could not be created only
                // shows up later as an open failure.
                file.mkdirs();
            }
        } catch (Exception e) {
            Log.e(TAG, "mkdir: " + dir + " exception: ", e);
        }
        return dir;
    }
}
