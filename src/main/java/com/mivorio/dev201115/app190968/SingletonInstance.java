/*
 * Stateless type whose package-private constructor limits creation to this package, as with the
 * shared instance in SingletonHolder.
 */
package com.mivorio.dev201115.app190968;

public final class SingletonInstance {
    SingletonInstance() { super(); }
}
