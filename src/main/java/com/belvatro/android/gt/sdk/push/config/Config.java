/*
 * Holds the push SDK's shared constants and two broadcast helpers. These are the broadcast action
 * names, the extra key, the server field keys, and the server domains and keys. The domains and
 * keys are static but not final, so other code can reassign them. The storage directories are
 * worked out once, at class load, as a tree under external storage: gtpush, then pushfiles, then
 * id, content, img and rtf. The two display methods wrap a MessageModel under the same extra key.
 * One uses a fixed action, and the other uses an action built for one app.
 */
package com.belvatro.android.gt.sdk.push.config;

import android.content.Context;
import android.content.Intent;
import android.os.Environment;

import com.belvatro.android.gt.sdk.push.log.LogDebugger;
import com.belvatro.android.gt.sdk.push.model.MessageModel;
import com.nornetia.gameplus.util.StringUtils;

import java.io.File;

/**
 * 定义一些常量值
 *
 */
public class Config {

    /** 短信分割符 */
    public static final String RTF_MESSAGE_SEPARATOR = "\t\n";
	
    /** Broadcast Action ：显示消息 */
    public static final String DISPLAY_MESSAGE_ACTION = "com.belvatro.android.gt.sdk.push.DISPLAY_MESSAGE";

    /** 广播action前缀 */
    public static final String DISPLAY_APP_MESSAGE_ACTION = "com.GTSdkPushAppAction.";

    /** Intent传值 */
    public static final String EXTRA_MESSAGE = "message";
    
    /** 发送到服务器的私钥 */
    public static final String KEY_LOGIN_AUTOKEY = "gl_autokey";

    /** 发送到服务器的ticket */
    public static final String KEY_LOGIN_TICKET = "gl_ticket";

    /** 发送到服务器的手机号 */
    public static final String KEY_LOGIN_PHONE = "gl_phone";

    /** 发送到服务器的userID */
    public static final String KEY_LOGIN_USERID = "gl_userid";

    /** 是否激活标示 */
    public static final String KEY_ACTIVATOR_FLAG = "KEY_ACTIVATOR_FLAG";

    /** 推送相关域名 */
    public static String PUSH_DOMAIN = "http://messages.example:8000";
    
    /** 游戏推送相关域名 */
    public static String GPUSH_DOMAIN = "http://gamemessages.example";
    
    /** 游戏分享相关域名 */
    public static String GSHARE_DOMAIN = "http://links.example";
    
    /** 接口加密秘钥 */
    public static String RANDOM_KEY = "";

    /** 接口加密秘钥 */
    public static String TOKEN = "";
    
    /** sdcard目录 */
    public static final File FILE_SDCARD = Environment.getExternalStorageDirectory();
	
    /** 本地文件保存根目录 */
    public static final File FILE_LOCAL = new File(FILE_SDCARD, "gtpush");
	
    /** apk文件保存目录 */
    public static final File FILE_APK_FILES = new File(FILE_LOCAL, "apkfiles");
	
    /** 截屏文件保存目录 */
    public static final File FILE_SHOT_FILES = new File(FILE_LOCAL, "screenshot");

    /** 泡泡推送文件保存目录 */
    public static final File FILE_PUSH = new File(FILE_LOCAL, "pushfiles");

    /** 泡泡推送id文件保存目录 */
    public static final File FILE_PUSH_ID = new File(FILE_PUSH, "id");

    /** 泡泡推送内容文件保存目录 */
    public static final File FILE_PUSH_CONTENT = new File(FILE_PUSH, "content");
    
    /** 泡相关图片文件保存目录 */
    public static final File FILE_PUSH_IMG = new File(FILE_PUSH, "img");
    
    /** 彩信推送内容文件保存目录 */
    public static final File FILE_PUSH_RTF = new File(FILE_PUSH, "rtf");

    /**
     * 发送消息到对应更新界面
     * 
     * @param context
     *            上下文环境
     * @param msgModel
     *            更新内容
     */
    public static void displayMessage(Context context, MessageModel msgModel) {
        // Any receiver registered for this fixed action gets the message, whichever app it
        // targets.
        Intent intent = new Intent(DISPLAY_MESSAGE_ACTION);
        intent.putExtra(EXTRA_MESSAGE, msgModel);
        context.sendBroadcast(intent);
    }

    /**
     * 发送消息到对应更新应用界面
     * 
     * @param context
     *            上下文环境
     * @param packagename
     *            应用包名
     * @param msgModel
     *            更新内容
     */
    public static void displayAppMessage(Context context, String packagename, MessageModel msgModel) {
        // A null context, or a package name rejected by StringUtils.isNull, is logged and nothing
        // is sent.
        if (context == null || StringUtils.isNull(packagename)) {
        	LogDebugger.info("displayAppMessage", "context == null || packagename == null");
            return;
        }
        // The action is the prefix plus the package name. For example, "com.game.demo" becomes
        // "com.GTSdkPushAppAction.com.game.demo", so only receivers listening for that exact
        // action get it.
        Intent intent = new Intent(DISPLAY_APP_MESSAGE_ACTION + packagename);
        intent.putExtra(EXTRA_MESSAGE, msgModel);
        context.sendBroadcast(intent);
    }
}
