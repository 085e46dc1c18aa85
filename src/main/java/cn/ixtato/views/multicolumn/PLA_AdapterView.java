/*
 * Abstract ViewGroup base for adapter-backed views that stores one item click listener and calls
 * it through performItemClick. Subclasses supply setAdapter and decide when a click happens.
 */
package cn.ixtato.views.multicolumn;

import android.content.Context;
import android.util.AttributeSet;
import android.view.SoundEffectConstants;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;

/**
 * 基于Adapter的多列视图基类, with its own item click listener.
 */
public abstract class PLA_AdapterView<T extends Adapter> extends ViewGroup {
	private OnItemClickListener mOnItemClickListener;

	public interface OnItemClickListener {
		void onItemClick(PLA_AdapterView<?> parent, View view, int position, long id);
	}

	public PLA_AdapterView(Context context) {
		super(context);
	}

	public PLA_AdapterView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public abstract void setAdapter(T adapter);

	public void setOnItemClickListener(OnItemClickListener listener) {
		mOnItemClickListener = listener;
	}

	/** Calls the item click listener, if any. */
	public boolean performItemClick(View view, int position, long id) {
		// Without a listener nothing happens and no click sound plays; returning false tells the
		// caller the click was not handled.
		if (mOnItemClickListener == null) {
			return false;
		}
		playSoundEffect(SoundEffectConstants.CLICK);
		mOnItemClickListener.onItemClick(this, view, position, id);
		return true;
	}
}
