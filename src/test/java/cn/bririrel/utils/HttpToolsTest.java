package cn.bririrel.utils;

import static cn.bririrel.utils.HttpTools.getVarientPlaylist;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;

public class HttpToolsTest {

	@Test
	public void variantLinesResolveAgainstTheMasterPlaylist() throws Exception {
		String master = "http://serv.example/hls/v1/master.m3u8?k=1";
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
}
