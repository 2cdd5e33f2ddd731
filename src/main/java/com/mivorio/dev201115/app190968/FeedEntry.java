package com.mivorio.dev201115.app190968;

/**
 * A parsed entry, as FeedListener receives it.
 */
final class FeedEntry {
}
