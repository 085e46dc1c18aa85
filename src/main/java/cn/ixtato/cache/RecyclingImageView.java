/*
 * An ImageView with only the two standard constructors, so it can be built in code or inflated
 * from XML.
 */
package cn.ixtato.cache;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * 列表中复用的图片控件 (its image comes from FinalBitmap).
 */
public class RecyclingImageView extends ImageView {

	public RecyclingImageView(Context context) {
		super(context);
	}

	public RecyclingImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
