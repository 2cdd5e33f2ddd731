/*
 * Lets a bound client reach the service object through its binder; callers cast the result.
 */
package com.mivorio.dev201115.app190968;

/**
 * A binder that hands a bound client the service itself; ServiceBinder is the one implementation.
 */
interface LocalBinder {
    Object getService();
}
