/*
 * Keeps small per-message state in files named by the MD5 of a token. Template content goes under
 * Config.FILE_PUSH_RTF, and notification ids and unread counts go under Config.FILE_PUSH_CONTENT.
 * The id file uses MD5(tk + "push_nid") and the count file uses MD5(tk), so both live side by side
 * for the same token. A separate "push_nid" file tracks the highest id handed out, and
 * getPushMsgNId uses it to choose the next id for a new token.
 */
package com.nornetia.gameplus.push;

import android.content.Context;

import com.nornetia.gameplus.config.Config;
import com.nornetia.gameplus.util.FileUtil;
import com.nornetia.gameplus.util.MD5Util;
import com.nornetia.gameplus.util.StringUtils;

import java.io.File;

/**
 * 存放文件工具类 推送模板文件 推送消息文件
 */
public class MYGMPushFileUtil {

	/**
	 * @param tk
	 *            文件名的MD5来源
	 * @param content
	 *            写入的内容
	 */
	public static void saveRtfFile(String tk, String content) {
		// A null content is stored as an empty file, which MYGMPushReceiver also uses to clear a
		// template.
		if (content == null) {
			content = "";
		}
		String md5str = MD5Util.md5(tk);
		String filePath = Config.FILE_PUSH_RTF.getAbsolutePath() + File.separator + md5str;
		FileUtil.writerFile(filePath, content);
	}

	public static String readRtfFile(String tk) {
		String md5str = MD5Util.md5(tk);
		String filePath = Config.FILE_PUSH_RTF.getAbsolutePath() + File.separator + md5str;
		return FileUtil.readFile(filePath);
	}


	/**
	 * Name of the file that holds the highest notification id recorded so far.
	 */
	private static String nid_key = "push_nid";

	public static void setCurrentPushNId(Context _ctx, int nid) {
		String filePath = Config.FILE_PUSH_CONTENT + File.separator + nid_key;
		FileUtil.writerFile(filePath, "" + nid);
	}

	public static int getCurrentPushNId(Context _ctx) {
		String filePath = Config.FILE_PUSH_CONTENT + File.separator + nid_key;
		String nid_str = FileUtil.readFile(filePath);
		// Defaults to 10 when the file is missing or not a number.
		int nid = 10;
		try {
			nid = Integer.parseInt(nid_str);
		}
		catch (Exception e) {
			nid = 10;
		}
		return nid;
	}

	public static void setPushMsgNId(Context _ctx, String tk, int nid) {
		if (!StringUtils.isNull(tk)) {
			String md5str = MD5Util.md5(tk +nid_key);
			String filePath = Config.FILE_PUSH_CONTENT + File.separator + md5str;
			FileUtil.writerFile(filePath, "" + nid);

			int current_nid = getCurrentPushNId(_ctx);
			// Only raises the high-water mark: for example, current 10 and nid 12 gives 12, and a
			// later nid 11 leaves it at 12.
			if (current_nid < nid) {
				setCurrentPushNId(_ctx, nid);
			}
		}
	}

	/**
	 * An empty token gets 10. Otherwise the stored id is used, and a missing, unparsable or
	 * negative one becomes current + 1, which is 11 on a fresh install. This value is not saved,
	 * so repeated calls give the same id until setPushMsgNId records it.
	 */
	public static int getPushMsgNId(Context _ctx, String tk) {
		if (StringUtils.isNull(tk)) {
			return 10;
		}

		String md5str = MD5Util.md5(tk +nid_key);
		String filePath = Config.FILE_PUSH_CONTENT + File.separator + md5str;

		String nid_str = FileUtil.readFile(filePath);

		int nid = -1;
		try {
			nid = Integer.parseInt(nid_str);
		}
		catch (Exception e) {
			nid = -1;
		}
		if (nid < 0) {
			nid = getCurrentPushNId(_ctx) + 1;
		}
		return nid;
	}


	/**
	 * An empty token is ignored, so no count file is written.
	 */
	public static void setPushMsgCount(Context _ctx, String tk, int count) {
		if (!StringUtils.isNull(tk)) {
			String md5str = MD5Util.md5(tk);
			String filePath = Config.FILE_PUSH_CONTENT + File.separator + md5str;
			FileUtil.writerFile(filePath, "" + count);
		}
	}

	public static int getPushMsgCount(Context _ctx, String tk) {
		if (!StringUtils.isNull(tk)) {
			String md5str = MD5Util.md5(tk);
			String filePath = Config.FILE_PUSH_CONTENT + File.separator + md5str;

			int count = 0;
			String count_str = FileUtil.readFile(filePath);
			try {
				count = Integer.parseInt(count_str);
			}
			catch (Exception e) {
				count = 0;
			}
			return count;
		}
		return 0;
	}

	public static void resetMsgCount(Context context, String tk) {
		// Only null is filtered here; an empty token reaches setPushMsgCount, which skips it.
		if (tk != null) {
			setPushMsgCount(context, tk, 0);
		}
	}
}
