package com.ibm.itp.core.indexing.fields;

/**
 * A field is a run of bytes, such as the contents of a page of a page store.
 */
public class Field {
	protected byte[] buffer;

	/**
	 * Creates a field of the given number of zero bytes.
	 */
	public Field(int length) {
		this.buffer = new byte[length];
	}

	/**
	 * Creates a field over the given bytes; the array is used, not copied.
	 */
	public Field(byte[] bytes) {
		this.buffer = bytes;
	}

	/**
	 * Returns the bytes of this field; changes to the array change the field.
	 */
	public byte[] buffer() {
		return buffer;
	}
}
