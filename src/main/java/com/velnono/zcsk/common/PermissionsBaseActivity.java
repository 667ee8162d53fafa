/*
 * Runs a runtime-permission request cycle for the activities that extend it, and gives them shared
 * text helpers and a confirm dialog. requestPermission stores the request code. If every
 * permission is already granted, which is always the case below API 23, it calls permissionSuccess
 * at once; otherwise it asks the system for the missing ones. onRequestPermissionsResult matches
 * the stored code and calls either permissionSuccess, or permissionFail followed by a dialog that
 * leads to this app's settings page. The dialog methods inflate one shared layout, fill it through
 * the view-based setTextView, and keep the shown dialog in the public dialog field, which their
 * button handlers dismiss.
 */
package com.velnono.zcsk.common;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.velnono.zcsk.R;
import com.velnono.zcsk.util.StringUtil;

import java.util.ArrayList;
import java.util.List;

public class PermissionsBaseActivity extends AppCompatActivity {

	private final String TAG = "MPermissions";
	/**
	 * Each requestPermission call overwrites this, so onRequestPermissionsResult only acts on the
	 * most recent code; a result for any other code gets no callback.
	 */
	private int REQUEST_CODE_PERMISSION = 0x00099;

	/**
	 * Dialog
	 */
	public Dialog dialog = null;

	/**
	 * 权限申请：
	 * <p>
	 * 注：6.0以下默认返回为授权成功
	 */
	public void requestPermission(String[] permissions, int requestCode) {
		// Stored before anything else, because the result callback compares against this field
		// rather than a value passed to it.
		REQUEST_CODE_PERMISSION = requestCode;
		if (checkPermissions(permissions)) {
			permissionSuccess(REQUEST_CODE_PERMISSION);
		} else {
			// Only the permissions not yet held, or flagged by the system for a rationale, are
			// sent. For example, asking for camera and location while camera is granted normally
			// sends just location.
			List<String> needPermissions = getDeniedPermissions(permissions);
			ActivityCompat.requestPermissions(this, needPermissions.toArray(new String[needPermissions.size()]), REQUEST_CODE_PERMISSION);
		}
	}

