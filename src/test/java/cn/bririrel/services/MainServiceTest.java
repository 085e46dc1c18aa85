/*
 * Checks that commands queued through MainService run off the main thread, and that their
 * callbacks return on the main looper carrying either the result or the thrown exception. A helper
 * builds each command and attaches a callback that appends to the shared calls list. The test
 * queues two commands, then polls while idling the Robolectric main looper until both callbacks
 * land or ten seconds pass.
 */
package cn.bririrel.services;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import cn.ixtato.command.AbstractCommand;
import cn.ixtato.command.ICallBack;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MainServiceTest {

	/** One delivered callback: command, result, exception, and whether it ran on the main looper. */
	private final List<Object[]> calls = new ArrayList<Object[]>();

	/**
	 * Execute throws IllegalStateException if it runs on the main looper, so running the command
	 * inline there cannot yield the expected result. When error is set, it is thrown instead of
	 * returning result.
	 */
	private AbstractCommand<String> command(final String result, final Exception error) {
		AbstractCommand<String> command = new AbstractCommand<String>() {
			@Override
			public String execute() throws Exception {
				if (Looper.myLooper() == Looper.getMainLooper()) {
					throw new IllegalStateException("executed on the main thread");
				}
				if (error != null) {
					throw error;
				}
				return result;
			}
		};
		command.addCallBack("test", new ICallBack<String>() {
			@Override
			public void callBack(AbstractCommand<String> cmd, String r, Exception ex) {
				// The fourth element, a Boolean, records the delivering thread so it can be
				// asserted after the loop.
				calls.add(new Object[] { cmd, r, ex,
						Looper.myLooper() == Looper.getMainLooper() });
			}
		});
		return command;
	}

	@Test
	public void deliversResultAndExceptionOnMainLooper() throws Exception {
		AbstractCommand<String> ok = command("body", null);
		IOException failure = new IOException("timeout");
		AbstractCommand<String> failing = command(null, failure);
		MainService.addTaskAtFirst(ok);
		MainService.addTaskAtFirst(failing);
		// Each round sleeps so worker threads can run, then idles the paused main looper so posted
		// callbacks are delivered. The ten-second deadline stops a lost callback from hanging the
		// test.
		long end = System.currentTimeMillis() + 10000;
		while (calls.size() < 2 && System.currentTimeMillis() < end) {
			Thread.sleep(10);
			shadowOf(Looper.getMainLooper()).idle();
		}
		assertEquals(2, calls.size());
		// The loop does not rely on callback order: each entry is matched to its command by
		// identity.
		for (Object[] call : calls) {
			assertTrue((Boolean) call[3]);
			if (call[0] == ok) {
				assertEquals("body", call[1]);
				assertNull(call[2]);
			} else {
				assertSame(failing, call[0]);
				assertNull(call[1]);
				assertSame(failure, call[2]);
			}
		}
	}
}
