/*
 * Stand-in for Umeng's update SDK, which no registry serves. There is no update server, so every
 * check answers "no update" (status 1) to the listener set, once, on the main thread.
 */
package com.umeng.update;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

public class UmengUpdateAgent {

	private static final String TAG = "UmengUpdateAgent";
	private static final int STATUS_NO_UPDATE = 1;

	private static UmengUpdateListener listener;

	/** The listener gets the answer of the next check only; it is cleared once called. */
	public static synchronized void setUpdateListener(UmengUpdateListener updateListener) {
		listener = updateListener;
	}

	public static void update(Context context) {
		answerNoUpdate();
	}

	public static void forceUpdate(Context context) {
		answerNoUpdate();
	}

	/** Never reached, as no check finds an update. */
	public static void showUpdateDialog(Context context, UpdateResponse response) {
		Log.i(TAG, "update dialog stand-in: no update server");
	}

	private static synchronized void answerNoUpdate() {
		final UmengUpdateListener l = listener;
		listener = null;
		if (l == null) {
			return;
		}
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				l.onUpdateReturned(STATUS_NO_UPDATE, null);
			}
		});
	}
}
