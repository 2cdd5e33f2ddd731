/*
 * Holds one shared SingletonInstance, created when this class is first initialized.
 */
package com.mivorio.dev201115.app190968;

final class SingletonHolder {
    public static final SingletonInstance EMPTY = new SingletonInstance();
}
