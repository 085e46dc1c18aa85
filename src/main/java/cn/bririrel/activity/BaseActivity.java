/*
 * Base for the app's activities. It removes the title bar, keeps a reference to MainApplication,
 * records the resumed activity in Variables.activity, and offers empty init/refresh hooks. It also
 * has helpers for progress dialogs, toasts and network checks. Those helpers work through the
 * protected activity field, which this class does not assign, so a subclass must set it before
 * using them. checkNetWork pairs the connectivity test with setNetworkMethod, which offers the
 * system wireless settings and can close the screen.
 */
package cn.bririrel.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Build;
import android.os.Bundle;
import android.view.Window;
import android.widget.Toast;

import cn.ixtato.constants.Variables;
import cn.bririrel.MainApplication;
import cn.bririrel.video.gkk.R;

public class BaseActivity extends Activity {

	protected Activity activity;
	protected MainApplication application;
	protected ProgressDialog dialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Runs before a subclass's setContentView, since a window feature must be requested before
		// content is added.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		application = (MainApplication) this.getApplication();

	}

	@Override
	protected void onResume() {
		// Each resume overwrites the shared static, so it tracks the BaseActivity resumed most
		// recently.
		Variables.activity = this;
		super.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
		System.gc();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		System.gc();
	}
	protected void initView() {

	}
	protected void initData() {
		
	}

	protected void initAction() {

	}

	protected void refresh(Object... param) {

	};
	
	protected String getResString(int id) {
		return this.activity.getResources().getString(id);
	}

	/**
	 * Returns the dialog without showing it; the caller must call show(). It can be cancelled with
	 * back.
	 */
	public ProgressDialog createProgress(String msg) {
		ProgressDialog dialog = new ProgressDialog(activity);
		dialog.setMessage(msg);
		dialog.setIndeterminate(false);
		dialog.setCancelable(true);
		return dialog;
	}

	public ProgressDialog createProgress(int resId) {
		ProgressDialog dialog = new ProgressDialog(activity);
		dialog.setMessage(getResString(resId));
		dialog.setIndeterminate(false);
		dialog.setCancelable(true);
		return dialog;
	}

	protected void toastLong(String msg) {
		Toast.makeText(activity, msg, Toast.LENGTH_LONG).show();
	}

	protected void toastLong(int resId) {
		Toast.makeText(activity, getResString(resId), Toast.LENGTH_LONG).show();
	}

	protected void toastShort(String msg) {
		Toast.makeText(activity, msg, Toast.LENGTH_SHORT).show();
	}

	protected void toastShort(int resId) {
		Toast.makeText(activity, getResString(resId), Toast.LENGTH_SHORT)
				.show();
	}

	/**
	 * Counts any active NetworkInfo as online without checking that it is connected, and never
	 * shows a dialog.
	 */
	protected boolean isNetWork() {
		boolean newWorkOK = false;
		ConnectivityManager connectManager = (ConnectivityManager) activity
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		if (connectManager.getActiveNetworkInfo() != null) {
			newWorkOK = true;
		}
		return newWorkOK;
	}

	/**
	 * Same test as isNetWork, but when offline it also opens the settings dialog with isMustNet
	 * false, so cancelling only closes the dialog.
	 */
	protected boolean checkNetWork() {
		boolean newWorkOK = false;
		ConnectivityManager connectManager = (ConnectivityManager) activity
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		if (connectManager.getActiveNetworkInfo() != null) {
			newWorkOK = true;
		}
		if (!newWorkOK) {
			BaseActivity.setNetworkMethod(activity, false);
		}
		return newWorkOK;
	}
	
	protected boolean checkNetWork(boolean isMustNet) {
		boolean newWorkOK = false;
		ConnectivityManager connectManager = (ConnectivityManager) activity
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		if (connectManager.getActiveNetworkInfo() != null) {
			newWorkOK = true;
		}
		if (!newWorkOK) {
			BaseActivity.setNetworkMethod(activity, isMustNet);
		}
		return newWorkOK;
	}

	public static void setNetworkMethod(final Activity activity ,final boolean isMustNet) {
		// 提示对话框
		AlertDialog.Builder builder = new AlertDialog.Builder(activity);
		builder.setTitle(R.string.base_dialog_title).setMessage(
				R.string.base_dialog_content);
		builder.setPositiveButton(R.string.base_dialog_btn_set,
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						Intent intent;
						// Above API 10 the public wireless-settings action is used; on older
						// releases the settings screen is started by its explicit component.
						if (Build.VERSION.SDK_INT > Build.VERSION_CODES.GINGERBREAD_MR1) {
							intent = new Intent(
									android.provider.Settings.ACTION_WIRELESS_SETTINGS);
						} else {
							intent = new Intent();
							ComponentName component = new ComponentName(
									"com.android.settings",
									"com.android.settings.WirelessSettings");
							intent.setComponent(component);
							intent.setAction("android.intent.action.VIEW");
						}
						activity.startActivity(intent);
					};
				});
		builder.setNegativeButton(R.string.cancel,
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						// With isMustNet true, cancelling also finishes the calling activity, for
						// screens that cannot work offline.
						if (isMustNet) {
							activity.finish();
						}
						dialog.dismiss();
					};
				}).show();
	}

	@Override
	public void startActivity(Intent intent) {
		super.startActivity(intent);
	}
	
}
