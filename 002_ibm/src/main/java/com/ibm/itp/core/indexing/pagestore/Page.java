package com.ibm.itp.core.indexing.pagestore;

import com.ibm.itp.core.indexing.fields.Field;

/**
 * Page - Object for managing a physical page of a page store.
 */
public class Page {
    /**
     * Page size in bytes. A page's file offset is pageNumber * Size, for example page 3 starts at
     * 24576.
     */
    public static final int Size = 8192;

    private PageStore pageStore;
    protected int pageNumber;

    private boolean isDirty;
    long timeStamp;
    /**
     * Shared by all pages. Each constructor and markDirty takes the next value, so a larger
     * timeStamp means a page was created or changed more recently.
     */
    private static long TimeStamp = 0;

    protected Field bytes;
    
    // Determines the number of clients who have pinned this page or the number
    // of clients that are currently using this page.
    int pinned;

    /**
     * Copy Constructor
     */
    protected Page(Page p) {
        pageStore = p.pageStore;
        pageNumber = p.pageNumber;
        isDirty = p.isDirty;
        timeStamp = p.timeStamp;
        // The copy shares the same Field as the source page, so writes through either one show in
        // both.
        bytes = p.bytes;
        pinned = p.pinned;

        hasBeenRead();
    }

    /**
     * Constructor
     * 
     * @param pageStore
     * @param pageNumber
     */
    protected Page(PageStore pageStore, int pageNumber) {
        this.pageStore = pageStore;
        this.pageNumber = pageNumber;

        isDirty = false;
        timeStamp = TimeStamp++;
        bytes = new Field(Size);
        pinned = 0;

        hasBeenRead();
    }

    /**
     * Constructor
     * 
     * @param pageStore
     * @param pageNumber
     * @param bytes
     */
    protected Page(PageStore pageStore, int pageNumber, Field bytes) {
        this.pageStore = pageStore;
        this.pageNumber = pageNumber;
        isDirty = false;
        timeStamp = TimeStamp++;
        this.bytes = bytes;
        pinned = 0;

        hasBeenRead();
    }

    /**
     * Return the internal byte array
     * 
     * @return byte array
     */
    protected byte[] byteArray() {
        return bytes.buffer();
    }

    /**
     * Cache this page.
     * 
     * @exception PageStoreException
     */
    protected void cache() throws PageStoreException {
        pageStore.cache(this);
    }

    /**
     * Flush this page. Write this page back to the page store if it has been
     * marked dirty.
     * 
     * @exception PageStoreException
     */
    public void flush() throws PageStoreException {
        if (isDirty) {
            // The hook runs before the bytes go to the file, so an override can bring them up to
            // date first.
            toBeWritten();
            pageStore.write(this);
            // The page is marked clean only after a successful write. If write throws, it stays
            // dirty.
            markClean();
        }
    }

    /**
     * Called when a object has just been read.
     */
    protected void hasBeenRead() {
    }

    /**
     * Returns true if the page is dirty
     * 
     * @return boolean
     */
    public boolean isDirty() {
        return isDirty;
    }

    /**
     * Return this pages key (.. well, in this case, it's just the page number)
     * 
     * @return the key
     */
    public Integer key() {
        // Used as the key in the cache's Hashtable.
        return new Integer(pageNumber);
    }

    /**
     * Mark the page as not being dirty.
     */
    public void markClean() {
        isDirty = false;
    }

    /**
     * Mark this page as dirty.
     */
    public void markDirty() {
        isDirty = true;
        // Dirtying refreshes the time stamp, so a page that was just changed is among the last
        // picked for eviction.
        timeStamp = TimeStamp++;
    }

    /**
     * Returns this objects page number.
     * 
     * @return int
     */
    public int pageNumber() {
        return pageNumber;
    }

    /**
     * Called before a object is written.
     */
    protected void toBeWritten() {
    }

}
