package com.mivorio.dev201115.app190968;

public final class SingletonInstance {
    private SingletonInstance() { super(); }

    /**
     * Package-level entry to the private constructor. The byte argument is ignored.
     */
    SingletonInstance(byte ignored) {
        this();
    }
}
