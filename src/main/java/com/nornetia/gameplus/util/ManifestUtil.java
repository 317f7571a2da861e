package com.nornetia.gameplus.util;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

import com.belvatro.android.gt.sdk.push.log.LogDebugger;
import com.nornetia.gameplus.upgrade.SdgUpgradeConst;

public class ManifestUtil {

	/**
	 * channel (market) code: set by GamePlus.setMarketCode, else read from the manifest.
	 */
	public static String marketCode = "";

	/**
	 * Reads the channel from the meta-data APPLICATION_CHANNEL unless one is set already.
	 */
	public static void initMarketCode(Context context) {
		if (!StringUtils.isBlank(marketCode)) {
			return;
		}
		try {
			ApplicationInfo info = context.getPackageManager().getApplicationInfo(context.getPackageName(),
					PackageManager.GET_META_DATA);
			Bundle metaData = info.metaData;
			if (metaData != null && metaData.get(SdgUpgradeConst.APP_CHANNEL) != null) {
				marketCode = metaData.get(SdgUpgradeConst.APP_CHANNEL).toString();
			}
		} catch (PackageManager.NameNotFoundException e) {
			LogDebugger.exception(e.getMessage());
		}
	}

	public static String getMarketCode() {
		return marketCode;
	}

	/**
	 * versionName of the running package; "" when unknown.
	 */
	public static String getApkVersionName(Context context) {
		try {
			String name = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
			return name == null ? "" : name;
		} catch (PackageManager.NameNotFoundException e) {
			LogDebugger.exception(e.getMessage());
			return "";
		}
	}
}
