package com.velnono.zcsk.util;

import android.content.Context;

import com.velnono.zcsk.common.BaseActivity;

import java.io.File;

/**
 * Images to share: fetched into the share folder. Not on the main thread.
 */
public class ShareUtil {

	/** The image at url saved under the share folder; null when it can't be fetched. */
	public static File saveImageToSdCard(Context context, String url) {
		return BaseActivity.downLoad(url, PathUtil.getSharePath() + System.currentTimeMillis() + ".jpg");
	}
}
