package com.cn.ixtato.server;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import cn.bririrel.AppTestSupport;
import cn.bririrel.activity.main.MainActivityNew;
import cn.bririrel.beans.player.VideoListBean;
import cn.bririrel.beans.player.VodPlayVideoItem;
import cn.bririrel.db.DownloadDao;
import cn.bririrel.utils.HttpTools;
import cn.bririrel.video.gkk.R;
import cn.ixtato.beans.db.DownloadBean;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;


/**
 * What the download tests share: the app started as a user starts it (splash, then the main
 * screen, which stores "pidhead" and the ad gate), the player's lists from the catalogue server,
 * the download table, and the files under <external storage>/gkkm3u8.
 */
public final class Downloads {

	public static final String DONE = "android.intent.action.MY_RECEIVER_xjs";

	private Downloads() {
	}


	public static MainActivityNew startApp() throws Exception {
		return AppTestSupport.mainScreen(AppTestSupport.splash());
	}

	/** The app started, then the download service ready to be bound. */
	public static DownloadService startAppWithService() throws Exception {
		startApp();
		return AppTestSupport.bindable(DownloadService.class);
	}

	public static DownloadService.DownloadBinder binder(DownloadService service) {
		return (DownloadService.DownloadBinder) service.onBind(null);
	}

	/** A page of set vsetid's list as the player loads it: em "01" episodes, "02" picks. */
	public static List<VodPlayVideoItem> videoList(String vsetid, String em) throws Exception {
		String url = AppTestSupport.app().getPaths().get("vlist_url") + "&vsid=" + vsetid + "&em=" + em
				+ "&n=20&p=1";
		return VideoListBean.convertFromJsonObject(HttpTools.post(url)).getVideoItems();
	}

	/**
	 * Writes the rows of S01's episodes from to to (exclusive) and hands them to the service, as
	 * DownLoadActivity's 下载 does.
	 */
	public static void queue(DownloadService.DownloadBinder binder, int from, int to) throws Exception {
		List<VodPlayVideoItem> items = videoList("S01", "01").subList(from, to);
		DownloadDao dao = new DownloadDao(AppTestSupport.app());
		List<DownloadBean> pids = new ArrayList<DownloadBean>();
		for (VodPlayVideoItem item : items) {
			DownloadBean bean = new DownloadBean();
			bean.setVsetid("S01");
			bean.setPid(item.getVid());
			bean.setVideo_title(item.getT());
			bean.setTs_point("0");
			bean.setTs_count("0");
			bean.setIs_load_over("1");
			bean.setImg_url(item.getImg());
			pids.add(bean);
			dao.addInfo(bean);
		}
		dao.close();
		binder.addTask(pids);
	}

	public static DownloadBean row(String pid) {
		DownloadDao dao = new DownloadDao(AppTestSupport.app());
		try {
			for (DownloadBean bean : dao.queryInfo()) {
				if (bean.getPid().equals(pid)) {
					return bean;
				}
			}
			return null;
		} finally {
			dao.close();
		}
	}

	public static String status(String pid) {
		DownloadBean bean = row(pid);
		return bean == null ? null : bean.getIs_load_over();
	}

	public static int tsPoint(String pid) {
		return Integer.parseInt(row(pid).getTs_point());
	}

	public static void waitForSegments(final String pid, final int segments) throws Exception {
		AppTestSupport.idleUntil(segments + " segments of " + pid, new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return "3".equals(status(pid)) && tsPoint(pid) >= segments;
			}
		});
	}

	/** Waits for the service's broadcast that pid is finished. */
	public static void waitForFinish(final String pid) throws Exception {
		AppTestSupport.idleUntil(pid + " finished", new Callable<Boolean>() {
			@Override
			public Boolean call() {
				for (Intent intent : shadowOf(AppTestSupport.app()).getBroadcastIntents()) {
					if (DONE.equals(intent.getAction()) && pid.equals(intent.getStringExtra("pid"))) {
						return true;
					}
				}
				return false;
			}
		});
	}

	/** Runs the main looper for ms of its clock, and the transfers for as long on the real one. */
	public static void idleFor(long ms) throws InterruptedException {
		for (long t = 0; t < ms; t += 100) {
			Thread.sleep(100);
			shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
		}
	}

	/** The folder a download of pid lands in: <external storage>/gkkm3u8/<dir><pid>. */
	public static File folder(String pid) {
		File[] dirs = new File(Environment.getExternalStorageDirectory(), "gkkm3u8").listFiles();
		for (File dir : dirs == null ? new File[0] : dirs) {
			if (dir.getName().endsWith(pid)) {
				return dir;
			}
		}
		return null;
	}

	/** The list on page index of a download screen's pager. */
	public static ListView page(android.app.Activity screen, int index) {
		ViewGroup pager = (ViewGroup) screen.findViewById(R.id.vod_view_pager);
		return (ListView) pager.getChildAt(index).findViewById(R.id.xlvDownload);
	}

	/** Taps list row position (0 is XListView's header) and returns the row's view. */
	public static View tap(ListView list, int position) throws InterruptedException {
		View row = list.getAdapter().getView(position, null, list);
		list.performItemClick(row, position, list.getAdapter().getItemId(position));
		idleFor(200);
		return row;
	}
}
