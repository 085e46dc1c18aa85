/*
 * Stand-in for the player library's media player interface, which no registry serves. Only
 * its listener types are used.
 */
package cntv.player.media.player;

public interface IMediaPlayer {

	interface OnPreparedListener {
		void onPrepared(IMediaPlayer mp);
	}

	interface OnCompletionListener {
		void onCompletion(IMediaPlayer mp);
	}
}
