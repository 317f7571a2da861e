/*
 * Fixed values for the upgrade module: key names, the update query URL, the storage folder that
 * getStoreageDir appends, the module version, an MD5-check switch and an OS-version threshold.
 */
package com.nornetia.gameplus.upgrade;

public class SdgUpgradeConst {
	public static final String APP_KEY = "SD_UPDATE_GAMEID";						// 游戏ID
	public static final String APP_CHANNEL = "APPLICATION_CHANNEL";
	public static final String UPDATE_SERVICE_URL = "http://mobileupdate.example/update/query";	// 升级服务URL
	public static final String STORAGE_DIRECTORY	= "sdgUpdateService";
	public static final String UP_MODULE_VERSION = "1.0.9";
	public static final boolean ignoreMD5Check = true;
	public static final int DISABLE_MTNETWORK_ERR_OSVERSION = 11;
}
