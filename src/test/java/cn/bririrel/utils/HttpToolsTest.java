/*
 * Tests two HttpTools helpers. One resolves a variant playlist line against the master playlist
 * URL. The other sends a request to a local HTTP server that echoes the raw query, so the exact
 * encoded bytes can be compared.
 */
package cn.bririrel.utils;

import static cn.bririrel.utils.HttpTools.getVarientPlaylist;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;

import org.junit.Test;

public class HttpToolsTest {

	@Test
	public void variantLinesResolveAgainstTheMasterPlaylist() throws Exception {
		String master = "http://serv.example/hls/v1/master.m3u8?k=1";
		// A relative line replaces the last path segment and drops the master's query:
		// master.m3u8?k=1 under /hls/v1/ becomes /hls/v1/800/index.m3u8. A leading slash resolves
		// from the host root, and an absolute URL is kept as given.
		assertEquals("http://serv.example/hls/v1/800/index.m3u8",
				getVarientPlaylist(master, "800/index.m3u8"));
		assertEquals("http://serv.example/other/index.m3u8",
				getVarientPlaylist(master, "/other/index.m3u8"));
		assertEquals("http://cdn.example/a/b.m3u8",
				getVarientPlaylist(master, "http://cdn.example/a/b.m3u8"));
		// end of the playlist: the player keeps that quality unset
		assertNull(getVarientPlaylist(master, null));
		assertNull(getVarientPlaylist(master, " "));
	}

	@Test
	public void postPercentEncodesWhatAUrlCantHoldAndKeepsEscapes() throws Exception {
		// Port 0 lets the system pick a free port. The handler replies with the raw query, so the
		// assertion sees exactly what was sent.
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", exchange -> {
			byte[] body = exchange.getRequestURI().getRawQuery().getBytes("UTF-8");
			exchange.sendResponseHeaders(200, body.length);
			exchange.getResponseBody().write(body);
			exchange.close();
		});
		server.start();
		try {
			// Chinese characters and the space become UTF-8 percent escapes, the existing
			// %E8%87%AA stays untouched, and a bare % with no hex digits becomes %25.
			assertEquals("qtext=%E6%B7%B1%E5%A4%84%20%E7%AC%AC2&fl=%E8%87%AA&p=100%25",
					HttpTools.post("http://127.0.0.1:" + server.getAddress().getPort()
							+ "/so?qtext=深处 第2&fl=%E8%87%AA&p=100%"));
		} finally {
			server.stop(0);
		}
	}
}
