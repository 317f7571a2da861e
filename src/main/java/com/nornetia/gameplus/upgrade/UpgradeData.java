/*
 * Holds the shared state of one upgrade: the query's level, APK url, MD5, size and local file
 * name, plus the download's progress, the stop flag and the main-thread handler that
 * UpgradeUtility and the downloader both use.
 */
package com.nornetia.gameplus.upgrade;

import android.os.Handler;

/**
 * 升级信息和下载状态
 */
public class UpgradeData {

	private Handler handler;
	/**
	 * UpgradeHandler drops every message while this is 1, and startUpdate resets it to 0 before
	 * each download.
	 */
	private int quitFlag = 0;
	private Integer downloadSize = Integer.valueOf(0);
	private Integer fileSize = Integer.valueOf(0);

	private int updateLevel = 0;
	/**
	 * An empty url means no update is on offer, and startUpdate then reports an error instead of
	 * starting.
	 */
	private String url = "";
	private String md5 = "";
	private String fileName = "";

	public Handler getHandler() {
		return handler;
	}

	public void setHandler(Handler handler) {
		this.handler = handler;
	}

	/**
	 * 1: 停止下载
	 */
	public int getQuitFlag() {
		return quitFlag;
	}

	public void setQuitFlag(int quitFlag) {
		this.quitFlag = quitFlag;
	}

	public Integer getDownloadSize() {
		return downloadSize;
	}

	public void setDownloadSize(int downloadSize) {
		this.downloadSize = Integer.valueOf(downloadSize);
	}

	public Integer getFileSize() {
		return fileSize;
	}

	public void setFileSize(int fileSize) {
		this.fileSize = Integer.valueOf(fileSize);
	}

	public int getUpdateLevel() {
		return updateLevel;
	}

	public void setUpdateLevel(int updateLevel) {
		this.updateLevel = updateLevel;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getMd5() {
		return md5;
	}

	public void setMd5(String md5) {
		this.md5 = md5;
	}

	public String getFileName() {
		return fileName;
	}

	public void setFileName(String fileName) {
		this.fileName = fileName;
	}
}
