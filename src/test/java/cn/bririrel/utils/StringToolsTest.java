package cn.bririrel.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import java.util.TimeZone;

import org.junit.Test;

public class StringToolsTest {

	@Test
	public void timeFormats() {
		// player: minutes under an hour, hours from one hour on
		assertEquals("00:00", StringTools.fromTimeToString(0));
		assertEquals("01:05", StringTools.fromTimeToString(65999));
		assertEquals("01:30:00", StringTools.fromTimeToString(5400000L));
		// search result durations (seconds x 1000)
		assertEquals("00:01:30", StringTools.fromTimeToString2(90 * 1000));
		TimeZone zone = TimeZone.getDefault();
		TimeZone.setDefault(TimeZone.getTimeZone("GMT+8"));
		try {
			// notification time from seconds
			assertEquals("09:46", StringTools.getTimeString(3600 + 46 * 60));
		} finally {
			TimeZone.setDefault(zone);
		}
	}

	@Test
	public void onlyOneIsOne() {
		assertFalse(StringTools.isEqualOne(null));
		assertFalse(StringTools.isEqualOne("0"));
	}
}
