/*
 * Shows the image from the "uri" intent extra in a fixed-ratio crop view sized by the cropHeight
 * and cropWidth extras, and lets the user rotate it. On crop, it saves the cropped bitmap as a
 * JPEG in the camera temp folder and returns its path. The crop runs on the main thread after
 * CropWaitTask's three-second background pause.
 */
package com.velnono.zcsk.util;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;

import com.velnono.zcsk.R;
import com.velnono.zcsk.common.BaseActivity;
import com.velnono.zcsk.cropper.CropImageView;
import com.velnono.zcsk.task.AsyncTask;

public class CropImageActivity extends BaseActivity {
	public static final int CROP_SUCCESS = 115;
	CropImageView cropImageView;
	int cropHeight = 0;
    int cropWidth= 0;
	@Override
	protected int setLayoutId() {
		return R.layout.public_crop_image;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Uri uri = getIntent().getParcelableExtra("uri");
		// Missing extras default to 0.
		cropHeight= getIntent().getIntExtra("cropHeight", 0);
		cropWidth= getIntent().getIntExtra("cropWidth", 0);
		cropImageView = (CropImageView) findViewById(R.id.CropImageView);
		cropImageView.setCropHeight(cropHeight);
		cropImageView.setCropWidth(cropWidth);
		cropImageView.setFixedAspectRatio(true);
		cropImageView.setBaseActivity(this);
		try {
			if (uri != null) {
				Bitmap bitmap = ToolUtil.getBitmapFromUri(this, uri, 1000);
				cropImageView.setImageBitmap(bitmap);
			} else {
				showTip("没有找到图片");
			}
		} catch (Exception e) {
			e.printStackTrace();
			showTip("加载图片失败");
		}
	}

	public void toLeft(View v) {
		cropImageView.rotateImage(-90);
	}

	public void toRight(View v) {
		cropImageView.rotateImage(90);
	}

	/**
	 * doInBackground only sleeps; cropping happens in onPostExecute on the activity's thread.
	 */
	class CropWaitTask extends AsyncTask{
		@Override
		public String doInBackground(String[] params) {
			try {
				Thread.sleep(3000);
			} catch (Exception e) {
			}
			return null;
		}
		@Override
		protected void onPostExecute(String result) {
			hideWait();
			Bitmap bitmap = cropImageView.getCroppedImage();
			// The current time in milliseconds names the file.
			String fileName = System.currentTimeMillis() + ".jpg";
			String path = PathUtil.getCameraTempPath() + fileName;
			ToolUtil.savePhotoToSDCard(bitmap, PathUtil.getCameraTempPath(), fileName);
			bitmap.recycle();
			Intent data = new Intent();
			data.putExtra("path", path);
			// The caller gets CROP_SUCCESS with the saved file path under "path".
			setResult(CROP_SUCCESS, data);
			CropImageActivity.this.finish();
		}
	}
	
	public void crop(View v) {
		System.gc();
		// The task is handed to showWaitTranslate before it starts.
		final CropWaitTask task = new CropWaitTask();
		showWaitTranslate("正在截取图片...",task);
		task.execute();
	}
}
