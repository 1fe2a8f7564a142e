package com.ibm.itp.core.indexing.objectstore;

/**
 * The address of an object in an object store: the page that holds it and its
 * slot on that page. An address stays valid until the object is removed.
 */
public class ObjectAddress {
	final int pageNumber;
	final int slot;

	ObjectAddress(int pageNumber, int slot) {
		this.pageNumber = pageNumber;
		this.slot = slot;
	}
}
