package cn.ixtato.views.multicolumn;

import cn.bririrel.utils.ImageRecycleListener;

/**
 * MultiColumnListView的回收监听: clears the image of the child with the given id.
 */
public class MulImageRecycleListener extends ImageRecycleListener {

	public MulImageRecycleListener(int imageViewId) {
		super(new int[] { imageViewId });
	}
}
