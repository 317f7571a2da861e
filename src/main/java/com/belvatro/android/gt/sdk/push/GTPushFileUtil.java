/*
 * Keeps small per-message push records as text files: rich-text bodies under Config.FILE_PUSH_RTF,
 * and notification ids and receive counts under Config.FILE_PUSH_CONTENT. File names are MD5
 * hashes of the url or message id, so any string maps to a fixed-length name. The id and count for
 * one message hash different inputs (msgId plus push_nid, versus msgId alone), so they do not
 * overwrite each other. The fixed file push_nid holds the highest notification id handed out, read
 * as 10 when absent, and getPushMsgNId uses it to give unseen messages the next id.
 */
package com.belvatro.android.gt.sdk.push;

import android.content.Context;

import com.belvatro.android.gt.sdk.push.config.Config;
import com.nornetia.gameplus.util.FileUtil;
import com.nornetia.gameplus.util.MD5Util;
import com.nornetia.gameplus.util.StringUtils;

import java.io.File;

public class GTPushFileUtil {

    /**
     * @param url   url
     * @param value rtf值
     * @description 保存文件
     * @description Save the rtf file
     */
    public static void saveRtfFile(String url, String value) {
        if (value == null) {
            // Null is saved as an empty string.
            value = "";
        }
        // The same url always hashes to the same file name, so saving again overwrites the earlier
        // body.
        String filename = MD5Util.md5(url);
        FileUtil.writerFile(Config.FILE_PUSH_RTF.getAbsolutePath() + File.separator + filename, value);
    }

    /**
     * @param url url
     * @return 文件内容
     * @description 读取文件
     * @description Read the rtf file
     */
    public static String readRtfFile(String url) {
        String filename = MD5Util.md5(url);
        return FileUtil.readFile(Config.FILE_PUSH_RTF.getAbsolutePath() + File.separator + filename);
    }

    /**
     * @param nId     notificationId
     * @description 设置当前最新的通知消息Id
     */
    public static void setCurrentPushNId(Context context, int nId) {
        String filename = "push_nid";
        FileUtil.writerFile(Config.FILE_PUSH_CONTENT + File.separator + filename, nId + "");
    }

    /**
     * @description 获取最新的通知消息的Id, nid, 默认值为 10
     */
    public static int getCurrentPushNId(Context context) {
        String filename = "push_nid";
        String strNid = FileUtil.readFile(Config.FILE_PUSH_CONTENT + File.separator + filename);
        // Default when nothing valid is stored: parseInt throws for a null or non-numeric read,
        // and the exception leaves 10.
        int nid = 10;
        try {
            nid = Integer.parseInt(strNid);
        } catch (Exception e) {

        }
        return nid;
    }

    /**
     * @param msgId   消息ID
     * @param nId     notificationId
     * @description 保存消息对应的通知Id, 若大于当前最新的通知Id则同时更新最新值
     */
    public static void setPushMsgNId(Context context, String msgId, int nId) {
        if (StringUtils.isNull(msgId)) {
            return;
        }
        String filename = MD5Util.md5(msgId + "push_nid");
        FileUtil.writerFile(Config.FILE_PUSH_CONTENT + File.separator + filename, nId + "");
        // Only raises the high-water mark: with current 10 and nId 15 it becomes 15, and a later
        // nId 12 leaves it at 15.
        if (getCurrentPushNId(context) < nId) {
            setCurrentPushNId(context, nId);
        }
    }

    /**
     * @param msgId   消息ID
     * @description 获取消息通知的Id, 如果没有找到，或者不对，将返回最新的 nid+1
     */
    public static int getPushMsgNId(Context context, String msgId) {
        if (StringUtils.isNull(msgId)) {
            // With no message id, returns the base value 10 without touching files.
            return 10;
        }
        String filename = MD5Util.md5(msgId + "push_nid");
        String strNid = FileUtil.readFile(Config.FILE_PUSH_CONTENT + File.separator + filename);
        // -1 marks not found; a stored negative number is treated the same way.
        int nid = -1;
        try {
            nid = Integer.parseInt(strNid);
        } catch (Exception e) {

        }
        if (nid < 0) {
            // An unknown message gets one past the latest id, e.g. latest 15 gives 16. This is not
            // saved until setPushMsgNId is called.
            nid = getCurrentPushNId(context) + 1;
        }
        return nid;
    }

    /**
     * @param msgId   消息ID
     * @param count   count
     * @description 设置消息收到的次数
     */
    public static void setPushMsgCount(Context context, String msgId, int count) {
        if (StringUtils.isNull(msgId)) {
            return;
        }
        String filename = MD5Util.md5(msgId);
        FileUtil.writerFile(Config.FILE_PUSH_CONTENT + File.separator + filename, count + "");
    }

    /**
     * @param msgId   消息ID
     * @description 获取消息收到的次数, 如果没有找到，或者不对，将返回 0
     */
    public static int getPushMsgCount(Context context, String msgId) {
        // Missing, empty or unparsable records all read as 0.
        int count = 0;
        if (StringUtils.isNull(msgId)) {
            return count;
        }
        String filename = MD5Util.md5(msgId);
        String strCount = FileUtil.readFile(Config.FILE_PUSH_CONTENT + File.separator + filename);

        try {
            count = Integer.parseInt(strCount);
        } catch (Exception e) {

        }
        return count;
    }

    /**
     * @param msgID
     * @description 重置消息次数
     * @description reset message count
     */
    public static void resetMsgCount(Context context, String msgID) {
        // Writes an explicit 0 rather than deleting the file; an empty msgID is also ignored
        // inside setPushMsgCount.
        if (msgID != null) {
            setPushMsgCount(context, msgID, 0);
        }

    }
}
