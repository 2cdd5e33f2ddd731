/*
 * Two directions, down or up, in which an ad view slides away.
 */
package com.mivorio.dev201115.app190968;

/**
 * The direction in which an ad view slides away.
 */
public enum AdLayoutParams {
	DOWN,
	UP
}
