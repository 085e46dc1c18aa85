/*
 * Replacement for xUtils' HttpUtils (xUtils is served by no registry): file downloads only.
 */
package com.lidroid.xutils;

import com.lidroid.xutils.http.HttpHandler;
import com.lidroid.xutils.http.callback.RequestCallBack;

import java.io.File;

public class HttpUtils {

	/**
	 * Fetches url into the file target on a background thread, making target's folders, and
	 * reports to callBack on the main thread. With autoResume, an existing file is continued from
	 * its length. The file is always written at target: autoRename (naming the file after the
	 * server's answer) is not supported.
	 */
	public HttpHandler<File> download(String url, String target, boolean autoResume,
			boolean autoRename, RequestCallBack<File> callBack) {
		HttpHandler<File> handler = new HttpHandler<File>(url, new File(target), autoResume, callBack);
		new Thread(handler, "HttpUtils download").start();
		return handler;
	}
}
