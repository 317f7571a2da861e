/*
 * Resolves names against the external storage root and streams a download into a file there.
 * Progress goes to the handler held by the shared UpgradeData. write2SDFromInput creates the
 * directory and the file, then copies the stream in 4 KB chunks. Before each write it checks the
 * quit flag, and it stores the running byte count back into UpgradeData.
 */
package com.nornetia.gameplus.upgrade;

import android.os.Environment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * 文件操作工具类
 */
public class FileUtils {

	private String SDPATH;
	private UpgradeData upgradeData;

	public String getSDPATH() {
		return SDPATH;
	}

	public FileUtils(UpgradeData upgradeData) {
		this.upgradeData = upgradeData;
		// SDPATH ends with a slash, so every method builds paths by plain string concatenation
		// with a relative name.
		SDPATH = Environment.getExternalStorageDirectory() + "/";
	}

	public File creatSDFile(String fileName) throws IOException {
		File file = new File(SDPATH + fileName);
		file.createNewFile();
		return file;
	}

	public File creatSDDir(String dirName) {
		File dir = new File(SDPATH + dirName);
		dir.mkdirs();
		return dir;
	}

	public boolean isFileExist(String fileName) {
		File file = new File(SDPATH + fileName);
		return file.exists();
	}

	public boolean deleteFile(String fileName) {
		File file = new File(SDPATH + fileName);
		return file.delete();
	}

	public File write2SDFromInput(String path, String filename, InputStream input) {
		File file = null;
		OutputStream output = null;
		try {
			creatSDDir(path);
			// path and filename are joined without a separator, so path must end with "/" for the
			// file to land inside the directory made just above.
			file = creatSDFile(path + filename);
			output = new FileOutputStream(file);
			byte buffer[] = new byte[4 * 1024];
			int count = 0;
			int temp = 0;
			// read returns -1 only at end of stream. The quit flag is checked after a read but
			// before its write, so after a cancel the chunk just read is not written.
			while ((temp = input.read(buffer)) > -1) {
				if (upgradeData.getQuitFlag() == 1) {
					break;
				}
				count += temp;
				output.write(buffer, 0, temp);
				// HttpDownloader later compares this running total with the expected size to
				// decide whether the download completed. For example, chunks of 4096 and 1000
				// bytes leave it at 5096.
				upgradeData.setDownloadSize(count);
				
				CommonUtility.sendMessageToHandler(upgradeData.getHandler() , 
						1002 , count , upgradeData.getFileSize() , "");
			}
			output.flush();
		} catch (Exception e) {
			e.printStackTrace();
			// The file reference made before the failure is still returned. HttpDownloader then
			// catches the incomplete download through the size comparison.
			CommonUtility.sendMessageToHandler(upgradeData.getHandler() , 
					1007 , 0 , 0 , "下载更新文件出错");
		} finally {
			try {
				output.close();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return file;
	}
}
