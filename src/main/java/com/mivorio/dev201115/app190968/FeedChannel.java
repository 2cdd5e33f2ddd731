package com.mivorio.dev201115.app190968;

/**
 * A parsed channel, as FeedListener receives it.
 */
final class FeedChannel {
}
