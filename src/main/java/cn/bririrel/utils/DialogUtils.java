/*
 * Shared singleton for short toasts and progress dialogs. It keeps no state of its own, so the
 * Context passed to each call decides where the toast or dialog belongs.
 */
package cn.bririrel.utils;

import android.app.ProgressDialog;
import android.content.Context;
import android.widget.Toast;

/**
 * 提示框工具
 */
public class DialogUtils {
	private static DialogUtils instance;

	/**
	 * synchronized so that two threads arriving first at the same time still share one instance.
	 */
	public static synchronized DialogUtils getInstance() {
		if (instance == null) {
			instance = new DialogUtils();
		}
		return instance;
	}

	public void showToast(Context context, String text) {
		Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
	}

	public void showToast(Context context, int resId) {
		Toast.makeText(context, resId, Toast.LENGTH_SHORT).show();
	}

	/**
	 * 创建 (not show) a progress dialog with the given message.
	 */
	public ProgressDialog createProgress(int resId, Context context) {
		// The caller shows and dismisses the returned dialog itself.
		ProgressDialog dialog = new ProgressDialog(context);
		dialog.setMessage(context.getString(resId));
		return dialog;
	}
}
