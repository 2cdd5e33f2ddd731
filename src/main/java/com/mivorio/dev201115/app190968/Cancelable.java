package com.mivorio.dev201115.app190968;

/**
 * Implemented by anything whose pending execution can be cancelled.
 */
public interface Cancelable {
	/**
	 * Attempts to cancel execution.
	 *
	 * @param mayInterrupt
	 *            hint that the thread be interrupted, or it may just try to
	 *            cancel it
	 * @return true if it was cancelled
	 */
	boolean cancel(boolean mayInterrupt);
}
