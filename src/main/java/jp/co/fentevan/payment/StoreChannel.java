/*
 * Maps the app's package name to a store code. Four exact package names are known, and any other
 * name or a null context yields STORE_CODE_UNKOWN. The is-checks compare the code for the app
 * context held by RootViewController.
 */
package jp.co.fentevan.payment;

import android.content.Context;

public class StoreChannel {
	public static final String STORE_CODE_GP_JP = "GPJP";
	public static final String STORE_CODE_GP_EN = "GPEN";
	public static final String STORE_CODE_SQMK = "SQMK";
	public static final String STORE_CODE_SNDACN = "SNDACN";
	public static final String STORE_CODE_UNKOWN = "UNKOWN";
	
	public static final String getStoreCode(Context ctx) {
		if (ctx != null) {
		String packageName = ctx.getPackageName();
		// Matching is exact and case-sensitive, so a package name with any extra suffix falls
		// through to the unknown code.
		if (packageName.equals("com.valvirio.android_googleplay.guardiancrossJ")) {
			return STORE_CODE_GP_JP;
		} else if (packageName.equals("com.valvirio.android_googleplay.guardiancrossE")) {
			return STORE_CODE_GP_EN;
		} else if (packageName.equals("com.valvirio.android_sqmk.guardiancrossJ")) {
			return STORE_CODE_SQMK;
		} else if (packageName.equals("com.valvirio.guardiancrossCN")) {
			return STORE_CODE_SNDACN;
		}
		}
		return STORE_CODE_UNKOWN;
	}

	public static final String getCurrentStoreCode() {
		return getStoreCode(RootViewController.getAppContext());
	}

	public static final boolean isSqmk() {
		return getCurrentStoreCode().equals(STORE_CODE_SQMK);
	}

	public static final boolean isSndaCn() {
		// For the last package checked in getStoreCode the code is SNDACN, so this returns true
		// and isSqmk returns false.
		return getCurrentStoreCode().equals(STORE_CODE_SNDACN);
	}

	public static final boolean isGpEn() {
		return getCurrentStoreCode().equals(STORE_CODE_GP_EN);
	}
}
