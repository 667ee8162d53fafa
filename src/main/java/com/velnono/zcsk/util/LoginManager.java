package com.velnono.zcsk.util;

import android.app.Activity;

import com.velnono.zcsk.common.IResultCode;

public class LoginManager implements IResultCode {
	Activity context;

	public LoginManager(Activity activity) {
		this.context = activity;
	}

	public void writeUserInfo(String userData) {
		DataUtil.putString(context, "userInfoJSON", userData);
	}

	public void writeFabuInfo(String userData) {
		DataUtil.putString(context, "fabuInfoJSON", userData);
	}

	public void writeOldFabuInfo(String userData) {
		DataUtil.putString(context, "fabuOldInfoJSON", userData);
	}
}
