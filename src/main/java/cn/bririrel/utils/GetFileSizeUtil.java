package cn.bririrel.utils;

import java.io.File;
import java.text.DecimalFormat;

/**
 * 文件(夹)大小
 */
public class GetFileSizeUtil {
	private static final GetFileSizeUtil instance = new GetFileSizeUtil();

	public static GetFileSizeUtil getInstance() {
		return instance;
	}

	/**
	 * 大小 in bytes of a file or, recursively, a folder; 0 if missing.
	 */
	public long getFileSize(File file) {
		File[] children = file.listFiles();
		if (children == null) {
			return file.length();
		}
		long size = 0;
		for (File child : children) {
			size += getFileSize(child);
		}
		return size;
	}

	/**
	 * 格式化 e.g. "512B", "1.50K", "12.30M", "2.00G".
	 */
	public String FormetFileSize(long size) {
		DecimalFormat df = new DecimalFormat("0.00");
		if (size < 1024) {
			return size + "B";
		} else if (size < 1024 * 1024) {
			return df.format(size / 1024d) + "K";
		} else if (size < 1024 * 1024 * 1024) {
			return df.format(size / 1048576d) + "M";
		}
		return df.format(size / 1073741824d) + "G";
	}
}
