/*
 * Receives each stage of an upgrade run: the query's level, the download's start, progress, finish
 * or cancel, the MD5 check's start and finish, and errors.
 */
package com.nornetia.gameplus.upgrade;

/**
 * 升级回调，全部在主线程调用
 */
public interface UpgradeCallback {

	/**
	 * 升级查询结果：updateLevel 0 无需升级，1 建议升级，2 强制升级
	 */
	public void onUpgradeInfoResult(int updateLevel, String errMsg);

	public void onDownloadStart();

	/**
	 * Both values are byte counts; UpgradeUtility passes progress on only when size is above zero.
	 */
	public void onDownloadChange(int downloadedSize, int size);

	public void onDownloadFinish(boolean result, String errMsg);

	public void onDownloadCancel();

	public void onMD5CheckStart();

	public void onMD5CheckFinish(boolean result, String errMsg);

	public void onError(String errMsg);
}
