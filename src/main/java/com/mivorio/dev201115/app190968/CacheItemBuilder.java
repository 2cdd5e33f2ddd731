/*
 * Mutable holder for a cache item's id, status, saved flag and path; build() passes it to
 * CacheItem, and the copy constructor starts from an existing item's values.
 */
package com.mivorio.dev201115.app190968;

public final class CacheItemBuilder {
	int id;
	CacheStatus status;
	boolean saved;
	String path = "";

	public CacheItemBuilder() {

	}

	public CacheItemBuilder(final CacheItem item) {
		this.id = item.id;
		this.status = item.status;
		this.saved = item.saved;
		this.path = item.path;
	}

	public final CacheItem build() {
		return new CacheItem(this);
	}
}
