package com.velnono.zcsk.util;

public class SysConstant {
	/** Whether requests may go out at all; the app never turns it off. */
	public static boolean isNetWork = true;

	/** The server's address, ending in a slash; the system property zcsk.server points it elsewhere. */
	public static String getServer() {
		return System.getProperty("zcsk.server", "http://api.house.example/");
	}
}
