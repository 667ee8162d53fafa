/*
 * Reports and clears the app's cache: the internal cache folder, plus the external one while
 * external storage is mounted. getTotalCacheSize sums file lengths recursively through
 * getFolderSize and formats the total with getFormatSize. clearAllCache empties the same folders
 * through deleteDir.
 */
package com.velnono.zcsk.util;

import android.content.Context;
import android.os.Environment;

import java.io.File;
import java.math.BigDecimal;

/**
 * The app's caches: their size as text (e.g. 1.25MB) and clearing them.
 */
public class DataCleanManager {

	public static String getTotalCacheSize(Context context) throws Exception {
		long size = getFolderSize(context.getCacheDir());
		if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
			size += getFolderSize(context.getExternalCacheDir());
		}
		return getFormatSize(size);
	}

	public static void clearAllCache(Context context) {
		deleteDir(context.getCacheDir());
		if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
			deleteDir(context.getExternalCacheDir());
		}
	}

	private static void deleteDir(File dir) {
		if (dir == null || !dir.isDirectory()) {
			return;
		}
		// Subfolders are emptied before their own delete, as a folder that still holds files isn't
		// removed; the folder passed in stays, and only its contents go.
		for (File child : dir.listFiles()) {
			if (child.isDirectory()) {
				deleteDir(child);
			}
			child.delete();
		}
	}

	private static long getFolderSize(File file) {
		if (file == null || !file.exists()) {
			return 0;
		}
		if (!file.isDirectory()) {
			return file.length();
		}
		long size = 0;
		for (File child : file.listFiles()) {
			size += getFolderSize(child);
		}
		return size;
	}

	private static String getFormatSize(double size) {
		String[] units = {"B", "KB", "MB", "GB"};
		int unit = 0;
		// For example, 1310720 bytes becomes 1280 and then 1.25 at unit 2, shown as 1.25MB; a size
		// under 1024 stays in bytes with no decimals, as 500B.
		while (size >= 1024 && unit < units.length - 1) {
			size /= 1024;
			unit++;
		}
		return BigDecimal.valueOf(size).setScale(unit == 0 ? 0 : 2, BigDecimal.ROUND_HALF_UP).toPlainString() + units[unit];
	}
}
