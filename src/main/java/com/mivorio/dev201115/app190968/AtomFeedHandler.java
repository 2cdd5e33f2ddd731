/*
 * Maps the paths of an Atom document to the field names that FeedRecord fills, one record per
 * entry under the feed.
 */
package com.mivorio.dev201115.app190968;

import java.util.ArrayList;
import java.util.Map;

/**
 * Atom: entries under the feed; the link is the href of the entry's first link.
 */
final class AtomFeedHandler extends FeedRecord {

  AtomFeedHandler() {
    Map<String, String> fields = getFields();
    fields.put("ITEM", "/feed/entry");
    fields.put("title", "/feed/entry/title");
    fields.put("guid", "/feed/entry/id");
    fields.put("description", "/feed/entry/summary");
    fields.put("content", "/feed/entry/content");
    fields.put("pubdate", "/feed/entry/published");
    fields.put("updated", "/feed/entry/updated");
  }

  @Override
  void appendElements(ArrayList<com.b.a.a.b<FeedWriter>> eventList) {
    // The link is read from an attribute of the link element, not from its text, which is why it
    // is added here instead of to the field paths.
    addAttribute(eventList, "/feed/entry/link", "href", "link");
  }
}
