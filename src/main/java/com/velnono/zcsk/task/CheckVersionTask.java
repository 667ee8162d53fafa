/*
 * Checks the server for a newer app version in the background and hands the outcome to an
 * ILoadComplete callback on the main thread. doInBackground reads the installed version, posts to
 * Basis/GetVersion, and fills the Version fields only when the server code is higher.
 * onPostExecute then passes those fields with a status string of "true", "no_data" or "error".
 */
package com.velnono.zcsk.task;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.pm.PackageInfo;

import com.velnono.zcsk.common.IResultCode;
import com.velnono.zcsk.entity.ActionResult;
import com.velnono.zcsk.util.HttpUtil;
import com.velnono.zcsk.util.StringUtil;
import com.velnono.zcsk.util.ToolUtil;

import java.util.HashMap;
import java.util.Map;

@SuppressLint("NewApi")
public class CheckVersionTask extends android.os.AsyncTask<String, Integer, String> implements IResultCode{
	Activity context = null;
	ILoadComplete loadComplete = null;
	private Map<String, String> mapList = new HashMap<String, String>();
	private int serverVersionCode;// 版本号
	private String VersionName = "";
	private String VersionDescription = "";
	private String VersionPath = "";
	private String VersionTxt = "";
	private String VersionSize = "";
	public CheckVersionTask(Activity context, ILoadComplete loadComplete) {
		super();
		this.context = context;
		this.loadComplete = loadComplete;
	}

	@Override
	protected String doInBackground(String... params) {
		try {
			PackageInfo pi = context.getPackageManager().getPackageInfo(
					context.getPackageName(), 0);
			// Holds the installed version name unless a newer server version replaces it.
			VersionName = pi.versionName;
			Map<String, String> map = new HashMap<String, String>();
			String json = HttpUtil.doPost(context, "Basis/GetVersion", map);
			ActionResult result = ToolUtil.parseResult(json);
			if(result.isSuccess()){
				mapList = result.getMapList();
				// A failed result, or a VersionCode that StringUtil.stringNotNull rejects, gives
				// "no_data".
				if (!StringUtil.stringNotNull(mapList.get("VersionCode"))) {
					return "no_data";
				} else {
					try {
						serverVersionCode = Integer.parseInt(mapList
								.get("VersionCode"));
						// Example: server code 12 over installed 11 gives "true"; a server code of
						// 11 or lower, or a non-numeric code, gives "error".
						if (serverVersionCode > pi.versionCode) {
							VersionName = mapList.get("VersionName");
							VersionDescription = mapList
									.get("VersionDescription");
							VersionPath = mapList.get("VersionAddress");
							// Turns literal backslash-n pairs from the server into real line
							// breaks.
							VersionTxt = mapList.get("VersionDescription")
									.replace("\\n", "\n");
							VersionSize = mapList.get("VersionSize");
							return "true";
						} else {
							return "error";
						}
					} catch (Exception e) {
						e.printStackTrace();
						return "error";
					}
				}
			}else{
				return "no_data";
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return "error";
	}

	/**
	 * serverVersionCode stays 0 when parsing was never reached.
	 */
	@Override
	protected void onPostExecute(String result) {
		if(loadComplete!=null){
			loadComplete.onComplete(result, VersionName, serverVersionCode, VersionPath, VersionTxt, VersionSize);
		}
	}
	public interface ILoadComplete {
		public void onComplete(String result, String VersionName, int serverVersionCode,
				String VersionPath, String VersionTxt, String VersionSize);
	}
}
