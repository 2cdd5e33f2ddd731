/*
 * Holds one shared Sentinel, created when this class initializes.
 */
package com.mivorio.dev201115.app190968;

final class SentinelHolder {
    public static final Sentinel INSTANCE = new Sentinel();
}
