package com.mivorio.dev201115.app190968;

/**
 * Declaration order is Stopped, Preparing, Playing, Paused, so the ordinals are 0 to 3.
 */
enum PlaybackState {
	Stopped, // playback is stopped
	Preparing, Playing, // playback is active (playing)
	Paused; // playback paused

}
