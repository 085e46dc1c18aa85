/*
 * Runs LemonAnimationUtils.doingClickAnimation on a View that is never attached to a window, and
 * checks that the end listener runs on the main looper exactly once.
 */
package com.lemon.android.animation;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class LemonAnimationUtilsTest {

	/** The click action lives in the listener: it must come exactly once, even for a detached view. */
	@Test
	public void clickAnimationEndsOnceOnMain() {
		final int[] ends = new int[1];
		LemonAnimationUtils.doingClickAnimation(new View(RuntimeEnvironment.getApplication()),
				new LemonAnimationUtils.DoingAnimationListener() {
					@Override
					public void onDoingAnimationEnd() {
						assertEquals(Looper.getMainLooper(), Looper.myLooper());
						ends[0]++;
					}
				});
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		// The second, longer idle gives a duplicate end call room to arrive; the count must still
		// be one.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
		assertEquals(1, ends[0]);
	}
}
