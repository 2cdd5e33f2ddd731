package com.mivorio.dev201115.app190968;

/** Indicates whether we should play in full or duck audio. */
enum FocusState {
	/**
	 * The constants run from least to most focus.
	 */
	NoFocusNoDuck, // we don't have audio focus, and can't duck
	NoFocusCanDuck, // we don't have focus, but can play at a low volume
	Focused // we have full audio focus
				;
}
