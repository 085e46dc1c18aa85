/*
 * Stores a string under key in the app-private "config" preferences file; commit writes it out
 * before saveString returns.
 */
package com.cn.ixtato.utils;

import android.content.Context;

/**
 * SharedPreferences 存取工具
 */
public class SharedPreferencesUtils {

	/** 保存用的 SharedPreferences 文件名 */
	private static final String NAME = "config";

	public static void saveString(Context context, String key, String value) {
		context.getSharedPreferences(NAME, Context.MODE_PRIVATE).edit().putString(key, value)
				.commit();
	}
}
