/*
 * Runs a queue of HLS video downloads in the background. DownloadBinder lets bound clients add,
 * reorder, stop or delete queued DownloadBean entries, and the entry at index 0 of mPidsList is
 * the one being fetched. startDownload runs on a worker thread and either resumes from a saved
 * segment or looks up the video's playlist address. It then posts to the handler, which chains the
 * steps: setBitRate picks a variant, downLoadM3u8 fetches the media playlist, and then its .ts
 * segments are fetched one after another. Progress is written through DownloadDao after each
 * segment, and when the last one finishes the record is marked "4", a broadcast and notification
 * go out, and the next entry starts.
 */
package com.cn.ixtato.server;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Binder;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.util.Log;
import android.widget.RemoteViews;
import android.widget.Toast;

import cn.ixtato.beans.db.DownloadBean;
import cn.ixtato.constants.Constants;
import cn.bririrel.activity.more.DownLoadMrgActivity;
import cn.bririrel.beans.player.HttpVideoInfoBean;
import cn.bririrel.beans.player.PlayModeBean;
import cn.bririrel.db.DownloadDao;
import cn.bririrel.log.Logs;
import cn.bririrel.utils.DialogUtils;
import cn.bririrel.utils.HttpTools;
import cn.bririrel.utils.StringTools;
import cn.bririrel.video.gkk.R;

