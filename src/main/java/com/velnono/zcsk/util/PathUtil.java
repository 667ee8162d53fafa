package com.velnono.zcsk.util;

import android.os.Environment;

import java.io.File;

/**
 * The app's folders on external storage; each path ends in a separator and the folder exists.
 */
public class PathUtil {
	private static String folder(String path) {
		File file = new File(path);
		if (!file.exists()) {
			file.mkdirs();
		}
		return file.getAbsolutePath() + File.separator;
	}

	public static String getRootPath() {
		return folder(Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator + "house");
	}

	public static String getCameraTempPath() {
		return folder(getRootPath() + "camera");
	}

	public static String getDocPath() {
		return folder(getRootPath() + "doc");
	}

	public static String getSharePath() {
		return folder(getRootPath() + "share");
	}

	public static String getVoicePath() {
		return folder(getRootPath() + "voice");
	}
}
