package com.ibm.itp.core.indexing.pagestore;

import com.ibm.itp.core.indexing.fields.Field;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;

/**
 * This class implements a page-address based data store using a local file.
 */
public class PageStore {

    /**
     * fileReads and fileWrites count file operations since the last open.
     */
    private String fileName;
    private String mode;
    private RandomAccessFile file;
    private int numberOfPages;
    private PageCache cache;
    private int fileReads;
    private int fileWrites;

    /**
     * Constructor
     * 
     * @param fileName
     */
    public PageStore(String fileName) {
        this.fileName = fileName;
    }

    /**
     * Cache the page
     * 
     * @param page
     * @exception PageStoreException
     */
    protected void cache(Page page) throws PageStoreException {
        // The cache exists only after open.
        cache.insert(page);
    }

    /**
     * Closes the page store and the backing file. This flushes the cached
     * pages, any changed pages, but doesn't delete anything.
     * 
     * @exception PageStoreException
     */
    public void close() throws PageStoreException {
        try {
            flush();
        } catch (PageStoreException e) {
            // The file is closed even when the flush fails, and then the flush error is rethrown.
            closePageFile();
            throw e;
        }
        closePageFile(); // Close the file off.
    }

    /**
     * Close the underlying file.
     */
    protected void closePageFile() {
        try {
            file.close();
            // An IOException from close is ignored, and mode stays set in that case.
            mode = null;
        } catch (IOException e) {
        }
    }

    /**
     * Creates the backing file.
     * 
     * @exception PageStoreException
     */
    protected void create() throws PageStoreException {
        try {
            // Opening in "rw" creates an empty file. It is closed at once, and open then reopens
            // it in the mode the caller asked for.
            file = new RandomAccessFile(fileName, "rw");
            file.close();
            return;
        } catch (IOException e) {
            throw new PageStoreException("Error occurred creating page store file");
        }
    }

    /**
     * Deletes the backing file.
     */
    public void delete() {
        new File(fileName).delete();
    }

    /**
     * Returns true if the backing file exists.
     * 
     * @return boolean
     */
    public boolean exists() {
        return new File(fileName).exists();
    }

    /**
     * Ensures that the entire file is filled out up to the requested page.
     * 
     * @param pageNumber
     * @exception PageStoreException
     */
    protected void fillUpTo(int pageNumber) throws PageStoreException {
        try {
            byte[] bytes = new byte[Page.Size];
            // check how many are in the file
            int pagesInFile = numberOfPagesInFile();
            // Zero pages are written for indices pagesInFile to pageNumber - 1. The page itself is
            // written by the caller. Example: a 2-page file and page 5 get zero pages 2, 3 and 4.
            for (int i = pagesInFile; i < pageNumber; ++i) {
                file.seek(positionOf(i));
                file.write(bytes);
                ++fileWrites;
            }
            return;
        } catch (IOException e) {
            throw new PageStoreException("Error occurred writing empty page to file");
        }
    }

    /**
     * Flush this page store; that is, ensure that any cached pages that have
     * been modified have been saved to the file.
     * 
     * @exception PageStoreException
     */
    public void flush() throws PageStoreException {
        cache.flush();
    }

    /**
     * Returns a page.
     * 
     * @param pageNumber
     *            is the page to get
     * @return the page that was found
     * @exception PageStoreException
     */
    public Page get(int pageNumber) throws PageStoreException {

        Page page = cache.findPage(pageNumber);
        if (page != null) {
            return page; // Found the page in the cache
        }

        page = read(pageNumber);
        cache.insert(page);
        return page;
    }

    /**
     * Returns a empty page and caches it.
     * 
     * @param pageNumber
     * @return page
     */
    protected Page getEmpty(int pageNumber) throws PageStoreException {
        // This can run ahead of the pages actually in the file until the new pages are flushed.
        numberOfPages = Math.max(numberOfPages, pageNumber + 1);
        byte[] bytes = new byte[Page.Size];
        Page page = new Page(this, pageNumber, new Field(bytes));
        cache.insert(page);
        return page;
    }

    /**
     * Returns a new page. This is an empty page that represents a physical page
     * in the page store.
     * 
     * @return a new page.
     */
    public Page getNew() throws PageStoreException {
        // The next page number is one past the highest page handed out so far.
        return getEmpty(numberOfPages);
    }

    public int numberOfPages() {
        return numberOfPages;
    }

    protected int numberOfPagesInFile() throws PageStoreException {
        try {
            // Integer division, so a trailing partial page is not counted.
            return (int) (file.length() / Page.Size);
        } catch (IOException e) {
            throw new PageStoreException("Error occurred determining file length");
        }
    }

