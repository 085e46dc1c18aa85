/*
 * Stand-in for the ad and offers-wall SDK, which no registry serves. It has no ads and no offers
 * wall, and it answers unpaid: getPoints reports a balance of 0, so the app's ad and points gates
 * stay in force. Only a test may set another balance, through setPointsForTest.
 */
package com.a.lib;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.widget.LinearLayout;
import android.widget.Toast;

public class JarLib {

	private static final String TAG = "JarLib";

	private static boolean inited;
	private static volatile int points;

	public static void init(Context context, String appKey, String jarName, String channel) {
		inited = true;
		Log.i(TAG, "init stand-in " + appKey + " " + jarName);
	}

	public static boolean adInited() {
		return inited;
	}

	public static void initADInfo() {
		Log.i(TAG, "initADInfo stand-in: no ads");
	}

	public static void initFunAd(Activity activity) {
		Log.i(TAG, "initFunAd stand-in: no ads");
	}

	public static void close() {
		Log.i(TAG, "close stand-in");
	}

	/** No ad is ever ready. */
	public static LibAdInfo getAdInfo() {
		return null;
	}

	/** Leaves the container empty. */
	public static void showADView(Context context, LinearLayout container) {
		Log.i(TAG, "showADView stand-in: no banner");
	}

	public static void showMiniADView(Activity activity, LinearLayout container, int count) {
		Log.i(TAG, "showMiniADView stand-in: no ad");
	}

	/** Shows nothing; getPopDialog then answers null. */
	public static void showPopDialog(Activity activity) {
		Log.i(TAG, "showPopDialog stand-in: no ad");
	}

	public static Dialog getPopDialog() {
		return null;
	}

	/** The offers wall, where points are earned: there is none, and the user is told so. */
	public static void showOffers(Context context) {
		unavailable(context, "showOffers");
	}

	public static void showMore(Context context) {
		unavailable(context, "showMore");
	}

	public static void showShareOffers(Activity activity) {
		unavailable(activity, "showShareOffers");
	}

	public static void showBrowser(Context context, String url) {
		Log.i(TAG, "showBrowser stand-in: " + url);
	}

	public static void clickAd(Context context, String adId) {
		Log.i(TAG, "clickAd stand-in: " + adId);
	}

	public static void downloadAd(Context context, String adId) {
		Log.i(TAG, "downloadAd stand-in: " + adId);
	}

	/**
	 * Reports the points balance later, on the main thread, through the activity's public
	 * getUpdatePoints(String, int) method declared by cls. The balance is 0 (unpaid) unless a test
	 * has set another.
	 */
	public static void getPoints(final Class<?> cls, final Activity activity) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				try {
					cls.getMethod("getUpdatePoints", String.class, int.class)
							.invoke(activity, "points", points);
				} catch (Exception e) {
					Log.e(TAG, "getUpdatePoints not called", e);
				}
			}
		});
	}

	/** For tests only: the balance getPoints reports from now on. */
	public static void setPointsForTest(int balance) {
		points = balance;
	}

	private static void unavailable(Context context, String what) {
		Log.i(TAG, what + " stand-in: no offers wall");
		Toast.makeText(context, "暂无积分墙", Toast.LENGTH_SHORT).show();
	}
}
