/*
 * Fills FeedRecord's field map with the element paths of an RDF feed, one path for each entry
 * field.
 */
package com.mivorio.dev201115.app190968;

import java.util.Map;

/**
 * RDF (RSS 0.9 and 1.0): items beside the channel under rdf:RDF, dated by Dublin Core.
 */
class RdfFeedHandler extends FeedRecord {

  RdfFeedHandler() {
    this("");
  }

  /**
   * prefix: the one the feed gives the RSS elements.
   */
  RdfFeedHandler(String prefix) {
    // With the prefix rss:, the item path is /rdf:RDF/rss:item and the title path is
    // /rdf:RDF/rss:item/rss:title. The dc: and content: elements keep their own prefixes.
    String item = "/rdf:RDF/" + prefix + "item";
    Map<String, String> fields = getFields();
    fields.put("ITEM", item);
    fields.put("title", item + "/" + prefix + "title");
    fields.put("link", item + "/" + prefix + "link");
    fields.put("description", item + "/" + prefix + "description");
    fields.put("pubdate", item + "/dc:date");
    fields.put("encoded", item + "/content:encoded");
  }
}