	/**
	 * 检测是否授权
	 */
	private boolean checkPermissions(String[] permissions) {
		// Below API 23 permissions are granted at install, so the loop is skipped and the method
		// returns true.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
			for (String
					permission : permissions) {
				// Stops at the first permission not granted; an empty array returns true.
				if (ContextCompat.checkSelfPermission(this, permission) != PackageManager.PERMISSION_GRANTED) {
					return false;
				}
			}
		}
		return true;
	}

	/**
	 * 获取未授权的权限
	 */
	private List<String> getDeniedPermissions(String[] permissions) {
		List<String> needRequestPermissionList = new ArrayList<>();
		for (String permission : permissions) {
			if (ContextCompat.checkSelfPermission(this, permission) != PackageManager.PERMISSION_GRANTED
					|| ActivityCompat.shouldShowRequestPermissionRationale(this, permission)) {
				needRequestPermissionList.add(permission);
			}
		}
		return needRequestPermissionList;
	}


	@Override
	public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		// A result carrying any other request code falls through with neither callback.
		if (requestCode == REQUEST_CODE_PERMISSION) {
			if (verifyPermissions(grantResults)) {
				permissionSuccess(REQUEST_CODE_PERMISSION);
			} else {
				permissionFail(REQUEST_CODE_PERMISSION);
				// Failure also shows the settings prompt; only its confirm button leaves the app,
				// while the other button just closes the dialog.
				showTipsDialog();
			}
		}

	}

	/**
	 * 确认所有权限是否都已授权
	 */
	private boolean verifyPermissions(int[] grantResults) {
		if (grantResults.length == 0)
			return false;
		for (int
				grantResult : grantResults) {
			// Any value but PERMISSION_GRANTED, such as PERMISSION_DENIED,
			// fails the whole set. An empty result array, seen when a request is interrupted,
			// counts as failure.
			if (grantResult != PackageManager.PERMISSION_GRANTED)
				return false;
		}
		return true;
	}

	/**
	 * 显示提示对话框
	 */
	private void showTipsDialog() {
		// Uses the three-argument showDialog, so the left button has no callback beyond
		// dismissing.
		showDialog("提示消息",
				"当前应用缺少必要权限，该功能暂时无法使用。如若需要，请单击【确定】按钮前往设置中心进行权限授权。",
				new onDialogClick() {
					@Override
					public void onClick() {
						startAppSettings();
					}
				});
	}

	/**
	 * 启动应用的设置
	 */
	private void startAppSettings() {
		Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
		// The "package:" URI with this app's own package name opens that app's details page in
		// system settings.
		intent.setData(Uri.parse("package:" + getPackageName()));
		startActivity(intent);
	}

	/** 成功回调 **/
	public void permissionSuccess(int requestCode) {
		// Default only logs; subclasses override this and permissionFail to act on the outcome.
		Log.d(TAG, "获取权限成功=" + requestCode);
	}

	/** 失败回调 **/
	public void permissionFail(int requestCode) {
		Log.d(TAG, "获取权限失败=" + requestCode);
	}

	/** 设置View的Text文本内容 **/
	public void setTextView(int id, String value) {
		// A missing id or a view that is not a TextView throws inside the try and is only printed,
		// so callers never see the failure.
		try {
			// When StringUtil.stringNotNull accepts the value, every occurrence of "null" is
			// removed: "nullabc null" becomes "abc ". replaceAll reads "null" as a regex, which
			// here matches the letters literally. Any other value clears the view.
			if (StringUtil.stringNotNull(value)) {
				String txt = value.replaceAll("null", "");
				((TextView) findViewById(id)).setText(txt);
			} else {
				((TextView) findViewById(id)).setText("");
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/** 设置View的TextColor颜色 **/
	public void setTextColor(int id, int resId) {
		// Any failure, such as an unknown view id or colour resource, is dropped without logging.
		try {
			((TextView) findViewById(id)).setTextColor(getResources().getColor(resId));
		} catch (Exception e) {
		}
	}


	/** 设置View的Text文本内容 **/
	public void setTextView(int id, String value, View view) {
		// Same as the activity version, but looks up the id inside the given view, which the
		// dialog methods need because their inflated layout is not part of the activity's content.
		try {
			if (StringUtil.stringNotNull(value)) {
				String txt = value.replaceAll("null", "");
				((TextView) view.findViewById(id)).setText(txt);
			} else {
				((TextView) view.findViewById(id)).setText("");
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/** 确认框回调 **/
	public interface onDialogClick {
		public void onClick();
	}

	/** 弹出确认框 **/
	public void showDialog(String title, String content, onDialogClick click) {
		// Fills in default labels for the left and right buttons and passes no cancel callback.
		showDialog(title, content, "取消", "确定", click, null);
	}

	/** 弹出确认框 **/
	public void showDialog(String title, String content, String btnCancel, String btnOK, onDialogClick click) {
		showDialog(title, content, btnOK, btnCancel, click, null);
	}

	/** 弹出确认框 **/
	public void showDialog(String title, String content, String btnCancel, String btnOK, final onDialogClick click, final onDialogClick cancelClick) {
		LayoutInflater inflater = getLayoutInflater();
		final View dialogView = inflater.inflate(R.layout.public_dialog_confirm2, null);

		setTextView(R.id.txtTitle, title, dialogView);
		setTextView(R.id.txtContent, content, dialogView);
		setTextView(R.id.btnLeft, btnCancel, dialogView);
		setTextView(R.id.btnRight, btnOK, dialogView);
		// The right button dismisses first and then runs click, so a callback that opens another
		// dialog replaces the field only after the current one is closed.
		dialogView.findViewById(R.id.btnRight).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Reads the dialog field at click time; if another dialog method ran since this
				// one, it is that newer dialog which gets dismissed.
				if (dialog != null && dialog.isShowing()) {
					dialog.dismiss();
				}
				if (click != null) {
					click.onClick();
				}
			}
		});
		dialogView.findViewById(R.id.btnLeft).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (dialog != null && dialog.isShowing()) {
					dialog.dismiss();
				}
				if (cancelClick != null) {
					cancelClick.onClick();
				}
			}
		});
		AlertDialog.Builder builder = null;
		// The builder constructor that takes a theme exists from API 11; older devices get the
		// default theme.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			builder = new AlertDialog.Builder(PermissionsBaseActivity.this, AlertDialog.THEME_HOLO_LIGHT);
		} else {
			builder = new AlertDialog.Builder(PermissionsBaseActivity.this);
		}
		builder.setInverseBackgroundForced(true);
		builder.setView(dialogView);
		// show() builds and displays the dialog and returns it; the field must be set here for the
		// button handlers to dismiss it.
		dialog = builder.show();
		// Touching outside does not close this dialog, but the back key still can, unlike
		// showDialogCancle.
		dialog.setCanceledOnTouchOutside(false);
		// Makes the container two levels above contentDialog transparent, so only the custom
		// layout's own background shows; if that lookup throws, the dialog keeps its default
		// frame.
		try {
			((View) dialog.getWindow().getDecorView().findViewById(R.id.contentDialog).getParent().getParent()).setBackgroundColor(getResources().getColor(R.color.transparent));
		} catch (Exception e) {

		}
	}

	/** 弹出确认框 **/
	public void showDialogCancle(String title, String content, String btnCancel, String btnOK, final onDialogClick click, final onDialogClick cancelClick) {
		// Builds the same dialog as the six-argument showDialog, with the same button handling,
		// but also blocks the back key.
		LayoutInflater inflater = getLayoutInflater();
		final View dialogView = inflater.inflate(R.layout.public_dialog_confirm2, null);

		setTextView(R.id.txtTitle, title, dialogView);
		setTextView(R.id.txtContent, content, dialogView);
		setTextView(R.id.btnLeft, btnCancel, dialogView);
		setTextView(R.id.btnRight, btnOK, dialogView);
		dialogView.findViewById(R.id.btnRight).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (dialog != null && dialog.isShowing()) {
					dialog.dismiss();
				}
				if (click != null) {
					click.onClick();
				}
			}
		});
		dialogView.findViewById(R.id.btnLeft).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (dialog != null && dialog.isShowing()) {
					dialog.dismiss();
				}
				if (cancelClick != null) {
					cancelClick.onClick();
				}
			}
		});
		AlertDialog.Builder builder = null;
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			builder = new AlertDialog.Builder(PermissionsBaseActivity.this, AlertDialog.THEME_HOLO_LIGHT);
		} else {
			builder = new AlertDialog.Builder(PermissionsBaseActivity.this);
		}
		builder.setInverseBackgroundForced(true);
		builder.setView(dialogView);
		dialog = builder.show();
		dialog.setCanceledOnTouchOutside(false);
		// With this the two buttons are the only way to close the dialog.
		dialog.setCancelable(false);
		try {
			((View) dialog.getWindow().getDecorView().findViewById(R.id.contentDialog).getParent().getParent()).setBackgroundColor(getResources().getColor(R.color.transparent));
		} catch (Exception e) {

		}
	}
}
