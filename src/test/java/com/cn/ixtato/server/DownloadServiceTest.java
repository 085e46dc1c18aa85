package com.cn.ixtato.server;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import cn.bririrel.AppTestSupport;
import cn.bririrel.db.DownloadDao;
import cn.ixtato.beans.db.DownloadBean;

import catalogue.CatalogueServer;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.concurrent.Callable;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** The download queue driven through the service's binder, as the download manager drives it. */
@RunWith(RobolectricTestRunner.class)
public class DownloadServiceTest {

	@Rule
	public final TestRule server = AppTestSupport.catalogue();

	private static void mark(String pid, String status) {
		DownloadDao dao = new DownloadDao(AppTestSupport.app());
		dao.UpdateIs_load_overByPid(pid, status);
		dao.close();
	}

	/** The manager's tap on a running row: paused ("2"), to the end of the queue, transfer stopped. */
	private static void pause(DownloadService.DownloadBinder binder, String pid) {
		mark(pid, "2");
		binder.removeToLast(pid);
		binder.stopCurTask();
	}

	/** A new download of pid, handed over as the player's 下载 does; waits until it has failed. */
	private static void fails(final DownloadService.DownloadBinder binder, String pid) throws Exception {
		DownloadBean bean = new DownloadBean();
		bean.setPid(pid);
		binder.addTask(new ArrayList<DownloadBean>(Arrays.asList(bean)));
		AppTestSupport.idleUntil(pid + " failed", new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return !binder.isTaskProceing();
			}
		});
	}

	/** The manager's tap on a paused row while nothing runs: started at once. */
	private static void resume(DownloadService.DownloadBinder binder, String pid) {
		mark(pid, "3");
		binder.startTask(pid);
	}

	@Test
	public void pausedDownloadResumesAfterARestartFromItsSavedSegment() throws Exception {
		DownloadService service = Downloads.startAppWithService();
		DownloadService.DownloadBinder binder = Downloads.binder(service);
		Downloads.queue(binder, 0, 2);
		Downloads.waitForSegments("p0101", 3);

		// pausing the running one starts the next waiting one, at the rate chosen by then (超清:
		// the highest)
		AppTestSupport.app().getSharedPreferences("ad_on_off", 0).edit().putInt("bite", 1).commit();
		pause(binder, "p0101");
		Downloads.waitForSegments("p0102", 1);
		assertTrue(Downloads.row("p0102").getDownload_url().endsWith("/p0102/1500/index.m3u8"));
		pause(binder, "p0102");
		assertFalse(binder.isTaskProceing());
		int saved = Downloads.tsPoint("p0101");
		int other = Downloads.tsPoint("p0102");
		Downloads.idleFor(500);
		assertEquals(saved, Downloads.tsPoint("p0101"));
		assertEquals("2", Downloads.status("p0101"));

		// the app is closed and opened again; a segment fetched before the pause is removed, so
		// only a resume from ts_point leaves it missing
		service.onDestroy();
		File dir = Downloads.folder("p0101");
		assertTrue(new File(dir, "0.ts").delete());
		service = AppTestSupport.bindable(DownloadService.class);
		binder = Downloads.binder(service);
		assertEquals(2, binder.getListData().size());
		resume(binder, "p0101");
		Downloads.waitForFinish("p0101");
		assertEquals("4", Downloads.status("p0101"));
		int segments = Downloads.tsPoint("p0101");
		assertFalse(new File(dir, "0.ts").exists());
		assertTrue(new File(dir, saved + ".ts").isFile());
		assertEquals(segments, dir.list().length);
		// the row keeps its rate's address, where a later resume finds the folder again
		assertTrue(Downloads.row("p0101").getDownload_url().endsWith("/p0101/300/index.m3u8"));

		// the paused one stays paused
		assertFalse(binder.isTaskProceing());
		assertEquals("2", Downloads.status("p0102"));
		assertEquals(other, Downloads.tsPoint("p0102"));

		// the server goes away in the middle of a download
		resume(binder, "p0102");
		Downloads.waitForSegments("p0102", other + 1);
		CatalogueServer.stop();
		AppTestSupport.idleUntil("the failure toast", new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return ShadowToast.showedToast("ts下载失败,请重新下载");
			}
		});
		// the failure frees the queue: a new download starts, and fails at its info request
		assertFalse(binder.isTaskProceing());
		fails(binder, "p0103");
		assertTrue(ShadowToast.showedToast("下载失败"));
		// a video whose playlist lists no segment fails too
		File data = new File("target", "catalogue-e1.json");
		Files.write(data.toPath(), "{\"sets\":[{\"vsid\":\"E\",\"videos\":[{\"vid\":\"e1\",\"len\":0}]}]}".getBytes());
		CatalogueServer.start(data.getPath());
		fails(binder, "e1");
	}

	@Test
	public void theRunningHeadStaysFirstAndIsStoppedOnlyWhenItGoes() throws Exception {
		DownloadService service = Downloads.startAppWithService();
		DownloadService.DownloadBinder binder = Downloads.binder(service);
		Downloads.queue(binder, 0, 2);
		Downloads.waitForSegments("p0101", 1);
		// brought to the front, the running one stays where it is
		binder.removeToFront("p0101");
		assertEquals("p0101", binder.getListData().get(0).getPid());
		// moved to the end it stops, and nothing is saved for the one now in front
		binder.removeToLast("p0101");
		Downloads.idleFor(500);
		assertEquals("1", Downloads.status("p0102"));

		// after a restart the cut-off one ("3") waits in front; the other one is started, and
		// deleting the cut-off one leaves it running
		service.onDestroy();
		service = AppTestSupport.bindable(DownloadService.class);
		binder = Downloads.binder(service);
		resume(binder, "p0102");
		binder.deletTask("p0101");
		assertEquals("p0102", binder.getListData().get(0).getPid());
		assertEquals(1, binder.getListData().size());
		Downloads.waitForSegments("p0102", 1);
	}
}
