/*
 * Turns horizontal flings into left or right callbacks. The owner forwards touch events through
 * onTouchEvent, the GestureDetector recognises flings, and onFling filters them before calling the
 * listener.
 */
package cn.ixtato.gesture;

import android.content.Context;
import android.view.GestureDetector;
import android.view.MotionEvent;

/**
 * 左右滑动手势: a mainly horizontal fling calls OnFlingRight (left to right) or OnFlingLeft.
 */
public class GestureHelper extends GestureDetector.SimpleOnGestureListener {
	private final GestureDetector mDetector;
	/** Shortest horizontal way of a fling, in px. */
	private final float mMinDistance;
	private OnFlingListener mListener;

	public interface OnFlingListener {
		void OnFlingLeft();

		void OnFlingRight();
	}

	public GestureHelper(Context context) {
		mDetector = new GestureDetector(context, this);
		// The minimum is 80 dp in pixels: at density 2.0 a fling must travel at least 160 px.
		mMinDistance = 80 * context.getResources().getDisplayMetrics().density;
	}

	public void setOnFlingListener(OnFlingListener listener) {
		mListener = listener;
	}

	public boolean onTouchEvent(MotionEvent event) {
		return mDetector.onTouchEvent(event);
	}

	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
		// Without a start event or a listener, the fling is left unconsumed.
		if (e1 == null || mListener == null) {
			return false;
		}
		float dx = e2.getX() - e1.getX();
		// Horizontal travel must be at least twice the vertical travel: dx 200 passes with dy 90
		// but fails with dy 110.
		if (Math.abs(dx) < mMinDistance || Math.abs(dx) < 2 * Math.abs(e2.getY() - e1.getY())) {
			return false;
		}
		if (dx > 0) {
			mListener.OnFlingRight();
		} else {
			mListener.OnFlingLeft();
		}
		return true;
	}
}
