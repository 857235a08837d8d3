package com.google.exoplayer2.yoga;

/**
 * What a player page does when its video is switched or paused.
 */
public interface VideoControlListener {

	/**
	 * Switches to the next video; onPreviousVideo goes back one.
	 */
	void onNextVideo();

	void onPreviousVideo();

	/**
	 * @param play true to play on, false to pause
	 */
	void onPauseVideo(boolean play);
}
