/*
 * Single-method callback receiving a channel list and an entry list together.
 */
package com.mivorio.dev201115.app190968;

import java.util.List;

public interface FeedListener {
  public void onItemsParsed(List<FeedChannel> channelList, List<FeedEntry> entryList);
}
