/*
 * A ViewPager subclass that adds nothing; both constructors pass straight through to ViewPager.
 */
package cn.ixtato.views.indicator;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

/**
 * 分页控件 (used with TabPageIndicator).
 */
public class MyViewPage extends ViewPager {

	public MyViewPage(Context context) {
		super(context);
	}

	public MyViewPage(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
