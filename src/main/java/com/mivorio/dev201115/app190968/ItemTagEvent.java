/*
 * A parse rule for one element path, bound to a FeedWriter: each matched element gives the writer
 * one startEntry at its start and one endEntry at its end.
 */
package com.mivorio.dev201115.app190968;

import java.util.Map;

/**
 * The rule that opens an entry where its element starts and writes it where the element ends.
 */
final class ItemTagEvent extends com.b.a.a.b<FeedWriter> {

  /**
   * factory: the one that made the rule.
   */
  ItemTagEvent(FeedParserFactory factory, com.b.a.a.c type, String path) {
    super(type, path);
  }

  @Override
  public void start(FeedWriter writer, Map<String, String> attributes) {
    writer.startEntry();
  }

  @Override
  public void end(FeedWriter writer) {
    writer.endEntry();
  }
}
