/*
 * Collects shared settings as static fields: preference key names, server domains, app and session
 * values, and a tree of cache paths under external storage. The domain and app fields are not
 * final, so other code can assign them, and the app fields start as empty strings.
 */
package com.nornetia.gameplus.config;

import android.os.Environment;

import java.io.File;

/**
 * Configration Data.
 * 
 */
public class Config {

	/**
	 * constant.
	 */
	public static final String GAME_PLUS_ID = "GamePlus";
	
	public static final String KEY_LOGIN_USERID = "gl_userid";// 登录信息的userid
	public static final String KEY_LOGIN_PHONE = "gl_phone";// 上次登录的手机号
	public static final String KEY_LOGIN_AUTOKEY = "gl_autokey";
	public static final String KEY_LOGIN_TICKET = "gl_ticket";
	public static final String KEY_ACTIVATOR_FLAG = "KEY_ACTIVATOR_FLAG";//判断是否是游戏第一次进入的标志
	

	/**
	 * domain.
	 */
	public static String DOMAIN = "http://api.example";
	public static String WEB_DOMAIN = "http://api.example";

	/**
	 * app configration.
	 */
	public static String APP_ID = "";
    public static String APP_VERSION = "";
    public static String SDK_VERSION = "";
    public static String RANDOM_KEY = "";
    public static String TOKEN = "";
	
	/**
	 * cache configration.
	 */
	public static final File FILE_SDCARD = Environment.getExternalStorageDirectory();
	/**
	 * Resolved once when the class loads, and building these File objects creates no directory.
	 * The tree is external storage/GamePlus/pushfiles, holding id, content and rtf.
	 */
	public static final File FILE_LOCAL = new File(FILE_SDCARD, GAME_PLUS_ID);

	/**
	 * push cache.
	 */
	public static final File FILE_PUSH = new File(FILE_LOCAL, "pushfiles");
	public static final File FILE_PUSH_ID = new File(FILE_PUSH, "id");
	public static final File FILE_PUSH_CONTENT = new File(FILE_PUSH, "content");
	public static final File FILE_PUSH_RTF = new File(FILE_PUSH, "rtf");
}
