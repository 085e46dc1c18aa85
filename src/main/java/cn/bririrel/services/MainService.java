package cn.bririrel.services;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;

import cn.ixtato.command.AbstractCommand;
import cn.bririrel.log.Logs;

import java.util.LinkedList;

/**
 * 网络命令服务：命令在后台线程执行，结果在主线程回调。
 * The queue and its workers are static, so addTaskAtFirst works before any screen has bound the
 * service, and even if it is never bound.
 */
public class MainService extends Service {

	private static final String TAG = "MainService";

	/** 同时执行的命令数 */
	private static final int WORKER_COUNT = 3;

	/** Pending commands, the newest first. */
	private static final LinkedList<AbstractCommand<?>> sTasks = new LinkedList<AbstractCommand<?>>();

	/** Number of worker threads started so far (they never end). */
	private static int sWorkers = 0;

	private final IBinder mBinder = new MainServiceBinder();

	public class MainServiceBinder extends Binder {
		public MainService getService() {
			return MainService.this;
		}
	}

	@Override
	public IBinder onBind(Intent intent) {
		return mBinder;
	}

	/**
	 * Queues the command ahead of all pending ones. Its callbacks get (command, result, null) on
	 * success and (command, null, exception) when execute throws, always on the main thread.
	 */
	public static void addTaskAtFirst(AbstractCommand<?> command) {
		synchronized (sTasks) {
			sTasks.addFirst(command);
			if (sWorkers < WORKER_COUNT) {
				sWorkers++;
				Thread worker = new Thread(new Runnable() {
					@Override
					public void run() {
						while (true) {
							runCommand(nextTask());
						}
					}
				}, TAG + sWorkers);
				worker.setDaemon(true);
				worker.start();
			} else {
				sTasks.notify();
			}
		}
	}

	private static AbstractCommand<?> nextTask() {
		synchronized (sTasks) {
			while (sTasks.isEmpty()) {
				try {
					sTasks.wait();
				} catch (InterruptedException e) {
					// keep waiting: workers live as long as the process
				}
			}
			return sTasks.removeFirst();
		}
	}

	private static <T> void runCommand(final AbstractCommand<T> command) {
		T result = null;
		Exception error = null;
		try {
			result = command.execute();
		} catch (Exception e) {
			Logs.e(TAG, command.getClass().getSimpleName() + ": " + e);
			error = e;
		}
		final T r = result;
		final Exception ex = error;
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				command.notifyCallBacks(r, ex);
			}
		});
	}
}
