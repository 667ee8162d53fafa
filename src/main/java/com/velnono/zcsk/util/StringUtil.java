/*
 * Small checks shared by the app: whether text carries a real value, a number rounded half up to
 * one decimal (2.45 becomes 2.5), and whether the device has a connected network.
 */
package com.velnono.zcsk.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.math.BigDecimal;

public class StringUtil {
	/** False for null, blank text and the text "null". */
	public static boolean stringNotNull(String value) {
		// Trimming before the comparison makes " null " count as empty too.
		return value != null && value.trim().length() > 0 && !value.trim().equals("null");
	}

	/** The number with one decimal place. */
	public static String yiWei(double value) {
		return BigDecimal.valueOf(value).setScale(1, BigDecimal.ROUND_HALF_UP).toString();
	}

	public static boolean isNetworkAvailable(Context context) {
		ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		if (manager == null) {
			return false;
		}
		NetworkInfo info = manager.getActiveNetworkInfo();
		// With no active network the info is null, which counts as offline.
		return info != null && info.isConnected();
	}
}
