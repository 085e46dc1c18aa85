package cn.ixtato.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.View;

/**
 * ViewFlow的圆点指示器: one dot per real item, the current one (position % count) larger and filled.
 */
public class CircleFlowIndicator extends View {
	private final Paint mActivePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint mInactivePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private float mRadius = 4;
	private float mCircleSeparation = 12;
	private float mActiveRadius = 5;
	private int mCount;
	private int mCurrent;

	public CircleFlowIndicator(Context context) {
		super(context);
		mActivePaint.setColor(Color.WHITE);
		mInactivePaint.setColor(Color.WHITE);
		mInactivePaint.setStyle(Paint.Style.STROKE);
	}

	/**
	 * @param radius dot radius, px
	 * @param circleSeparation distance between dot centres, px
	 * @param activeRadius radius of the current dot, px
	 * @param backgroundColor drawn behind the dots
	 * @param inactiveFill whether the other dots are filled (else outlined)
	 */
	public void setProperty(float radius, float circleSeparation, float activeRadius, int backgroundColor,
			boolean inactiveFill) {
		mRadius = radius;
		mCircleSeparation = circleSeparation;
		mActiveRadius = activeRadius;
		setBackgroundColor(backgroundColor);
		mInactivePaint.setStyle(inactiveFill ? Paint.Style.FILL : Paint.Style.STROKE);
		requestLayout();
	}

	void setCount(int count) {
		mCount = count;
		requestLayout();
		invalidate();
	}

	void setCurrent(int position) {
		mCurrent = position;
		invalidate();
	}

	private float maxRadius() {
		return Math.max(mRadius, mActiveRadius);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int width = (int) Math.ceil(Math.max(mCount - 1, 0) * mCircleSeparation + 2 * maxRadius() + 2)
				+ getPaddingLeft() + getPaddingRight();
		int height = (int) Math.ceil(2 * maxRadius() + 2) + getPaddingTop() + getPaddingBottom();
		setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		if (mCount <= 0) {
			return;
		}
		float x = getPaddingLeft() + maxRadius() + 1;
		float y = getPaddingTop() + maxRadius() + 1;
		int active = mCurrent % mCount;
		for (int i = 0; i < mCount; i++) {
			float cx = x + i * mCircleSeparation;
			if (i == active) {
				canvas.drawCircle(cx, y, mActiveRadius, mActivePaint);
			} else {
				canvas.drawCircle(cx, y, mRadius, mInactivePaint);
			}
		}
	}
}
