/*
 * Logs a user in on a worker thread and reports the parsed ActionResult to OnLoginComplete. A
 * non-empty params[0] selects the OAuth path, with openid, head icon, nickname and sex in params 0
 * to 3; otherwise phone and password come from params 4 and 5. Both paths store a sessionId first
 * and post; on success the task fetches the user info and saves it.
 */
package com.velnono.zcsk.task;

import android.annotation.SuppressLint;
import android.app.Activity;

import com.google.gson.Gson;
import com.velnono.zcsk.activity.login.LoginBean;
import com.velnono.zcsk.common.IBaseMethod;
import com.velnono.zcsk.common.IResultCode;
import com.velnono.zcsk.entity.ActionResult;
import com.velnono.zcsk.util.DataUtil;
import com.velnono.zcsk.util.HttpUtil;
import com.velnono.zcsk.util.LoginManager;
import com.velnono.zcsk.util.StringUtil;
import com.velnono.zcsk.util.ToolUtil;

import java.util.HashMap;
import java.util.Map;

@SuppressLint("NewApi")
public class UserLoginTask extends AsyncTask implements IResultCode {
	Activity activity = null;
	OnLoginComplete loginComplete = null;
	ActionResult actionResult = new ActionResult();
	IBaseMethod baseMethod;
	LoginBean loginBean;

	public UserLoginTask(Activity activity, OnLoginComplete loginComplete) {
		this.activity = activity;
		try {
			// A failed cast is swallowed, leaving baseMethod null.
			this.baseMethod = (IBaseMethod) activity;
		} catch (Exception e) {
		}
		this.loginComplete = loginComplete;
	}

	@Override
	public String doInBackground(String[] params) {
		try {
			LoginManager userManager = new LoginManager(activity);
			Map<String, String> map = new HashMap<String, String>();
			String json = null;
			if (StringUtil.stringNotNull(params[0])) {
				map.put("OauthOpenid", params[0]);
				map.put("HeadIcon", params[1]);
				map.put("NickName", params[2]);
				map.put("Sex", params[3]);
				// doPostLogin reads sessionId from preferences as DiySessionId, so it must be
				// stored before the post; "0" is stored when no device id is returned.
				if (StringUtil.stringNotNull(ToolUtil.getDeviceId(activity))) {
					DataUtil.putString(activity, "sessionId",
							ToolUtil.getDeviceId(activity));
				} else {
					DataUtil.putString(activity, "sessionId", "0");
				}
				json = HttpUtil.doPostLogin(activity, "Login/UserLogin", map);
			} else {
				map.put("phone", params[4]);
				map.put("password", params[5]);
				if (StringUtil.stringNotNull(ToolUtil.getDeviceId(activity))) {
					map.put("DiySessionId", ToolUtil.getDeviceId(activity));
					DataUtil.putString(activity, "sessionId",
							ToolUtil.getDeviceId(activity));
				} else {
					map.put("DiySessionId", "0");
					DataUtil.putString(activity, "sessionId", "0");
				}
				json = HttpUtil.doPostLogin(activity, "Basis/test", map);
			}
			actionResult = ToolUtil.parseResult(json);
			if (actionResult.isSuccess()) {
				Gson gson = new Gson();
				// The whole login response is parsed into LoginBean to obtain the user ID.
				loginBean = gson.fromJson(json, LoginBean.class);

				// The map is reused, so the earlier login fields are cleared; doPost adds
				// DiySessionId again.
				map.clear();
				map.put("UserId", loginBean.getID());
				String json1 = HttpUtil.doPost(activity, "Login/GetUserInfo",
						map);
				actionResult = ToolUtil.parseResult(json1);
				if (actionResult.isSuccess()) {
					userManager.writeUserInfo(actionResult.getMessage());
				}
			}
			// onPostExecute ignores this string and passes actionResult itself. After an
			// exception, actionResult keeps its last value, which starts as a newly constructed
			// ActionResult.
			return actionResult.getMessage();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return actionResult.getMessage();
	}

	@Override
	protected void onPostExecute(String result) {
		super.onPostExecute(result);
		if (loginComplete != null) {
			loginComplete.onComplete(actionResult);
		}
	}

	public interface OnLoginComplete {
		public void onComplete(ActionResult actionResult);
	}

}
