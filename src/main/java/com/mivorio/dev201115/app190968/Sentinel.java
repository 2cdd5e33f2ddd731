/*
 * Empty class whose package-private constructor limits creation to this package.
 */
package com.mivorio.dev201115.app190968;

public final class Sentinel {
    Sentinel() {
    }
}
