/*
 * Downloads an update file from a URL into external storage, skipping the fetch when a file of the
 * expected size already exists. downFile announces the start with code 1001, hands the copy to
 * FileUtils.write2SDFromInput, and then judges the outcome. It checks the quit flag first, then
 * compares the recorded download size with the expected file size. It returns 1 when the file was
 * already present, 0 for a complete download, and -1 for cancellation, error or a short download.
 * Every outcome except cancellation also sends a 1003 message with a status text.
 */
package com.nornetia.gameplus.upgrade;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

/**
 * 文件下载器
 */
public class HttpDownloader {
	
	private URL url = null;
	private UpgradeData upgradeData;

	public int downFile(String urlStr, String path, String filename, UpgradeData upgradeData) {
		InputStream input = null;
		this.upgradeData = upgradeData;
		try {
			FileUtils fileUtils = new FileUtils(this.upgradeData);
			CommonUtility.sendMessageToHandler(this.upgradeData.getHandler() , 
					1001 , 0 , 0 , "");
			// A file of another size is left from a download that did not finish and is fetched again.
			if (fileUtils.isFileExist(path + filename)
					&& new File(fileUtils.getSDPATH() + path + filename).length() == this.upgradeData.getFileSize()) {
				CommonUtility.sendMessageToHandler(this.upgradeData.getHandler() , 
						1003 , 1 , 0 , "更新文件已经存在");
				return 1;
			} else {
				input = getInputStreamFromUrl(urlStr);
				File resultFile = fileUtils.write2SDFromInput(path, filename, input);
				// Cancellation is checked first, so the partial file is removed and no status
				// message is sent; the caller learns of it only through the -1.
				if (this.upgradeData.getQuitFlag() == 1) {
					if (resultFile != null) {
						resultFile.delete();
					}
					return -1;
				}
				if (resultFile == null) {
					CommonUtility.sendMessageToHandler(this.upgradeData.getHandler() , 
							1003 , 0 , 0 , "下载更新文件错误");
					return -1;
				} else {
					// Success needs the byte count recorded during the copy to equal the expected
					// size. A stream that ended early, such as 5096 of 8192 bytes, falls to the
					// else branch and its file is deleted.
					if(this.upgradeData.getDownloadSize().intValue() == this.upgradeData.getFileSize().intValue()){
						CommonUtility.sendMessageToHandler(this.upgradeData.getHandler() , 
								1003 , 1 , 0 , "下载更新文件成功");
						return 0;
					} else {
						CommonUtility.sendMessageToHandler(this.upgradeData.getHandler() , 
								1003 , 0 , 0 , "未能完整下载更新文件");
						resultFile.delete();
						return -1;
					}
				}
			}
		} catch (MalformedURLException e) {
			e.printStackTrace();
			CommonUtility.sendMessageToHandler(this.upgradeData.getHandler() , 
					1003 , 0 , 0 , "URL格式错误");
			return -1;
		} catch (IOException e) {
			e.printStackTrace();
			CommonUtility.sendMessageToHandler(this.upgradeData.getHandler() , 
					1003 , 0 , 0 , "下载更新网络错误");
			return -1;
		} finally {
			try {
				input.close();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Opens a default GET request, and downFile's finally block closes the returned stream. An
	 * HTTP error status makes getInputStream throw an IOException, which downFile reports as a
	 * network error.
	 */
	public InputStream getInputStreamFromUrl(String urlStr)
			throws IOException {
		url = new URL(urlStr);
		HttpURLConnection urlConn = (HttpURLConnection) url.openConnection();
		return urlConn.getInputStream();
	}
}
