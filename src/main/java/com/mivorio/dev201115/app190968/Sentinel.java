package com.mivorio.dev201115.app190968;

/**
 * Carries no state, so instances differ only by identity.
 */
public final class Sentinel {
    private Sentinel() {
    }

    // The byte parameter only distinguishes this constructor from the private one
    Sentinel(byte ignored) {
        this();
    }
}
