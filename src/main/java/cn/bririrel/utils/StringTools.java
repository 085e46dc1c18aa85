package cn.bririrel.utils;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 字符串工具
 */
public class StringTools {

	/** A query value as it goes into a URL: UTF-8 URL-encoded, so '&', '#' or '+' stay part of it. */
	public static String urlEncode(String value) {
		try {
			return URLEncoder.encode(value, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			return value; // UTF-8 is always supported
		}
	}

	/**
	 * 在线参数是否为"1" (null counts as no).
	 */
	public static boolean isEqualOne(String value) {
		return "1".equals(value);
	}

	/**
	 * 播放时间: "mm:ss", or "HH:mm:ss" from one hour on.
	 */
	public static String fromTimeToString(long ms) {
		return format(ms, false);
	}

	/**
	 * 视频时长 (search results): always "HH:mm:ss".
	 */
	public static String fromTimeToString2(int ms) {
		return format(ms, true);
	}

	private static String format(long ms, boolean withHours) {
		long seconds = Math.max(ms, 0) / 1000;
		long hours = seconds / 3600;
		if (withHours || hours > 0) {
			return String.format(Locale.US, "%02d:%02d:%02d", hours, seconds / 60 % 60, seconds % 60);
		}
		return String.format(Locale.US, "%02d:%02d", seconds / 60, seconds % 60);
	}

	/**
	 * 通知栏时间 "HH:mm" of a time in seconds since the epoch.
	 */
	public static String getTimeString(long seconds) {
		return new SimpleDateFormat("HH:mm", Locale.US).format(new Date(seconds * 1000));
	}

	/**
	 * 去应用市场评分
	 */
	public static Intent getIntent(Context context) {
		return new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + context.getPackageName()));
	}
}
