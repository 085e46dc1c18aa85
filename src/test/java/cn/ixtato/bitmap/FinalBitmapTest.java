/*
 * Drives FinalBitmap end to end with a small PNG from a local HTTP server that counts its
 * requests. Setup encodes a 6x4 image with one red pixel. The test displays it in ImageViews and
 * waits through shown, which sleeps and idles the main looper until a drawable appears. The hit
 * counter and the cache directory's file count show whether an image came from the network or the
 * disk. Teardown stops the server and calls onDestroy on what FinalBitmap.create returns for the
 * application.
 */
package cn.ixtato.bitmap;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.widget.ImageView;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.util.concurrent.atomic.AtomicInteger;

import javax.imageio.ImageIO;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

/** The image loader against a local server: network, then disk cache, then a cleared cache. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class FinalBitmapTest {
	@Rule
	public TemporaryFolder folder = new TemporaryFolder();
	private HttpServer server;
	/**
	 * Stays at 1 after the first load, proving that later displays never reached the server.
	 */
	private final AtomicInteger hits = new AtomicInteger();
	private String url;

	@Before
	public void startServer() throws IOException {
		BufferedImage image = new BufferedImage(6, 4, BufferedImage.TYPE_INT_RGB);
		// A red pixel at (1,1) lets the test check decoded content, not just size. 0xff0000 reads
		// back as 0xffff0000 once full alpha is added.
		image.setRGB(1, 1, 0xff0000);
		ByteArrayOutputStream png = new ByteArrayOutputStream();
		ImageIO.write(image, "png", png);
		final byte[] body = png.toByteArray();
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", new HttpHandler() {
			@Override
			public void handle(HttpExchange exchange) throws IOException {
				hits.incrementAndGet();
				exchange.sendResponseHeaders(200, body.length);
				exchange.getResponseBody().write(body);
				exchange.close();
			}
		});
		server.start();
		url = "http://127.0.0.1:" + server.getAddress().getPort() + "/pic.png";
	}

	@After
	public void stopServer() {
		server.stop(0);
		FinalBitmap.create(RuntimeEnvironment.getApplication()).onDestroy();
	}

	/** Waits for the loader's threads and runs what they post to the main thread. */
	private static Bitmap shown(ImageView view) throws InterruptedException {
		// Gives up after 100 rounds of 50 ms, about five seconds, and returns null.
		for (int i = 0; i < 100 && view.getDrawable() == null; i++) {
			Thread.sleep(50);
			shadowOf(Looper.getMainLooper()).idle();
		}
		return view.getDrawable() == null ? null : ((BitmapDrawable) view.getDrawable()).getBitmap();
	}

	@Test
	public void showsFromServerThenFromDiskUntilCleared() throws Exception {
		Context context = RuntimeEnvironment.getApplication();
		File dir = new File(folder.getRoot(), "cache");
		FinalBitmap fb = FinalBitmap.create(context, dir.getPath());

		ImageView first = new ImageView(context);
		fb.display(first, url);
		Bitmap bitmap = shown(first);
		assertEquals(6, bitmap.getWidth());
		assertEquals(0xffff0000, bitmap.getPixel(1, 1));
		assertEquals(1, hits.get());
		// Exactly one file in the cache directory after one network load.
		assertEquals(1, dir.list().length);

		// memory emptied by onDestroy (twice, as on exit): the image now comes from the disk
		fb.onDestroy();
		fb.onDestroy();
		fb = FinalBitmap.create(context);
		ImageView recycled = new ImageView(context);
		fb.display(recycled, url);
		// a recycled view bound again (to an empty URL) keeps the loading image, not the late one
		fb.display(recycled, "");
		ImageView second = new ImageView(context);
		fb.display(second, url);
		assertEquals(6, shown(second).getWidth());
		// Still one hit: the second view got its bitmap without contacting the server.
		assertEquals(1, hits.get());
		// The extra wait and idle give any late load for the rebound view time to land, so a null
		// drawable shows it was dropped rather than still pending.
		Thread.sleep(200);
		shadowOf(Looper.getMainLooper()).idle();
		assertNull(recycled.getDrawable());

		// Clearing must empty the directory filled by the first load.
		fb.clearDiskCache();
		assertEquals(0, dir.list().length);
	}
}
