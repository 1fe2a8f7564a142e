package com.ibm.itp.core.indexing.objectstore;

import com.ibm.itp.core.indexing.pagestore.Page;

/**
 * A page of an object store, seen through a copy of the cached page that shares
 * its bytes. Layout: an int slot count, an int data start, then one entry of two
 * ints (offset, length) per slot; the objects fill the page from its end downwards.
 * A free slot has length -1. A page of zeros is an empty page.
 */
class ObjectPage extends Page {
	static final int HEADER = 8;
	static final int SLOT = 8;

	ObjectPage(Page page) {
		super(page);
	}

	int getInt(int offset) {
		byte[] b = byteArray();
		return ((b[offset] & 0xff) << 24) | ((b[offset + 1] & 0xff) << 16) | ((b[offset + 2] & 0xff) << 8) | (b[offset + 3] & 0xff);
	}

	void putInt(int offset, int value) {
		byte[] b = byteArray();
		b[offset] = (byte) (value >>> 24);
		b[offset + 1] = (byte) (value >>> 16);
		b[offset + 2] = (byte) (value >>> 8);
		b[offset + 3] = (byte) value;
	}

	int slotCount() {
		return getInt(0);
	}

	int dataStart() {
		int start = getInt(4);
		return start == 0 ? Size : start;
	}

	int offsetOf(int slot) {
		return getInt(HEADER + slot * SLOT);
	}

	int lengthOf(int slot) {
		return getInt(HEADER + slot * SLOT + 4);
	}

	boolean isUsed(int slot) {
		return slot >= 0 && slot < slotCount() && lengthOf(slot) >= 0;
	}

	void setSlot(int slot, int offset, int length) {
		putInt(HEADER + slot * SLOT, offset);
		putInt(HEADER + slot * SLOT + 4, length);
	}

	/**
	 * Returns a free slot, or the slot count when a new entry is needed.
	 */
	int freeSlot() {
		int count = slotCount();
		for (int i = 0; i < count; i++)
			if (lengthOf(i) < 0)
				return i;
		return count;
	}

	/**
	 * Returns the room left for object bytes if an object is placed in the given slot.
	 */
	int room(int slot) {
		int count = Math.max(slotCount(), slot + 1);
		return dataStart() - HEADER - count * SLOT;
	}

	/**
	 * Moves the objects together at the end of the page, closing the holes that
	 * removed and shrunk objects left. Slots keep their numbers.
	 */
	void compact() {
		byte[] b = byteArray();
		int count = slotCount();
		byte[] copy = new byte[Size];
		int start = Size;
		for (int i = 0; i < count; i++) {
			int length = lengthOf(i);
			if (length < 0)
				continue;
			start -= length;
			System.arraycopy(b, offsetOf(i), copy, start, length);
			setSlot(i, start, length);
		}
		System.arraycopy(copy, start, b, start, Size - start);
		putInt(4, start);
		// trailing free slots are given back
		while (count > 0 && lengthOf(count - 1) < 0)
			count--;
		putInt(0, count);
	}

	/**
	 * Places the bytes in the given slot; the caller has made sure they fit.
	 */
	void place(int slot, byte[] bytes) {
		int start = dataStart() - bytes.length;
		System.arraycopy(bytes, 0, byteArray(), start, bytes.length);
		putInt(4, start);
		if (slot >= slotCount()) {
			for (int i = slotCount(); i < slot; i++)
				setSlot(i, 0, -1);
			putInt(0, slot + 1);
		}
		setSlot(slot, start, bytes.length);
	}

	/**
	 * Returns the number of object bytes on the page.
	 */
	int liveBytes() {
		int result = 0;
		for (int i = slotCount() - 1; i >= 0; i--)
			result += Math.max(0, lengthOf(i));
		return result;
	}

	/**
	 * Writes bytes no longer than the object in the slot over it; the rest of the
	 * old object becomes a hole.
	 */
	void overwrite(int slot, byte[] bytes) {
		System.arraycopy(bytes, 0, byteArray(), offsetOf(slot), bytes.length);
		setSlot(slot, offsetOf(slot), bytes.length);
	}

	byte[] read(int slot) {
		int length = lengthOf(slot);
		byte[] result = new byte[length];
		System.arraycopy(byteArray(), offsetOf(slot), result, 0, length);
		return result;
	}
}
