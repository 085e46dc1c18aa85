/*
 * Stand-in for Umeng's analytics and online-parameters SDK, which no registry serves. Session and
 * event calls only log. getConfigParams answers from the operator's values in
 * stubs/online_config.properties (on the class path), null for a key that file lacks.
 */
package com.umeng.analytics;

import android.content.Context;
import android.util.Log;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Map;
import java.util.Properties;

public class MobclickAgent {

	private static final String TAG = "MobclickAgent";
	private static Properties params;

	public static synchronized void updateOnlineConfig(Context context) {
		Properties loaded = new Properties();
		try {
			InputStream in = MobclickAgent.class.getResourceAsStream("/online_config.properties");
			if (in != null) {
				try {
					loaded.load(new InputStreamReader(in, "UTF-8"));
				} finally {
					in.close();
				}
			}
		} catch (Exception e) {
			Log.e(TAG, "online config not read", e);
		}
		params = loaded;
	}

	public static synchronized String getConfigParams(Context context, String key) {
		if (params == null) {
			updateOnlineConfig(context);
		}
		return params.getProperty(key);
	}

	public static void onResume(Context context) {
		Log.d(TAG, "onResume " + context);
	}

	public static void onPause(Context context) {
		Log.d(TAG, "onPause " + context);
	}

	public static void onEventValue(Context context, String id, Map<String, String> map, int value) {
		Log.d(TAG, "event " + id + " " + map + " " + value);
	}
}
