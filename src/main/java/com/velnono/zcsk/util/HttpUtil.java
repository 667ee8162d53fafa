/*
 * Sends HTTP POST requests with Apache HttpClient and returns the response body as a string. Each
 * helper returns the body on status 200, "error:" plus the status code otherwise, and after any
 * exception "error" when SysConstant.isNetWork is true or a Chinese network-failure message when
 * it is false. The two form helpers prefix SysConstant.getServer() and add a DiySessionId taken
 * from the stored "sessionId". doPost with an Activity also opens LoginActivity when the server
 * asks for a login, and the file helpers build multipart bodies from String and File values.
 */
package com.velnono.zcsk.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.velnono.zcsk.activity.LoginActivity;
import com.velnono.zcsk.common.IResultCode;

import java.io.File;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.mime.HttpMultipartMode;
import org.apache.http.entity.mime.MultipartEntityBuilder;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;

public class HttpUtil implements IResultCode {

	/**
	 * Posts an empty form to an absolute url, with no session id and no network check.
	 */
	public static String doPost(Context context, String url) {
		try {
			HttpResponse response;
			List<BasicNameValuePair> formparams = new LinkedList<BasicNameValuePair>();
			HttpPost method = new HttpPost(url);
			method.setEntity(new UrlEncodedFormEntity(formparams, "utf-8"));
			HttpClient client = new DefaultHttpClient();
			response = client.execute(method);
			if (response.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
				String res = EntityUtils
						.toString(response.getEntity(), "utf-8");
				return res;
			} else {
				return "error:" + response.getStatusLine().getStatusCode();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Reached only after an exception.
		return SysConstant.isNetWork ? "error" : "网络连接异常，请检查手机网络！";
	}

	public static String doPost(Activity activity, String key,
			Map<String, String> values) {
		HttpClient client = null;
		try {
			// Jumps to the catch, so with no network the Chinese message is returned without
			// sending anything.
			if (!SysConstant.isNetWork)
				throw new Exception("network error");
			// Seeds sessionId with the device id when none is stored, so the next line has a value
			// to send.
			if (!StringUtil
					.stringNotNull(DataUtil.getString(activity, "sessionId"))) {
				DataUtil.putString(activity, "sessionId",
						ToolUtil.getDeviceId(activity));
			}
			// The caller's map is changed: it gains DiySessionId and keeps it after the call.
			values.put("DiySessionId",
					DataUtil.getString(activity, "sessionId"));
			List<BasicNameValuePair> formparams = new LinkedList<BasicNameValuePair>();
			// Each entry becomes one form field, in the map's iteration order, and each key is
			// also written to the debug log.
			Iterator<String> ita = values.keySet().iterator();
			String value, skey;
			while (ita.hasNext()) {
				skey = ita.next();
				value = values.get(skey);
				formparams.add(new BasicNameValuePair(skey, value));
				Log.d("Dev--key--", key + "---key----" + skey);
			}
			// For example, key "Basis/GetVersion" posts to the server prefix followed by that
			// path.
			String url = SysConstant.getServer() + key;
			HttpResponse response;
			HttpPost method = new HttpPost(url);
			method.setEntity(new UrlEncodedFormEntity(formparams, "utf-8"));
			client = new DefaultHttpClient();
			response = client.execute(method);
			if (response.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
				String res = EntityUtils
						.toString(response.getEntity(), "utf-8");
				Map<String, String> map = ToolUtil.jsonToMap(res);
				if (null != map) {
					// A success of "false" with message "请先登录" starts LoginActivity in a fresh
					// task, clearing the current one, and the body is still returned. If success
					// is "false" and message is absent, the resulting NullPointerException is
					// caught and "error" is returned.
					String isSuccess = map.get("success");
					if (StringUtil.stringNotNull(isSuccess)
							&& isSuccess.equals("false")
							&& map.get("message").equals("请先登录")) {
						Intent i = new Intent(activity, LoginActivity.class);
						i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
								| Intent.FLAG_ACTIVITY_CLEAR_TASK);
						activity.startActivity(i);
					}
				}

				return res;
			} else {
				return "error:" + response.getStatusLine().getStatusCode();
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (client != null)
				client.getConnectionManager().shutdown();
		}
		return SysConstant.isNetWork ? "error" : "网络连接异常，请检查手机网络！";
	}

	/**
	 * The same form post as doPost, but it neither seeds a missing sessionId nor checks for a
	 * login prompt, so DiySessionId is null if nothing is stored yet.
	 */
	public static String doPostLogin(Context con, String key,
			Map<String, String> values) {
		String s;
		HttpClient client = null;
		try {
			if (!SysConstant.isNetWork)
				throw new Exception("network error");
			values.put("DiySessionId", DataUtil.getString(con, "sessionId"));
			List<BasicNameValuePair> formparams = new LinkedList<BasicNameValuePair>();
			Iterator<String> ita = values.keySet().iterator();
			String value, skey;
			while (ita.hasNext()) {
				skey = ita.next();
				value = values.get(skey);
				formparams.add(new BasicNameValuePair(skey, value));
			}
			String url = SysConstant.getServer() + key;
			HttpResponse response;
			HttpPost method = new HttpPost(url);
			method.setEntity(new UrlEncodedFormEntity(formparams, "utf-8"));
			client = new DefaultHttpClient();
			response = client.execute(method);
			if (response.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
				s = EntityUtils.toString(response.getEntity(), "utf-8");
				return s;
			} else {
				return "error:" + response.getStatusLine().getStatusCode();
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (client != null)
				client.getConnectionManager().shutdown();
		}
		return SysConstant.isNetWork ? "error" : "网络连接异常，请检查手机网络！";
	}

	@SuppressWarnings("deprecation")
	public static String doPostFileUrl(String url, Map<String, Object> values) {
		try {
			HttpPost httpPost = new HttpPost(url);
			MultipartEntityBuilder mEntityBuilder = MultipartEntityBuilder
					.create();
			mEntityBuilder.setMode(HttpMultipartMode.BROWSER_COMPATIBLE); // 设置浏览器兼容模式
			Iterator<String> keyIterator = values.keySet().iterator();
			while (keyIterator.hasNext()) {
				String key = keyIterator.next();
				Object value = values.get(key);
				if (value instanceof String) {
					mEntityBuilder.addTextBody(key, value.toString());
				} else if (value instanceof File) {
					FileBody fileBody = new FileBody((File) value);
					mEntityBuilder.addPart(key, fileBody);
				}
			}
			HttpEntity httpEntity = mEntityBuilder.build();
			httpPost.setEntity(httpEntity);
			HttpClient httpClient = new DefaultHttpClient();
			HttpResponse response = httpClient.execute(httpPost);
			int statusCode = response.getStatusLine().getStatusCode();
			if (statusCode == HttpStatus.SC_OK) {// 如果状态码为200,就是正常返回
				String result = EntityUtils.toString(response.getEntity(),
						"utf-8");
				return result;
			} else {
				return "error:" + response.getStatusLine().getStatusCode();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return SysConstant.isNetWork ? "error" : "网络连接异常，请检查手机网络！";
	}

	@SuppressWarnings("deprecation")
	public static String doPostFile(String nurl, Map<String, Object> values) {
		HttpClient httpClient = null;
		try {
			String url = SysConstant.getServer() + nurl;
			HttpPost httpPost = new HttpPost(url);
			MultipartEntityBuilder mEntityBuilder = MultipartEntityBuilder
					.create();
			mEntityBuilder.setMode(HttpMultipartMode.BROWSER_COMPATIBLE); // 设置浏览器兼容模式
			Iterator<String> keyIterator = values.keySet().iterator();
			while (keyIterator.hasNext()) {
				String key = keyIterator.next();
				Object value = values.get(key);
				if (value instanceof String) {
					mEntityBuilder.addTextBody(key, value.toString());
				} else if (value instanceof File) {
					FileBody fileBody = new FileBody((File) value);
					mEntityBuilder.addPart(key, fileBody);
				}
			}
			HttpEntity httpEntity = mEntityBuilder.build();
			httpPost.setEntity(httpEntity);
			httpClient = new DefaultHttpClient();
			HttpResponse response = httpClient.execute(httpPost);
			int statusCode = response.getStatusLine().getStatusCode();
			if (statusCode == HttpStatus.SC_OK) {// 如果状态码为200,就是正常返回
				String result = EntityUtils.toString(response.getEntity(),
						"utf-8");
				return result;
			} else {
				return "error:" + response.getStatusLine().getStatusCode();
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (httpClient != null)
				httpClient.getConnectionManager().shutdown();
		}
		return SysConstant.isNetWork ? "error" : "网络连接异常，请检查手机网络！";
	}
}
