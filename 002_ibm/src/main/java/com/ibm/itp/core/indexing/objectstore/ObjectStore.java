package com.ibm.itp.core.indexing.objectstore;

import com.ibm.itp.core.indexing.pagestore.Page;
import com.ibm.itp.core.indexing.pagestore.PageStore;
import com.ibm.itp.core.indexing.pagestore.PageStoreException;

/**
 * Stores byte arrays in the pages of a page store file. put answers the address
 * of the new object; get, update and remove take that address. An object must fit
 * on one page, and an object that grows must still fit on its own page, since its
 * address names the page. New objects go to the last page while it has room, then
 * to a new page.
 */
public class ObjectStore {
	protected PageStore pageStore;
	protected boolean isOpen = false;

	public ObjectStore(String fileName) {
		pageStore = new PageStore(fileName);
	}

	/**
	 * Closes the store, writing its changed pages to the file. Closing a store that
	 * is not open does nothing.
	 */
	public void close() throws ObjectStoreException {
		if (!isOpen)
			return;
		isOpen = false;
		try {
			pageStore.close();
		} catch (PageStoreException e) {
			throw new ObjectStoreException(e.getMessage());
		}
	}

	/**
	 * Deletes the file of the store.
	 */
	public void delete() {
		pageStore.delete();
	}

	public byte[] get(ObjectAddress address) throws ObjectStoreException {
		return pageFor(address).read(address.slot);
	}

	/**
	 * Opens the store (creating its file if needed) with mode "r" or "rw" and a cache
	 * of at least the given number of pages.
	 */
	public void open(String mode, int cacheSize) throws ObjectStoreException {
		try {
			pageStore.open(mode, cacheSize);
			isOpen = true;
		} catch (PageStoreException e) {
			throw new ObjectStoreException(e.getMessage());
		}
	}

	/**
	 * Returns the page of the address, checking that the address names an object.
	 */
	protected ObjectPage pageFor(ObjectAddress address) throws ObjectStoreException {
		if (address == null || address.pageNumber < 0 || address.pageNumber >= pageStore.numberOfPages())
			throw new ObjectStoreException("Invalid object address"); //$NON-NLS-1$
		ObjectPage page = readPage(address.pageNumber);
		if (!page.isUsed(address.slot))
			throw new ObjectStoreException("No object at address " + address.pageNumber + ":" + address.slot); //$NON-NLS-1$ //$NON-NLS-2$
		return page;
	}

	public ObjectAddress put(byte[] bytes) throws ObjectStoreException {
		if (bytes.length > Page.Size - ObjectPage.HEADER - ObjectPage.SLOT)
			throw new ObjectStoreException("Object of " + bytes.length + " bytes does not fit on a page"); //$NON-NLS-1$ //$NON-NLS-2$
		try {
			int last = pageStore.numberOfPages() - 1;
			if (last >= 0) {
				ObjectPage page = readPage(last);
				int slot = page.freeSlot();
				if (page.room(slot) < bytes.length)
					page.compact();
				slot = page.freeSlot();
				if (page.room(slot) >= bytes.length) {
					page.place(slot, bytes);
					pageStore.put(page);
					return new ObjectAddress(last, slot);
				}
			}
			ObjectPage page = new ObjectPage(pageStore.getNew());
			page.place(0, bytes);
			pageStore.put(page);
			return new ObjectAddress(page.pageNumber(), 0);
		} catch (PageStoreException e) {
			throw new ObjectStoreException(e.getMessage());
		}
	}

	protected ObjectPage readPage(int pageNumber) throws ObjectStoreException {
		try {
			return new ObjectPage(pageStore.get(pageNumber));
		} catch (PageStoreException e) {
			throw new ObjectStoreException(e.getMessage());
		}
	}

	public void remove(ObjectAddress address) throws ObjectStoreException {
		ObjectPage page = pageFor(address);
		page.setSlot(address.slot, 0, -1);
		page.compact();
		try {
			pageStore.put(page);
		} catch (PageStoreException e) {
			throw new ObjectStoreException(e.getMessage());
		}
	}

	/**
	 * Replaces the object at the address. A longer object that no longer fits on
	 * its page is refused and the old one is kept.
	 */
	public void update(ObjectAddress address, byte[] bytes) throws ObjectStoreException {
		ObjectPage page = pageFor(address);
		int length = page.lengthOf(address.slot);
		if (bytes.length <= length) {
			page.overwrite(address.slot, bytes);
		} else {
			if (Page.Size - ObjectPage.HEADER - page.slotCount() * ObjectPage.SLOT - (page.liveBytes() - length) < bytes.length)
				throw new ObjectStoreException("Object of " + bytes.length + " bytes does not fit on its page"); //$NON-NLS-1$ //$NON-NLS-2$
			page.setSlot(address.slot, 0, -1);
			page.compact();
			page.place(address.slot, bytes);
		}
		try {
			pageStore.put(page);
		} catch (PageStoreException e) {
			throw new ObjectStoreException(e.getMessage());
		}
	}
}
