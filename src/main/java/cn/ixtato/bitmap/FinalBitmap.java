package cn.ixtato.bitmap;

import android.content.Context;

/**
 * 图片加载
 */
public class FinalBitmap {

	private static FinalBitmap instance;
	private static String cacheDir;

	public static synchronized FinalBitmap create(Context context, String diskCacheDir) {
		cacheDir = diskCacheDir;
		return create(context);
	}

	public static synchronized FinalBitmap create(Context context) {
		if (instance == null) {
			instance = new FinalBitmap();
		}
		return instance;
	}
}
