/*
 * Keeps the field name and the attribute names given at construction and writes into whichever
 * FeedWriter it is handed.
 */
package com.mivorio.dev201115.app190968;

import java.util.Map;

/**
 * A rule that writes one field of the open entry: a CHARACTER rule the element's text, a TAG rule
 * the first of the named attributes that the element carries.
 */
final class TextElementEvent extends com.b.a.a.b<FeedWriter> {

  private final String[] attributes;
  private final String field;

  TextElementEvent(com.b.a.a.c type, String path, String[] attributes, String field) {
    super(type, path);
    this.attributes = attributes;
    this.field = field;
  }

  @Override
  public void start(FeedWriter writer, Map<String, String> values) {
    // Attributes are tried in the given order and only the first one present is written. When none
    // is present, the field is left unchanged.
    for (String attribute : attributes) {
      if (values.containsKey(attribute)) {
        writer.setField(field, values.get(attribute));
        return;
      }
    }
  }

  @Override
  public void text(FeedWriter writer, String text) {
    writer.setField(field, text);
  }
}
