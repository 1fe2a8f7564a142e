package com.ibm.itp.core.indexing.pagestore;

import java.util.Enumeration;
import java.util.Hashtable;

/**
 * PageCache
 */
class PageCache {

    /**
     * This limits unpinned pages only. Pinned pages do not count toward it.
     */
    private int cacheSize;
    /**
     * Counts pages whose pinned value is above 0, not the total number of pins.
     */
    private int pinnedCount;
    private Hashtable pages;

    /**
     * Constructor
     * 
     * @param cacheSize
     */
    public PageCache(int cacheSize) {
        this.cacheSize = cacheSize;
        pinnedCount = 0;
        pages = new Hashtable(cacheSize);
    }

    /**
     * Find a page.
     * 
     * @param pageNumber
     * @return Page to be found; null if not found
     */

    public Page findPage(int pageNumber) {
        Integer key = new Integer(pageNumber);
        return (Page) pages.get(key);
    }

    /**
     * Find a stale page. This returns an unpinned page with an old time
     * stamp; the search stops once more than 5 older candidates were found.
     * 
     * @exception PageStoreException
     * @return page
     */
    private Page findStalePage() throws PageStoreException {

        // Number of candidates after which the search stops.
        int maxOmit = 5;

        // i counts how often a new oldest page is found. After the sixth one the scan stops, so
        // the result can be older than the rest without being the oldest overall. The result is
        // null when every page is pinned.
        Enumeration e = pages.elements();
        Page temp;
        Page oldest = null;
        int i = 0;

        // Loop through the pages in the cache to get a stale page that we
        // can flush to disk
        while (e.hasMoreElements()) {
            temp = (Page) e.nextElement();
            if (temp.pinned > 0) { // A page is in use and cannot be flushed.
                continue;
            }
            if (oldest == null || temp.timeStamp < oldest.timeStamp) {
                oldest = temp;
                ++i;
            }
            if (i > maxOmit) {
                break;
            }
        }
        return oldest;
    }

    /**
     * Flush the pages.
     * 
     * @exception PageStoreException
     */
    public void flush() throws PageStoreException {

        Enumeration e = null;
        Page page = null;

        e = pages.elements();
        while (e.hasMoreElements()) {
            page = (Page) e.nextElement();
            page.flush();
        }
    }

    /**
     * Returns true if the cache has the given page number.
     * 
     * @param pageNumber
     * @return true if page exists
     */
    public boolean hasPage(int pageNumber) {
        Integer key = new Integer(pageNumber);
        return pages.containsKey(key);
    }

    /**
     * Insert a page into the cache.
     * 
     * @param p
     * @exception PageStoreException
     */
    public void insert(Page p) throws PageStoreException {

        // A page with the same number replaces the cached one.
        pages.put(p.key(), p); // Put this page into the cache
        trimCache(); // It checks the size of the cache. If the cache exceeds
                        // the "cacheSize", then it removes the most
                        // stale.page from the cache
    }

    /**
     * Insert and pin a page into the cache.
     * 
     * @param p
     * @exception PageStoreException
     */
    public void insertAndPin(Page p) throws PageStoreException {

        // No trim happens here, because a pinned page does not count toward the limit.
        pages.put(p.key(), p);
        ++pinnedCount;
        p.pinned = 1;
    }

    /**
     * Pins a page in the cache.
     * 
     * @param pageNumber
     * @exception PageStoreException
     */
    public void pin(int pageNumber) throws PageStoreException {

        Integer key = new Integer(pageNumber);
        Page p = (Page) pages.get(key);
        if (p == null) {
            throw new PageStoreException("Attempting to pin a page not in the cache");
        }
        // Only the change from 0 to 1 counts, which keeps pinnedCount a count of pages.
        if (p.pinned == 0) {
            ++pinnedCount;
        }
        ++p.pinned; // Increase the number of users
    }

    /**
     * Touch a page currently cached into memory This will flush the page the
     * next time it is flushed.
     * 
     * @param pageNumber
     * @exception PageStoreException
     */
    public void touch(int pageNumber) throws PageStoreException {

        Integer key = new Integer(pageNumber);
        Page p = (Page) pages.get(key);
        // Only a pinned page may be touched. A missing page and an unpinned page give the same
        // error.
        if (p == null || p.pinned == 0) {
            throw new PageStoreException("Attempting to touch a page that is not pinned");
        }
        p.markDirty(); // mark the page as dirty
    }

    /**
     * Ensure that the cache size is maintained. This checks if the cache is
     * exceeding the size requested. If it is, then the most stale page is
     * removed.
     * 
     * @exception PageStoreException
     */
    private void trimCache() throws PageStoreException {

        Page oldest = null;

        // Example: with cacheSize 4, 7 cached pages and 2 pinned, 5 are unpinned and one gets
        // evicted.
        while (pages.size() - pinnedCount > cacheSize) {
            oldest = findStalePage();
            // The flush comes before removal so dirty data reaches the file. If the flush throws,
            // the page stays cached.
            oldest.flush();
            pages.remove(oldest.key());
        }
    }

    /**
     * Unpins a pinned page.
     * 
     * @param pageNumber
     * @exception PageStoreException
     */
    public void unpin(int pageNumber) throws PageStoreException {

        Integer key = new Integer(pageNumber);
        Page p = (Page) pages.get(key);
        if (p == null) {
            throw new PageStoreException("Attempting to unpin a page that is not in the cache");
        }
        if (p.pinned == 0) {
            throw new PageStoreException("Attempting to unpin a page that is not pinned");
        }
        --p.pinned; // Reduce the number of users
        if (p.pinned == 0) {
            --pinnedCount;
            // The page has just become evictable, so the unpinned count may now be over the limit.
            trimCache();
        }
    }
}
