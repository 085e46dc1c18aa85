/*
 * Replacement for the lemon click-animation library, which no registry serves: a short press
 * animation on the clicked view, then the listener.
 */
package com.lemon.android.animation;

import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;

public class LemonAnimationUtils {

	/** How long the press animation lasts, in ms. */
	private static final long DURATION = 150;

	public static interface DoingAnimationListener {
		void onDoingAnimationEnd();
	}

	/**
	 * Shrinks the view a little and back, then calls the listener once, on the main thread. The
	 * call is timed apart from the animation, so it also comes when the view is detached or
	 * recycled and never plays its animation to the end.
	 */
	public static void doingClickAnimation(View v, final DoingAnimationListener l) {
		ScaleAnimation press = new ScaleAnimation(1f, 0.9f, 1f, 0.9f,
				Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
		press.setDuration(DURATION / 2);
		press.setRepeatCount(1);
		press.setRepeatMode(Animation.REVERSE);
		v.startAnimation(press);
		new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
			@Override
			public void run() {
				l.onDoingAnimationEnd();
			}
		}, DURATION);
	}
}
