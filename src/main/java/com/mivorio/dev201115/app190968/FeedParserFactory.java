/*
 * Turns a FeedRecord into a flat list of writer events. Each known field that is present becomes a
 * text element of the same name, in a fixed order. An ITEM event follows, then the record's own
 * elements and finally its items, as the flags choose.
 */
package com.mivorio.dev201115.app190968;

import java.util.ArrayList;
import java.util.Map;

public final class FeedParserFactory {

  /**
   * Adds one element event with no attributes, carrying the field name and its text.
   */
  public static void addTextElement(
      ArrayList<com.b.a.a.b<FeedWriter>> eventList, String name, String text) {
    eventList.add(new TextElementEvent(com.b.a.a.c.CHARACTER, text, new String[0], name));
  }

  /**
   * An absent field adds nothing, but an empty string still produces an element.
   */
  public final void addParsers(ArrayList<com.b.a.a.b<FeedWriter>> eventList, FeedRecord feed,
      boolean includeItems, boolean strip, boolean media) {
    Map<String, String> fields = feed.getFields();
    String field = null;
    field = fields.get("title");   
    if (field != null) {
      addTextElement(eventList, "title", field);     
    }
    
    field = fields.get("guid");
    if (field != null)
      addTextElement(eventList, "guid", field);
    
    field = fields.get("link");
    if (field != null) {
      addTextElement(eventList, "link", field);      
    }
    
    field = fields.get("description");
    if (field != null) {
      addTextElement(eventList, "description", field);
    }
    
    field = fields.get("content");
    if (field != null) {
      addTextElement(eventList, "content", field);      
    }    

    field = fields.get("pubdate");
    if (field != null)
      addTextElement(eventList, "pubdate", field);
    
    field = fields.get("updated");
    if (field != null)
      addTextElement(eventList, "updated", field);
    
    
    field = fields.get("encoded");
    if (field != null)
      addTextElement(eventList, "encoded", field);
    
    field = fields.get("ITEM");
    if (field != null)
      eventList.add(new ItemTagEvent(this, com.b.a.a.c.TAG,
          field));

    // The record's own elements always follow the named fields, whatever the flags are.
    feed.appendElements(eventList);

    // strip takes precedence: when set, stripped items are appended and includeItems and media are
    // ignored; otherwise items are added only if includeItems is true.
    if (strip)
      feed.appendStrippedItems(eventList);
    else if (includeItems)
      feed.appendItems(eventList, !strip, media);
  }
}
