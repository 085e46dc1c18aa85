package cn.ixtato.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ListView;

/**
 * 不滚动的ListView: as tall as all its rows (for use inside a ScrollView).
 */
public class MyListView extends ListView {
	/** Height spec that lets a list measure all its rows. */
	static final int FULL_HEIGHT = View.MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, View.MeasureSpec.AT_MOST);

	public MyListView(Context context) {
		super(context);
	}

	public MyListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, FULL_HEIGHT);
	}
}
