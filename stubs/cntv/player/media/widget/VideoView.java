/*
 * Stand-in for the player library's VideoView, which no registry serves. It is a plain View
 * that decodes and draws nothing and opens no connection: it keeps the URI it is given, "prepares"
 * PREPARE_DELAY ms later with the nominal duration NOMINAL_DURATION, and its position then
 * advances with the clock while started. All listeners are called on the main thread.
 */
package cntv.player.media.widget;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import cntv.player.media.player.IMediaPlayer;

public class VideoView extends View {

	/** The duration every video reports once prepared, in ms. */
	public static final int NOMINAL_DURATION = 5 * 60 * 1000;
	/** How long after setVideoURI the video is prepared, in ms. */
	public static final int PREPARE_DELAY = 300;
	private static final int NOMINAL_WIDTH = 640;
	private static final int NOMINAL_HEIGHT = 360;

	public interface MySizeChangeLinstener {
		void doMyThings();
	}

	private final Handler handler = new Handler(Looper.getMainLooper());
	private final IMediaPlayer player = new IMediaPlayer() {
	};
	private IMediaPlayer.OnPreparedListener preparedListener;
	private IMediaPlayer.OnCompletionListener completionListener;
	private MySizeChangeLinstener sizeListener;

	private Uri uri;
	private boolean prepared;
	private boolean started;
	/** The position when last paused or sought, in ms. */
	private int position;
	/** The clock (SystemClock.uptimeMillis) when started, or since the last seek while started. */
	private long startedAt;

	private final Runnable prepare = new Runnable() {
		@Override
		public void run() {
			synchronized (VideoView.this) {
				prepared = true;
			}
			if (preparedListener != null) {
				preparedListener.onPrepared(player);
			}
			if (sizeListener != null) {
				sizeListener.doMyThings();
			}
		}
	};

	private final Runnable complete = new Runnable() {
		@Override
		public void run() {
			synchronized (VideoView.this) {
				started = false;
				position = NOMINAL_DURATION;
			}
			if (completionListener != null) {
				completionListener.onCompletion(player);
			}
		}
	};

	public VideoView(Context context) {
		super(context);
	}

	public VideoView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public VideoView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public void setOnPreparedListener(IMediaPlayer.OnPreparedListener l) {
		preparedListener = l;
	}

	public void setOnCompletionListener(IMediaPlayer.OnCompletionListener l) {
		completionListener = l;
	}

	public void setMySizeChangeLinstener(MySizeChangeLinstener l) {
		sizeListener = l;
	}

	/** Drops the current video and prepares this one; a seek before it is prepared is kept. */
	public void setVideoURI(Uri uri) {
		stopPlayback();
		this.uri = uri;
		handler.postDelayed(prepare, PREPARE_DELAY);
	}

	/** The URI last given to setVideoURI, kept after stopPlayback (for tests). */
	public Uri getVideoURI() {
		return uri;
	}

	/** Starts or resumes a prepared video; ignored before it is prepared. */
	public synchronized void start() {
		if (!prepared || started || position >= NOMINAL_DURATION) {
			return;
		}
		started = true;
		startedAt = SystemClock.uptimeMillis();
		handler.postDelayed(complete, NOMINAL_DURATION - position);
	}

	public synchronized void pause() {
		if (started) {
			position = getCurrentPosition();
			started = false;
			handler.removeCallbacks(complete);
		}
	}

	public synchronized void seekTo(int msec) {
		boolean wasStarted = started;
		pause();
		position = Math.max(0, Math.min(msec, NOMINAL_DURATION));
		if (wasStarted) {
			start();
		}
	}

	/** Stops and forgets the video; no completion follows. Safe when idle. */
	public synchronized void stopPlayback() {
		handler.removeCallbacks(prepare);
		handler.removeCallbacks(complete);
		prepared = false;
		started = false;
		position = 0;
	}

	/** Thread-safe: the player's poll timer calls it off the main thread. */
	public synchronized int getCurrentPosition() {
		if (!started) {
			return position;
		}
		long now = position + SystemClock.uptimeMillis() - startedAt;
		return (int) Math.min(now, NOMINAL_DURATION);
	}

	/** NOMINAL_DURATION once prepared, -1 before. */
	public synchronized int getDuration() {
		return prepared ? NOMINAL_DURATION : -1;
	}

	public synchronized int getVideoWidth() {
		return prepared ? NOMINAL_WIDTH : 0;
	}

	public synchronized int getVideoHeight() {
		return prepared ? NOMINAL_HEIGHT : 0;
	}

	/** Sizes the view to a w x h box. */
	public void setVideoScale(int w, int h) {
		ViewGroup.LayoutParams lp = getLayoutParams();
		if (lp != null) {
			lp.width = w;
			lp.height = h;
			setLayoutParams(lp);
		}
	}
}
