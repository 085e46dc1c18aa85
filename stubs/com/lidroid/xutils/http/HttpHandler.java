/*
 * Replacement for xUtils' HttpHandler (xUtils is served by no registry): one running download,
 * which cancel() stops.
 */
package com.lidroid.xutils.http;

import android.os.Handler;
import android.os.Looper;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.callback.RequestCallBack;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class HttpHandler<T> implements Runnable {

	private static final int TIMEOUT = 20 * 1000;
	/** onLoading is reported after at least this many new bytes. */
	private static final int REPORT_STEP = 64 * 1024;

	private static final int START = 0;
	private static final int LOADING = 1;
	private static final int SUCCESS = 2;
	private static final int FAILURE = 3;

	private final String url;
	private final File target;
	private final boolean autoResume;
	private final RequestCallBack<T> callBack;
	private final Handler mainHandler = new Handler(Looper.getMainLooper());
	private volatile boolean cancelled;

	/** T must be File: the result handed to onSuccess is target. */
	public HttpHandler(String url, File target, boolean autoResume, RequestCallBack<T> callBack) {
		this.url = url;
		this.target = target;
		this.autoResume = autoResume;
		this.callBack = callBack;
	}

	/**
	 * Stops the transfer: no callback comes after this, and the part already written stays for a
	 * later resume. Harmless when called again or after the end.
	 */
	public void cancel() {
		cancelled = true;
	}

	/**
	 * Runs the download. With autoResume and a file already there, asks for the rest with a Range
	 * header and appends; a 200 answer rewrites the file, and 416 means it is already complete.
	 */
	@Override
	public void run() {
		deliver(START, 0, 0, null);
		HttpURLConnection connection = null;
		try {
			long done = autoResume && target.isFile() ? target.length() : 0;
			File dir = target.getAbsoluteFile().getParentFile();
			if (dir != null) {
				dir.mkdirs();
			}
			connection = (HttpURLConnection) new URL(url).openConnection();
			connection.setConnectTimeout(TIMEOUT);
			connection.setReadTimeout(TIMEOUT);
			if (done > 0) {
				connection.setRequestProperty("Range", "bytes=" + done + "-");
			}
			int code = connection.getResponseCode();
			if (code == 416 && done > 0) {
				deliver(SUCCESS, done, done, null);
				return;
			}
			if (code != HttpURLConnection.HTTP_OK && code != HttpURLConnection.HTTP_PARTIAL) {
				throw new HttpException("HTTP " + code + " for " + url);
			}
			if (code == HttpURLConnection.HTTP_OK) {
				done = 0;
			}
			long length = connection.getContentLength();
			long total = length < 0 ? -1 : done + length;
			long reported = done;
			InputStream in = connection.getInputStream();
			OutputStream out = new FileOutputStream(target, code == HttpURLConnection.HTTP_PARTIAL);
			try {
				byte[] buffer = new byte[8192];
				int n;
				while ((n = in.read(buffer)) != -1) {
					if (cancelled) {
						return;
					}
					out.write(buffer, 0, n);
					done += n;
					if (done - reported >= REPORT_STEP) {
						reported = done;
						deliver(LOADING, total, done, null);
					}
				}
			} finally {
				out.close();
				in.close();
			}
			if (total >= 0 && done < total) {
				throw new HttpException("connection closed at " + done + " of " + total + " bytes");
			}
			deliver(LOADING, total, done, null);
			deliver(SUCCESS, total, done, null);
		} catch (HttpException e) {
			deliver(FAILURE, 0, 0, e);
		} catch (Exception e) {
			deliver(FAILURE, 0, 0, new HttpException(e));
		} finally {
			if (connection != null) {
				connection.disconnect();
			}
		}
	}

	/** Posts one callback to the main thread, where it is dropped if cancel() came first. */
	private void deliver(final int event, final long total, final long current, final HttpException error) {
		mainHandler.post(new Runnable() {
			@SuppressWarnings("unchecked")
			@Override
			public void run() {
				if (cancelled) {
					return;
				}
				switch (event) {
				case START:
					callBack.onStart();
					break;
				case LOADING:
					callBack.onLoading(total, current, false);
					break;
				case SUCCESS:
					callBack.onSuccess(new ResponseInfo<T>((T) target));
					break;
				default:
					callBack.onFailure(error, error.getMessage());
				}
			}
		});
	}
}
