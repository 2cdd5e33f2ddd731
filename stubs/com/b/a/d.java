// Stand-in for the feed-parsing library com.b.a (its real package can't be had): the error for a
// feed that is not well-formed XML.
package com.b.a;

public final class d extends Exception {

  public d(String message) {
    super(message);
  }
}
