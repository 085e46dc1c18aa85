/*
 * Checks the DAO classes behind downloads, play history, favourites and search history. The tests
 * run under Robolectric, which gives each test a fresh application, so rows written in one test
 * are not seen by the next. Each test opens a DAO on the application context, writes rows through
 * its add methods, reads them back through its queries and closes it.
 */
package cn.bririrel.db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import cn.ixtato.beans.db.DownloadBean;
import cn.ixtato.beans.db.VodCollectBean;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The storage rules the download queue, history, favourites and search screens rest on. */
@RunWith(RobolectricTestRunner.class)
public class DaoRulesTest {

	private Context context() {
		return RuntimeEnvironment.getApplication();
	}

	/**
	 * Every row gets vsetid '-1'. Only the pid, the completion state and ts_point vary between
	 * calls.
	 */
	private static DownloadBean download(String pid, String isLoadOver, String tsPoint) {
		DownloadBean bean = new DownloadBean();
		bean.setVsetid("-1");
		bean.setPid(pid);
		bean.setIs_load_over(isLoadOver);
		bean.setTs_point(tsPoint);
		return bean;
	}

	@Test
	public void downloadUpsertsByPidAndOnlyFourIsOver() {
		DownloadDao dao = new DownloadDao(context());
		dao.addInfo(download("p1", "1", "0"));
		dao.addInfo(download("p2", "3", "0"));
		// A second add for p1 replaces its row, so two rows remain and p1's ts_point is the later
		// '7'.
		dao.addInfo(download("p1", "4", "7"));
		assertEquals(2, dao.queryInfo().size());
		assertEquals("7", dao.getTs_pointInfo("p1"));
		// hasPidOver is true only for is_load_over '4'. The values '3' and '2', and a pid with no
		// row, all give false.
		assertTrue(dao.hasPidOver("p1"));
		assertFalse(dao.hasPidOver("p2"));
		assertFalse(dao.hasPidOver("absent"));
		// Moving p1 back to '2' by pid turns hasPidOver false again, so the check reads the stored
		// value each time.
		dao.UpdateIs_load_overByPid("p1", "2");
		assertFalse(dao.hasPidOver("p1"));
		dao.close();
	}

	/**
	 * Unlike VodCollectBean, this bean takes its category and time as ints.
	 */
	private static HisRecordDbBean history(String pid, int time) {
		HisRecordDbBean bean = new HisRecordDbBean();
		bean.setVsetid("VS1");
		bean.setPid(pid);
		bean.setCategory(3);
		bean.setTime(time);
		bean.setColumnSo("1");
		return bean;
	}

	@Test
	public void historyKeepsOneRowPerPidNewestFirst() {
		HisRecordDao dao = new HisRecordDao(context());
		dao.addInfo(history("p1", 1000));
		dao.addInfo(history("p2", 2000));
		// p1 again at 3000 replaces its row at 1000. Newest first, p1 at 3000 then comes before p2
		// at 2000, with its category and columnSo kept.
		dao.addInfo(history("p1", 3000));
		List<HisRecordDbBean> rows = dao.queryInfo();
		assertEquals(2, rows.size());
		assertEquals("p1", rows.get(0).getPid());
		assertEquals(3000, rows.get(0).getTime());
		assertEquals(3, rows.get(0).getCategory());
		assertEquals("1", rows.get(0).getColumnSo());
		assertEquals(3000, dao.getPlayTime("p1"));
		// -100 marks a pid with no row, which keeps it apart from a real time of 0.
		assertEquals(-100, dao.getPlayTime("absent"));
		dao.close();
	}

	@Test
	public void collectionAddHasDelete() {
		DianboCollectionDao dao = new DianboCollectionDao(context());
		VodCollectBean bean = new VodCollectBean();
		bean.setVsetid("VS1");
		bean.setCategory("2");
		bean.setTitle("Set");
		dao.addInfo(bean);
		assertTrue(dao.hasInfo("VS1"));
		assertFalse(dao.hasInfo("VS2"));
		assertEquals("2", dao.queryInfo().get(0).getCategory());
		assertEquals("Set", dao.queryInfo().get(0).getTitle());
		// deleteInfo returns the number of rows it removed, which is 1 here.
		assertEquals(1, dao.deleteInfo("VS1"));
		assertFalse(dao.hasInfo("VS1"));
		dao.close();
	}

	@Test
	public void searchHistoryDedupsNewestFirstPerType() {
		SearchHisDao dao = new SearchHisDao(context());
		dao.addInfos("a", "2");
		dao.addInfos("b", "2");
		// Adding 'a' again moves it ahead of 'b' instead of adding a second row. Type '0' is
		// stored apart from type '2', so clearing '2' leaves 'c' in place.
		dao.addInfos("a", "2");
		dao.addInfos("c", "0");
		assertEquals(Arrays.asList("a", "b"), dao.queryInfos("2"));
		dao.deleteByKey("a", "2");
		assertEquals(Arrays.asList("b"), dao.queryInfos("2"));
		dao.deleteAll("2");
		assertEquals(Collections.<String>emptyList(), dao.queryInfos("2"));
		assertEquals(Arrays.asList("c"), dao.queryInfos("0"));
		dao.close();
	}
}
