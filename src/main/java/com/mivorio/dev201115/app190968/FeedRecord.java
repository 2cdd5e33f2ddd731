/*
 * Subclasses fill the fields map with element paths and may override appendElements. The final
 * helpers turn those paths into parser events of type com.b.a.a.b<FeedWriter>, and each event
 * names the FeedWriter field it fills. "ITEM" must be in fields before appendStrippedItems or
 * appendItems runs; otherwise the built paths begin with the text "null".
 */
package com.mivorio.dev201115.app190968;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * The rules of one feed format: where each entry field stands in the feed, and the rules that
 * FeedParserFactory adds after the fields. Media RSS elements are read the same in every format.
 */
abstract class FeedRecord {

  private final Map<String, String> fields = new HashMap<String, String>();

  /**
   * Field name to the path of the element that holds it; "ITEM" is the entry's own element.
   */
  final Map<String, String> getFields() {
    // Returns the live map, not a copy, so subclasses fill it through this getter.
    return fields;
  }

  static void addAttribute(ArrayList<com.b.a.a.b<FeedWriter>> eventList, String path,
      String attribute, String field) {
    // Each event reads one attribute of the element at path into field; "url" into "thumb", for
    // example.
    eventList.add(new TextElementEvent(com.b.a.a.c.TAG, path, new String[] {attribute}, field));
  }

  /**
   * The format's own entry rules.
   */
  void appendElements(ArrayList<com.b.a.a.b<FeedWriter>> eventList) {
  }

  /**
   * The thumbnail, description and media link from the entry's media group.
   */
  final void appendStrippedItems(ArrayList<com.b.a.a.b<FeedWriter>> eventList) {
    // Example: an ITEM of "rss/channel/item" gives "rss/channel/item/media:group/media:thumbnail"
    // for the thumbnail below.
    String group = fields.get("ITEM") + "/media:group";
    addAttribute(eventList, group + "/media:thumbnail", "url", "thumb");
    addAttribute(eventList, group + "/media:content", "url", "media_link");
    FeedParserFactory.addTextElement(eventList, "description", group + "/media:description");
  }

  /**
   * The entry's thumbnail when thumbnails is set, its media link when media is.
   */
  final void appendItems(ArrayList<com.b.a.a.b<FeedWriter>> eventList, boolean thumbnails,
      boolean media) {
    String item = fields.get("ITEM");
    // Each flag adds its own event, so with both off nothing is appended.
    if (thumbnails)
      addAttribute(eventList, item + "/media:thumbnail", "url", "thumb");
    if (media)
      addAttribute(eventList, item + "/media:content", "url", "media_link");
  }
}
