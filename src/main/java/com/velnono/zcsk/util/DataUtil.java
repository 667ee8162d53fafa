/*
 * Stores and reads app settings through Android SharedPreferences. The typed put and get methods
 * and the JSON list helpers open the private "data" file on every call, while getValue and
 * putValue use a separate "house" file cached in a static field. Every write uses commit, so it is
 * written synchronously before returning, and lists are kept as Gson JSON strings.
 */
package com.velnono.zcsk.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

public class DataUtil {
	/**
	 * Set once from the first context passed to getShared and reused for all later calls.
	 */
	static SharedPreferences mShare = null;

	private static SharedPreferences getShared(Context ctx) {
		if (mShare == null) {
			// Opens the "house" file; later contexts are ignored once it is cached.
			mShare = ctx.getSharedPreferences("house", Context.MODE_PRIVATE);

		}
		return mShare;
	}

	/**
	 * 用于存储字符串
	 * @param context
	 * @param TYPEKEY
	 * @param value
	 */
	public static void putString(Context context, String TYPEKEY, String value) {
		SharedPreferences sharedata = context.getSharedPreferences("data", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sharedata.edit();
		// Any earlier value under the key is replaced.
		editor.putString(TYPEKEY, value);
		editor.commit();
	}

	/**
	 * 用于获取字符串
	 * @param context
	 * @param TYPEKEY
	 */
	public static String getString(Context context, String TYPEKEY) {
		SharedPreferences sharedata = context.getSharedPreferences("data", Context.MODE_PRIVATE);
		// Returns null when the key has never been stored.
		return sharedata.getString(TYPEKEY, null);
	}

	/**
	 * 用于存储boolean值
	 * @param context
	 * @param TYPEKEY
	 * @param value
	 */
	public static void putBoolean(Context context, String TYPEKEY, Boolean value) {
		// A null Boolean throws NullPointerException on unboxing; the same holds for the Float,
		// Long and Integer setters.
		SharedPreferences sharedata = context.getSharedPreferences("data", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sharedata.edit();
		editor.putBoolean(TYPEKEY, value);
		editor.commit();
	}

	/**
	 * 获取存储boolean值
	 * @param context
	 * @return
	 */
	public static Boolean getBoolean(Context context, String TYPEKEY, boolean defValue) {
		SharedPreferences sharedata = context.getSharedPreferences("data", Context.MODE_PRIVATE);
		return sharedata.getBoolean(TYPEKEY, defValue);
	}

	/**
	 * 存储float值
	 * @param context
	 * @param TYPEKEY
	 * @param value
	 */
	public static void putFloat(Context context, String TYPEKEY, Float value) {
		SharedPreferences sharedata = context.getSharedPreferences("data", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sharedata.edit();
		editor.putFloat(TYPEKEY, value);
		editor.commit();
	}

	/**
	 *获取存储float值
	 * @param context
	 * @param TYPEKEY
	 * @return
	 */
	public static Float getFloat(Context context, String TYPEKEY) {
		SharedPreferences sharedata = context.getSharedPreferences("data", Context.MODE_PRIVATE);
		// Returns 0 when absent, as getLong and getInteger do, so a stored 0 and a missing key
		// look the same.
		return sharedata.getFloat(TYPEKEY, 0);
	}

	/**
	 * 存储Long值
	 * @param context
	 * @param TYPEKEY
	 * @param value
	 */
	public static void putLong(Context context, String TYPEKEY, Long value) {
		SharedPreferences sharedata = context.getSharedPreferences("data", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sharedata.edit();
		editor.putLong(TYPEKEY, value);
		editor.commit();
	}

	/**
	 * 获取Long值
	 * @param context
	 * @param TYPEKEY
	 * @return
	 */
	public static Long getLong(Context context, String TYPEKEY) {
		SharedPreferences sharedata = context.getSharedPreferences("data", Context.MODE_PRIVATE);
		return sharedata.getLong(TYPEKEY, 0);
	}

	/**
	 * 存储Interger类型
	 * @param context
	 * @param TYPEKEY
	 * @param value
	 */
	public static void putInteger(Context context, String TYPEKEY, Integer value) {
		SharedPreferences sharedata = context.getSharedPreferences("data", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sharedata.edit();
		editor.putInt(TYPEKEY, value);
		editor.commit();
	}

	/**
	 * 获取Interger值
	 * @param context
	 * @param TYPEKEY
	 * @return
	 */
	public static Integer getInteger(Context context, String TYPEKEY) {
		SharedPreferences sharedata = context.getSharedPreferences("data", Context.MODE_PRIVATE);
		return sharedata.getInt(TYPEKEY, 0);
	}

	public static boolean getValue(Context ctx, String key, boolean def) {
		SharedPreferences p = getShared(ctx);
		// Reads from the "house" file, not "data", so keys written by putBoolean are not seen
		// here.
		return p.getBoolean(key, def);
	}

	public static void putValue(Context ctx, String key, boolean val) {
		SharedPreferences mShare = getShared(ctx);
		SharedPreferences.Editor edit = mShare.edit();
		edit.putBoolean(key, val);
		edit.commit();
	}

	public static <T> void setDataList(Context context, String tag,
			List<T> datalist) {

		SharedPreferences sharedata = context.getSharedPreferences("data", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sharedata.edit();
		// A null or empty list returns before anything is written, leaving any earlier list under
		// the tag in place.
		if (null == datalist || datalist.size() <= 0)
			return;
		Gson gson = new Gson();
		String strJson = gson.toJson(datalist);
		editor.remove(tag);
		editor.putString(tag, strJson);
		editor.commit();
	}

	public static <T> List<T> getDataList(Context context, String tag, Class<T> type) {
		List<T> datalist = new ArrayList<T>();
		SharedPreferences sharedata = context.getSharedPreferences("data", Context.MODE_PRIVATE);
		String strJson = sharedata.getString(tag, null);
		// A missing tag yields a new empty list rather than null.
		if (null == strJson) {
			return datalist;
		}
		Gson gson = new Gson();
		// Builds the runtime type List<type> so Gson creates elements of the given class instead
		// of generic maps; the stored JSON must be an array matching that class, otherwise Gson
		// throws.
		datalist = gson.fromJson(strJson, TypeToken.getParameterized(List.class, type).getType());
		return datalist;
	}

}
