package com.mivorio.dev201115.app190968;

/**
 * Starts some work and reports whether it is still running.
 */
public interface Startable {
	/**
	 * Starts the operation.
	 */
	public void start();

	/**
	 * Checks if already running.
	 *
	 * @return returns <code>true</code> if the functionality is being done.
	 */
	public boolean isRunning();
}
