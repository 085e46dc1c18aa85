/*
 * Stand-in for Umeng's update SDK listener, which no registry serves.
 */
package com.umeng.update;

public interface UmengUpdateListener {

	/**
	 * @param updateStatus 0 update available, 1 none, 2 no wifi, 3 timeout
	 * @param updateInfo the update found; null unless the status is 0
	 */
	void onUpdateReturned(int updateStatus, UpdateResponse updateInfo);
}
