package com.cn.ixtato.utils;

import android.content.Context;
import android.text.format.Formatter;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

/**
 * 离线下载用的 m3u8 解析和存储空间工具。
 * A download is stored as sdcard/gkkm3u8/<getDicNameByUrl(playlist url) + pid>/<getUrlName(url)>.
 */
public class M3u8ParserUtils {

	/**
	 * Free bytes on the file system holding path (0 when it does not exist).
	 */
	public static long getAvailableSize(String path, Context context) {
		return new File(path).getUsableSpace();
	}

	/**
	 * 可用空间，如 "1.20 GB"
	 */
	public static String getAvailableSpace(String path, Context context) {
		return Formatter.formatFileSize(context, getAvailableSize(path, context));
	}

	/**
	 * 总空间，如 "16.00 GB"
	 */
	public static String getTotalSpace(String path, Context context) {
		return Formatter.formatFileSize(context, new File(path).getTotalSpace());
	}

	/**
	 * The lines of the local file that contain flag (".ts", "#EXTINF:"), in file order. A file
	 * that is missing or can't be read gives the lines read so far, never null.
	 */
	public static List<String> getM3u8ToFlag(String localFilePath, String flag) {
		List<String> lines = new ArrayList<String>();
		BufferedReader reader = null;
		try {
			reader = new BufferedReader(new InputStreamReader(new FileInputStream(localFilePath),
					"UTF-8"));
			String line;
			while ((line = reader.readLine()) != null) {
				if (line.contains(flag)) {
					lines.add(line.trim());
				}
			}
		} catch (IOException e) {
			// missing or unreadable playlist: keep what was read
		} finally {
			if (reader != null) {
				try {
					reader.close();
				} catch (IOException e) {
					// nothing left to do
				}
			}
		}
		return lines;
	}

	/**
	 * A directory name for the playlist at url: the same url always gives the same name, and the
	 * name is one path component made of letters and digits.
	 */
	public static String getDicNameByUrl(String url) {
		return "m3u8" + Integer.toHexString(String.valueOf(url).hashCode());
	}

	/**
	 * The file name of url: its last path segment without ?query or #fragment, e.g.
	 * "http://h/v/800/seg3.ts?k=1" gives "seg3.ts".
	 */
	public static String getUrlName(String url) {
		String name = url;
		int end = name.indexOf('#');
		if (end >= 0) {
			name = name.substring(0, end);
		}
		end = name.indexOf('?');
		if (end >= 0) {
			name = name.substring(0, end);
		}
		return name.substring(name.lastIndexOf('/') + 1);
	}

	/**
	 * Segment durations in whole seconds (rounded) from "#EXTINF:<seconds>,<title>" lines; lines
	 * whose duration is not a number are left out.
	 */
	public static List<Integer> geTimeSetTs(List<String> extinfLines) {
		List<Integer> times = new ArrayList<Integer>();
		for (String line : extinfLines) {
			String value = line.substring(line.indexOf("#EXTINF:") + "#EXTINF:".length());
			int comma = value.indexOf(',');
			if (comma >= 0) {
				value = value.substring(0, comma);
			}
			try {
				times.add((int) Math.round(Double.parseDouble(value.trim())));
			} catch (NumberFormatException e) {
				// not a duration
			}
		}
		return times;
	}

	public static int getCount(List<String> tsLines) {
		return tsLines == null ? 0 : tsLines.size();
	}

	public static int getTimeTotal(List<Integer> times) {
		int total = 0;
		for (Integer time : times) {
			total += time;
		}
		return total;
	}
}
