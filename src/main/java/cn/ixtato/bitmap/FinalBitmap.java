package cn.ixtato.bitmap;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.util.LruCache;
import android.widget.ImageView;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Collections;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import cn.bririrel.utils.MD5;

/**
 * 图片加载
 * <p>
 * display loads an image off the main thread through a memory cache and a disk cache (one file per
 * URL, named by its MD5, in the folder given to create, else in the app's cache folder "images");
 * the latest request for a view wins.
 */
public class FinalBitmap {

	private static FinalBitmap instance;
	private static String cacheDir;

	private final Context mContext;
	private final Handler mHandler = new Handler(Looper.getMainLooper());
	private final LruCache<String, Bitmap> mMemoryCache = new LruCache<String, Bitmap>(
			(int) Math.min(Runtime.getRuntime().maxMemory() / 8, Integer.MAX_VALUE)) {
		@Override
		protected int sizeOf(String key, Bitmap value) {
			return value.getByteCount();
		}
	};
	/** The URL each view should show now. */
	private final Map<ImageView, String> mRequests = Collections.synchronizedMap(new WeakHashMap<ImageView, String>());
	private ExecutorService mExecutor;
	private volatile boolean mExitTasksEarly;
	private int mLoadingImage;

	public static synchronized FinalBitmap create(Context context, String diskCacheDir) {
		cacheDir = diskCacheDir;
		return create(context);
	}

	public static synchronized FinalBitmap create(Context context) {
		if (instance == null) {
			instance = new FinalBitmap(context.getApplicationContext());
		}
		return instance;
	}

	private FinalBitmap(Context context) {
		mContext = context;
	}

	/** 加载中显示的图片 (also shown for a null or empty URL). */
	public void configLoadingImage(int resId) {
		mLoadingImage = resId;
	}

	public void display(ImageView view, String url) {
		mRequests.put(view, url);
		Bitmap bitmap = url == null ? null : mMemoryCache.get(url);
		if (bitmap != null) {
			view.setImageBitmap(bitmap);
			return;
		}
		view.setImageResource(mLoadingImage);
		if (url != null && url.length() > 0) {
			executor().execute(new LoadTask(view, url));
		}
	}

	/** true: queued loads are dropped and running ones show nothing. */
	public void exitTasksEarly(boolean exitTasksEarly) {
		mExitTasksEarly = exitTasksEarly;
	}

	/** 清除磁盘缓存: deletes the files of the disk cache folder. */
	public void clearDiskCache() {
		File[] files = diskDir().listFiles();
		if (files != null) {
			for (File file : files) {
				file.delete();
			}
		}
	}

	/** Stops loading and empties the memory cache; create makes a new instance afterwards. */
	public void onDestroy() {
		synchronized (FinalBitmap.class) {
			if (instance == this) {
				instance = null;
			}
			if (mExecutor != null) {
				mExecutor.shutdownNow();
				mExecutor = null;
			}
		}
		mRequests.clear();
		mMemoryCache.evictAll();
	}

	private ExecutorService executor() {
		synchronized (FinalBitmap.class) {
			if (mExecutor == null) {
				mExecutor = Executors.newFixedThreadPool(3);
			}
			return mExecutor;
		}
	}

	private File diskDir() {
		return cacheDir != null ? new File(cacheDir) : new File(mContext.getCacheDir(), "images");
	}

	/** From the disk cache, else downloaded into it; null on failure. */
	private Bitmap load(String url) throws Exception {
		File dir = diskDir();
		File file = new File(dir, MD5.Md5(url));
		if (!file.exists()) {
			dir.mkdirs();
			File tmp = File.createTempFile("load", ".tmp", dir);
			HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setConnectTimeout(10000);
			conn.setReadTimeout(10000);
			try {
				if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
					return null;
				}
				InputStream in = conn.getInputStream();
				OutputStream out = new FileOutputStream(tmp);
				try {
					byte[] buffer = new byte[8192];
					int n;
					while ((n = in.read(buffer)) != -1) {
						out.write(buffer, 0, n);
					}
				} finally {
					out.close();
					in.close();
				}
				tmp.renameTo(file);
			} finally {
				conn.disconnect();
				tmp.delete();
			}
		}
		InputStream in = new FileInputStream(file);
		Bitmap bitmap;
		try {
			bitmap = BitmapFactory.decodeStream(in);
		} finally {
			in.close();
		}
		if (bitmap == null) {
			file.delete();
		}
		return bitmap;
	}

	private class LoadTask implements Runnable {
		private final ImageView mView;
		private final String mUrl;

		LoadTask(ImageView view, String url) {
			mView = view;
			mUrl = url;
		}

		private boolean wanted() {
			return !mExitTasksEarly && mUrl.equals(mRequests.get(mView));
		}

		@Override
		public void run() {
			if (!wanted()) {
				return;
			}
			final Bitmap bitmap;
			try {
				bitmap = load(mUrl);
			} catch (Exception e) {
				return;
			}
			if (bitmap == null) {
				return;
			}
			mMemoryCache.put(mUrl, bitmap);
			mHandler.post(new Runnable() {
				@Override
				public void run() {
					if (wanted()) {
						mView.setImageBitmap(bitmap);
					}
				}
			});
		}
	}
}