import com.cn.ixtato.beans.MessageDownUrl;
import com.cn.ixtato.utils.M3u8ParserUtils;
import com.cn.ixtato.utils.SharedPreferencesUtils;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.HttpHandler;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class DownloadService extends Service {
	/**
	 * Control interface returned by onBind; each method works directly on the service's queue,
	 * flags and active transfer.
	 */
	public class DownloadBinder extends Binder {
		/**
		 * Returns the live queue object, so callers see later reorders and removals. addTask while
		 * idle replaces it with another list, and after that a reference returned earlier no
		 * longer tracks the queue.
		 */
		public List<DownloadBean> getListData() {
			return mPidsList;
		}

		/**
		 * Empties the queue in memory only; no database record changes, so a later onCreate loads
		 * the same entries again.
		 */
		public void clearAll() {
		
			if (mHttpHandler!= null) {
				mHttpHandler.cancel();
				mHttpHandler = null;
			}
			mPidsList.clear();
			isTaskProcessing = false;
		}

		/**
		 * Removes pid from the in-memory queue. The database is only read here, for the logged
		 * status.
		 */
		public void deletTask(String pid) {
			DownloadDao dao = new DownloadDao(mContext);
			String statusString = dao.getIs_load_overInfo(pid);
			Logs.e("jsx=deletTask=statusString=", statusString + "");
			dao.close();
			// The running head (whatever its record says) has its transfer cancelled and is
			// removed, and the next entry starts only if it is waiting ("1").
			if (isTaskProcessing && mPidsList.size() > 0 && pid.equals(mPidsList.get(0).getPid())) {
				DialogUtils.getInstance().showToast(mContext, "删除的视频正在下载");
				if (mHttpHandler != null) {
					mHttpHandler.cancel();
					mHttpHandler = null;
				}
				mPidsList.remove(0);
				// A promoted entry is saved as "3" before it starts, and it starts on a new thread
				// because startDownload does network I/O.
				if (mPidsList.size() > 0&&mPidsList.get(0).getIs_load_over()!=null && mPidsList.get(0).getIs_load_over().equals("1")) {
					mPidsList.get(0).setIs_load_over("3");
					dao = new DownloadDao(mContext);
					dao.UpdateIs_load_overByPid(mPidsList.get(0).getPid(), "3");
					dao.close();
					isTaskProcessing = true;
					new Thread() {
						public void run() {
							mPid = mPidsList.get(0).getPid();
							startDownload(mPid);
						}
					}.start();
				} else {
					isTaskProcessing = false;
				}
				return;
			}
			// A non-head entry is removed at its first match. No transfer is touched, because only
			// the head downloads.
			for (int i = 0; i < mPidsList.size(); i++) {
				String mpid = mPidsList.get(i).getPid();
				if (mpid != null && mpid.equals(pid)) {
					mPidsList.remove(i);
					return;
				}
			}
		}

		/**
		 * Moves pidString to the head by swapping it with index 0, so the old head takes its
		 * former slot, and then starts it: [A,B,C] with C gives [C,B,A]. An unknown pid leaves
		 * index 0 and restarts the head. The running transfer is not cancelled here; downLoadM3u8
		 * cancels it when the new chain makes its first request.
		 */
		public void startTask(String pidString) {
			// pidHeader is reloaded so the info request uses the prefix currently stored under
			// "pidhead".
			SharedPreferences spt = getSharedPreferences("ad_on_off", MODE_PRIVATE);
			pidHeader = spt.getString("pidhead", "");
			int index = 0;
			for (int i = 0; i < mPidsList.size(); i++) {
				if (mPidsList.get(i).getPid().equals(pidString)) {
					index = i;
					DownloadBean bean = mPidsList.get(i);
					bean.setIs_load_over("3");
					DialogUtils.getInstance().showToast(mContext,
							bean.getVideo_title() + "==已被移动到前排");
					break;
				}
			}
			Collections.swap(mPidsList, index, 0);
			isTaskProcessing = true;
			new Thread() {
				public void run() {
					mPid = mPidsList.get(0).getPid();
					startDownload(mPid);
				}
			}.start();
		}

		/**
		 * Sends pid to the end by swapping it with the last slot: [A,B,C] with A gives [C,B,A].
		 * Status "2" is set in memory only. An unknown pid leaves index 0, so the head is moved.
		 */
		public void removeToLast(String pid) {
			int index = 0;
			for (int i = 0; i < mPidsList.size(); i++) {
				if (mPidsList.get(i).getPid().equals(pid)) {
					index = i;
					DownloadBean bean = mPidsList.get(i);
					bean.setIs_load_over("2");
					DialogUtils.getInstance().showToast(mContext,
							bean.getVideo_title() + "==已被移动末尾");
					break;
				}
			}
			// The running head moving away is stopped, or its progress and finish would be saved
			// for the entry that takes slot 0. stopCurTask then starts the next waiting one.
			if (index == 0 && mHttpHandler != null) {
				mHttpHandler.cancel();
				mHttpHandler = null;
				isTaskProcessing = false;
			}
			Collections.swap(mPidsList, index, mPidsList.size() - 1);
		}

		/**
		 * Marks the entry "1" in memory only. The search starts at 1, so [A,B,C,D] with D gives
		 * [A,D,C,B].
		 */
		public void removeToFront(String pid) {
			int index = 0;
			for (int i = 1; i < mPidsList.size(); i++) {
				if (mPidsList.get(i).getPid().equals(pid)) {
					mPidsList.get(i).setIs_load_over("1");
					index = i;
					break;
				}
			}
			// Index 1 is the slot right after the running head, and it becomes the head when the
			// current download finishes. The running head itself (or an unknown pid) stays put.
			if (index > 0) {
				Collections.swap(mPidsList, index, 1);
			}
		}

		/**
		 * Cancels the transfer and then restarts the head only when the queue holds more than one
		 * entry and the head is marked "1", saving it as "3". Otherwise the service is marked
		 * idle. The head itself is not removed here.
		 */
		public void stopCurTask() {
			if (mHttpHandler != null) {
				mHttpHandler.cancel();
				mHttpHandler = null;
			}
			if (mPidsList.size() > 1&&mPidsList.get(0).getIs_load_over()!=null && mPidsList.get(0).getIs_load_over().equals("1")) {
				mPidsList.get(0).setIs_load_over("3");
				DownloadDao dao = new DownloadDao(mContext);
				dao.UpdateIs_load_overByPid(mPidsList.get(0).getPid(), "3");
				dao.close();
				isTaskProcessing = true;
				new Thread() {
					public void run() {
						mPid = mPidsList.get(0).getPid();
						startDownload(mPid);
					}
				}.start();
			} else {
				isTaskProcessing = false;
			}
		}

		public boolean isTaskProceing() {
			return isTaskProcessing;
		}

		/**
		 * While idle, the given list object becomes the queue with the old entries behind it, and
		 * its first item starts: queue [A] plus [B,C] gives [B,C,A] with B running. While busy,
		 * the items are appended and wait their turn.
		 */
		public void addTask(List<DownloadBean> pids) {
			SharedPreferences spt = getSharedPreferences("ad_on_off", MODE_PRIVATE);
			pidHeader = spt.getString("pidhead", "");
			if (!isTaskProcessing) {
				pids.addAll(mPidsList);
				mPidsList = pids;
				isTaskProcessing = true;
				new Thread() {
					public void run() {
						mPid = mPidsList.get(0).getPid();
						startDownload(mPid);
					}
				}.start();
			} else {
				mPidsList.addAll(pids);
			}
		}

		/**
		 * Only sets the flag that isCancelled reports; no transfer is stopped here.
		 */
		public void cancel() {
			cancelled = true;
		}

		public boolean isCancelled() {
			return cancelled;
		}
	}

	private Context mContext = this;
	private boolean cancelled;
	private DownloadBinder binder = new DownloadBinder();
	private NotificationManager mNotificationManager;
	private Notification mNotification;
	/**
	 * Id of the progress notification driven by handler cases 0 and 1. showNotification posts
	 * under id 0 instead.
	 */
	private static final int NOTIFY_ID = 12340;
	/**
	 * Address of the chosen media playlist for the head entry. It is set by setBitRate, or from
	 * the saved record when resuming, and is written into every progress record.
	 */
	private String downUrl;
	
	/**
	 * 装的下载列表的容器
	 */
	private List<DownloadBean> mPidsList = new ArrayList<DownloadBean>();
	/**
	 * 用于标示是否有任务进行
	 */
	private boolean isTaskProcessing = false;

	/**
	 * Number of segments in the current playlist. It is stored as ts_count and as the final
	 * ts_point.
	 */
	private int count = 0;

	/**
	 * Rebuilds the queue from the database in the DAO's query order and keeps only records with
	 * status "1", "2" or "3". Nothing starts here; onStart does that.
	 */
	@Override
	public void onCreate() {
		super.onCreate();
		mNotificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
		DownloadDao dao = new DownloadDao(mContext);
		List<DownloadBean> beans = dao.queryInfoOrdByIs_load_over();
		dao.close();
		if (mPidsList != null) {
			mPidsList.clear();
		} else {
			mPidsList = new ArrayList<DownloadBean>();
		}
		
		for (int i = 0; i < beans.size(); i++) {
			String iString = beans.get(i).getIs_load_over();
			if (iString != null&&(iString.equals("1") || iString.equals("2") || iString.equals("3"))) {
				mPidsList.add(beans.get(i));
			}
		}
		SharedPreferences spt = getSharedPreferences("ad_on_off", MODE_PRIVATE);
		pidHeader = spt.getString("pidhead", "");
	}

	// 下载完成通知
	protected void showNotification(String tipText) {
		String ns = Context.NOTIFICATION_SERVICE;
		NotificationManager mNotificationManager = (NotificationManager) mContext
				.getSystemService(ns);
		int icon = R.drawable.down;
		CharSequence tickerText = tipText;
		long when = System.currentTimeMillis();

		Context context = mContext.getApplicationContext();
		CharSequence contentTitle = getString(R.string.app_name) + "  下载完成通知";
		CharSequence contentText = tipText;
		Intent notificationIntent = new Intent(context,
				DownLoadMrgActivity.class);
		PendingIntent contentIntent = PendingIntent.getActivity(mContext, 0,
				notificationIntent, PendingIntent.FLAG_CANCEL_CURRENT);

		Notification notification = new Notification(icon, tickerText, when);
		notification.defaults |= Notification.DEFAULT_VIBRATE;
		notification.flags = Notification.FLAG_AUTO_CANCEL;
		notification.defaults |= Notification.DEFAULT_SOUND;

		// Android vibration pattern in milliseconds: wait 0, vibrate 100, pause 200, vibrate 300.
		long[] vibrate = { 0, 100, 200, 300 };
		notification.vibrate = vibrate;

		RemoteViews contentView;
		// Devices above API 13 (HONEYCOMB_MR2) get notification_layout; older ones get
		// notification_layout_lower.
		if (Build.VERSION.SDK_INT > Build.VERSION_CODES.HONEYCOMB_MR2) {
			contentView = new RemoteViews(context.getPackageName(),
					R.layout.notification_layout);
		} else {
			contentView = new RemoteViews(context.getPackageName(),
					R.layout.notification_layout_lower);
		}
		contentView.setImageViewResource(R.id.notify_icon, icon);
		contentView.setTextViewText(R.id.title, contentTitle);
		contentView.setTextViewText(R.id.text, contentText);
		contentView.setTextViewText(R.id.time,
				StringTools.getTimeString(when / 1000));
		notification.contentView = contentView;

		notification.contentIntent = contentIntent;

		mNotificationManager.notify(0, notification);
	}

	/**
	 * A start command begins the head only when nothing is running and the head is marked "1",
	 * saving it as "3" first. A head marked "2" or "3" is left alone.
	 */
	@Override
	public void onStart(Intent intent, int startId) {
		super.onStart(intent, startId);
		if (!isTaskProcessing && mPidsList.size() > 0&&mPidsList.get(0).getIs_load_over()!=null && mPidsList.get(0).getIs_load_over().equals("1")) {
			mPidsList.get(0).setIs_load_over("3");
			DownloadDao dao = new DownloadDao(mContext);
			dao.UpdateIs_load_overByPid(mPidsList.get(0).getPid(), "3");
			dao.close();
			
				isTaskProcessing = true;
				new Thread() {
					public void run() {
						mPid = mPidsList.get(0).getPid();
						startDownload(mPid);
					}
				}.start();
			
		}
	}

	/**
	 * Stops the active transfer. A later onCreate rebuilds the queue from the progress already
	 * saved through DownloadDao.
	 */
	@Override
	public void onDestroy() {
		super.onDestroy();
		cancelled = true;
		if (mHttpHandler != null) {
			mHttpHandler.cancel();
			mHttpHandler = null;
		}
	}

	/**
	 * mPid is the pid being downloaded and is set on the worker thread just before startDownload.
	 * pidHeader is the prefix for the video info request.
	 */
	private String mPid, pidHeader;
	private String mPlayUrl;

	/**
	 * Runs on a worker thread and needs at least 209715200 (200 × 1024 × 1024) reported by
	 * getAvailableSize. With a saved position above 0 and a local playlist that still lists .ts
	 * files, it resumes. Otherwise it asks the info service for the HLS address, opens it and
	 * passes the stream to the handler. Every path ends in one handler message.
	 */
	private void startDownload(String pid) {
		long size = M3u8ParserUtils.getAvailableSize(Environment.getExternalStorageDirectory().getAbsolutePath(), mContext);
		Logs.e("jsx==getAvailableSize=",size+"");
		if (size<209715200) {
			handler.sendEmptyMessage(HAVE_NO_MEMORY);
		} else {
			// Segment numbering restarts at 0 for a fresh download; the resume branch overwrites
			// it.
			Constants.tsPostion = 0;
	
			DownloadDao dao = new DownloadDao(mContext);
			String pTsString = dao.getTs_pointInfo(pid);
			String tsPath = dao.getTs_PathInfo(pid);
			String playPath = dao.getDownload_Url(pid);
			dao.close();

			pTs = 0;
			try {
				// A missing or non-numeric ts_point counts as 0, which forces a fresh start.
				pTs = Integer.valueOf(pTsString);
			} catch (Exception e) {
				pTs=0;
			}
			if (pTs>0&&tsPath!=null&&!tsPath.equals("")&&M3u8ParserUtils.getM3u8ToFlag(tsPath, ".ts").size()>0) {
				if (playPath==null) {
					handler.sendEmptyMessage(M3U8_DOWNLOAD_ERROR);
					return;
				}
					List<String> tsName = M3u8ParserUtils.getM3u8ToFlag(
							tsPath, ".ts");
					Logs.e("jsx=startDownload=",tsName.get(0)+"");
					mTsPath = tsPath;
					Constants.downUrl = downUrl = playPath;
					// Uses the same directory scheme as downLoadM3u8 for a new playlist, so
					// resumed segments land beside the ones already fetched.
					Constants.downCurrentM3u8Dic =M3u8ParserUtils.getDicNameByUrl(playPath)+mPid;
					// Segment names are resolved against the playlist address up to and including
					// its last "/".
					String tsUrl = Constants.downUrl.substring(0,
							Constants.downUrl.lastIndexOf("/") + 1);
					Constants.downTs.clear();
					if (tsName != null && tsName.size() > 0) {
						for (int location = 0; location < tsName.size(); location++) {
							Constants.downTs.add(tsUrl
									+ tsName.get(location));
						}
					}
					count = tsName.size();
					// ts_point holds the index of the next segment. For example, a saved 5
					// restarts at downTs.get(5), the sixth segment.
					Constants.tsPostion = pTs;
					handler.sendEmptyMessage(START_DOWNLOAD_TS);
					Logs.e("jsx=Constants.downTs.get(pTs)=", Constants.downTs
							.get(pTs) + "");
			} else {
			
				try {
					// The info request goes to pidHeader followed by the head entry's pid. Any
					// failure leaves mPlayUrl empty, and then the download fails (message 10).
					mPlayUrl = HttpVideoInfoBean.convertFromJsonObject(
							HttpTools.post(pidHeader+mPidsList.get(0).getPid())).getHls_url();
				} catch (Exception e) {
					e.printStackTrace();
					mPlayUrl = "";
				}
				Logs.e("jsx=startDownload=mPlayUrl=", mPlayUrl + "");
				if (mPlayUrl!=null&&!mPlayUrl.equals("")) {
					try {
						// Opening and reading the stream is network I/O, so this runs off the
						// handler's thread. setBitRate closes the stream.
						InputStream is = new URL(mPlayUrl).openConnection()
								.getInputStream();
						Message msg = new Message();
						msg.what = NET_GET_SUCCESSFUL;
						msg.obj = is;
						handler.sendMessage(msg);
					} catch (MalformedURLException e) {
						e.printStackTrace();
						handler.sendEmptyMessage(Constants.M3U8FAILURE);
					} catch (IOException e) {
						e.printStackTrace();
						handler.sendEmptyMessage(Constants.M3U8FAILURE);
					}
				} else {
					handler.sendEmptyMessage(Constants.M3U8FAILURE);
				}
				if (pid!=mPid) {
					Logs.e("jsx=startDownload=","mPid2 != mPid");
				}
			}
		}
	}

	@Override
	public IBinder onBind(Intent intent) {
		return binder;
	}

	/**
	 * 判断码率
	 * 
	 * @param is
	 */
	private void setBitRate(InputStream is) {
		String lUrl = null, hUrl = null, sUrl = null, cUrl = null, cgUrl = null;
		String line = "";
		// A master playlist without a usable BANDWIDTH line leaves no address (not the last video's).
		downUrl = null;
		try {
			BufferedReader reader = new BufferedReader(
					new InputStreamReader(is));
			line = reader.readLine();
			while (line != null) {
				Logs.e("jsx===line==", line + "");
				if (line.contains("BANDWIDTH")) {
					line = line.replace(" ", "");
					// After spaces are removed, the attributes are split on commas, and the first
					// item containing BANDWIDTH gives the number after "=".
					String[] tmpA = line.split(",");
					String str = "";
					int i = 0;
					for (; i < tmpA.length; i++) {
						str = tmpA[i];
						if (str.indexOf("BANDWIDTH") >= 0) {
							str = str.split("=")[1];
							break;
						}
					}
					// Example: BANDWIDTH=1048576 gives 1024, which is in the 901–1600 bucket and
					// sets cUrl. A non-numeric value throws, which is caught below and leaves
					// downUrl null.
					Logs.e("jsx===Integer.valueOf(str) / 1024==",
							Integer.valueOf(str) / 1024 + "");
					// 按照不同的码率获得不同的地址
					if (Integer.valueOf(str) / 1024 > 1600
							&& Integer.valueOf(str) / 1024 <= 2500) { // 超高清
						// Consumes the address line, so the outer loop resumes after it.
						String suburl = reader.readLine();
						cgUrl = HttpTools.getVarientPlaylist(mPlayUrl, suburl);
						Logs.e("jsx==cgUrl==", cgUrl + "");
						PlayModeBean bean = new PlayModeBean();
						bean.setTitle(getString(R.string.player_mode_chaogaoqin));
						bean.setChecked(false);
						bean.setPlayUrl(cgUrl);
					}
					if (Integer.valueOf(str) / 1024 > 900
							&& Integer.valueOf(str) / 1024 <= 1600) { // 超清
						String suburl = reader.readLine();
						cUrl = HttpTools.getVarientPlaylist(mPlayUrl, suburl);
						Logs.e("jsx==cUrl==", cUrl + "");
						PlayModeBean bean = new PlayModeBean();
						bean.setTitle(getString(R.string.player_mode_chaoqin));
						bean.setChecked(false);
						bean.setPlayUrl(cUrl);
					}
					if (Integer.valueOf(str) / 1024 > 600
							&& Integer.valueOf(str) / 1024 <= 900) { // 高清
						String suburl = reader.readLine();
						hUrl = HttpTools.getVarientPlaylist(mPlayUrl, suburl);
						Logs.e("jsx==hurl==", hUrl + "");
						PlayModeBean bean = new PlayModeBean();
						bean.setTitle(getString(R.string.player_mode_gq));
						bean.setChecked(false);
						bean.setPlayUrl(hUrl);
					}
					if (Integer.valueOf(str) / 1024 <= 600
							&& Integer.valueOf(str) / 1024 > 300) { // 标清
						String suburl = reader.readLine();
						lUrl = HttpTools.getVarientPlaylist(mPlayUrl, suburl);
						Logs.e("jsx==lurl==", lUrl + "");
						PlayModeBean bean = new PlayModeBean();
						bean.setTitle(getString(R.string.player_mode_bq));
						bean.setChecked(false);
						bean.setPlayUrl(lUrl);
					}
					if (Integer.valueOf(str) / 1024 <= 300) { // 流畅
						String suburl = reader.readLine();
						sUrl = HttpTools.getVarientPlaylist(mPlayUrl, suburl);
						Logs.e("jsx==surl==", sUrl + "");
						PlayModeBean bean = new PlayModeBean();
						bean.setTitle(getString(R.string.player_mode_liuchang));
						bean.setChecked(false);
						bean.setPlayUrl(sUrl);
					}

				}
				line = reader.readLine();
			}
			SharedPreferences spt = getSharedPreferences("ad_on_off",
					MODE_PRIVATE);
			// Preference "bite" 0 tries the 301–600 variant first, then the lowest, then upward.
			// Any other value tries the highest bucket first and goes down.
			int bite = spt.getInt("bite", 0);
			if (bite == 0) {
				if (lUrl != null && !lUrl.equals("")) {
					downUrl = lUrl;
				} else if (sUrl != null && !sUrl.equals("")) {
					downUrl = sUrl;
				} else if (hUrl != null && !hUrl.equals("")) {
					downUrl = hUrl;
				} else if (cUrl != null && !cUrl.equals("")) {
					downUrl = cUrl;
				} else if (cgUrl != null && !cgUrl.equals("")) {
					downUrl = cgUrl;
				}
			} else {
				if (cgUrl != null && !cgUrl.equals("")) {
					downUrl = cgUrl;
				} else if (cUrl != null && !cUrl.equals("")) {
					downUrl = cUrl;
				} else if (hUrl != null && !hUrl.equals("")) {
					downUrl = hUrl;
				} else if (lUrl != null && !lUrl.equals("")) {
					downUrl = lUrl;
				} else if (sUrl != null && !sUrl.equals("")) {
					downUrl = sUrl;
				}
			}
			// The M3U8SUCCESS case takes the segment base address from this shared value.
			Constants.downUrl = downUrl;
			Logs.e("jsx==Constants.downUrl==", downUrl + "");
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			try {
				is.close();
			} catch (IOException e) {
			}
		}
		// 选定码率地址后开始下载m3u8; without one the download fails
		handler.sendEmptyMessage(downUrl == null ? Constants.M3U8FAILURE : START_DOWNLOAD_M3U8);
	}

	/**
	 * These codes share one switch with the Constants codes, so all of them, and 0 and 1, must be
	 * distinct case labels.
	 */
	private static final int NET_GET_SUCCESSFUL = 4;
	private static final int START_DOWNLOAD_M3U8 = 5;
	private static final int START_DOWNLOAD_TS = 6; // 续传ts下载
	private static final int HAVE_NO_MEMORY = 7; // 存储空间不足
	private static final int M3U8_DOWNLOAD_ERROR = 8; // m3u8下载错误

	/**
	 * Runs on the thread that created the service, so the steps below run in message order; worker
	 * threads and transfer callbacks only post to it.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(final Message msg) {
			switch (msg.what) {
			case NET_GET_SUCCESSFUL:
				final InputStream is = (InputStream) msg.obj;
				new Thread() {
					@Override
					public void run() {
						setBitRate(is);
				
					}
				}.start();
				break;
			case START_DOWNLOAD_M3U8:
				downLoadM3u8(downUrl,true);
				break;
			case START_DOWNLOAD_TS:
				// Resumes with a segment request (flag false) at the saved index pTs.
				downLoadM3u8(Constants.downTs.get(pTs),false);
				break;
			case HAVE_NO_MEMORY:
				DialogUtils.getInstance().showToast(mContext, "存储空间不足");
				// Clearing the flag lets addTask or onStart begin a new chain.
				isTaskProcessing = false;
				break;
			case M3U8_DOWNLOAD_ERROR:
				DialogUtils.getInstance().showToast(mContext, "下载文件出错，请删除该文件后重新下载！！！");
				isTaskProcessing = false;
				break;
			// A failed start or playlist ends the task, so the queue takes new work again.
			case Constants.M3U8FAILURE:
				Toast.makeText(DownloadService.this, "下载失败", Toast.LENGTH_SHORT)
						.show();
				isTaskProcessing = false;
				break;
			case Constants.M3U8SUCCESS:
				MessageDownUrl messageDownUrl = (MessageDownUrl) msg.obj;
				// Only state 1, set when downLoadM3u8 finishes a playlist, is handled.
				if (messageDownUrl.getCodeRateState() == 1) {
					List<String> tsName = messageDownUrl.getM3u8TsUrl();
					// Example: downUrl ending /v/low.m3u8 and the name a0.ts give /v/a0.ts.
					String tsUrl = Constants.downUrl.substring(0,
							Constants.downUrl.lastIndexOf("/") + 1);
					System.out.println(tsUrl + "------------+++++++++----------");
					System.out.println(Constants.downUrl
							+ "------------------------------");
					Constants.downTs.clear();
					int location = 0;
					if (tsName != null && tsName.size() > 0) {
						for (location = 0; location < tsName.size(); location++) {
							Constants.downTs.add(tsUrl + tsName.get(location));
						}
					} else {
						// A playlist without segments is a failed download.
						handler.sendEmptyMessage(Constants.M3U8FAILURE);
						break;
					}
					location = 0;
					// Fetching starts at segment 0, matching the counter that startDownload reset,
					// so the positions posted by TSSUCCESS line up.
					downLoadM3u8(Constants.downTs.get(location),false);
					System.out.println(Constants.downTs.get(location));
				}
				break;
			case Constants.TSSUCCESS:
				// Posted just before a cancel (clearAll, deletTask, stopCurTask nulled the handler):
				// that task is no longer the head.
				if (mHttpHandler == null) {
					break;
				}
				// The value is the count of finished segments, which is also the index of the next
				// one. With 3 segments, finishing index 0 gives 1, so index 1 is fetched and
				// ts_point 1 saved. Finishing index 2 gives 3, which is not below 3, so the
				// download completes.
				int msgtsPostin = (Integer) msg.obj;
				if (msgtsPostin < Constants.downTs.size()) {
					// The saved ts_point is the segment now in flight, which a resume fetches
					// again.
					downLoadM3u8(Constants.downTs.get(msgtsPostin),false);
					
					DownloadDao dao = new DownloadDao(
							DownloadService.this);
					DownloadBean bean = new DownloadBean();
					bean.setDownload_url(downUrl);
					bean.setPid(mPidsList.get(0).getPid());
					bean.setTs_count(count + "");
					bean.setRecord_path( mTsPath);
					bean.setTs_point(msgtsPostin + "");
					bean.setIs_load_over("3");
					bean.setVideo_title(mPidsList.get(0).getVideo_title());
					bean.setImg_url(mPidsList.get(0).getImg_url());
					bean.setIsWaitDownload("3");
					bean.setVsetid(mPidsList.get(0).getVsetid());
					dao.addInfo(bean);
					dao.close();
				} else {
					DownloadDao dao = new DownloadDao(
							DownloadService.this);
					DownloadBean bean = new DownloadBean();
					bean.setDownload_url(downUrl);
					bean.setPid(mPidsList.get(0).getPid());
					bean.setTs_count(count + "");
					bean.setTs_point(count + "");
					// Status "4" marks the record finished, so onCreate no longer loads it.
					bean.setIs_load_over("4");
					bean.setRecord_path( mTsPath);
					bean.setVideo_title(mPidsList.get(0).getVideo_title());
					bean.setImg_url(mPidsList.get(0).getImg_url());
					bean.setIsWaitDownload("4");
					bean.setVsetid(mPidsList.get(0).getVsetid());
					dao.addInfo(bean);
					dao.close();
					count = 0;
					Constants.tsPostion = 0;
					if (tsUrls!= null) {
						tsUrls.clear();
					}
					if (Constants.downTs != null) {
						Constants.downTs.clear();
					}
					Toast.makeText(DownloadService.this, "下载成功",
							Toast.LENGTH_SHORT).show();
					Intent intent = new Intent();
					// Receivers of this action get the finished pid in extra "pid".
					intent.setAction("android.intent.action.MY_RECEIVER_xjs");
					intent.putExtra("pid", mPid);
					sendBroadcast(intent);
					showNotification(mPidsList.get(0).getVideo_title());
					// Removing the finished head makes the next entry the head. Unlike deletTask
					// and stopCurTask, any non-null status except "2" starts it, including "3".
					mPidsList.remove(0);
					if (mPidsList != null && mPidsList.size()>=1&&mPidsList.get(0).getIs_load_over()!=null && !mPidsList.get(0).getIs_load_over().equals("2")) {
						isTaskProcessing = true;
						new Thread() {
							public void run() {
								mPid = mPidsList.get(0).getPid();
								startDownload(mPid);
							}
						}.start();
					} else {
						isTaskProcessing = false;
					}

				}
				break;
			case Constants.TSFAILURE:
				// The chain ends here; a later startDownload resumes from the last saved ts_point.
				Toast.makeText(DownloadService.this, "ts下载失败,请重新下载",
						Toast.LENGTH_SHORT).show();
				isTaskProcessing = false;
				break;
			// Cases 0 and 1 drive the NOTIFY_ID progress notice, where arg1 is a percentage. Below
			// 100 the bar and text update. At 100 a finish notice opening DownLoadMrgActivity with
			// extra completed=yes replaces it, and the service stops itself.
			case 0:
				mNotificationManager.cancel(NOTIFY_ID);
				break;
			case 1:
				int rate = msg.arg1;
				if (rate < 100) {
					RemoteViews contentView = mNotification.contentView;
					contentView.setTextViewText(R.id.rate, rate + "%");
					contentView.setProgressBar(R.id.progress, 100, rate, false);
				} else {
					mNotification.flags = Notification.FLAG_AUTO_CANCEL;
					mNotification.contentView = null;

					Intent intent = new Intent(mContext,
							DownLoadMrgActivity.class);
					intent.putExtra("completed", "yes");

					PendingIntent contentIntent = PendingIntent.getActivity(
							mContext, 0, intent,
							PendingIntent.FLAG_UPDATE_CURRENT);
					mNotification.setLatestEventInfo(mContext, "下载完成", "文件已下载完毕",
							contentIntent);
				}
				mNotificationManager.notify(NOTIFY_ID, mNotification);
				if (rate >= 100) {
					stopSelf();
				}
				break;
			}
		}
	};
	/**
	 * Local path of the current media playlist. It is saved as record_path and read back by
	 * startDownload as the resume playlist.
	 */
	private String mTsPath;

	/**
	 * Segment names from the last downloaded playlist; cleared when a download completes.
	 */
	public static List<String> tsUrls;
	/**
	 * The single active transfer, or null. Each new request cancels the previous one, and
	 * TSSUCCESS ignores results once this is null.
	 */
	private HttpHandler mHttpHandler;
	private int pTs=0;

	/**
	 * True only when file's canonical path lies strictly below dir. ".." and links are resolved
	 * first, and the added separator stops dir itself or a sibling such as gkkm3u8x from matching.
	 * An IOException counts as outside.
	 */
	static boolean isInsideDir(File dir, File file) {
		try {
			String dirPath = dir.getCanonicalPath() + File.separator;
			return file.getCanonicalPath().startsWith(dirPath);
		} catch (IOException e) {
			return false;
		}
	}

	/**
	 * Fetches one file into gkkm3u8/<downCurrentM3u8Dic>/<name from the URL> on external storage:
	 * the media playlist when flag is true, or one segment when it is false. Results come back as
	 * handler messages, which continue or end the chain.
	 */
	public void downLoadM3u8(String downTsUrl,final boolean flag) {
		if (mHttpHandler != null) {
			mHttpHandler.cancel();
			mHttpHandler = null;
		}
		HttpUtils http = new HttpUtils();
		Log.e("jsx==downLoadM3u8=downTsUrl=", downTsUrl + "");
		// 下载m3u8时按地址确定本地存放目录
		if (flag) {
			// The directory comes from the playlist address plus the pid, so each pid gets its own
			// directory. Segment requests reuse the name already set.
			Constants.downCurrentM3u8Dic = M3u8ParserUtils.getDicNameByUrl(downTsUrl)+mPid;
			Log.e("jsx==downLoadM3u8=Constants.downCurrentM3u8Dic =", Constants.downCurrentM3u8Dic + "");
		}
		String modifyDwonM3u8Url = M3u8ParserUtils.getUrlName(downTsUrl);
		Log.e("jsx==downLoadM3u8=modifyDwonM3u8Url=", modifyDwonM3u8Url + "");
		System.out.println("responseInfo" + modifyDwonM3u8Url);
		final StringBuffer sBuffer = new StringBuffer();
		sBuffer.append(Environment.getExternalStorageDirectory().getPath());
		sBuffer.append("/gkkm3u8");
		sBuffer.append("/");
		sBuffer.append(Constants.downCurrentM3u8Dic);
		sBuffer.append("/");
		
		sBuffer.append(modifyDwonM3u8Url);
		final String M3u8Path = sBuffer.toString();
		Log.e("jsx==downLoadM3u8=M3u8Path=", M3u8Path + "");
		File m3u8Root = new File(Environment.getExternalStorageDirectory().getPath() + "/gkkm3u8");
		File m3u8Dir = new File(m3u8Root, String.valueOf(Constants.downCurrentM3u8Dic));
		// A path that would leave gkkm3u8, for example through "..", is refused and reported as a
		// failure of the matching kind, which ends the chain.
		if (!isInsideDir(m3u8Root, m3u8Dir) || !isInsideDir(m3u8Dir, new File(M3u8Path))) {
			Message message = new Message();
			message.what = flag ? Constants.M3U8FAILURE : Constants.TSFAILURE;
			handler.sendMessage(message);
			return;
		}
		System.out.println(M3u8Path + "-------------$$$-------------");
		mHttpHandler = http.download(downTsUrl,
				M3u8Path, true, false,
				new RequestCallBack<File>() {

					@Override
					public void onStart() {
						if (flag) {
							Toast.makeText(DownloadService.this, "开始下载", Toast.LENGTH_SHORT).show();
						}
					}

					@Override
					public void onLoading(long total, long current,
							boolean isUploading) {
					}

					@Override
					public void onSuccess(
							ResponseInfo<File> responseInfo) {
						// The playlist's .ts lines and #EXTINF durations are parsed from the saved
						// file into tsUrls, count, Constants.timeSetTs and Constants.totalTime
						// before M3U8SUCCESS is posted.
						if (flag) {
							String tsUrl = responseInfo.result.getPath();
							SharedPreferencesUtils.saveString(DownloadService.this,
									"tsUrl", tsUrl);
							
							mTsPath = tsUrl;
							System.out.println(tsUrl
									+ "-------------$$$$----------");
							MessageDownUrl messageDownUrl = new MessageDownUrl();
							tsUrls = M3u8ParserUtils.getM3u8ToFlag(tsUrl,
									".ts");
							Constants.timeSetTs = M3u8ParserUtils.geTimeSetTs(M3u8ParserUtils.getM3u8ToFlag(tsUrl,
									"#EXTINF:"));
							count = M3u8ParserUtils.getCount(tsUrls);
							Constants.totalTime = M3u8ParserUtils.getTimeTotal(Constants.timeSetTs);
							Message message = new Message();
							message.what = Constants.M3U8SUCCESS;
							messageDownUrl.setM3u8TsUrl(tsUrls);
							messageDownUrl.setCodeRateState(1);
							message.obj = messageDownUrl;
							handler.sendMessage(message);
							System.out.println("下载完毕");
						
						} else {
							System.out.println("ts下载成功....................................");
							Message message = new Message();
							message.what = Constants.TSSUCCESS;
							// Pre-increment: the first segment success posts 1, which is the index
							// of the next segment.
							message.obj =  ++Constants.tsPostion;
							handler.sendMessage(message);
							System.out.println(Constants.tsPostion + "==================================");
						}
					}

					@Override
					public void onFailure(HttpException error,
							String msg) {
						Message message = new Message();
						if (flag) {
							message.what = Constants.M3U8FAILURE;
							System.out.println("m3u8下载失败-------------------------------------------------------");
							handler.sendMessage(message);
						} else {
							message.what = Constants.TSFAILURE;
							System.out.println("ts下载失败-------------------------------------------------------");
							handler.sendMessage(message);
						}
						
					}
				});

	}
}
