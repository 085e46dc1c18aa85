/*
 * Replacement for xUtils' RequestCallBack (xUtils is served by no registry). Every method is
 * called on the main thread: onStart, onLoading any number of times, then onSuccess or onFailure
 * once, and none of them after the transfer was cancelled.
 */
package com.lidroid.xutils.http.callback;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;

public abstract class RequestCallBack<T> {

	public void onStart() {
	}

	/** @param total the full size in bytes, -1 when unknown; current the bytes there so far */
	public void onLoading(long total, long current, boolean isUploading) {
	}

	public abstract void onSuccess(ResponseInfo<T> responseInfo);

	public abstract void onFailure(HttpException error, String msg);
}
