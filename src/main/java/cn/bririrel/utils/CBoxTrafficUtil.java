package cn.bririrel.utils;

import android.net.TrafficStats;
import android.os.SystemClock;

/**
 * 网速: bytes received per second between two calls of compute().
 */
public class CBoxTrafficUtil {
	private long mLastRx = -1;
	private long mLastTime;
	private long mRate;

	public void compute() {
		long rx = Math.max(TrafficStats.getTotalRxBytes(), 0);
		long now = SystemClock.elapsedRealtime();
		if (mLastRx >= 0 && now > mLastTime) {
			mRate = Math.max(rx - mLastRx, 0) * 1000 / (now - mLastTime);
		}
		mLastRx = rx;
		mLastTime = now;
	}

	/**
	 * 网速 with unit, e.g. "120KB" (the caller appends "/s").
	 */
	public String getRealRx() {
		if (mRate < 1024 * 1024) {
			return mRate / 1024 + "KB";
		}
		return String.format("%.1fMB", mRate / 1048576d);
	}
}
