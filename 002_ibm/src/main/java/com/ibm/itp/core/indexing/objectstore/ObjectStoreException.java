package com.ibm.itp.core.indexing.objectstore;

/**
 * An object store could not do what was asked: a bad address, an object too
 * large for a page, or a failure of the page store underneath.
 */
public class ObjectStoreException extends Exception {
	public ObjectStoreException(String message) {
		super(message);
	}
}
