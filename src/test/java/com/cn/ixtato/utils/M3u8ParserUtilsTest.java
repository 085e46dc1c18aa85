/*
 * Checks M3u8ParserUtils on a playlist written to a temp file and on sample URLs: the lines it
 * picks out by a marker, the segment count, whole-second durations and their total, and the local
 * folder and file names it derives from a URL. Plain JUnit; no Android runtime is involved.
 */
package com.cn.ixtato.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;

/** The download service's playlist handling: segments, durations and local names. */
public class M3u8ParserUtilsTest {

	@Test
	public void localPlaylistGivesSegmentsAndDurations() throws Exception {
		File playlist = File.createTempFile("index", ".m3u8");
		playlist.deleteOnExit();
		FileOutputStream out = new FileOutputStream(playlist);
		out.write(("#EXTM3U\n#EXT-X-TARGETDURATION:10\n#EXTINF:10.0,\nseg0.ts\n"
				+ "#EXTINF:9.6,\nseg1.ts\n#EXTINF:4,\nseg2.ts\n#EXT-X-ENDLIST\n").getBytes("UTF-8"));
		out.close();
		List<String> ts = M3u8ParserUtils.getM3u8ToFlag(playlist.getPath(), ".ts");
		assertEquals(Arrays.asList("seg0.ts", "seg1.ts", "seg2.ts"), ts);
		assertEquals(3, M3u8ParserUtils.getCount(ts));
		List<Integer> times = M3u8ParserUtils.geTimeSetTs(
				M3u8ParserUtils.getM3u8ToFlag(playlist.getPath(), "#EXTINF:"));
		// 9.6 comes back as 10, not 9, so the total is 10 + 10 + 4 = 24.
		assertEquals(Arrays.asList(10, 10, 4), times);
		assertEquals(24, M3u8ParserUtils.getTimeTotal(times));
		// no stored playlist ("-1" from DownloadDao): nothing to resume
		assertTrue(M3u8ParserUtils.getM3u8ToFlag("-1", ".ts").isEmpty());
	}

	@Test
	public void localNamesAreStableSinglePathComponents() {
		String url = "http://serv.example/hls/v1/800/index.m3u8?k=1";
		String dir = M3u8ParserUtils.getDicNameByUrl(url);
		// new String gives an equal but separate object, so the folder name has to depend on the
		// URL's content, not on its identity.
		assertEquals(dir, M3u8ParserUtils.getDicNameByUrl(new String(url)));
		assertTrue(dir.matches("[A-Za-z0-9]+"));
		// The "?k=1" query is dropped from the name.
		assertEquals("index.m3u8", M3u8ParserUtils.getUrlName(url));
		// The "#t" fragment is dropped too.
		assertEquals("seg3.ts", M3u8ParserUtils.getUrlName("http://serv.example/a/seg3.ts#t"));
	}
}
