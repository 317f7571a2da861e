package com.nornetia.gameplus.config;

/**
 * Assembly switches, set at runtime by GamePlus and the push SDK.
 * 
 */
public class Assembly {

	public static boolean showDebugLog = false;
	public static boolean sendReportWhenCrash = false;

	/**
	 * login window.
	 */
	public static boolean isFullscreen = false;
	public static boolean isPortrait = false;
	public static boolean appFullScreen = false;
	public static boolean closeLoadingWindowAfterLogin = true;

	public static boolean supportUnity3D = false;
}