    public int numberOfReads() {
        return fileReads;
    }

    public int numberOfWrites() {
        return fileWrites;
    }

    /**
     * Open the page store. Note that this allows at least 4 cached pages.
     * 
     * @param mode
     * @param cacheSize
     * @exception PageStoreException
     */
    public void open(String mode, int cacheSize) throws PageStoreException {
        try {
            File f = new File(fileName);
            // The cache is never smaller than 4, whatever cacheSize is passed.
            cache = new PageCache(Math.max(4, cacheSize));
            if (!f.exists()) {
                create();
            }
            file = new RandomAccessFile(fileName, mode);
            // The page count starts from the file length, not from anything cached.
            numberOfPages = numberOfPagesInFile();
            fileReads = 0;
            fileWrites = 0;
            this.mode = mode;
            return;
        } catch (IOException e) {
            throw new PageStoreException("Error occurred opening page file");
        }
    }

    public void pin(int pageNumber) throws PageStoreException {
        // pins a page in the cache.
        // if not in the cache, then read and pin it.
        // Make sure the page is loaded

        if (cache.hasPage(pageNumber)) {
            cache.pin(pageNumber);
            return;
        }
        // For a page past the end of the file, read has already cached an empty page. insertAndPin
        // then puts it again and pins it.
        Page p = read(pageNumber);
        cache.insertAndPin(p);
    }

    /**
     * Returns the position in bytes corresponding to pageNumber.
     * 
     * @param pageNumber
     * @return position
     */
    protected long positionOf(int pageNumber) {
        // The long cast avoids int overflow, for example page 300000 * 8192 = 2457600000, which is
        // above Integer.MAX_VALUE.
        return pageNumber * (long) Page.Size;
    }

    /**
     * Put the page into the pagestore. Simply schedules the page to be written.
     * If it is already in the cache, then the cached page is updated and it is
     * marked dirty.
     * 
     * @param page
     * @exception PageStoreException
     * @see PageStore#putEnsured
     */
    public void put(Page page) throws PageStoreException {
        // The page is dirtied before insert, so if the trim evicts it, the eviction flushes it.
        page.markDirty();
        cache.insert(page);
    }

    /**
     * Put the page into the pagestore. Simply ensures that the page is written.
     * If it is already in the cache, then the cached page is updated.
     * 
     * @param page
     * @exception PageStoreException
     * @see PageStore#put
     */
    public void putEnsured(Page page) throws PageStoreException {
        put(page);
        // The page is written at once and stays cached, now marked clean.
        page.flush();
    }

    /**
     * Returns a page read from file. A page read from the file is not cached;
     * a page beyond the end of the file is returned as a cached empty page.
     * 
     * @param pageNumber
     * @return the page
     * @exception PageStoreException
     */
    public Page read(int pageNumber) throws PageStoreException {
        try {
            // A page at or past the end of the file is not read. It comes back as an empty page
            // that is cached, and numberOfPages grows to cover it.
            if (pageNumber >= numberOfPagesInFile()) {
                return getEmpty(pageNumber);
            }
            byte[] bytes = new byte[Page.Size];
            file.seek(positionOf(pageNumber));
            file.readFully(bytes);
            ++fileReads;
            // A page read from the file is not cached here. get caches it, and pin pins it.
            Page page = new Page(this, pageNumber, new Field(bytes));
            return page;
        } catch (IOException e) {
            throw new PageStoreException("Error occurred reading page from file");
        }
    }

    public void touch(int pageNumber) throws PageStoreException {
        cache.touch(pageNumber);
    }

    public void unpin(int pageNumber) throws PageStoreException {
        cache.unpin(pageNumber);
    }

    /**
     * Write the page to the file.
     * 
     * <p>
     * This ensures that the page store file is BIG enough to handle the new
     * write. It then writes the new page.
     * 
     * @param page
     * @exception PageStoreException
     */
    protected void write(Page page) throws PageStoreException {
        try {
            // If the page to be written lies beyond the end of the file, the
            // file is first filled up with empty pages.
            fillUpTo(page.pageNumber());
            // The gap before the page is filled first, so it holds explicit zero pages and each
            // filler page counts as a write.
            file.seek(positionOf(page.pageNumber()));
            file.write(page.byteArray());
        } catch (IOException e) {
            throw new PageStoreException("Error occurred writing page");
        }
        // The write is counted only after it succeeded.
        ++fileWrites;
    }
}
