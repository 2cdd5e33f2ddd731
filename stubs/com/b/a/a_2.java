// Stand-in for the feed-parsing library com.b.a (its real package can't be had): parses an XML
// stream with Android's XmlPullParser and hands each element whose path a rule names to that rule.
package com.b.a;

import com.b.a.a.b;
import com.b.a.a.c;

import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

public final class a_2<T> {

  /** The factory every parser comes from; element names keep their prefixes ("dc:date"). */
  public static final XmlPullParserFactory a;

  static {
    try {
      a = XmlPullParserFactory.newInstance();
    } catch (XmlPullParserException e) {
      throw new ExceptionInInitializerError(e);
    }
  }

  private b<T>[] rules;

  public a_2(b<T>[] rules) {
    this.rules = rules;
  }

  /** Parses the stream into the target; throws d when it is not well-formed XML. */
  public void a(InputStream in, T target) throws d, IOException {
    try {
      XmlPullParser parser = a.newPullParser();
      parser.setInput(in, null);
      StringBuilder path = new StringBuilder();
      StringBuilder text = new StringBuilder();
      for (int event = parser.getEventType(); event != XmlPullParser.END_DOCUMENT;
          event = parser.next()) {
        if (event == XmlPullParser.START_TAG) {
          path.append('/').append(parser.getName());
          text.setLength(0);
          Map<String, String> attributes = new HashMap<String, String>();
          for (int i = 0; i < parser.getAttributeCount(); i++)
            attributes.put(parser.getAttributeName(i), parser.getAttributeValue(i));
          for (b<T> rule : rules)
            if (rule.type == c.TAG && rule.path.contentEquals(path))
              rule.start(target, attributes);
        } else if (event == XmlPullParser.TEXT) {
          text.append(parser.getText());
        } else if (event == XmlPullParser.END_TAG) {
          for (b<T> rule : rules) {
            if (!rule.path.contentEquals(path))
              continue;
            if (rule.type == c.TAG)
              rule.end(target);
            else
              rule.text(target, text.toString().trim());
          }
          path.setLength(path.lastIndexOf("/"));
          text.setLength(0);
        }
      }
      // a document that ends before its root element closes is not well-formed
      if (path.length() > 0)
        throw new d("unexpected end of document");
    } catch (XmlPullParserException e) {
      throw new d(e.getMessage());
    }
  }

  /** Lets go of the rules. */
  public void a() {
    rules = null;
  }
}
