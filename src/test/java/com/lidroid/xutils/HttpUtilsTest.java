/*
 * Tests xUtils' HttpUtils.download against a JDK HttpServer on a free local port that serves a 200
 * KB patterned body, so downloaded files can be compared byte for byte. Each test starts a
 * download with a Recorder callback. It then alternates short real sleeps with main-looper idles
 * until the awaited callback arrives, and Recorder asserts that every callback runs on the main
 * thread. The tests cover creating missing parent folders, continuing a partial file with a Range
 * header, treating 416 as success, and cancelling in mid-transfer. The release latch holds the
 * /slow answer halfway until a test or teardown counts it down.
 */
package com.lidroid.xutils;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.HttpHandler;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class HttpUtilsTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	/**
	 * 200 × 1024 = 204800 bytes. The i × 31 pattern makes neighbouring bytes differ, so a shifted
	 * or missing chunk fails the array comparison.
	 */
	private final byte[] body = new byte[200 * 1024];
	private final CountDownLatch release = new CountDownLatch(1);
	/**
	 * It is written on a server thread and read on the test thread, hence volatile.
	 */
	private volatile String lastRange;
	private HttpServer server;
	private String base;

	/** Serves body at /file, honouring "Range: bytes=n-" (416 past the end); /slow stalls halfway. */
	@Before
	public void startServer() throws IOException {
		for (int i = 0; i < body.length; i++) {
			body[i] = (byte) (i * 31);
		}
		// Port 0 lets the system pick a free port, which base reads back once the server has
		// started.
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", new com.sun.net.httpserver.HttpHandler() {
			@Override
			public void handle(HttpExchange ex) throws IOException {
				String range = ex.getRequestHeaders().getFirst("Range");
				lastRange = range;
				// Every non-digit is stripped, so "bytes=1000-" gives 1000; with no Range header
				// the whole body is sent.
				int from = range == null ? 0 : Integer.parseInt(range.replaceAll("\\D", ""));
				// A start at or past the end leaves nothing to send: 416, and -1 for no body.
				if (from >= body.length) {
					ex.sendResponseHeaders(416, -1);
					ex.close();
					return;
				}
				// The length counts only what is left; for "bytes=1000-" that is 204800 − 1000 =
				// 203800.
				ex.sendResponseHeaders(range == null ? 200 : 206, body.length - from);
				OutputStream out = ex.getResponseBody();
				int half = body.length / 2;
				// /slow ignores Range and always starts at byte 0.
				if (ex.getRequestURI().getPath().equals("/slow")) {
					out.write(body, 0, half);
					// The flush lets the client see data, and so call onLoading, before the
					// handler stalls.
					out.flush();
					try {
						// If nothing releases the latch, the wait ends after 10 s and the second
						// half is sent anyway.
						release.await(10, TimeUnit.SECONDS);
					} catch (InterruptedException e) {
						return;
					}
					out.write(body, half, body.length - half);
				} else {
					out.write(body, from, body.length - from);
				}
				ex.close();
			}
		});
		server.start();
		base = "http://127.0.0.1:" + server.getAddress().getPort();
	}

	@After
	public void stopServer() {
		// Counting down before stop frees a handler still held in /slow, so stop(0) does not leave
		// a thread waiting.
		release.countDown();
		server.stop(0);
	}

	/** Records the callbacks in order, failing on any that is not on the main thread. */
	private static class Recorder extends RequestCallBack<File> {
		final List<String> calls = new ArrayList<String>();
		File result;

		private void record(String call) {
			// Fails the test if a callback arrives off the main looper.
			assertEquals(Looper.getMainLooper(), Looper.myLooper());
			calls.add(call);
		}

		@Override
		public void onStart() {
			record("start");
		}

		@Override
		public void onLoading(long total, long current, boolean isUploading) {
			record("loading");
		}

		@Override
		public void onSuccess(ResponseInfo<File> responseInfo) {
			record("success");
			result = responseInfo.result;
		}

		@Override
		public void onFailure(HttpException error, String msg) {
			record("failure");
		}

		boolean ended() {
			return calls.contains("success") || calls.contains("failure");
		}
	}

	private static void idleUntil(Recorder r, String call) throws InterruptedException {
		// At most 500 rounds of 20 ms, about 10 s. If the call never comes it returns quietly, and
		// the test's own asserts fail.
		for (int i = 0; i < 500 && !r.calls.contains(call); i++) {
			Thread.sleep(20);
			shadowOf(Looper.getMainLooper()).idle();
		}
	}

	private Recorder download(String path, File target) throws InterruptedException {
		Recorder r = new Recorder();
		new HttpUtils().download(base + path, target.getPath(), true, false, r);
		idleUntil(r, "success");
		return r;
	}

	@Test
	public void downloadsIntoNewFoldersAndReportsOnMain() throws Exception {
		File target = new File(tmp.getRoot(), "gkkm3u8/dir1/a.m3u8");
		Recorder r = download("/file", target);
		assertEquals("start", r.calls.get(0));
		assertEquals("success", r.calls.get(r.calls.size() - 1));
		assertFalse(r.calls.contains("failure"));
		assertEquals(target.getPath(), r.result.getPath());
		assertArrayEquals(body, Files.readAllBytes(target.toPath()));
	}

	/** A partial file is continued with Range; a complete one (416) counts as done, not failed. */
	@Test
	public void resumesPartialFileAndTreats416AsDone() throws Exception {
		File target = tmp.newFile("seg.ts");
		// The first 1000 bytes are already in place, so the download should go on from byte 1000.
		Files.write(target.toPath(), Arrays.copyOf(body, 1000));
		assertTrue(download("/file", target).calls.contains("success"));
		assertEquals("bytes=1000-", lastRange);
		assertArrayEquals(body, Files.readAllBytes(target.toPath()));
		// The file is now complete, so the client asks from 204800 and gets 416. That must still
		// end in success and leave the file as it was.
		Recorder again = download("/file", target);
		assertFalse(again.calls.contains("failure"));
		assertTrue(again.calls.contains("success"));
		assertArrayEquals(body, Files.readAllBytes(target.toPath()));
	}

	@Test
	public void cancelStopsWithoutTerminalCallback() throws Exception {
		File target = new File(tmp.getRoot(), "c/seg.ts");
		Recorder r = new Recorder();
		HttpHandler<File> handler = new HttpUtils().download(base + "/slow", target.getPath(), true, false, r);
		idleUntil(r, "loading");
		handler.cancel();
		// Releasing after the cancel lets the server thread finish its response, so the cancel is
		// tested against a live transfer.
		release.countDown();
		// Real time plus an idle gives any late callback the chance to arrive before the test
		// checks that none did.
		Thread.sleep(500);
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(r.ended());
		// Only the first half was sent before the stall, so the file holds some of the body but
		// not all of it.
		assertTrue(target.length() > 0 && target.length() < body.length);
	}
}
