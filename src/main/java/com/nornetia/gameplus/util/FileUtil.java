/*
 * Writes and reads whole text files and formats byte counts as short size strings. writerFile
 * creates missing parent directories and overwrites the file. It returns false if the write or the
 * close fails. readFile returns the UTF-8 contents, or an empty string when the file is missing or
 * cannot be read.
 */
package com.nornetia.gameplus.util;

import com.belvatro.android.gt.sdk.push.log.LogDebugger;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.text.DecimalFormat;

import org.apache.http.util.EncodingUtils;

/**
 * write and read text files, format file sizes
 */
public class FileUtil {
	
	private static final String TAG = FileUtil.class.getName();
	
	public static boolean writerFile(String path, String contents){
		boolean success = true;
		FileWriter filerWriter = null;
		// Null contents write nothing, and the method still returns true.
		if(contents != null){
			try {
				File file = new File(path);
				// A bare file name has no parent, so getParentFile gives null. The resulting
				// exception lands in the Throwable branch and reports failure.
				file.getParentFile().mkdirs();
				// FileWriter uses the platform default charset, which is UTF-8 on Android and
				// matches the decoding in readFile.
				filerWriter = new FileWriter(file);
				filerWriter.write(contents);
			} catch (IOException e) {
				e.printStackTrace();
				success = false;
			} catch (Throwable e) {
				// any other failure is reported as unsuccessful
				success = false;
			} finally{
				try {   
				    if (filerWriter != null) {
				    	 filerWriter.close();
				    }
				} catch (Exception e) {
					LogDebugger.error(TAG, "put " + e.toString());
					success = false;
				}   
			}
		}
		return success;
	}
	
	public static String readFile(String path){
		String context = "";
		File file = new File(path);
		// A missing file is not an error; it returns the empty string, the same as a read failure.
		if(file.exists()){
			int length = -1;
			byte[] buff = new byte[1024];
			FileInputStream fs = null;
			try {
				fs = new FileInputStream(file);
				// collect all bytes first so multi-byte characters are not split between chunks
				ByteArrayOutputStream bytes = new ByteArrayOutputStream();
				while (true) {
					length =fs.read(buff);
					if(length != -1){
						bytes.write(buff, 0, length);
					}else{
						break;
					}
				}
				context = EncodingUtils.getString(bytes.toByteArray(), "UTF-8");
			} catch (Exception e) {
				e.printStackTrace();
				context = "";
			}finally{
				try {
					if(fs != null){
						fs.close();
					}
				} catch (Exception e) {
					LogDebugger.error(TAG, "get " + e.toString());
				}
			}
		}
		return context;
	}
	
	/**
	 * The unit comes from the thresholds 1024, 1024² and 1024³; for example, 1536 gives "1.50K".
	 * The pattern "#.00" drops a leading zero, so 0 bytes gives ".00B".
	 */
	public static String FormetFileSize(long fileS) {// 转换文件大小
		DecimalFormat df = new DecimalFormat("#.00");
		String fileSizeString = "";
		if (fileS < 1024) {
			fileSizeString = df.format((double) fileS) + "B";
		} else if (fileS < 1048576) {
			fileSizeString = df.format((double) fileS / 1024) + "K";
		} else if (fileS < 1073741824) {
			fileSizeString = df.format((double) fileS / 1048576) + "M";
		} else {
			fileSizeString = df.format((double) fileS / 1073741824) + "G";
		}
		return fileSizeString;
	}
}
