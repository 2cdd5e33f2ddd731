/*
 * Three ways of presenting an entry: RSS content, an in-app page, or the browser.
 */
package com.mivorio.dev201115.app190968;

public enum ContentMode {
	SHOW_RSS_CONTENT,OPEN_LINK_IN_APP,OPEN_LINK_IN_BROWSER
}
