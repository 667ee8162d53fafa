/*
 * Saves JSON strings for the given activity under three fixed keys in the "data" preferences via
 * DataUtil.putString.
 */
package com.velnono.zcsk.util;

import android.app.Activity;

import com.velnono.zcsk.common.IResultCode;

public class LoginManager implements IResultCode {
	Activity context;

	public LoginManager(Activity activity) {
		this.context = activity;
	}

	public void writeUserInfo(String userData) {
		// UserLoginTask stores the GetUserInfo message here.
		DataUtil.putString(context, "userInfoJSON", userData);
	}

	public void writeFabuInfo(String fabuData) {
		DataUtil.putString(context, "fabuInfoJSON", fabuData);
	}

	public void writeOldFabuInfo(String fabuData) {
		DataUtil.putString(context, "fabuOldInfoJSON", fabuData);
	}
}
