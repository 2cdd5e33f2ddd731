// Stand-in for the feed-parsing library com.b.a (its real package can't be had): when a rule fires.
package com.b.a.a;

public enum c {
  /** At the start and at the end of its element, with the element's attributes at the start. */
  TAG,
  /** At the end of its element, with the element's text. */
  CHARACTER
}
