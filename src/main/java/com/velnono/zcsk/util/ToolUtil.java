package com.velnono.zcsk.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.Settings;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.velnono.zcsk.entity.ActionResult;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;

/**
 * Reads the server's replies. A reply is a JSON object {"success": true|false, "message": ...}.
 * A single object sits in "message"; a page carries "rows" (a list of objects) and "total".
 * Every value is handed on as text: nested objects and arrays as their JSON, null as "".
 * A body that isn't JSON is a failure whose message is that body.
 */
public class ToolUtil {

	private static JsonObject parseObject(String json) {
		try {
			JsonElement element = JsonParser.parseString(json);
			return element.isJsonObject() ? element.getAsJsonObject() : null;
		} catch (Exception e) {
			return null;
		}
	}

	private static String text(JsonElement element) {
		if (element == null || element.isJsonNull()) {
			return "";
		}
		if (element.isJsonPrimitive()) {
			return element.getAsString();
		}
		return element.toString();
	}

	private static Map<String, String> toMap(JsonObject object) {
		Map<String, String> map = new HashMap<String, String>();
		for (Map.Entry<String, JsonElement> entry : object.entrySet()) {
			map.put(entry.getKey(), text(entry.getValue()));
		}
		return map;
	}

	private static List<Map<String, String>> toList(JsonArray array) {
		List<Map<String, String>> list = new ArrayList<Map<String, String>>();
		for (JsonElement element : array) {
			if (element.isJsonObject()) {
				list.add(toMap(element.getAsJsonObject()));
			}
		}
		return list;
	}

	private static ActionResult envelope(String json, JsonObject object) {
		ActionResult result = new ActionResult();
		if (object == null) {
			result.setMessage(json);
			return result;
		}
		result.setSuccess(text(object.get("success")).equalsIgnoreCase("true"));
		result.setMessage(text(object.get("message")));
		return result;
	}

	/** A reply with one object in "message": getMessage() is its JSON and getMapList() its fields. */
	public static ActionResult parseResult(String json) {
		JsonObject object = parseObject(json);
		ActionResult result = envelope(json, object);
		if (object != null && object.has("message") && object.get("message").isJsonObject()) {
			result.setMapList(toMap(object.getAsJsonObject("message")));
		}
		return result;
	}

	/** A page: getResultList() holds "rows" and getTotal() "total". */
	public static ActionResult parseResultForPage(String json) {
		JsonObject object = parseObject(json);
		ActionResult result = envelope(json, object);
		if (object != null) {
			if (object.has("rows") && object.get("rows").isJsonArray()) {
				result.setResultList(toList(object.getAsJsonArray("rows")));
			}
			try {
				result.setTotal(Integer.parseInt(text(object.get("total"))));
			} catch (NumberFormatException e) {
				result.setTotal(0);
			}
		}
		return result;
	}

	/** The object's fields as text, or null when the text is no JSON object. */
	public static Map<String, String> jsonToMap(String json) {
		JsonObject object = json == null ? null : parseObject(json);
		return object == null ? null : toMap(object);
	}

	/** The array's objects as maps of text, or null when the text is no JSON array. */
	public static List<Map<String, String>> jsonToList(String json) {
		try {
			JsonElement element = JsonParser.parseString(json);
			return element.isJsonArray() ? toList(element.getAsJsonArray()) : null;
		} catch (Exception e) {
			return null;
		}
	}

	public static String mapToJson(Map<String, String> map) {
		return new Gson().toJson(map);
	}

	/** Formats a server time such as 2024-05-01T08:30:00(.123) with the pattern; other text comes back as it is. */
	public static String timeToStr(String time, String pattern) {
		if (!StringUtil.stringNotNull(time)) {
			return "";
		}
		try {
			String plain = time.replace('T', ' ');
			if (plain.length() > 19) {
				plain = plain.substring(0, 19);
			}
			SimpleDateFormat in = new SimpleDateFormat(plain.length() > 10 ? "yyyy-MM-dd HH:mm:ss" : "yyyy-MM-dd", Locale.CHINA);
			return new SimpleDateFormat(pattern, Locale.CHINA).format(in.parse(plain));
		} catch (Exception e) {
			return time;
		}
	}

	/** The device's id; where the system gives none, one made once and kept. */
	public static String getDeviceId(Context context) {
		String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
		if (StringUtil.stringNotNull(id)) {
			return id;
		}
		id = DataUtil.getString(context, "deviceId");
		if (!StringUtil.stringNotNull(id)) {
			id = UUID.randomUUID().toString().replace("-", "");
			DataUtil.putString(context, "deviceId", id);
		}
		return id;
	}

	public static int dip2px(Context context, float dpValue) {
		float scale = context.getResources().getDisplayMetrics().density;
		return (int) (dpValue * scale + 0.5f);
	}

	/** Decodes the image, scaled down by powers of two until its longer side is at most maxSize. */
	public static Bitmap getBitmapFromUri(Context context, Uri uri, int maxSize) throws Exception {
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		InputStream in = context.getContentResolver().openInputStream(uri);
		BitmapFactory.decodeStream(in, null, options);
		in.close();
		int sample = 1;
		while (Math.max(options.outWidth, options.outHeight) / sample > maxSize) {
			sample *= 2;
		}
		options = new BitmapFactory.Options();
		options.inSampleSize = sample;
		in = context.getContentResolver().openInputStream(uri);
		Bitmap bitmap = BitmapFactory.decodeStream(in, null, options);
		in.close();
		return bitmap;
	}

	public static void savePhotoToSDCard(Bitmap bitmap, String path, String fileName) {
		File dir = new File(path);
		if (!dir.exists()) {
			dir.mkdirs();
		}
		FileOutputStream out = null;
		try {
			out = new FileOutputStream(new File(dir, fileName));
			bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
			out.flush();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			try {
				if (out != null) {
					out.close();
				}
			} catch (Exception e) {
			}
		}
	}
}
