package com.ibm.dav4j.client;

import com.ibm.dav4j.kernel.utils.Assert;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.Enumeration;
import java.util.Hashtable;

/**
 * A Hashtable whose keys are URLKey objects built from the URLs callers pass. keys() hands back
 * the URLs again, not the URLKey objects.
 */
public class URLTable {

    private Hashtable fTable;


    ////////////////////////////////////////////////////////////
    // constructors
    ////////////////////////////////////////////////////////////

    /**
     * Creates an empty URL table
     */
    public URLTable() {
        fTable = new Hashtable();
    }

    /**
     * Creates an empty URL table with the given initial capacity.
     */
    public URLTable(int pCapacity) {
        fTable = new Hashtable(pCapacity);
    }

    ////////////////////////////////////////////////////////////
    // public methods
    ////////////////////////////////////////////////////////////


    /**
     * @throws AssertionFailed if argument null
     */
    private Object get(URLKey url) {
        Assert.isNotNull(url);
        return fTable.get(url);
    }

    /**
     * @throws AssertionFailed if argument null
     */
    public Object get(String pURL) throws MalformedURLException {
        Assert.isNotNull(pURL);
        // The string must parse as a URL, or MalformedURLException is thrown before any lookup.
        return get(new URL(pURL));
    }

    /**
     * @throws AssertionFailed if argument null
     */
    public Object get(URL pURL) {
        Assert.isNotNull(pURL);
        return get(new URLKey(pURL));
    }

    /**
     * Returns the URLs used as keys of this table.
     */
    public Enumeration keys() {

        final Enumeration keys = fTable.keys();

        return new Enumeration() {

            public final boolean hasMoreElements() {
                return keys.hasMoreElements();
            }

            public final Object nextElement() {
                // Unwraps each stored URLKey so callers only ever see URL objects.
                return ((URLKey) keys.nextElement()).getURL();
            }
        };
    }

    /**
     * @throws AssertionFailed if any argument null
     */
    private void put(URLKey key, Object value) {
        Assert.isNotNull(key);
        // Null values are rejected, so a null from get always means the key is absent.
        Assert.isNotNull(value);
        // Hashtable.put keeps the old key object when an equal key already exists. Removing first
        // makes the new URLKey the stored key.
        if (fTable.get(key) != null) {
            fTable.remove(key);
        }
        fTable.put(key, value);
    }

    /**
     * @throws AssertionFailed if any argument null
     */
    public void put(String path, Object value) throws MalformedURLException {
        Assert.isNotNull(path);
        Assert.isNotNull(value);
        put(new URL(path), value);
    }

    /**
     * @throws AssertionFailed if any argument null
     */
    public void put(URL url, Object value) {
        Assert.isNotNull(url);
        Assert.isNotNull(value);
        put(new URLKey(url), value);
    }

}
