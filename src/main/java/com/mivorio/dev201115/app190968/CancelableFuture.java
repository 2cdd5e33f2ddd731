/*
 * Marker interface that adds no members to Cancelable.
 */
package com.mivorio.dev201115.app190968;

public interface CancelableFuture extends Cancelable {
}
