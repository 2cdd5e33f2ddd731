/*
 * Passes rss: to RdfFeedHandler, so every RSS element path carries that prefix.
 */
package com.mivorio.dev201115.app190968;

/**
 * RSS 1.0 whose elements carry the rss: prefix.
 */
final class Rss10FeedHandler extends RdfFeedHandler {

  Rss10FeedHandler() {
    super("rss:");
  }
}
