package com.ibm.itp.core.indexing.indexedstore;

import java.util.Iterator;
import java.util.Map;
import java.util.SortedMap;

/**
 * A cursor on a sorted index: it is placed on the first entry whose key is at or
 * after a given key and steps forward through the entries in key order. The index
 * must not change while the cursor is in use.
 */
public class IndexCursor {
	protected SortedMap index;
	protected Iterator entries;
	protected Map.Entry current;

	public IndexCursor(SortedMap index) {
		this.index = index;
	}

	/**
	 * Places the cursor on the first entry whose key is equal to or greater than the given key.
	 */
	public void find(String key) {
		entries = index.tailMap(key).entrySet().iterator();
		next();
	}

	public String getKey() {
		return (String) current.getKey();
	}

	public Object getValue() {
		return current.getValue();
	}

	/**
	 * Answers whether the cursor is on an entry whose key starts with the given prefix.
	 */
	public boolean keyMatches(String prefix) {
		return current != null && getKey().startsWith(prefix);
	}

	/**
	 * Moves to the next entry; past the last one the cursor is on no entry.
	 */
	public void next() {
		current = entries.hasNext() ? (Map.Entry) entries.next() : null;
	}
}
