package com.ibm.itp.core.indexing.pagestore;

/**
 * PageStoreException
 */
public class PageStoreException extends Exception {

    /**
     * Construct a PageStoreException
     */
    public PageStoreException() {

    }

    /**
     * Constructs a PageStoreException with the specified detail message.
     * 
     * @param s
     */
    public PageStoreException(String s) {
        // Callers in this package pass a fixed message, and the IOException that led to it is not
        // attached.
        super(s);
    }
}
