// Stand-in for the feed-parsing library com.b.a (its real package can't be had): a rule, the path
// of the element it watches ("/rss/channel/item/title") and what it does to the target there.
package com.b.a.a;

import java.util.Map;

public abstract class b<T> {

  public final c type;
  public final String path;

  protected b(c type, String path) {
    this.type = type;
    this.path = path;
  }

  /** A TAG rule's element starts. */
  public void start(T target, Map<String, String> attributes) {
  }

  /** A TAG rule's element ends. */
  public void end(T target) {
  }

  /** A CHARACTER rule's element ends, holding this text. */
  public void text(T target, String text) {
  }
}
