/*
 * Puts the fixed RSS 2.0 path of each entry field into FeedRecord's field map. The media flag
 * given at construction decides what appendElements adds.
 */
package com.mivorio.dev201115.app190968;

import java.util.ArrayList;
import java.util.Map;

/**
 * RSS 2.0: items under the channel; with media, an enclosure is the entry's media link.
 */
final class RssFeedHandler extends FeedRecord {

  private final boolean media;

  RssFeedHandler(boolean media) {
    this.media = media;
    Map<String, String> fields = getFields();
    fields.put("ITEM", "/rss/channel/item");
    fields.put("title", "/rss/channel/item/title");
    fields.put("guid", "/rss/channel/item/guid");
    fields.put("link", "/rss/channel/item/link");
    fields.put("description", "/rss/channel/item/description");
    fields.put("pubdate", "/rss/channel/item/pubDate");
    fields.put("encoded", "/rss/channel/item/content:encoded");
  }

  @Override
  void appendElements(ArrayList<com.b.a.a.b<FeedWriter>> eventList) {
    // With media on, one rule copies the enclosure's url attribute into media_link; without media,
    // no media_link is ever written.
    if (media)
      addAttribute(eventList, "/rss/channel/item/enclosure", "url", "media_link");
  }
}
