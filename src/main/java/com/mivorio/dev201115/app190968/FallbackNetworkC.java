package com.mivorio.dev201115.app190968;

/**
 * An ad network that this build does not hold: a placeholder that never displays anything.
 */
public final class FallbackNetworkC extends EmptyFallbackNetwork {
}
