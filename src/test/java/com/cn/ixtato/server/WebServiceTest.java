package com.cn.ixtato.server;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import android.os.Environment;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.file.Files;
import java.util.Scanner;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;

/** The local file server the player plays finished downloads from, through 127.0.0.1:1771. */
@RunWith(RobolectricTestRunner.class)
public class WebServiceTest {

	private static HttpURLConnection get(String path) throws Exception {
		return (HttpURLConnection) new URL("http://127.0.0.1:1771" + path).openConnection();
	}

	@Test
	public void servesFilesUnderGkkm3u8OnlyUntilDestroyed() throws Exception {
		File storage = Environment.getExternalStorageDirectory();
		File playlist = new File(storage, "gkkm3u8/p0302/index.m3u8");
		playlist.getParentFile().mkdirs();
		Files.write(playlist.toPath(), "#EXTM3U\n#EXTINF:10,\n0.ts\n".getBytes("UTF-8"));
		Files.write(new File(storage, "other.m3u8").toPath(), "#EXTM3U\n".getBytes("UTF-8"));
		ServiceController<WebService> service = Robolectric.buildService(WebService.class).create().startCommand(0, 1);

		// The "?t=1" query does not keep the file from being found, so the query is not taken as
		// part of the path.
		HttpURLConnection ok = get(playlist.getPath() + "?t=1");
		assertEquals(200, ok.getResponseCode());
		try (InputStream in = ok.getInputStream()) {
			assertEquals("#EXTM3U\n#EXTINF:10,\n0.ts\n", new Scanner(in, "UTF-8").useDelimiter("\\A").next());
		}
		// No 0.ts was written, so this 404 is for a file that does not exist.
		assertEquals(404, get(playlist.getParent() + "/0.ts").getResponseCode());
		// "../../" from gkkm3u8/p0302 points at other.m3u8, which does exist, so this 404 shows
		// the path is refused rather than missing.
		assertEquals(404, get(playlist.getParent() + "/../../other.m3u8").getResponseCode());

		service.destroy();
		// Once the service is destroyed the connection is refused, and HttpURLConnection reports
		// that as an IOException.
		try {
			get(playlist.getPath()).getResponseCode();
			fail("still listening");
		} catch (IOException expected) {
		}
	}
}
