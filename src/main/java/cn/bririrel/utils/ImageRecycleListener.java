/*
 * Clears the images in list rows whose ids were given, each time the list moves a row to its scrap
 * heap for reuse.
 */
package cn.bririrel.utils;

import android.view.View;
import android.widget.AbsListView;
import android.widget.ImageView;

/**
 * 列表项回收时清除其中图片 (the ImageViews with the given ids).
 */
public class ImageRecycleListener implements AbsListView.RecyclerListener {
	private final int[] mViewIds;

	public ImageRecycleListener(int[] viewIds) {
		mViewIds = viewIds;
	}

	@Override
	public void onMovedToScrapHeap(View view) {
		for (int id : mViewIds) {
			// findViewById may return null or a view that is not an ImageView; the instanceof test
			// skips both cases without error.
			View child = view.findViewById(id);
			if (child instanceof ImageView) {
				((ImageView) child).setImageDrawable(null);
			}
		}
	}
}
